/*
 * Checks the two running figures of Account as entries are added, voided, re-amounted, removed and
 * posted. total sums the amounts of the non-void entries only, while clearedTotal adds the start
 * balance to the cleared, non-void ones. Every entry comes from the same helper, so each assertion
 * can be traced by hand from the start balance of 1000.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The totals that the account list and the transaction footer show. */
public class AccountTest {

    /**
     * Only the amount and the cleared and voided flags differ between entries, and the flags are
     * set on the fields after construction.
     */
    static Transaction entry(int amount, boolean cleared, boolean voided) {
        Transaction t = new Transaction(0L, "Deposit", "Other", "$", amount, "Cash", "", "", "", "");
        t.cleared = cleared;
        t.voided = voided;
        return t;
    }

    @Test
    public void voidEntriesCountNowhereAndClearedOnesInTheClearedTotal() {
        // The fifth argument, 1000, is the start balance: clearedTotal adds it in and total leaves
        // it out.
        Account a = new Account("Cash", (byte) 2, "", "", 1000, "$", 0);
        a.addTransaction(entry(500, true, false));
        a.addTransaction(entry(-200, false, false));
        Transaction voidEntry = entry(300, true, true);
        a.addTransaction(voidEntry);
        // 500 - 200 = 300, with the void 300 left out, while the cleared figure is 1000 + 500
        // because the -200 is not cleared.
        assertEquals(300, a.total);
        assertEquals(1500, a.clearedTotal);
        // Unvoiding returns true and counts the 300 in both figures, giving 600 and 1800.
        assertTrue(a.setTransactionVoided(voidEntry, false));
        assertEquals(600, a.total);
        assertEquals(1800, a.clearedTotal);
        // A second call with the flag it already has changes nothing and returns false.
        assertFalse(a.setTransactionVoided(voidEntry, false));
        // Re-amounting the 300 to 100 takes 200 off both figures.
        a.setTransactionAmount(voidEntry, 100);
        assertEquals(400, a.total);
        assertEquals(1600, a.clearedTotal);
        a.removeTransaction(voidEntry);
        // Removing an entry that is already gone leaves total at 300, not 200.
        a.removeTransaction(voidEntry);
        assertEquals(300, a.total);
        // A new start balance moves only the cleared figure: 1500 + 500 = 2000.
        a.setStartBalance(1500);
        assertEquals(2000, a.clearedTotal);
        // With every entry dropped, the cleared figure is the start balance alone.
        a.clearTransactions();
        assertEquals(0, a.total);
        assertEquals(1500, a.clearedTotal);
        // a report group drops a void entry from its list too
        Folder group = new Folder((byte) 0, "Other");
        Transaction later = entry(300, false, true);
        group.addTransaction(later);
        group.removeTransaction(later);
        assertEquals(0, group.transactions.size());
    }

    @Test
    public void postingMovesAmountsIntoTheStartBalance() {
        Account a = new Account("Cash", (byte) 2, "", "", 1000, "$", 0);
        a.addTransaction(entry(500, true, false));
        a.addTransaction(entry(-200, false, false));
        a.addTransaction(entry(70, true, true));
        // Index 1 is the uncleared -200, which folds into the start balance: 1000 - 200 = 800.
        assertTrue(a.postTransactionAt(1));
        assertEquals(800, a.startBalance);
        // the posted amount was not cleared: the cleared figure takes it with the start balance
        assertEquals(1300, a.clearedTotal);
        // total keeps only the 500, and the void 70 stays out.
        assertEquals(500, a.total);
        // Index 5 is past the three entries, so nothing posts and false comes back.
        assertFalse(a.postTransactionAt(5));
        // Afterwards the list is empty and the start balance is 800 + 500 = 1300, with the void 70
        // not added in, so total drops to 0.
        a.removePostedTransactions();
        assertEquals(0, a.transactions.size());
        assertEquals(1300, a.startBalance);
        assertEquals(0, a.total);
    }
}
