/*
 * Checks what the first start seeds into the payout store and the model's lists, and that a second
 * start on the same folder shows a stored transaction. firstStart enters a 12.50 amount on Cash,
 * and secondStart finds it in the balance on the account list.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The start seeds the lists, lands on the account list, and a restart shows what was stored. */
public class StartTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void firstStartSeedsAndSecondStartShowsStoredData() throws Throwable {
        // Both starts share the folder, so secondStart sees firstStart's entry.
        Phone.start(home.getRoot(), StartTest.class, "firstStart");
        Phone.start(home.getRoot(), StartTest.class, "secondStart");
    }

    public static void firstStart() throws Exception {
        assertEquals(1, MoneyCanvas.screenState);
        assertEquals("American Express\n$0.00\nCash\n$0.00\nMaster Card\n$0.00\n", Phone.shown);
        assertEquals("[New][Delete][Edit][Reports][Setting][Export][About][Show Tips]", Phone.commands());
        RecordStore store = RecordStore.openRecordStore("payout", false);
        // The first start writes ten records to the payout store.
        assertEquals(10, store.getNumRecords());
        store.closeRecordStore();
        // The last category entry is the Edit Category row, not a category of its own.
        assertEquals("Edit Category", MoneyCanvas.categoryNames[MoneyCanvas.categoryCount - 1]);
        assertEquals(3, MoneyCanvas.classCount);
        assertEquals(3, MoneyCanvas.currencyCount);
        assertEquals(4, MoneyCanvas.typeCount);
        assertEquals(1, MoneyCanvas.reports.size());
        assertEquals(3, MoneyCanvas.purges.size());
        // a transaction on Cash, stored in Cash's own record store
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM6);
        Phone.command("Add New Trans");
        Phone.command("Trans Detail");
        // Three presses of 8 reach the amount row. No key leaves the detail screen, yet
        // secondStart shows $12.50, so the entry is stored without going back.
        Phone.keys(Canvas.KEY_NUM8, 3);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("12.50");
        assertEquals(5, MoneyCanvas.screenState);
    }

    public static void secondStart() throws Exception {
        assertEquals(1, MoneyCanvas.screenState);
        assertEquals("American Express\n$0.00\nCash\n$12.50\nMaster Card\n$0.00\n", Phone.shown);
        assertEquals(3, MoneyCanvas.accounts.size());
        assertEquals(1, MoneyCanvas.reports.size());
    }
}
