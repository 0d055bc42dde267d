/*
 * Drives the running MIDlet through key presses and menu commands, then checks report and purge
 * definitions against the screen text, screen state numbers and model fields. Each scenario runs
 * in one or more Phone.start calls on the same folder, so a later run sees what an earlier one
 * stored. addEntry and row are shared helpers that enter transactions on the open account and find
 * a group's row. rules calls the model directly to pin down each period code's start and end and
 * each grouping column.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reports and purge definitions. */
public class ReportsTest {
    /**
     * A fresh folder per test keeps tests apart, while all starts inside one test share it through
     * home.getRoot().
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** Adds a transaction to the open account with the given amount; its category is picked moves rows down. */
    static void addEntry(String amount, int categoryMoves) throws Exception {
        // From the detail screen's top row, two presses of 8 reach the category row (row 2) and 5
        // opens its picker. After the pick, one more 8 reaches the amount row (row 3), 5 opens the
        // amount form, and 4 leaves the detail screen.
        Phone.command("Add New Trans");
        Phone.command("Trans Detail");
        Phone.keys(Canvas.KEY_NUM8, 2);
        Phone.key(Canvas.KEY_NUM5);
        Phone.keys(Canvas.KEY_NUM8, categoryMoves);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type(amount);
        Phone.key(Canvas.KEY_NUM4);
    }

    /** The row of the report group with this name. */
    static int row(String name) {
        // Linear scan of the current groups; the first matching name wins, and -1 means no group
        // has that name.
        for (int i = 0; i < MoneyCanvas.groups.size(); i++) {
            if (((Folder) MoneyCanvas.groups.elementAt(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void reportGroupsTransactionsAndIsKept() throws Throwable {
        // The second start reopens the same store, so reportKept checks what report saved.
        Phone.start(home.getRoot(), ReportsTest.class, "report");
        Phone.start(home.getRoot(), ReportsTest.class, "reportKept");
    }

    public static void report() throws Exception {
        // 8 moves to the second account, Cash, and 6 opens it.
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM6);
        addEntry("10", 0);
        addEntry("5", 1);
        addEntry("2", 0);
        // the last one is dated a year back
        Phone.command("Trans Detail");
        // Inside the date picker, the press of 2 is what moves the year back. The two presses of 4
        // leave the picker and then the detail screen.
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        Phone.command("Reports");
        assertEquals(9, MoneyCanvas.screenState);
        assertEquals("Monthly-All-Cat\n", Phone.shown);
        // New opens screen 32, and the 4 below leaves it without adding a definition, so the later
        // Edit still changes the report at index 0.
        Phone.command("New");
        assertEquals(32, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM4);

        // This Month, by category, all accounts
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(16, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.contains("\nlaundry\n10.00\n1\n"));
        assertTrue(Phone.shown, Phone.shown.contains("\nlodging\n5.00\n1\n"));
        assertTrue(Phone.shown, Phone.shown.endsWith("Total: 15.00\n"));
        // Looking the row up by name keeps the presses right whatever order the groups come in.
        Phone.keys(Canvas.KEY_NUM8, row("lodging"));
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(24, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(26, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.contains("Category:\nlodging\nAmount:\n$5.00\n"));
        // Three presses of 4 step back out of the two screens just opened, to the reports list.
        Phone.keys(Canvas.KEY_NUM4, 3);
        assertEquals(9, MoneyCanvas.screenState);

        // Edit: Cash only, by class, custom dates from last year to next year
        Phone.command("Edit");
        assertEquals(15, MoneyCanvas.screenState);
        // Row 0 of the edit form is the name.
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("Cash by class");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        // The picker opens on pickerCursor, so moving up pickerCursor - 1 rows lands on row 1,
        // which reportKept shows is stored as accountIndex 1.
        Phone.keys(Canvas.KEY_NUM2, MoneyCanvas.pickerCursor - 1);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        // The same arithmetic picks row 1 of the grouping picker, stored as groupColumn 1, by
        // class.
        Phone.keys(Canvas.KEY_NUM2, MoneyCanvas.pickerCursor - 1);
        Phone.key(Canvas.KEY_NUM5);
        // Two rows down from the grouping row is a date row, which opens date screen 18.
        Phone.keys(Canvas.KEY_NUM8, 2);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(18, MoneyCanvas.screenState);
        // Within the date screen 2 and 8 step the year, as in purgeDefinition. Running from last
        // year to next year covers the entry dated a year back.
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM4);
        Phone.keys(Canvas.KEY_NUM8, 5);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM4);
        assertTrue(Phone.shown, Phone.shown.startsWith("Name:\nCash by class\nAccount:\nCash\nBy:\nClass\nPeriod:\nCustom\n"));
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM6);
        // All three Cash entries share one class, so the group holds 10 + 5 + 2 = 17.00 over 3
        // entries.
        assertTrue(Phone.shown, Phone.shown.contains("\nPersonal\n17.00\n3\n"));
    }

    public static void reportKept() throws Exception {
        // Read right after restart, before any key. Period 8 is the code the custom range is saved
        // under, the same code computePeriodStart treats as today in rules.
        Currency report = (Currency) MoneyCanvas.reports.elementAt(0);
        assertEquals("Cash by class", report.name);
        assertEquals(1, report.accountIndex);
        assertEquals(1, report.groupColumn);
        assertEquals(8, report.period);
        // 6 opens the first report in the list, which is the edited one.
        Phone.command("Reports");
        Phone.key(Canvas.KEY_NUM6);
        assertTrue(Phone.shown, Phone.shown.contains("\nPersonal\n17.00\n3\n"));
    }

    @Test
    public void purgeDefinitionIsEditedAndKept() throws Throwable {
        Phone.start(home.getRoot(), ReportsTest.class, "purgeDefinition");
        Phone.start(home.getRoot(), ReportsTest.class, "purgeDefinitionKept");
    }

    public static void purgeDefinition() throws Exception {
        // No 8 first, so 6 opens the first account. Purge All then lists the three seeded purge
        // definitions.
        Phone.key(Canvas.KEY_NUM6);
        Phone.command("Purge All");
        assertEquals(10, MoneyCanvas.screenState);
        assertEquals("All Cleared This Year\nThis Month\nLast Month\n", Phone.shown);
        // 8 selects This Month, row 1, which purgeDefinitionKept reads back at index 1.
        Phone.key(Canvas.KEY_NUM8);
        Phone.command("Edit");
        assertEquals(17, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("By payee");
        // group column: Payee
        Phone.keys(Canvas.KEY_NUM8, 2);
        Phone.key(Canvas.KEY_NUM5);
        // Moving up pickerCursor - 2 rows lands on index 2, Payee, the groupColumn 2 checked after
        // restart.
        Phone.keys(Canvas.KEY_NUM2, MoneyCanvas.pickerCursor - 2);
        Phone.key(Canvas.KEY_NUM5);
        // period: Last Year
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        // Moving down 7 - pickerCursor rows lands on index 7. If the picker opens on row 3, that
        // is four presses.
        Phone.keys(Canvas.KEY_NUM8, 7 - MoneyCanvas.pickerCursor);
        Phone.key(Canvas.KEY_NUM5);
        assertTrue(Phone.shown, Phone.shown.contains("By:\nPayee\nPeriod:\nLast Year\n"));
        // end date: a year on, which makes the period Custom
        Phone.keys(Canvas.KEY_NUM8, 2);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(18, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(17, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.contains("By:\nPayee\nPeriod:\nCustom\n"));
    }

    public static void purgeDefinitionKept() throws Exception {
        Currency purge = (Currency) MoneyCanvas.purges.elementAt(1);
        assertEquals("By payee", purge.name);
        assertEquals(2, purge.groupColumn);
        assertEquals(8, purge.period);
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.setTime(new java.util.Date(purge.endTime));
        // With this year y, the end set above is January 1 of y + 1.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, end.get(java.util.Calendar.YEAR));
        Phone.key(Canvas.KEY_NUM6);
        Phone.command("Purge All");
        // The edited definition keeps its place between the other two.
        assertEquals("All Cleared This Year\nBy payee\nLast Month\n", Phone.shown);
        Phone.key(Canvas.KEY_NUM4);
        Phone.command("Reports");
        // Editing purge definitions leaves the single seeded report untouched.
        assertEquals("Monthly-All-Cat\n", Phone.shown);
    }

    @Test
    public void periodsAndGrouping() throws Throwable {
        // One start only. rules works on the model directly and adds entries without saving
        // through the screens.
        Phone.start(home.getRoot(), ReportsTest.class, "rules");
    }

    /**
     * Calendar months are 0-based, and the time fields and milliseconds are zeroed. So at(2024, 0,
     * 1) is local midnight on January 1.
     */
    static long at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime();
    }

    /**
     * Comparisons run in whole seconds, so a millisecond remainder in a computed time does not
     * break a match.
     */
    static long seconds(long time) {
        return time / 1000;
    }

    public static void rules() throws Exception {
        MoneyCanvas m = MoneyMidlet.model;
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        int mo = now.get(Calendar.MONTH);
        // q is the first month of the current quarter. For August (mo 7), 7 / 3 * 3 = 6, which is
        // July.
        int q = mo / 3 * 3;
        long today = at(y, mo, now.get(Calendar.DAY_OF_MONTH));
        // Codes 0, 1 and 2 start on the first day of this month, this quarter and this year.
        assertEquals(seconds(at(y, mo, 1)), seconds(m.computePeriodStart((byte) 0)));
        assertEquals(seconds(at(y, q, 1)), seconds(m.computePeriodStart((byte) 1)));
        assertEquals(seconds(at(y, 0, 1)), seconds(m.computePeriodStart((byte) 2)));
        // In January the previous month is December of last year.
        assertEquals(seconds(mo == 0 ? at(y - 1, 11, 1) : at(y, mo - 1, 1)), seconds(m.computePeriodStart((byte) 3)));
        // In the first quarter the previous quarter starts on October 1 of last year.
        assertEquals(seconds(q == 0 ? at(y - 1, 9, 1) : at(y, q - 3, 1)), seconds(m.computePeriodStart((byte) 4)));
        // Codes 5 and 6 count whole days back from today's midnight. The long literals matter
        // because 90 * 86400000 is 7,776,000,000, past int range.
        assertEquals(seconds(today - 30L * 86400000), seconds(m.computePeriodStart((byte) 5)));
        assertEquals(seconds(today - 90L * 86400000), seconds(m.computePeriodStart((byte) 6)));
        assertEquals(seconds(at(y - 1, 0, 1)), seconds(m.computePeriodStart((byte) 7)));
        assertEquals(seconds(today), seconds(m.computePeriodStart((byte) 8)));
        // Last Month, Last Quarter and Last Year each end where the current month, quarter or year
        // begins.
        assertEquals(seconds(at(y, mo, 1)), seconds(m.computePeriodEnd((byte) 3)));
        assertEquals(seconds(at(y, q, 1)), seconds(m.computePeriodEnd((byte) 4)));
        assertEquals(seconds(at(y, 0, 1)), seconds(m.computePeriodEnd((byte) 7)));
        // This Month ends at the present moment, so only a 5-second window is allowed.
        assertTrue(Math.abs(m.computePeriodEnd((byte) 0) - System.currentTimeMillis()) < 5000);

        // grouping: each column, one account or all, custom dates kept
        Account amex = (Account) MoneyCanvas.accounts.elementAt(0);
        Account cash = (Account) MoneyCanvas.accounts.elementAt(1);
        // One second in the past keeps these entries before the This Month end, which is about
        // now.
        long t = System.currentTimeMillis() - 1000;
        amex.addTransaction(new Transaction(t, "Deposit", "food", "$", 300, "American Express", "Business", "Ann", "Elm St", "lunch"));
        Transaction voidEntry = new Transaction(t, "Deposit", "food", "$", 50, "Cash", "Personal", "", "", "");
        voidEntry.voided = true;
        cash.addTransaction(voidEntry);
        // Dated three years back, this entry falls outside This Month until the custom range below
        // takes it in.
        cash.addTransaction(new Transaction(at(y - 3, 0, 1), "Deposit", "rent", "$", 900, "Cash", "Personal", "Bob", "", ""));
        Currency report = (Currency) MoneyCanvas.reports.elementAt(0);
        MoneyCanvas.selectedIndex = 0;
        // Columns 0 to 6 are category, class, payee, address, memo, cleared state and status.
        // Empty text fields of the voided entry group as <Empty>.
        String[] expected = {"food", "Business|Personal", "<Empty>|Ann", "<Empty>|Elm St", "<Empty>|lunch", "Not Cleared", "Available|Void"};
        for (byte column = 0; column < 7; column++) {
            report.groupColumn = column;
            m.rebuildGroupView();
            assertEquals(expected[column], names());
            // the void entry is in no group's total, nor in the report's
            assertEquals(300, report.total);
        }
        // Cash only: its one entry in the period is the voided 50, so the single Void group and
        // the report both total 0.
        report.accountIndex = 1;
        m.rebuildGroupView();
        assertEquals("Void", names());
        assertEquals(0, ((Folder) MoneyCanvas.groups.elementAt(0)).total);
        assertEquals(0, report.total);
        // Period 8 uses the stored dates. Years y - 4 to y - 2 take in only the rent at y - 3,
        // giving 900, and the rebuild leaves startTime as set.
        report.period = 8;
        report.startTime = at(y - 4, 0, 1);
        report.endTime = at(y - 2, 0, 1);
        m.rebuildGroupView();
        assertEquals("Available", names());
        assertEquals(900, report.total);
        assertEquals(at(y - 4, 0, 1), report.startTime);
    }

    /** The report's group names, sorted, joined by |. */
    static String names() {
        // The TreeSet sorts the names and drops duplicates, so group order does not matter to the
        // checks.
        java.util.TreeSet<String> names = new java.util.TreeSet<String>();
        for (int i = 0; i < MoneyCanvas.groups.size(); i++) {
            names.add(((Folder) MoneyCanvas.groups.elementAt(i)).name);
        }
        StringBuffer b = new StringBuffer();
        for (String n : names) {
            // The separator goes only between names, never before the first.
            b.append(b.length() > 0 ? "|" : "").append(n);
        }
        return b.toString();
    }
}
