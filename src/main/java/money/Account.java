package money;

import java.util.Vector;

/**
 * total is the sum of non-void transaction amounts. clearedTotal starts at startBalance and
 * adds non-void cleared amounts. Void transactions stay listed but count toward neither.
 */
public class Account {
    String name;
    byte type;
    String bank;
    String accountNumber;
    int startBalance;
    int total;
    int clearedTotal;
    String currency;
    Vector transactions = null;
    int firstVisible;
    int selectedIndex;
    int sequence;
    int color;
    boolean closed;

    public Account() {
        this("", (byte) 0, "", "", 0, "$", MoneyCanvas.colorPalette[4]);
    }

    public Account(String name, byte type, String bank, String number, int startBalance, String currency, int color) {
        this.name = name;
        this.type = type;
        this.bank = bank;
        this.accountNumber = number;
        this.currency = currency;
        this.startBalance = startBalance;
        this.clearedTotal = this.startBalance;
        this.color = color;
        transactions = new Vector();
    }

    /**
     * Shifts clearedTotal by the difference so it still includes the start balance: moving the
     * start from 1000 to 1500 adds 500.
     */
    public void setStartBalance(int newStart) {
        clearedTotal += newStart - startBalance;
        startBalance = newStart;
    }

    public void addTransaction(Transaction t) {
        if(!t.voided) {
            total += t.amount;
            if(t.cleared)
                clearedTotal += t.amount;
        }
        transactions.addElement(t);
    }

    public void removeTransaction(Transaction t) {
        // Totals change only if the transaction was really in the list.
        if(transactions.removeElement(t) && !t.voided) {
            total -= t.amount;
            if (t.cleared)
                clearedTotal -= t.amount;
        }
    }

    public boolean removeTransactionAt(int index) {
        if (index >= 0 && index < transactions.size()) {
            removeTransaction((Transaction)transactions.elementAt(index));
            return true;
        }
        return false;
    }

    public boolean postTransactionAt(int index) {
        if (index >= 0 && index < transactions.size()) {
            Transaction t = (Transaction)transactions.elementAt(index);
            // Posting moves the amount from total into startBalance, so startBalance + total stays
            // the same.
            transactions.removeElementAt(index);
            if(!t.voided) {
                // startBalance is part of clearedTotal, so an uncleared amount joins it too.
                if (!t.cleared)
                    clearedTotal += t.amount;
                t.cleared = true;
                startBalance += t.amount;
                total -= t.amount;
            }
            return true;
        }
        return false;
    }

    public boolean removePostedTransactions() {
        Transaction t = null;
        // Walks backwards so removeElementAt does not shift entries not yet visited.
        for (int i = transactions.size()-1; i >= 0; i--) {
            t = (Transaction)transactions.elementAt(i);
            if (t.cleared) {
                if(!t.voided) {
                    startBalance += t.amount;
                    total -= t.amount;
                }
                transactions.removeElementAt(i);
            }
        }
        return true;
    }

    public void clearTransactions() {
        transactions.removeAllElements();
        total = 0;
        // The start balance stays in clearedTotal, as in the constructor and setStartBalance.
        clearedTotal = startBalance;
    }

    /**
     * Totals move by the difference: changing 500 to 800 adds 300. A void transaction only gets
     * the new amount.
     */
    public void setTransactionAmount(Transaction t, int amount) {
        if(!t.voided) {
            int diff = amount - t.amount;
            total += diff;
            if(t.cleared)
                clearedTotal += diff;
        }
        t.amount = amount;
    }

    /**
     * Returns true only when the flag changed. Totals move only for non-void transactions.
     */
    public boolean setTransactionCleared(Transaction t, boolean cleared) {
        if (cleared != t.cleared) {
            if (!t.voided) {
                if (!cleared) {
                    clearedTotal -= t.amount;
                }
                else {
                    clearedTotal += t.amount;
                }
            }
            t.cleared = cleared;
            return true;
        }
        return false;
    }

    /**
     * Clearing the void flag adds the amount back to total, and to clearedTotal if cleared. Setting
     * it removes it the same way.
     */
    public boolean setTransactionVoided(Transaction t, boolean voided) {
        if(voided!=t.voided) {
            if(!voided) {
                total += t.amount;
                if(t.cleared)
                    clearedTotal += t.amount;
            }
            else {
                total -= t.amount;
                if (t.cleared)
                    clearedTotal -= t.amount;
            }
            t.voided = voided;
            return true;
        }
        return false;
    }
}
