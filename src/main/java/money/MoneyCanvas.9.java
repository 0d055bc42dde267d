/*
 * Provides the shared screen logic for a J2ME money-tracking canvas. It formats amounts and dates,
 * classifies key presses, works out the time bounds of report periods, splits the canvas width
 * into column widths, groups transactions into a report and serializes account data to bytes.
 * Nearly all state is static, so every instance shares the same accounts, lists, column settings
 * and scratch objects. The date, calendar and text buffer are reused by each formatting and period
 * call, so each call overwrites what the previous one left there. rebuildGroupView depends on
 * computePeriodStart, computeCurrentStart and distributeAmounts, and its results land in groups,
 * groupVisible, groupWidths and groupX.
 */
package money;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Every field is static, so all instances and subclasses read and write the same lists, settings
 * and scratch objects.
 */
public class MoneyCanvas extends Canvas implements CommandListener {

    static final int COLOR_RED = 0xff0000;

    static boolean initialized = false;

    /**
     * The current language index.
     */
    static short languageIndex;

    static String savedName = null;

    /**
     * The width that is distributed among the columns.
     */
    static int canvasWidth;

    /**
     * The date used in formating time.
     */
    static Date date = new Date();

    /**
     * The calendar used in formating time.
     */
    static Calendar calendar = Calendar.getInstance();

    /**
     * The string buffer used in formating time.
     */
    static StringBuffer textBuffer = new StringBuffer();

    /**
     * The maximum rows the current can paint.
     */
    static short maxRows;

    /**
     * Indicate whether each column should be shown or not.
     */
    static boolean[] columnVisible = {true, true, true, false,
            true, false, true,
            false, true,
            false, true, false};

    /**
     * The relative width of each column, not counting the first two
     * entries of columnVisible.
     */
    static int[] columnWidths = {1, 1, 3,
            5, 5, 2,
            5, 4, 5,
            5};

    static int counter;

    /**
     * The visible rows on canvas.
     */
    static int visibleRows;

    /**
     * The "Yes", "No", "On" and "Off" labels for each language.
     */
    static final String[][] YES_NO_LABELS = {
            {"Yes", "No", "On", "Off"},
            {"是", "否", "开", "关"}
    };

    /**
     * The array used to store category names.
     */
    static String[] categories = new String[80];

    /**
     * The category count.
     */
    static int categoryCount2;

    /**
     * The all accounts.
     */
    static Vector accounts = new Vector(10);

    /**
     * The account types.
     */
    static final String[][] ACCOUNT_TYPES = {
            {"Checking", "Saving", "Cash", "Credit", "Asset", "Liability"},
            {"支票", "储蓄卡", "现金", "信用卡", "资产", "负债"}
    };

    /**
     * The category names.
     */
    static String[] categoryNames2 = new String[20];

    /**
     * The category types.
     */
    static byte[] categoryTypes = new byte[20];

    /**
     * The count of the entries in categoryNames2.
     */
    static int itemCount;

    /**
     * The class names.
     */
    static String[] classNames = new String[30];

    /**
     * The class count.
     */
    static int classCount;

    /**
     * The report settings; see rebuildGroupView().
     */
    static Vector assets = new Vector(10);

    /**
     * The groups of the current report.
     */
    static Vector groups = new Vector(20);

    static Vector subcategories = new Vector(10);

    /**
     * The index of the current entry in assets.
     */
    static int accountIndex;

    /**
     * The default group column visibility.
     */
    static boolean[] menuDefaults = {true, false, true, false, true,
            false, true, false, false, false};

    /**
     * The group column visibility.
     */
    static boolean[] groupVisible = new boolean[menuDefaults.length];

    /**
     * The group column width.
     */
    static int[] groupWidths = new int[10];

    /**
     * The group column offsets.
     */
    static int[] groupX = new int[10];

    /**
     * The data parts that are enabled for serialization.
     */
    static boolean[] enabledItems = {true, true, true,
            true, true, false, false};

    // The command sets removed by removeAllCommands().
    static Command[] mainCommands = null;

    /**
     * Each of these arrays may stay null; removeAllCommands skips null and empty arrays.
     */
    static Command[] editCommands = null;

    static Command[] listCommands = null;

    static Command[] backCommands = null;

    static Command[] exportCommands = null;

    static Command[] bottomCommands = null;

    static Command[] commands = null;

    static Command[] backCommands2 = null;

    static Command[] extraCommands = null;

    /**
     * Walks every command array and removes each command from this canvas. Under MIDP, removing a
     * command that is not currently on the Displayable has no effect, so the arrays may overlap or
     * hold commands that were never added.
     */
    void removeAllCommands() {
        Command c = null;
        if (mainCommands != null && mainCommands.length > 0) {
            for (short i = 0; i < mainCommands.length; i++) {
                c = mainCommands[i];
                removeCommand(c);
            }
        }
        if (editCommands != null && editCommands.length > 0) {
            for (short i = 0; i < editCommands.length; i++) {
                c = editCommands[i];
                removeCommand(c);
            }
        }
        if (listCommands != null && listCommands.length > 0) {
            for (short i = 0; i < listCommands.length; i++) {
                c = listCommands[i];
                removeCommand(c);
            }
        }
        if (exportCommands != null && exportCommands.length > 0) {
            for (short i = 0; i < exportCommands.length; i++) {
                c = exportCommands[i];
                removeCommand(c);
            }
        }

        if (bottomCommands != null && bottomCommands.length > 0) {
            for (short i = 0; i < bottomCommands.length; i++) {
                c = bottomCommands[i];
                removeCommand(c);
            }
        }
        if (commands != null && commands.length > 0) {
            for (short i = 0; i < commands.length; i++) {
                c = commands[i];
                removeCommand(c);
            }
        }
        if (backCommands != null && backCommands.length > 0) {
            for (short i = 0; i < backCommands.length; i++) {
                c = backCommands[i];
                removeCommand(c);
            }
        }
        if (backCommands2 != null && backCommands2.length > 0) {
            for (short i = 0; i < backCommands2.length; i++) {
                c = backCommands2[i];
                removeCommand(c);
            }
        }
        if (backCommands != null && backCommands.length > 0) {
            for (short i = 0; i < backCommands.length; i++) {
                c = backCommands[i];
                removeCommand(c);
            }
        }
        if (extraCommands != null && extraCommands.length > 0) {
            for (short i = 0; i < extraCommands.length; i++) {
                c = extraCommands[i];
                removeCommand(c);
            }
        }
    }

    /**
     * Formats an amount in hundredths into a string to be displayed in the
     * screen.
     *
     * @param amount the monetary amount, in hundredths, to be formatted.
     * @return a String representation of the monetary <code>amount</code>.
     */
    protected String formatAmount(int amount) {
        // The sign is written first and the amount made positive, so the division and remainder
        // below always work on a non-negative value; for example, -1205 becomes "-12.05".
        StringBuffer result = new StringBuffer();

        if (amount < 0) {
            result.append("-");
            amount = -amount;
        }

        // The whole units come from integer division by 100; 1205 / 100 gives 12.
        result.append(amount / 100).append(".");

        int fractional = amount % 100;

        // The hundredths are padded to two digits, so 5 becomes "05" and 10 stays "10", and 300
        // gives "3.00".
        if (fractional > 9) {
            result.append(fractional);
        } else {
            result.append("0").append(fractional);
        }

        return result.toString();
    }

    /**
     * Formats the given gmt time in milli-seconds to the time string in
     * current time zone.
     *
     * @param gmtTime the gmt time in milli-seconds to be formated.
     * @return the formated time string.
     */
    protected String formatMillis(long gmtTime) {
        // Writes into the shared static date and calendar, so the calendar afterwards holds
        // gmtTime and any earlier value is lost.
        date.setTime(gmtTime);
        calendar.setTime(date);

        return formatCalendar(calendar);
    }

    /**
     * Formats the given calendar into a string.
     *
     * @param cal the date and time to be formated.
     * @return a formatted string.
     **/
    protected String formatCalendar(Calendar cal) {
        // The shared buffer is cleared first because every call reuses it; the returned String is
        // built by toString, so later calls do not change an earlier result.
        textBuffer.setLength(0);

        // Calendar.MONTH is zero-based, so 1 is added; month index 2 with day 7 gives "03/07/"
        // followed by the four-digit year.
        int t = cal.get(Calendar.MONTH) + 1;

        if (t < 10) {
            textBuffer.append("0").append(t).append("/");
        } else {
            textBuffer.append(t).append("/");
        }

        t = cal.get(Calendar.DAY_OF_MONTH);

        if (t < 10) {
            textBuffer.append("0").append(t).append("/");
        } else {
            textBuffer.append(t).append("/");
        }

        textBuffer.append(cal.get(Calendar.YEAR));

        return textBuffer.toString();
    }

    /**
     * Test whether the press key event is a directional key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a directional key, false otherwise.
     */
    protected boolean isNavKey(int keyCode) {
        // A key counts as navigation if any of the four direction tests below accepts it, which
        // includes the keypad digits 2, 4, 6 and 8.
        return isUpKey(keyCode) || isDownKey(keyCode) ||
                isLeftKey(keyCode) || isRightKey(keyCode);
    }

    /**
     * Test whether the press key event is an up key or not.
     *
     * @param keyCode the key code.
     * @return true if it is an up key, false otherwise.
     */
    protected boolean isUpKey(int keyCode) {
        // getGameAction maps a device-specific key to a game action; keypad 2 is also accepted, so
        // phones without arrow keys can still move up.
        int action = getGameAction(keyCode);

        return (action == Canvas.UP || keyCode == Canvas.KEY_NUM2);
    }

    /**
     * Test whether the press key event is a down key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a down key, false otherwise.
     */
    protected boolean isDownKey(int keyCode) {
        // Keypad 8 is the numeric alternative for moving down.
        int action = getGameAction(keyCode);

        return (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8);
    }

    /**
     * Test whether the press key event is a left key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a left key, false otherwise.
     */
    protected boolean isLeftKey(int keyCode) {
        // Keypad 4 is the numeric alternative for moving left.
        int action = getGameAction(keyCode);

        return (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4);
    }

    /**
     * Test whether the press key event is a right key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a right key, false otherwise.
     */
    protected boolean isRightKey(int keyCode) {
        // Keypad 6 is the numeric alternative for moving right.
        int action = getGameAction(keyCode);

        return (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6);
    }

    /**
     * Test whether the press key event is a #1 key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a #1 key, false otherwise.
     */
    protected boolean isKey1(int keyCode) {
        return (keyCode == Canvas.KEY_NUM1);
    }

    /**
     * Test whether the press key event is a #3 key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a #3 key, false otherwise.
     */
    protected boolean isKey3(int keyCode) {
        return (keyCode == Canvas.KEY_NUM3);
    }

    /**
     * Test whether the press key event is a fire key or not.
     *
     * @param keyCode the key code.
     * @return true if it is a fire key, false otherwise.
     */
    protected boolean isFireKey(int keyCode) {
        // Keypad 5 is the numeric alternative for the select/fire action.
        int action = getGameAction(keyCode);

        return (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5);
    }

    /**
     * Formats the start or the end of the specified period into a string.
     *
     * @param periodIndex   the period index.
     * @param currentPeriod <code>true</code> for the start of the period,
     *                      <code>false</code> for its end.
     * @return the date string such as "MM/dd/yyyy".
     */
    protected String formatPeriod(byte periodIndex, boolean currentPeriod) {
        // true selects the period's start from computePeriodStart, and false selects its end from
        // computeCurrentStart; both leave the shared calendar changed, so it is reset to the
        // chosen time before formatting.
        long time = 0;

        if (currentPeriod) {
            time = computePeriodStart(periodIndex);
        } else {
            time = computeCurrentStart(periodIndex);
        }

        date.setTime(time);
        calendar.setTime(date);

        return formatCalendar(calendar);
    }

    /**
     * Computes the start time of a given period.
     *
     * @param periodIndex the period index, valid values are <code>0-8</code>.
     * @return the time in milli-seconds that corresponds to the start time
     * of the period.
     */
    protected long computePeriodStart(byte periodIndex) {
        long result = 0;

        // Starts from the current time, then clears hour, minute and second; HOUR is the 12-hour
        // field, so forcing AM first makes the result midnight of today.
        date.setTime(System.currentTimeMillis());
        calendar.setTime(date);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        switch (periodIndex) {
            // This month.
            case 0:
                // Start of the current month: day 1 at midnight.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                result = calendar.getTime().getTime();

                break;

            // This quarter.
            case 1:
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                // Rounds the zero-based month down to the first month of its quarter; month index
                // 7 gives 6 and month index 2 gives 0.
                int t = (calendar.get(Calendar.MONTH) / 3) * 3;

                calendar.set(Calendar.MONTH, t);
                result = calendar.getTime().getTime();

                break;

            // This year.
            case 2:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                result = calendar.getTime().getTime();

                break;

            // Last month or last quarter.
            case 3:
            case 4: {
                // The day is set to 1 before the month changes, so moving from a 31st into a
                // shorter month cannot roll over into the following month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                int month;

                if (periodIndex == 3) {
                    month = calendar.get(Calendar.MONTH) - 1;
                } else {
                    // Steps back one quarter from the current quarter's first month; month index 1
                    // gives 0 - 3 = -3.
                    month = (calendar.get(Calendar.MONTH) / 3) * 3 - 3;
                }

                // A negative month wraps into the previous year: -1 becomes 11 (December) and -3
                // becomes 9, and the year is decremented by one.
                if (month < 0) {
                    month = 12 + month;
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                }

                calendar.set(Calendar.MONTH, month);
                result = calendar.getTime().getTime();

                break;
            }

            // The last 30 or 90 days.
            case 5:
            case 6:

                // offset is a long, so the millisecond product is computed in long arithmetic; 90
                // days is 7,776,000,000 ms, which would overflow an int.
                long offset = 30;

                if (periodIndex == 5) {
                    offset = 30;
                } else if (periodIndex == 6) {
                    offset = 90;
                }

                // Counts back 30 or 90 whole days from today's midnight rather than from the
                // current instant.
                result = calendar.getTime().getTime() - (offset * 1000 * 60 *
                        60 * 24);

                break;

            // Last year.
            case 7:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                // January 1 of the previous year at midnight.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                result = calendar.getTime().getTime();

                break;

            // Today.
            case 8:
                // Today's midnight.
                result = calendar.getTime().getTime();

                break;
        }

        // An index outside 0 to 8 matches no case and returns 0, the start of the epoch.
        return result;
    }

    /**
     * Computes the end time of a given period: the start of the current
     * month, quarter or year for the periods <code>3, 4, 7</code>, and the
     * current time otherwise.
     *
     * @param periodIndex the period index.
     * @return the time in milli-seconds that corresponds to the end time
     * of this period.
     */
    protected long computeCurrentStart(byte periodIndex) {
        date.setTime(System.currentTimeMillis());
        calendar.setTime(date);

        // The current instant is captured before the time of day is cleared, so every period
        // except 3, 4 and 7 ends at "now".
        long result = calendar.getTime().getTime();

        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        switch (periodIndex) {
            case 3:
                // For last month, the end bound is midnight on day 1 of the current month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                result = calendar.getTime().getTime();

                break;

            case 4:
                // For last quarter, the end bound is the first day of the current quarter, using
                // the same month rounding as computePeriodStart.
                calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / 3) *
                        3);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                result = calendar.getTime().getTime();

                break;

            case 7:
                // For last year, the end bound is January 1 of the current year.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                result = calendar.getTime().getTime();

                break;
        }

        return result;
    }

    /**
     * Updates the number of visible rows on the screen.
     */
    protected void updateVisibleCount() {
        // Each of the first two columnVisible flags takes one row away from the visible rows; with
        // visibleRows 10 and both flags set, maxRows is 8. These two flags have no entry in
        // columnWidths.
        maxRows = (short) visibleRows;

        if (columnVisible[0]) {
            maxRows--;
        }

        if (columnVisible[1]) {
            maxRows--;
        }
    }

    /**
     * Distributes canvasWidth among the visible columns in proportion to
     * their relative widths.
     *
     * @param selection the visibility of each column.
     * @param values    the array to store the width of each column.
     * @param separator the array to store the offset of each column.
     */
    protected void distributeAmounts(boolean[] selection, int[] values,
                                     int[] separator) {
        int sum = 0;
        int count = 0;

        int offset = 0;

        // The test compares references, not contents: only columnVisible itself is shifted by 2 to
        // skip its two row flags. Any other array, such as groupVisible, maps index i directly to
        // columnWidths[i] and values[i].
        if (selection == columnVisible) {
            offset = 2;
        }

        // Sums the relative widths of the visible columns and counts them.
        for (short i = (short) offset; i < selection.length; i++) {
            if (selection[i]) {
                sum += columnWidths[i - offset];
                count++;
            }
        }

        // With no visible columns, values and separator are returned unchanged, so they keep their
        // earlier contents.
        if (sum == 0) {
            return;
        }

        short last = 0;
        int total = 0;

        for (short i = (short) offset; i < selection.length; i++) {
            if (selection[i]) {
                // Each visible column receives canvasWidth times its relative width, divided by
                // the sum; the integer division drops remainders. With canvasWidth 101 and visible
                // weights 1, 1 and 3 (sum 5), the shares are 20, 20 and 60, for a total of 100.
                values[i - offset] = (canvasWidth * columnWidths[i - offset]) /
                        sum;

                total += values[i - offset];
                last = (short) (i - offset);
            } else {
                values[i - offset] = 0;
            }
        }

        // Leftover pixels from rounding are handed out so the columns fill the width.
        if (canvasWidth > total) {
            int add = canvasWidth - total;

            // A remainder smaller than the column count goes entirely to the last visible column;
            // in the example above, add is 1, which is less than 3, so the last column becomes 61.
            if (add < count) {
                values[last] += add;
            } else {
                // Otherwise each column with a non-zero width receives add / count. Columns whose
                // share rounded down to 0 receive nothing, and the remainder of this division is
                // not placed anywhere.
                add /= count;

                for (short i = 0; i < values.length; i++) {
                    if (values[i] != 0) {
                        values[i] += add;
                    }
                }
            }
        }

        total = 0;

        // Offsets are running sums of the widths; for 20, 20 and 61 they are 0, 20 and 40. A
        // hidden column has width 0 and shares its offset with the next column.
        for (short i = 0; i < values.length; i++) {
            separator[i] = total;
            total += values[i];
        }
    }

    /**
     * Gets yes or no string according to a boolean flag.
     *
     * @param flag the boolean flag.
     * @return yes or no string.
     */
    protected String getYesNoLabel(boolean flag) {
        // languageIndex selects the row; row 0 holds the English labels and row 1 the Chinese
        // ones, so it must be 0 or 1.
        if (flag) {
            return YES_NO_LABELS[languageIndex][0];
        } else {
            return YES_NO_LABELS[languageIndex][1];
        }
    }

    /**
     * Rebuilds the groups of the current report from the transactions in
     * its period and account range.
     */
    protected void rebuildGroupView() {
        // The report settings at accountIndex are cast to Currency; spacing is the period index,
        // rate and rateTime are the time bounds, decimals selects the accounts and position
        // selects the grouping field.
        Currency c = (Currency) assets.elementAt(accountIndex);

        // When spacing equals the length of the current language's PERIOD_NAMES row, the stored
        // rate and rateTime bounds are kept as they are. Any other value recomputes both bounds
        // from the current time.
        if (c.spacing != PERIOD_NAMES[languageIndex].length) {
            c.rate = computePeriodStart(c.spacing);
            c.rateTime = computeCurrentStart(c.spacing);
        }

        // sortOrder is reused here as the running total of the amounts of all matched
        // transactions.
        c.sortOrder = 0;
        groups.removeAllElements();

        int start = -1;
        int end = -1;

        // A negative decimals value scans every account; otherwise it is the index of a single
        // account, so only that account is scanned.
        if (c.decimals < 0) {
            start = 0;
            end = accounts.size();
        } else {
            start = (byte) c.decimals;
            end = start + 1;
        }

        Account a = null;
        int len = 0;
        Transaction t = null;
        Folder fg = null;
        Hashtable table = new Hashtable(20);
        String category = null;

        for (int j = start; j < end; j++) {
            a = (Account) accounts.elementAt(j);
            len = a.transactions.size();

            for (int i = 0; i < len; i++) {
                t = (Transaction) a.transactions.elementAt(i);

                // Check whether the time is in the range.
                if ((t.time >= c.rate) && (t.time <= c.rateTime)) {
                    // position picks which transaction text becomes the grouping key; cases 5 and
                    // 6 turn the cleared and pending flags into one of two labels each.
                    switch (c.position) {
                        case 0:
                            category = t.category;

                            break;

                        case 1:
                            category = t.memo;

                            break;

                        case 2:
                            category = t.payee;

                            break;

                        case 3:
                            category = t.address;

                            break;

                        case 4:
                            category = t.remark;

                            break;

                        case 5:
                            category = (t.cleared) ? FILTER_LABELS[languageIndex][6]
                                    : FILTER_LABELS[languageIndex][7];

                            break;

                        case 6:
                            category = (t.pending) ? FILTER_LABELS[languageIndex][8]
                                    : FILTER_LABELS[languageIndex][9];

                            break;

                        default:
                            // An unknown position returns immediately. groups has already been
                            // cleared and the column layout is not recomputed, so the report stays
                            // empty.
                            return;
                    }

                    // Transactions with a null or empty key are collected under the label at
                    // FILTER_LABELS index 4.
                    if ((category == null) || (category.length() == 0)) {
                        category = FILTER_LABELS[languageIndex][4];
                    }

                    // Groups are keyed by the key text, so equal text from different accounts
                    // merges into one Folder.
                    fg = (Folder) table.get(category);

                    if (fg == null) {
                        fg = new Folder(c.position, category);
                        table.put(category, fg);
                    }

                    fg.addTransaction(t);
                    c.sortOrder += t.amount;
                }
            }
        }

        // Hashtable enumeration order is not defined, so groups come out in no particular order.
        Enumeration enu = table.elements();

        while (enu.hasMoreElements()) {
            groups.addElement(enu.nextElement());
        }

        // Re-initialize the visibility of each column.
        System.arraycopy(menuDefaults, 0, groupVisible, 0, groupVisible.length);

        switch (c.position) {
            case 0:
                groupVisible[4] = false;

                break;

            case 1:
                groupVisible[8] = false;

                break;

            case 2:
                groupVisible[9] = false;

                break;
        }

        // groupVisible is not columnVisible, so the widths are computed with no offset, using
        // columnWidths[0..9].
        distributeAmounts(groupVisible, groupWidths, groupX);
        table.clear();
        table = null;
        t = null;
        fg = null;
        category = null;

        c = null;
    }

    /**
     * Serializes the enabled parts of the data.
     *
     * @return the serialized data.
     */
    protected byte[] serialize() {
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;

        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);

            // A header of one boolean per section is written first, so a reader knows which
            // sections follow. Sections then appear in index order, and only indexes 0 to 4 write
            // any data.
            for (short i = 0; i < enabledItems.length; i++) {
                dos.writeBoolean(enabledItems[i]);
            }

            int len = 0;
            Account a = null;

            for (short i = 0; i < enabledItems.length; i++) {
                if (!enabledItems[i]) {
                    continue;
                }

                switch (i) {
                    case 0:

                        // Account.
                        len = accounts.size();
                        // Counts are written as shorts. writeUTF throws NullPointerException on a
                        // null string, so every written text field must be non-null.
                        dos.writeShort(len);

                        for (short j = 0; j < len; j++) {
                            a = (Account) accounts.elementAt(j);
                            dos.writeUTF(a.name);
                            dos.writeByte(a.type);
                            dos.writeUTF(a.bank);
                            dos.writeUTF(a.accountNumber);
                            dos.writeInt(a.startBalance);
                            dos.writeUTF(a.currency);
                            dos.writeInt(a.currencyIndex);
                        }

                        a = null;

                        break;

                    case 1:

                        // Category.
                        len = categoryCount2 - 1;
                        dos.writeShort(len);

                        for (short j = 0; j < len; j++) {
                            dos.writeUTF(categories[j]);
                        }

                        break;

                    case 2:

                        // Class.
                        len = classCount - 1;
                        // classCount - 1 class names are written in the same way.
                        dos.writeShort(len);

                        for (short j = 0; j < len; j++) {
                            dos.writeUTF(classNames[j]);
                        }

                        break;

                    case 3:

                        // Category2.
                        len = itemCount - 1;
                        // Each name is followed by its type byte, taken from the same index.
                        dos.writeShort(len);

                        for (short j = 0; j < len; j++) {
                            dos.writeUTF(categoryNames2[j]);
                            dos.writeByte(categoryTypes[j]);
                        }

                        break;

                    case 4:

                        // Transactions of each account.
                        len = accounts.size();
                        // The account count is written again here, so each transaction block lines
                        // up with the account at the same position in section 0.
                        dos.writeShort(len);

                        int n = 0;
                        Transaction t = null;

                        for (short j = 0; j < len; j++) {
                            a = (Account) accounts.elementAt(j);
                            n = a.transactions.size();
                            // Each account's transaction count comes before its transactions; the
                            // cleared and pending flags are not part of the record.
                            dos.writeShort(n);

                            for (short k = 0; k < n; k++) {
                                t = (Transaction) a.transactions.elementAt(k);
                                dos.writeLong(t.time);
                                dos.writeUTF(t.type);
                                dos.writeUTF(t.category);
                                dos.writeUTF(t.currency);
                                dos.writeInt(t.amount);
                                dos.writeUTF(t.account);
                                dos.writeUTF(t.memo);
                                dos.writeUTF(t.payee);
                                dos.writeUTF(t.address);
                                dos.writeUTF(t.remark);
                            }

                            t = null;
                        }

                        a = null;

                        break;
                }
            }

            // ByteArrayOutputStream keeps its bytes after close, so toByteArray still returns
            // everything written.
            dos.flush();
            dos.close();
            bos.flush();
            bos.close();

            return bos.toByteArray();
        } catch (IOException e) {
        } finally {
            // The finally block closes the streams again on both the success and failure paths;
            // the close errors are ignored.
            try {
                if (dos != null) {
                    dos.close();
                }

                dos = null;
            } catch (IOException e) {
            }

            try {
                if (bos != null) {
                    bos.close();
                }

                bos = null;
            } catch (IOException e) {
            }
        }

        // Reached only after an IOException, for example writeUTF on a string longer than 65535
        // encoded bytes. A successful call always returns at least the seven header bytes, so an
        // empty array means the serialization failed.
        return new byte[0];
    }
}
