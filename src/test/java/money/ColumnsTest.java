/*
 * Turns off the table header, the bottom bar and the category column in Preferences and turns the
 * currency column on, then restarts to see that the switches were stored. Eleven entries are added
 * so that the row count shows whether the freed space is used. Assertions read the painted text
 * and the column widths the canvas worked out.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Preferences shows or hides the header, the bottom bar and each column of the table. */
public class ColumnsTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void preferencesToggleHeaderBarAndColumns() throws Throwable {
        // The second start shares the home folder, so it reads the switches the first one stored.
        Phone.start(home.getRoot(), ColumnsTest.class, "toggle");
        Phone.start(home.getRoot(), ColumnsTest.class, "switchesKept");
    }

    public static void toggle() throws Exception {
        Phone.key(Canvas.KEY_NUM6);
        for (int i = 0; i < 11; i++) {
            // Eleven entries fill the table, and the test later checks that all of them show once
            // the header and the bar are hidden.
            Phone.command("Add New Trans");
        }
        Phone.command("Goto Top");
        String table = Phone.shown;
        // With the defaults the table opens with its header row, and the bar shows the
        // per-currency figures.
        assertTrue(table, table.startsWith("..\nDate\nCategory\nAmount\nClass\n"));
        assertTrue(table, table.contains("$: 0.00/0.00/0.00"));
        Phone.command("Preferences");
        // Preferences is screen 6, and its first row is the header switch.
        assertEquals(6, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5); // header off
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5); // bottom bar off
        // Five rows below the bar switch is the category switch, and the row after it turns the
        // currency column on.
        Phone.keys(Canvas.KEY_NUM8, 5);
        Phone.key(Canvas.KEY_NUM5); // category off
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5); // currency on
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(2, MoneyCanvas.screenState);
        assertFalse(Phone.shown, Phone.shown.contains("Date\n"));
        assertFalse(Phone.shown, Phone.shown.contains("$: "));
        // Each row now reads currency, amount and class, so the last row ends with $, 0.00 and
        // Personal.
        assertTrue(Phone.shown, Phone.shown.endsWith("$\n0.00\nPersonal\n"));
        // without the header and the bar, all 11 rows fit
        assertEquals(11, Phone.shown.split("Personal\n", -1).length - 1);
        // a hidden column gets no width, a shown one its share
        assertEquals(0, MoneyCanvas.columnWidths[4]);
        assertTrue(MoneyCanvas.columnWidths[5] > 0);
    }

    public static void switchesKept() throws Exception {
        // A fresh start opens the table again with the stored switches.
        Phone.key(Canvas.KEY_NUM6);
        Phone.command("Goto Top");
        assertFalse(Phone.shown, Phone.shown.contains("Date\n"));
        assertFalse(Phone.shown, Phone.shown.contains("Category\n"));
        assertEquals(11, Phone.shown.split("Personal\n", -1).length - 1);
    }
}
