package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J8 reports and J9 purge definitions. */
public class ReportsTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** Adds a transaction to the open account with the given amount; its category is picked moves rows down. */
    static void addEntry(String amount, int categoryMoves) throws Exception {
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
        for (int i = 0; i < MoneyCanvas.accountGroups.size(); i++) {
            if (((Folder) MoneyCanvas.accountGroups.elementAt(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void reportGroupsTransactionsAndIsKept() throws Throwable {
        Phone.start(home.getRoot(), ReportsTest.class, "report");
        Phone.start(home.getRoot(), ReportsTest.class, "reportKept");
    }

    public static void report() throws Exception {
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM6);
        addEntry("10", 0);
        addEntry("5", 1);
        addEntry("2", 0);
        // the last one is dated a year back
        Phone.command("Trans Detail");
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        Phone.command("Reports");
        assertEquals(9, MoneyCanvas.screenState);
        assertEquals("Monthly-All-Cat\n", Phone.shown);
        Phone.command("New");
        assertEquals(32, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM4);

        // This Month, by category, all accounts
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(16, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.contains("\nlaundry\n10.00\n1\n"));
        assertTrue(Phone.shown, Phone.shown.contains("\nlodging\n5.00\n1\n"));
        assertTrue(Phone.shown, Phone.shown.endsWith("Total: 15.00\n"));
        Phone.keys(Canvas.KEY_NUM8, row("lodging"));
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(24, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(26, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.contains("Category:\nlodging\nAmount:\n$5.00\n"));
        Phone.keys(Canvas.KEY_NUM4, 3);
        assertEquals(9, MoneyCanvas.screenState);

        // Edit: Cash only, by class, custom dates from last year to next year
        Phone.command("Edit");
        assertEquals(15, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("Cash by class");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.keys(Canvas.KEY_NUM2, MoneyCanvas.counter - 1);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.keys(Canvas.KEY_NUM2, MoneyCanvas.counter - 1);
        Phone.key(Canvas.KEY_NUM5);
        Phone.keys(Canvas.KEY_NUM8, 2);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(18, MoneyCanvas.screenState);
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
        assertTrue(Phone.shown, Phone.shown.contains("\nPersonal\n17.00\n3\n"));
    }

    public static void reportKept() throws Exception {
        Currency report = (Currency) MoneyCanvas.assets.elementAt(0);
        assertEquals("Cash by class", report.symbol);
        assertEquals(1, report.decimals);
        assertEquals(1, report.position);
        assertEquals(8, report.spacing);
        Phone.command("Reports");
        Phone.key(Canvas.KEY_NUM6);
        assertTrue(Phone.shown, Phone.shown.contains("\nPersonal\n17.00\n3\n"));
    }
}
