package money;

import java.util.Vector;

/**
 * total sums the amounts of non-void transactions added here. Void ones stay in the list but
 * are not counted.
 */
public class Folder {
    byte type;
    String name;
    int total;
    Vector transactions = null;

    public Folder(byte type, String name) {
        this.type = type;
        this.name = name;
        this.total = 0;
        transactions = new Vector(50);
    }

    public void addTransaction(Transaction t) {
        if(!t.voided)
            total += t.amount;
        transactions.addElement(t);
    }

    public void removeTransaction(Transaction t) {
        if(transactions.removeElement(t) && !t.voided)
            total -= t.amount;
    }

    public void clearTransactions() {
        transactions.removeAllElements();
        // Emptying the folder also resets total, since nothing is left to count.
        total = 0;
    }
}
