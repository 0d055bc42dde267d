/*
 * Holds a named definition with an account index, group column, period and start and end times;
 * InputForm treats the entries of MoneyCanvas.reports and purges as this type and renames them
 * through name.
 */
package money;

public class Currency 
{
    String name;
    byte accountIndex;
    byte groupColumn;
    byte period;
    long startTime, endTime;
    int total;
    
    
    /**
     * Needs MoneyMidlet.model already built: startTime and endTime are taken from its
     * computePeriodStart and computePeriodEnd for this period.
     */
    public Currency(String name, byte accountIndex, byte groupColumn, byte period)
    {
        this(name, accountIndex, groupColumn, period, 
                         MoneyMidlet.model.computePeriodStart(period), 
                         MoneyMidlet.model.computePeriodEnd(period));
    }

    
    /**
     * Uses the given time range as it is; neither constructor sets total, so it starts at 0.
     */
    public Currency(String name, byte accountIndex, byte groupColumn, byte period, long startTime, long endTime)
    {
        this.name         = name;
        this.groupColumn  = groupColumn;
        this.accountIndex = accountIndex;
        this.period       = period;
        this.startTime    = startTime;
        this.endTime      = endTime;
    }
}
