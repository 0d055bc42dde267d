/*
 * Loads and persists the program's lists and settings through the MIDP record store API.
 * loadFromStore reads ten fixed-numbered records of the "payout" store into static arrays, vectors
 * and counters, and writes a default record for any record it cannot read. saveAccounts then walks
 * the loaded accounts and fills each one's transactions from a record store named after that
 * account, and deleteStore removes a store by name. All state is static and shared, and the
 * account list must be loaded before saveAccounts has anything to walk. Failures are swallowed and
 * reported only through the boolean results.
 */
package money;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.rms.RecordStore;

/**
 * All fields below are static, so every MoneyCanvas shares one copy of the loaded data, and
 * loading again appends to the same vectors instead of replacing them.
 */
public class MoneyCanvas
        extends Canvas implements CommandListener {

    // ---- constants ----
    static final byte FLAG_INIT = 1;


    // ---- static state ----
    static short languageIndex;
    /**
     * Persisted in record 3 together with languageIndex and savedName; a new store saves whatever
     * value is current, false by default.
     */
    static boolean initialized = false;
    /**
     * Read back from record 3 as a UTF string, after languageIndex and initialized.
     */
    static String savedName = null;
    /**
     * Filled from record 2, which is a short count followed by that many UTF strings; the count
     * must not exceed the 50 slots.
     */
    static String[] payoutNames = new String[50];
    static int payoutCount;
    /** Flags persisted in the "payout" store, record 7. */
    static boolean[] columnVisible = new boolean[]{true, true, true, false, true, false, true, false, true, false, true, false};
    static int counter;
    /**
     * Filled from record 4 in the same count-then-strings layout, with categoryCount2 holding the
     * count and at most 80 entries.
     */
    static String[] categories = new String[80];
    static int categoryCount2;
    /**
     * Holds one Account per entry of record 1, in stored order; saveAccounts later walks it to
     * load each account's transactions.
     */
    static Vector accounts = new Vector(10);

    /** Account names; the last slot holds a menu label. */
    static String[] accountNames2 = new String[50];
    /**
     * Set to the stored count plus one because the label slot is included; it is left untouched
     * when record 1 had to be created.
     */
    static int accountCount;
    /**
     * Two parallel rows of six labels, with the same position in each row.
     */
    static final String[][] ACCOUNT_TYPES = new String[][]{
            {
                    "Checking", "Saving", "Cash", "Credit", "Asset", "Liability"
            },
            {"\u652f\u7968", "\u50a8\u84c4\u5361", "\u73b0\u91d1", "\u4fe1\u7528\u5361", "\u8d44\u4ea7", "\u8d1f\u503a"}
    };
    /**
     * Parallel to categoryTypes: index i of both comes from the i-th name and type pair in record
     * 6, counted by itemCount, at most 20.
     */
    static String[] categoryNames2 = new String[20];
    static byte[] categoryTypes = new byte[20];
    static int itemCount;
    /**
     * Filled from record 5 in the count-then-strings layout, with classCount holding the count and
     * at most 30 entries.
     */
    static String[] classNames = new String[30];
    static int classCount;
    /**
     * Currency entries from record 8; addressNames holds their names at the same indices.
     */
    static Vector assets = new Vector(10);
    /**
     * Ten slots: up to nine stored names plus the label from MENU_LABELS[languageIndex][7] in the
     * last used slot.
     */
    static String[] addressNames = new String[10];
    /**
     * Set from record 8 as the stored count plus one, counting the label slot in the same way as
     * accountCount.
     */
    static int activeTab;
    /**
     * Currency entries from record 10; amountNames holds their names plus the MENU_LABELS column 8
     * label in the last used slot.
     */
    static Vector altCategories = new Vector(10);
    static String[] amountNames = new String[10];
    static int amountCount;
    /**
     * These four fields make up record 9, written and read in this order: three UTF strings, then
     * one byte.
     */
    static String accountId = "";
    static String ccList = "";
    static String defaultNote = "";
    static byte defaultType;

    /** Returns true when the store was just created or when loading failed. */
    protected boolean loadFromStore() {
        boolean result = false;
        RecordStore store = null;
        // One output stream is shared by every default-record write, so each write resets it
        // first; without the reset, a later record would begin with the bytes of the earlier ones.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            // Passing true creates the store if it is absent. On a new store the RMS assigns
            // record IDs 1, 2, 3 and so on in order, so writing the defaults in this fixed
            // sequence puts each one at the ID it is later read from.
            store = RecordStore.openRecordStore("payout", true);

            byte[] data = null;
            // Any failure to fetch, such as an ID that does not exist, is treated as an absent
            // record and leads to a default being written.
            try { data = store.getRecord(1); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                // A default of a single short zero stands for an empty account list.
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                result = true;
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Example: a stored count of 2 gives accountCount 3, so slots 0 and 1 get the two
                // account names and slot 2 gets the menu label.
                accountCount = (int) dis.readShort() + 1;
                for (short i = 0; i < accountCount - 1; ++i) {
                    // The field order per account must match the writer: UTF, byte, UTF, UTF, int,
                    // UTF, int. Reading in any other order misaligns every later field.
                    String val1 = dis.readUTF();
                    byte val2 = dis.readByte();
                    String val3 = dis.readUTF();
                    String val4 = dis.readUTF();
                    int val5 = dis.readInt();
                    String val6 = dis.readUTF();
                    int val7 = dis.readInt();
                    Account acc = new Account(
                            val1, val2, val3, val4,
                            val5, val6, val7);
                    accounts.addElement(acc);
                    accountNames2[i] = val1;
                }
                // Runs even when the stored count is 0, which puts the label alone in slot 0.
                accountNames2[accountCount - 1] =
                        MENU_LABELS[languageIndex][3];
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(2); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Unlike record 1, no label slot is added here, so payoutCount equals the stored
                // count.
                payoutCount = (int) dis.readShort();
                for (short i = 0; i < payoutCount; ++i) {
                    payoutNames[i] = dis.readUTF();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(3); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                // This default record stores the current in-memory values rather than zeros.
                dos.writeShort(languageIndex);
                dos.writeBoolean(initialized);
                dos.writeUTF(savedName);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                languageIndex = (short) dis.readShort();
                initialized = dis.readBoolean();
                savedName = dis.readUTF();
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(4); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                categoryCount2 = (int) dis.readShort();
                for (short i = 0; i < categoryCount2; ++i) {
                    categories[i] = dis.readUTF();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(5); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                classCount = (int) dis.readShort();
                for (short i = 0; i < classCount; ++i) {
                    classNames[i] = dis.readUTF();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(6); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Each entry is a UTF name followed by a type byte, split into the two parallel
                // arrays at the same index.
                itemCount = (int) dis.readShort();
                for (short i = 0; i < itemCount; ++i) {
                    categoryNames2[i] = dis.readUTF();
                    categoryTypes[i] = dis.readByte();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(7); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                // Written as one boolean per element with no count prefix, so the reader relies on
                // columnVisible.length; changing that length changes the record format.
                for (short col = 0; col < columnVisible.length; ++col) {
                    dos.writeBoolean(columnVisible[col]);
                }
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                for (short col = 0; col < columnVisible.length; ++col) {
                    columnVisible[col] = dis.readBoolean();
                }
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(8); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Same count-plus-label scheme as record 1, with the label taken from MENU_LABELS
                // column 7.
                activeTab = (int) dis.readShort() + 1;
                for (short i = 0; i < activeTab - 1; ++i) {
                    // Per entry: a UTF name, three bytes and two longs, passed to Currency in that
                    // order.
                    String val1 = dis.readUTF();
                    byte val2 = dis.readByte();
                    byte val3 = dis.readByte();
                    byte val4 = dis.readByte();
                    long val5 = dis.readLong();
                    long val6 = dis.readLong();
                    Currency cur = new Currency(
                            val1, val2, val3, val4,
                            val5, val6);
                    assets.addElement(cur);
                    addressNames[i] = val1;
                }
                addressNames[activeTab - 1] =
                        MENU_LABELS[languageIndex][7];
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(9); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                // The defaults written here are the current field values.
                dos.writeUTF(accountId);
                dos.writeUTF(ccList);
                dos.writeUTF(defaultNote);
                dos.writeByte(defaultType);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                accountId = dis.readUTF();
                ccList = dis.readUTF();
                defaultNote = dis.readUTF();
                defaultType = dis.readByte();
                dis = null;
                bais = null;
                data = null;
            }

            data = null;
            try { data = store.getRecord(10); } catch (Exception ignore) { data = null; }
            if (data == null) {
                baos.reset();
                dos.writeShort(0);
                byte[] record = baos.toByteArray();
                store.addRecord(record, 0, record.length);
                data = null;
            } else {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // Record 10 has the same Currency layout as record 8 but fills altCategories and
                // amountNames, with the label from column 8.
                amountCount = (int) dis.readShort() + 1;
                for (short i = 0; i < amountCount - 1; ++i) {
                    String val1 = dis.readUTF();
                    byte val2 = dis.readByte();
                    byte val3 = dis.readByte();
                    byte val4 = dis.readByte();
                    long val5 = dis.readLong();
                    long val6 = dis.readLong();
                    Currency cur = new Currency(
                            val1, val2, val3, val4,
                            val5, val6);
                    altCategories.addElement(cur);
                    amountNames[i] = val1;
                }
                amountNames[amountCount - 1] =
                        MENU_LABELS[languageIndex][8];
                dis = null;
                bais = null;
                data = null;
            }
        } catch (Exception ignore) {
            // An exception stops the sequence, so records after the failing one are neither read
            // nor created, and the method reports true.
            result = true;
        } finally {
            // The data streams only wrap these byte-array streams, which hold memory and nothing
            // else.
            try {
                if (baos != null) baos.close();
                baos = null;
            } catch (IOException ignore) {
            }
            try {
                if (bais != null) bais.close();
                bais = null;
            } catch (IOException ignore) {
            }
            try {
                // The store is closed even after a failure, so its open count stays balanced for
                // the next openRecordStore call.
                if (store != null) store.closeRecordStore();
            } catch (Exception ignore) {
            }
            store = null;
            System.gc();
        }
        return result;
    }

    /**
     * Reads transactions for every loaded Account. It opens the store named after each account,
     * creates record 1 with a zero count if it cannot be fetched, and otherwise adds the stored
     * transactions to the account. Returns true once every account has been tried, even if some
     * failed individually.
     */
    protected boolean saveAccounts() {
        boolean result = false;
        RecordStore store = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            store = null;
            byte[] data = null;
            int accs = accounts.size();
            for (short i = 0; i < accs; ++i) {
                Account account = (Account) accounts.elementAt(i);
                // Clearing first means a repeated call rebuilds each list instead of adding the
                // stored transactions a second time.
                account.clearTransactions();
                try {
                    // A name the RMS rejects, for example one longer than 32 characters, throws
                    // here, and the inner catch skips only that account.
                    store = RecordStore.openRecordStore(account.name, true);
                    try { data = store.getRecord(1); } catch (Exception ignore) { data = null; }
                    if (data == null) {
                        baos.reset();
                        dos.writeShort(0);
                        byte[] record = baos.toByteArray();
                        store.addRecord(record, 0, record.length);
                        data = null;
                    } else {
                        bais = new ByteArrayInputStream(data);
                        dis = new DataInputStream(bais);
                        // Record 1 of an account store holds a short count followed by that many
                        // transactions.
                        int txns = (int) dis.readShort();
                        for (short j = 0; j < txns; ++j) {
                            // Per transaction: a long, three UTF strings, an int and five UTF
                            // strings, handed to Transaction in that order.
                            long t1 = dis.readLong();
                            String t2 = dis.readUTF();
                            String t3 = dis.readUTF();
                            String t4 = dis.readUTF();
                            int t5 = dis.readInt();
                            String t6 = dis.readUTF();
                            String t7 = dis.readUTF();
                            String t8 = dis.readUTF();
                            String t9 = dis.readUTF();
                            String val10 = dis.readUTF();
                            Transaction txn = new Transaction(t1, t2, t3, t4, t5, t6, t7, t8, t9, val10);
                            account.addTransaction(txn);
                            txn = null;
                        }
                        dis.close();
                        bais.close();
                        dis = null;
                        bais = null;
                        data = null;
                    }
                } catch (Exception ignore) {
                } finally {
                    try {
                        // Closed inside the loop, so at most one account store is open at a time.
                        if (store != null) store.closeRecordStore();
                        store = null;
                    } catch (Exception ignore) {
                    }
                }
            }
            // Reached whenever the loop ends, because per-account failures are caught inside it;
            // only an error outside the inner try, such as an element that is not an Account,
            // makes the result false.
            result = true;
        } catch (Exception ignore) {
            result = false;
        } finally {
            try {
                if (baos != null) baos.close();
                baos = null;
            } catch (IOException ignore) {
            }
            try {
                if (bais != null) bais.close();
                bais = null;
            } catch (IOException ignore) {
            }
            System.gc();
        }
        return result;
    }

    /**
     * Returns false on any failure, such as a store that does not exist or one that is still open,
     * since the RMS refuses to delete an open store.
     */
    protected boolean deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

}
