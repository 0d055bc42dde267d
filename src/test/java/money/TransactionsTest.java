/*
 * Drives a Cash account's table and detail screen through adding, editing, deleting and purging
 * entries, then checks the entries and the three-figure footer. cash and selected read the Cash
 * account and its selected entry, so key presses can be checked against model fields.
 * transactionsKept runs on the same folder to check what was stored, and where adding stops after
 * ten entries.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Transactions are added, edited, deleted and posted on an account. */
public class TransactionsTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    static Account cash() {
        // Account index 1 is Cash, the second row of the account list.
        return (Account) MoneyCanvas.accounts.elementAt(1);
    }

    static Transaction selected() {
        // Reads Cash's own selection index, which Goto Top and Goto Bottom move.
        return (Transaction) cash().transactions.elementAt(cash().selectedIndex);
    }

    @Test
    public void transactionIsEditedPostedAndKept() throws Throwable {
        Phone.start(home.getRoot(), TransactionsTest.class, "editTransactions");
        Phone.start(home.getRoot(), TransactionsTest.class, "transactionsKept");
    }

    public static void editTransactions() throws Exception {
        // Opens Cash: an empty table with all three footer figures at 0.00.
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(2, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.contains("No Item Added\n$: 0.00/0.00/0.00"));
        Phone.command("Add New Trans");
        Phone.command("Add New Trans");
        Phone.command("Trans Detail");
        assertEquals(5, MoneyCanvas.screenState);
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // date: the year picker opens on the year being edited
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(18, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5); // month
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5); // day
        Phone.key(Canvas.KEY_NUM5);
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(selected().time));
        assertEquals(year, c.get(Calendar.YEAR));
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(5, MoneyCanvas.screenState);

        // type Check (a withdrawal type), then the amount takes its sign
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals("Check", selected().type);
        Phone.keys(Canvas.KEY_NUM8, 2);
        Phone.key(Canvas.KEY_NUM5);
        // "12x" is refused with error 4. Then 12.34 is stored in hundredths with the withdrawal's
        // sign, -1234.
        Phone.type("12x");
        assertEquals(InputForm.PROMPTS[0][4], Phone.form().errorLabel.getText());
        Phone.type("12.34");
        assertEquals(-1234, selected().amount);
        // back to Deposit: the sign follows the type
        Phone.keys(Canvas.KEY_NUM2, 2);
        Phone.key(Canvas.KEY_NUM5);
        Phone.keys(Canvas.KEY_NUM2, 2);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals("Deposit", selected().type);
        assertEquals(1234, selected().amount);
        // category, class pickers; payee, address, memo forms; cleared toggle
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM5);
        Phone.keys(Canvas.KEY_NUM8, 3);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM5);
        // account picker on row 4
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM5);
        // Read through Cash's list: the entry stays there within this run.
        assertEquals("Master Card", selected().account);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("Shop");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("Main St");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("milk");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        assertTrue(selected().cleared);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(2, MoneyCanvas.screenState);
        // Calendar.MONTH is 0-based, hence + 1. Footer: begin 0.00, all entries 12.34, cleared
        // entries 12.34.
        assertTrue(Phone.shown, Phone.shown.contains("Y\n12/16\nincident..\n12.34\nBusiness\n$: 0.00/12.34/12.34".replace("12/16",
                (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        Phone.command("Goto Top");
        assertEquals(0, cash().selectedIndex);
        Phone.command("Goto Bottom");
        assertEquals(1, cash().selectedIndex);
        // key 1 flips cleared on the table
        Phone.key(Canvas.KEY_NUM1);
        assertFalse(selected().cleared);
        // A second press restores cleared, so the entry is still cleared when it is purged.
        Phone.key(Canvas.KEY_NUM1);

        // delete the first entry, post the other into the begin balance
        Phone.command("Add New Trans");
        Phone.command("Goto Top");
        Phone.command("Trans Detail");
        Phone.command("Delete");
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(2, MoneyCanvas.screenState);
        assertEquals(2, cash().transactions.size());
        Phone.command("Goto Top");
        Phone.command("Trans Detail");
        // Purging moves the entry's 12.34 into the begin balance, hence startBalance 1234.
        Phone.command("Purge Item");
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(2, MoneyCanvas.screenState);
        assertEquals(1, cash().transactions.size());
        assertEquals(1234, cash().startBalance);
        Phone.command("Trans Detail");
        // Setting the remaining entry to 2 gives begin 12.34, all entries 12.34 + 2 = 14.34, and
        // cleared 12.34, since the 2 is not cleared.
        Phone.keys(Canvas.KEY_NUM8, 3);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("2");
        Phone.key(Canvas.KEY_NUM4);
        assertTrue(Phone.shown, Phone.shown.endsWith("$: 12.34/14.34/12.34\n"));
        // an entry that is added and not edited is kept too
        Phone.command("Add New Trans");
    }

    public static void transactionsKept() throws Exception {
        // Reopens Cash after the restart.
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM6);
        // the cleared figure keeps the begin balance after a reload
        assertTrue(Phone.shown, Phone.shown.contains("airfare\n2.00\nPersonal\n"));
        assertTrue(Phone.shown, Phone.shown.endsWith("$: 12.34/14.34/12.34\n"));
        assertEquals(2, cash().transactions.size());
        // Two stored entries plus nine new ones make 11.
        for (int i = 0; i < 9; i++) {
            Phone.command("Add New Trans");
        }
        // deleting the bottom entry, alone at the window's top, leaves the rows above it shown
        Phone.command("Goto Bottom");
        Phone.command("Trans Detail");
        Phone.command("Delete");
        Phone.key(Canvas.KEY_NUM5);
        // Deleting the bottom entry leaves 10.
        assertEquals(10, cash().transactions.size());
        assertTrue(Phone.shown, Phone.shown.contains("0.00\nPersonal\n$: "));
        // the trial cap: more than 10 entries
        Phone.command("Add New Trans");
        // At 10 entries one more is still added, making 11.
        assertEquals(11, cash().transactions.size());
        // The next add goes to screen 32 instead.
        Phone.command("Add New Trans");
        assertEquals(32, MoneyCanvas.screenState);
    }
}
