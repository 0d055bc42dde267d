/*
 * Edits the category, class, transaction-type and currency lists, each reached from the last row
 * of its picker, and then restarts to read the stored lists back. Each list keeps its edit entry
 * as the last name, so the counts checked in listsKept include that entry. New runs into the trial
 * cap on the class and currency lists. A transaction type is created on its own screen, where its
 * name and kind are set.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The name lists are reached from the pickers' last rows and edited there. */
public class NameListsTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void listsAreEditedAndKept() throws Throwable {
        Phone.start(home.getRoot(), NameListsTest.class, "editLists");
        Phone.start(home.getRoot(), NameListsTest.class, "listsKept");
    }

    /** Opens the picker of the current row and selects its last row, the list's edit entry. */
    static void pickLastRow() throws Exception {
        Phone.key(Canvas.KEY_NUM5);
        // Moves down from the picker's cursor by the number of rows left below it, so the cursor
        // lands on the last row whatever row was selected.
        Phone.keys(Canvas.KEY_NUM8, MoneyCanvas.pickerCount - 1 - MoneyCanvas.pickerCursor);
        Phone.key(Canvas.KEY_NUM5);
    }

    public static void editLists() throws Exception {
        Phone.key(Canvas.KEY_NUM6);
        Phone.command("Add New Trans");
        Phone.command("Trans Detail");

        // categories
        Phone.keys(Canvas.KEY_NUM8, 2);
        pickLastRow();
        // Screen 12 is the category list, and a new name goes in before the edit entry, which
        // stays last.
        assertEquals(12, MoneyCanvas.screenState);
        Phone.command("New");
        Phone.type("gifts");
        assertTrue(Phone.shown, Phone.shown.endsWith("subway\ngifts\n"));
        assertEquals("Edit Category", MoneyCanvas.categoryNames[MoneyCanvas.categoryCount - 1]);
        Phone.command("Edit");
        // Edit fills the form with the name under the cursor, the first row, airfare.
        assertEquals("airfare", Phone.form().input.getString());
        Phone.type("flights");
        assertTrue(Phone.shown, Phone.shown.startsWith("flights\ncar rental\n"));
        Phone.key(Canvas.KEY_NUM8);
        Phone.command("Delete");
        // Key 5 confirms the delete of car rental, the row below, so entertainment moves up.
        Phone.key(Canvas.KEY_NUM5);
        assertTrue(Phone.shown, Phone.shown.startsWith("flights\nentertainment\n"));
        Phone.key(Canvas.KEY_NUM4);
        // Back on the transaction detail, screen 5.
        assertEquals(5, MoneyCanvas.screenState);

        // classes, up to the trial cap
        Phone.keys(Canvas.KEY_NUM8, 5);
        pickLastRow();
        assertEquals(11, MoneyCanvas.screenState);
        Phone.command("New");
        Phone.type("travel");
        // With a third class added, a further New shows the trial notice, screen 32.
        assertEquals("Personal\nBusiness\ntravel\n", Phone.shown);
        Phone.command("New");
        assertEquals(32, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(5, MoneyCanvas.screenState);

        // transaction types: New opens the type screen, where name and flag are set
        Phone.key(Canvas.KEY_NUM8);
        pickLastRow();
        assertEquals(13, MoneyCanvas.screenState);
        Phone.command("New");
        assertEquals(20, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("Refund");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        // Key 2 moves the kind picker up one row before key 5 chooses, and Deposit is stored as
        // kind 0.
        Phone.key(Canvas.KEY_NUM2);
        Phone.key(Canvas.KEY_NUM5);
        assertTrue(Phone.shown, Phone.shown.contains("Refund\nType: \nDeposit"));
        Phone.key(Canvas.KEY_NUM4);
        assertEquals("Deposit\nWithdrawal\nCheck\nRefund\n", Phone.shown);
        // a type added and left unnamed is kept; Edit opens the type under the cursor
        Phone.command("New");
        Phone.key(Canvas.KEY_NUM4);
        Phone.command("Edit");
        // The cursor is on the first row, so Edit opens Deposit.
        assertTrue(Phone.shown, Phone.shown.contains("Deposit\nType: \nDeposit"));
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        Phone.key(Canvas.KEY_NUM4);
        // Four backs lead from the type screen to the account list, screen 1.
        assertEquals(1, MoneyCanvas.screenState);

        // currencies, from the account's currency picker; a sign has at most 4 characters
        Phone.command("Edit");
        Phone.keys(Canvas.KEY_NUM8, 5);
        pickLastRow();
        assertEquals(19, MoneyCanvas.screenState);
        Phone.command("New");
        Phone.type("EURO5");
        // EURO5 has five characters and is refused with prompt 6, and the form stays for EUR.
        assertEquals(InputForm.PROMPTS[0][6], Phone.form().errorLabel.getText());
        Phone.type("EUR");
        assertEquals("$\nUS$\nEUR\n", Phone.shown);
        Phone.command("New");
        // A third currency reaches the cap, so New shows the trial notice.
        assertEquals(32, MoneyCanvas.screenState);
    }

    public static void listsKept() throws Exception {
        assertEquals("flights", MoneyCanvas.categoryNames[0]);
        assertEquals("entertainment", MoneyCanvas.categoryNames[1]);
        assertEquals("gifts", MoneyCanvas.categoryNames[7]);
        // The nine categories include the edit entry that stays last, with car rental gone and
        // gifts at 7.
        assertEquals(9, MoneyCanvas.categoryCount);
        assertEquals("travel", MoneyCanvas.classNames[2]);
        assertEquals("EUR", MoneyCanvas.currencyNames[2]);
        assertEquals("Edit Currency", MoneyCanvas.currencyNames[3]);
        assertEquals("Refund", MoneyCanvas.typeNames[3]);
        assertEquals(0, MoneyCanvas.typeKinds[3]);
        assertEquals("<unamed>", MoneyCanvas.typeNames[4]);
        // Six types: Deposit, Withdrawal, Check, Refund, the unnamed one and the edit entry.
        assertEquals(6, MoneyCanvas.typeCount);
    }
}
