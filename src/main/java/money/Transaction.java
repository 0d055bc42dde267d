/*
 * Holds one money entry: time, type, category, currency, amount in hundredths, account, class
 * label, the free-text payee, address and remark, and the cleared, voided and dirty flags. The
 * constructors leave dirty false, and each setter sets it only when the new value differs.
 * setAmount changes amount alone, while Account.setTransactionAmount also moves the account's
 * totals but leaves dirty untouched.
 */
package money;

public class Transaction {

    long time;
    String type;
    String category;
    String currency;
    int amount;
    String account;
    String classLabel;
    String payee, address, remark;
    boolean cleared, voided, dirty;

    /**
     * Defaults to type Deposit, category Other, currency $, amount 0 and the current time; the
     * next constructor instead fixes the account to Cash.
     */
    public Transaction(String account) {
        this(System.currentTimeMillis(), "Deposit", "Other", "$", 0, account, "", "", "", "");
    }

    public Transaction(String category, String currency, int amount) {
        this(System.currentTimeMillis(), "Deposit", category, currency, amount, "Cash", "", "", "", "");
    }

    public Transaction(long time, String type, String category, String currency, int amount, String account, String classLabel, String payee, String address, String remark) {
        this.payee = "";
        this.address = "";
        this.remark = "";
        this.time = time;
        this.type = type;
        this.category = category;
        this.currency = currency;
        this.amount = amount;
        this.account = account;
        this.classLabel = classLabel;
        this.payee = payee;

        this.address = address;

        this.remark = remark;

        this.dirty = false;
    }

    /**
     * The setters call equals on the argument, so a null argument throws NullPointerException and
     * nothing is stored.
     */
    public void setCategory(String category) {
        if (!category.equals(this.category)) {
            this.category = category;
            dirty = true;
        }
    }

    public void setCurrency(String currency) {
        if (!currency.equals(this.currency)) {
            this.currency = currency;
            dirty = true;
        }
    }

    public void setAmount(int amount) {
        if (this.amount != amount) {
            this.amount = amount;
            dirty = true;
        }
    }

    public void setPayee(String payee) {
        if (!payee.equals(this.payee)) {
            this.payee = payee;
            dirty = true;
        }
    }

    public void setAddress(String address) {
        if (!address.equals(this.address)) {
            this.address = address;
            dirty = true;
        }
    }

    public void setRemark(String remark) {
        if (!remark.equals(this.remark)) {
            this.remark = remark;
            dirty = true;
        }
    }

    /**
     * Writes through the shared MoneyCanvas.textBuffer after emptying it, so anything left in that
     * buffer is lost; the type, class label and flags are not included.
     */
    public String toString() {
        MoneyCanvas.textBuffer.setLength(0);
        MoneyCanvas.textBuffer.append("[").append(time).append(",").append(category).append(",").append(currency).append(",");
        MoneyCanvas.textBuffer.append(amount).append(",").append(account).append(",");
        MoneyCanvas.textBuffer.append(payee).append(",").append(address).append(",").append(remark);

        MoneyCanvas.textBuffer.append("]");
        return MoneyCanvas.textBuffer.toString();
    }

}
