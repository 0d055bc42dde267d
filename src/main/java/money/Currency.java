package money;

public class Currency 
{
    String symbol;
    byte decimals;
    byte position;
    byte spacing;
    long rate, rateTime;
    int sortOrder;
    
    
    /**
     * Needs MoneyMidlet.model already built: rate and rateTime are taken from its
     * computePeriodStart and computeCurrentStart for this spacing.
     */
    public Currency(String symbol, byte decimals, byte position, byte spacing)
    {
        this(symbol, decimals, position, spacing, 
                         MoneyMidlet.model.computePeriodStart(spacing), 
                         MoneyMidlet.model.computePeriodEnd(spacing));
    }

    
    public Currency(String symbol, byte decimals, byte position, byte spacing, long rate, long rateTime)
    {
        this.symbol   = symbol;
        this.position = position;
        this.decimals = decimals;
        this.spacing  = spacing;
        this.rate     = rate;
        this.rateTime = rateTime;
    }
}
