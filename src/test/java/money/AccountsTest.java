/*
 * Drives the account list through three MIDlet starts that share one home folder, so each step
 * begins from what the one before it stored. The first step meets the account cap, deletes an
 * account along with its record store, and adds a new one. The second finds that account still
 * unnamed, gives it an entry and fills in every field in its editor, including a refused number.
 * The third reads the stored account back field by field.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Accounts are added, edited and deleted from the account list. */
public class AccountsTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void deleteThenNewAccountIsEditedAndKept() throws Throwable {
        // These starts must run in this order: each later step asserts on the records the previous
        // start left under the shared home.
        Phone.start(home.getRoot(), AccountsTest.class, "editAccounts");
        Phone.start(home.getRoot(), AccountsTest.class, "newAccountKept");
        Phone.start(home.getRoot(), AccountsTest.class, "accountsKept");
    }

    public static void editAccounts() throws Exception {
        // the trial cap: three accounts already
        Phone.command("New");
        // With three accounts, New shows the trial notice on screen 32, and key 4 leads back to
        // the list on screen 1.
        assertEquals(32, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(1, MoneyCanvas.screenState);
        // give American Express a transaction, so it has a record store of its own
        Phone.key(Canvas.KEY_NUM6);
        Phone.command("Add New Trans");
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(1, MoneyCanvas.screenState);
        // The record store is named after the account and exists once the account has a
        // transaction.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("American Express"));
        // Delete first raises a dialog, and key 5 confirms it; the list then shows two accounts
        // and the account's store is gone.
        Phone.command("Delete");
        assertTrue(MoneyCanvas.dialogVisible);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals("Cash\n$0.00\nMaster Card\n$0.00\n", Phone.shown);
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("American Express"));

        Phone.command("New");
        // With two accounts New passes the cap and opens the account editor, screen 8, with the
        // new account already counted among three.
        assertEquals(8, MoneyCanvas.screenState);
        assertEquals(3, MoneyCanvas.accounts.size());
        Phone.key(Canvas.KEY_NUM4);
    }

    public static void newAccountKept() throws Exception {
        // The new account survived the restart with no name entered, listed as <unamed> with a
        // zero balance.
        assertEquals("Cash\n$0.00\nMaster Card\n$0.00\n<unamed>\n$0.00\n", Phone.shown);
        // an entry, then a new name: the entry goes with the account
        Phone.keys(Canvas.KEY_NUM8, 2);
        Phone.key(Canvas.KEY_NUM6);
        Phone.command("Add New Trans");
        Phone.command("Trans Detail");
        Phone.keys(Canvas.KEY_NUM8, 3);
        Phone.key(Canvas.KEY_NUM5);
        // The typed amount 5 is stored as 500, which accountsKept checks.
        Phone.type("5");
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        Phone.command("Edit");
        assertEquals(8, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("Wallet");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5); // type picker
        assertTrue(MoneyCanvas.pickerOpen);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("Bank A");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("123");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("1.2.3");
        // A number with two points is refused, and the form stays up with prompt 4 as its error;
        // the next valid input closes it and returns to the canvas.
        assertEquals(InputForm.PROMPTS[0][4], Phone.form().errorLabel.getText());
        Phone.type("-7.25");
        assertSame(MoneyMidlet.model, Phone.current());
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5); // currency picker; its last row opens the currency list
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        // Screen 19 is the currency list, reached from the picker's last row; key 4 goes back to
        // the editor.
        assertEquals(19, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(8, MoneyCanvas.screenState);
        Phone.keys(Canvas.KEY_NUM8, 6);
        Phone.key(Canvas.KEY_NUM5);
        // On screen 14, choosing the second row gives the account colorPalette[1], which
        // accountsKept checks.
        assertEquals(14, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(1, MoneyCanvas.screenState);
        // The start balance of -7.25 plus the 5.00 entry shows as $-2.25.
        assertEquals("Cash\n$0.00\nMaster Card\n$0.00\nWallet\n$-2.25\n", Phone.shown);
        Phone.key(Canvas.KEY_NUM6);
        // Key 6 opens the account's transaction table, screen 2.
        assertEquals(2, MoneyCanvas.screenState);
    }

    public static void accountsKept() throws Exception {
        assertEquals("Cash\n$0.00\nMaster Card\n$0.00\nWallet\n$-2.25\n", Phone.shown);
        // The rename left no record store under the old <unamed> name.
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("<unamed>"));
        Account wallet = (Account) MoneyCanvas.accounts.elementAt(2);
        assertEquals("Wallet", wallet.name);
        assertEquals("Bank A", wallet.bank);
        assertEquals("123", wallet.accountNumber);
        // Amounts are kept in hundredths, so -7.25 is stored as -725.
        assertEquals(-725, wallet.startBalance);
        assertEquals(MoneyCanvas.colorPalette[1], wallet.color);
        assertEquals(4, wallet.type);
        assertEquals(500, ((Transaction) wallet.transactions.elementAt(0)).amount);
    }
}
