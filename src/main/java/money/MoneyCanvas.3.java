/*
 * Draws every screen of the money application onto the canvas from shared static state. Each pass
 * clears the canvas and then switches on screenState to pick one screen. Each screen reads the
 * accounts, the folders in accountGroups, the Currency entries in assets or altCategories, the
 * category arrays, or the plain text array accountNames. It shows the window of rows set by
 * firstVisibleItem, pageRows and displayCount, and highlights the cursorIndex row. Two-row label
 * tables are indexed by languageIndex, so one value switches the language of every screen. After a
 * screen's body, the editing, dirty and editMode flags paint the list overlay or input box on top;
 * one shared Date, Calendar and StringBuffer mean render is not reentrant.
 */
package money;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The canvas that draws the application's screens. Members declared elsewhere in the class
// and used here:
//   static final String[][] COLUMN_LABELS;
//   static final String[][] COLUMN_TITLES;
//   static final String[][] MENU_LABELS;
//   static final String[][] TRANSACTION_LABELS;
//   static final String[][] ACCOUNT_LABELS;
//   static final String[][] REPORT_LABELS;
//   static final String[][] COLUMN_NAMES;
//   static final String[][] PERIOD_NAMES;
//   static final String[][] FILTER_LABELS;
//   static final String[][] exportHelpTexts;
//   menuDefaults (array whose length sizes groupVisible)
//   String getYesNoLabel(boolean)
//   String formatMillis(long)
//   protected String formatAmount(int)
//   protected String maskText(String)
//   protected void drawField(String, int, int, int, int, int, boolean, boolean)
//   protected void paintList(Graphics)
//   protected void paintInputBox()
public class MoneyCanvas extends Canvas implements CommandListener {
    static final byte LINE_HEIGHT = 32;
    static final int CMD_PURGE = 10;
    static final byte FLAG_INIT = 1;
    static final int COLOR_RED = 0xff0000;
    static final int CHECK_VALUE = 11244163;
    /**
     * Row selector for every two-row label table in this class. 0 picks the first row and 1 the
     * second, so only these two values index the tables safely.
     */
    static short languageIndex;
    /**
     * Read by settings row 1, whose first-language label is the password switch. It is drawn as
     * YES_NO_LABELS entry 2 when true and entry 3 when false.
     */
    static boolean initialized = false;
    /**
     * Value of settings row 2, the password. It is only ever drawn through maskText, never as
     * plain text.
     */
    static String savedName = null;
    /**
     * Picks the case that render draws. A value with no matching case, such as 0, 7, 21 or 23,
     * leaves the canvas plain white after the clear.
     */
    static byte screenState = 0;
    /**
     * Canvas size in pixels. render clips and clears to this size, and every full-width highlight
     * and bottom bar is derived from it.
     */
    static int canvasWidth;
    static int canvasHeight;
    /**
     * Index into accounts used by screens 2, 5, 8 and 14, and by date-picker source 0.
     */
    static int selectedAccount = 0;
    /**
     * Index into assets for screens 15 and 16 and date sources 1 and 2, or into altCategories for
     * screen 17 and date sources 3 and 4.
     */
    static int selectedIndex;
    /**
     * Folder index into accountGroups, used by screens 24 and 26. detailCursor is the transaction
     * within that folder shown on screen 26.
     */
    static int currentEntryIndex = 0;
    static int detailCursor = 0;
    /**
     * Selects which stored time value the date picker (screen 18) shows; only values 0 to 4 load a
     * new time.
     */
    static byte dateField = 0;
    /**
     * One entry per language, in the same order as languageIndex. Element 2 is the name shown on
     * the settings and picker screens, and a picker cell's position equals its language index.
     */
    static final String[][] COUNTRY_NAMES = {{"us", "USA", "English"}, {"cn", "\u4e2d\u56fd\u5927\u9646", "\u7b80\u4f53\u4e2d\u6587"}};
    /**
     * Scratch objects shared by every date conversion. Each use sets date from a millisecond value
     * and then calendar from date before reading any fields.
     */
    static Date date = new Date();
    static Calendar calendar = Calendar.getInstance();
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Computed once at class load from the small system font. It feeds textOffsetY on every paint.
     */
    static int fontHeight = font.getHeight();
    /**
     * Assigned at the start of each render, before any drawField, paintList or paintInputBox call
     * in that pass.
     */
    static Graphics graphics = null;
    /**
     * Scratch buffer reused across screens. It is cleared with setLength(0) before each use, and
     * its text is copied out with toString before the next clear.
     */
    static StringBuffer textBuffer = new StringBuffer();
    /**
     * Cap on the rows a transaction table draws per page. Screen 2 counts these rows from
     * account.order.
     */
    static short maxRows;
    /**
     * Twelve transaction-table toggles. Index 0 shows the coloured header row and index 1 the
     * balance footer. Indices 2 to 11 are the ten data columns, whose positions sit in columnX and
     * columnWidths at column - 2.
     */
    static boolean[] columnVisible = {true, true, true, false, true, false, true, false, true, false, true, false};
    /**
     * Ten entries, one per data column 2 to 11 of columnVisible, addressed as column - 2.
     */
    static int[] columnWidths = new int[10];
    static int[] columnX = new int[10];
    /**
     * Footer parts on screen 2: start balance, start balance plus total, and cleared total, in
     * that order.
     */
    static boolean[] balanceVisible = {true, true, true};
    /**
     * When set, screens 2, 5 and 26 draw the paintList overlay after their body.
     */
    static boolean dirty = false;
    static int counter = 0;
    /**
     * Highlighted row on list-style screens, compared with absolute item indices, not with
     * positions within the page.
     */
    static int cursorIndex = 0;
    /**
     * When set, screens 3, 5, 8, 15, 17, 18, 20, 24, 26 and 31 draw the paintList overlay last, so
     * it covers the body.
     */
    static boolean editing = false;
    /**
     * Scroll window: rows run from firstVisibleItem up to whichever comes first of
     * firstVisibleItem + pageRows or displayCount. For example, first 3, page 5 and count 6 draw
     * only rows 3, 4 and 5.
     */
    static int firstVisibleItem = 0;
    static int pageRows = 0;
    static int displayCount = 0;
    /**
     * Text lines for the list and text screens. Screen 25 uses entry 0 as its title, and screen 27
     * replaces entry 0 with a heading.
     */
    static String[] accountNames = new String[80];
    /**
     * When set, screens 1, 2, 3, 5, 9 to 13, 16, 19, 24, 26 and 31 end with paintInputBox drawn
     * over everything else.
     */
    static boolean editMode = false;
    /**
     * Entry 0 is the date picker's title line. Entries 1 to 3 label the year, month and day rows.
     */
    static final String[][] dateLabels = {{"Select Date please", "Year:", "Month:", "Date:"}, {"\u8bf7\u9009\u62e9\u6d88\u8d39\u65e5\u671f: ", "\u5e74\u4efd\uff1a", "\u6708\u4efd\uff1a", "\u65e5\u671f\uff1a"}};
    static final String[][] settingLabels = {{"Language:", "PW Switch: ", "PW(Password): "}, {"\u8bed\u8a00: ", "\u5bc6\u7801\u5f00\u5173:", "\u5bc6\u7801\u5b57: "}};
    /**
     * Entries 0 and 1 are the Yes/No pair, and entries 2 and 3 the On/Off pair.
     */
    static final String[][] YES_NO_LABELS = {{"Yes", "No", "On", "Off"}, {"\u662f", "\u5426", "\u5f00", "\u5173"}};
    /**
     * Account objects. Screen 1 draws accountNames2 at the same index, so the two are kept
     * parallel.
     */
    static Vector accounts = new Vector(10);
    static String[] accountNames2 = new String[50];
    /**
     * Indexed by account.type on the account edit screen, so a type must lie between 0 and 5.
     */
    static final String[][] ACCOUNT_TYPES = {{"Checking", "Saving", "Cash", "Credit", "Asset", "Liability"}, {"\u652f\u7968", "\u50a8\u84c4\u5361", "\u73b0\u91d1", "\u4fe1\u7528\u5361", "\u8d44\u4ea7", "\u8d1f\u503a"}};
    /**
     * Colour choices listed on screen 14. Each is compared with the selected account's
     * currencyIndex to mark the current colour.
     */
    static int[] colorPalette = {16777215, 13421772, 13395558, 13408614, 13421670, 16777113, 3381708, 13421823, 10053273, 13395660, 16737996};
    /**
     * Parallel category arrays, both indexed by categoryIndex. The type byte selects a row entry
     * of transactionTypes2, so it must be 0 or 1.
     */
    static String[] categoryNames2 = new String[20];
    static byte[] categoryTypes = new byte[20];
    static int categoryIndex = 0;
    static final String[][] transactionTypes2 = {{"Deposit", "Withdrawal"}, {"\u5b58\u6b3e", "\u53d6\u6b3e"}};
    static final String[][] NAME_LABELS = {{"Name: ", "Type: "}, {"\u540d\u79f0: ", "\u7c7b\u578b: "}};
    static Vector assets = new Vector(10);
    static Vector accountGroups = new Vector(20);
    static Vector altCategories = new Vector(10);
    /**
     * Column toggles for screen 24, one per column 0 to 9. groupX and groupWidths give each
     * column's position at the same index.
     */
    static boolean[] groupVisible = new boolean[menuDefaults.length];
    static int[] groupWidths = new int[10];
    static int[] groupX = new int[10];
    static final String[][] MAIL_LABELS = {{"Recipients:", "CC:", "Subject:", "Save As:"}, {"\u6536\u4ef6\u4eba:", "\u6284\u9001:", "\u4e3b\u9898:", "\u4fdd\u5b58\u4e3a:"}};
    /**
     * Values of mail settings rows 0 to 2. They start empty, so screen 31 highlights them at the
     * 10-pixel minimum width.
     */
    static String accountId = "";
    static String ccList = "";
    static String defaultNote = "";
    static byte defaultType = 0;
    /**
     * Only one export format exists, so defaultType must stay 0 to index it.
     */
    static final String[][] EXPORT_TYPES = {{"*.qif(Quicken File Format)"}, {"*.qif(Qicken\u6587\u4ef6\u683c\u5f0f)"}};
    /**
     * Checkbox states for screen 25. Entry i belongs to display row i + 1, because row 0 is the
     * title.
     */
    static boolean[] enabledItems = {true, true, true, true, true, false, false};
    static Command[] commands = null;
    long lastEditTime = -1;

    /**
     * Paints the whole canvas for the current screenState in one pass. Every screen lays rows out
     * at a fixed 16-pixel pitch, whatever the font height, and centres text vertically within each
     * row with textOffsetY.
     */
    public void render(Graphics screen) {
        graphics = screen;
        // Resetting the clip and filling white wipes the previous screen. Each case draws only its
        // own rows, so without this, pixels from the last screen would stay visible.
        screen.setClip(0, 0, canvasWidth, canvasHeight);
        screen.setColor(0xffffff);
        screen.fillRect(0, 0, canvasWidth, canvasHeight);
        screen.setFont(font);
        Object placeholder1 = null;
        // Subtraction binds tighter than the shift, so this is (16 - fontHeight) / 2. For example,
        // a 12-pixel font gives 2, and a font taller than 16 gives a negative offset.
        int textOffsetY = (16 - fontHeight >> 1);
        // Half the width is the gutter for label/value screens. With a width of 176 it is 88, so
        // labels end at 83 and values start at 93.
        int centerX = canvasWidth >> 1;
        // Top of the next row on screens 2, 5 and 26. On screen 2 the optional header pushes the
        // table down by 16.
        int rowTop = 0;
        int labelX = 1;
        switch (screenState) {
            case 1: { // Accounts with their balances
                int rowY = 0;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < pageRows + firstVisibleItem && index < displayCount; index++) {
                    // The highlight is filled before the text is drawn, so the text lands on top.
                    // The colour is then reset to black for the string.
                    if (index == cursorIndex) {
                        screen.setColor(0x99CCFF);
                        screen.fillRect(0, rowY, canvasWidth, 16);
                        screen.setColor(0);
                    }
                    // accountNames2 and accounts are read at the same index, which is why the two
                    // must stay parallel.
                    screen.drawString(accountNames2[index], labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    Account account = (Account) accounts.elementAt(index);
                    textBuffer.setLength(0);
                    // The displayed balance is total plus startBalance, prefixed with the
                    // account's currency string and built in the shared buffer.
                    textBuffer.append(account.currency).append(formatAmount(account.total + account.startBalance));
                    String text = textBuffer.toString();
                    screen.drawString(text, canvasWidth, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    // The text width is measured so that the colour swatch can sit just left of
                    // the right-aligned balance. For example, with a width of 176 and text 40
                    // pixels wide, the swatch covers x 114 to 128 and the text starts at 136.
                    char[] chars = text.toCharArray();
                    int charsWidth = font.charsWidth(chars, 0, chars.length);
                    // currencyIndex is passed to setColor, so it holds the account's RGB colour
                    // rather than a list position.
                    screen.setColor(account.currencyIndex);
                    screen.fillRect(canvasWidth - charsWidth - 2 - 20, rowY + 2, 14, 12);
                    screen.setColor(0);
                    rowY += 16;
                }
                if (editMode) {
                    paintInputBox();
                }
                break;
            }
            case 2: { // Transactions of the selected account
                Account account = (Account) accounts.elementAt(selectedAccount);
                // The header row is filled with the account colour, and each visible column's
                // title is drawn over it at the same x and width as its data cells.
                if (columnVisible[0]) {
                    screen.setColor(account.currencyIndex);
                    screen.fillRect(0, rowTop, canvasWidth, 16);
                    for (short column = 2; column < columnVisible.length; column++) {
                        if (columnVisible[column]) {
                            drawField(COLUMN_TITLES[languageIndex][column - 2], columnX[column - 2], rowTop, columnWidths[column - 2], 16, textOffsetY, true, false);
                        }
                    }
                    rowTop += 16;
                }
                // account.order acts as the first visible row of this table.
                int count = account.transactions.size();
                Object placeholder2 = null;
                Object placeholder3 = null;
                // Rows end at the smaller of the transaction count and order + maxRows. For
                // example, with 30 transactions, order 10 and maxRows 8, rows 10 to 17 are drawn.
                int endIndex = count > account.order + maxRows ? account.order + maxRows : count;
                // endIndex is below 1 only when the account has no transactions. In that case a
                // single message row replaces the table.
                if (endIndex < 1) {
                    drawField(MENU_LABELS[languageIndex][0], 0, rowTop, canvasWidth, 16, textOffsetY, false, false);
                } else {
                    for (int row = account.order; row < endIndex; row++) {
                        Transaction transaction = (Transaction) account.transactions.elementAt(row);
                        // The highlight follows account.selectedIndex, the per-account cursor, not
                        // the global cursorIndex.
                        if (row == account.selectedIndex) {
                            screen.setColor(0x99CCFF);
                            screen.fillRect(0, rowTop, canvasWidth, 16);
                        }
                        for (short column = 2; column < columnVisible.length; column++) {
                            if (columnVisible[column]) {
                                Object placeholder4 = null;
                                String text;
                                // Column numbers follow columnVisible: 2 is the cleared flag, 3
                                // pending, 4 date, and 5 to 11 are text or amount fields.
                                switch (column) {
                                    case 2:
                                        if (transaction.cleared) {
                                            text = "Y";
                                        } else {
                                            text = "N";
                                        }
                                        break;
                                    case 3:
                                        if (transaction.pending) {
                                            text = "Y";
                                        } else {
                                            text = "N";
                                        }
                                        break;
                                    case 4:
                                        // Calendar fields 2 and 5 are MONTH (zero-based) and
                                        // DAY_OF_MONTH, so a March 7 time renders as "3/7".
                                        date.setTime(transaction.time);
                                        calendar.setTime(date);
                                        textBuffer.setLength(0);
                                        textBuffer.append(calendar.get(2) + 1).append("/").append(calendar.get(5));
                                        text = textBuffer.toString();
                                        break;
                                    case 5:
                                        text = transaction.type;
                                        break;
                                    case 6:
                                        text = transaction.category;
                                        break;
                                    case 7:
                                        text = transaction.currency;
                                        break;
                                    case 8:
                                        text = formatAmount(transaction.amount);
                                        break;
                                    case 9:
                                        text = transaction.account;
                                        break;
                                    case 10:
                                        text = transaction.memo;
                                        break;
                                    case 11:
                                        text = transaction.payee;
                                        break;
                                    default:
                                        text = "None";
                                        break;
                                }
                                drawField(text, columnX[column - 2], rowTop, columnWidths[column - 2], 16, textOffsetY, false, false);
                            }
                        }
                        rowTop += 16;
                    }
                }
                // The footer is pinned to the last 16 pixels of the canvas, independent of how
                // many rows were drawn above it.
                if (columnVisible[1]) {
                    screen.setColor(account.currencyIndex);
                    screen.fillRect(0, canvasHeight - 16, canvasWidth, 16);
                    textBuffer.setLength(0);
                    textBuffer.append(account.currency).append(": ");
                    // Each shown part is appended in order. Parts 0 and 1 add a "/" after their
                    // amount to separate them from the next part.
                    for (short part = 0; part < balanceVisible.length; part++) {
                        if (balanceVisible[part]) {
                            switch (part) {
                                case 0:
                                    textBuffer.append(formatAmount(account.startBalance)).append("/");
                                    break;
                                case 1:
                                    textBuffer.append(formatAmount(account.startBalance + account.total)).append("/");
                                    break;
                                case 2:
                                    textBuffer.append(formatAmount(account.clearedTotal));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    drawField(textBuffer.toString(), 0, canvasHeight - 16, canvasWidth - 1, 15, textOffsetY, true, false);
                }
                // Overlays are drawn after the table and footer so they cover them. When both
                // flags are set, the list overlay is drawn above the input box.
                if (editMode) {
                    paintInputBox();
                }
                if (dirty) {
                    paintList(screen);
                }
                break;
            }
            case 3: { // Settings menu
                int rowY = 0;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    // Labels are right-aligned at centerX - 5 and values left-aligned at centerX +
                    // 5, leaving a 10-pixel gutter between them.
                    screen.drawString(settingLabels[languageIndex][index], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    String text = null;
                    switch (index) {
                        case 0:
                            // Shows the name of the language currently in use, taken from the
                            // current language's own entry.
                            text = COUNTRY_NAMES[languageIndex][2];
                            break;
                        case 1:
                            if (initialized) {
                                text = YES_NO_LABELS[languageIndex][2];
                            } else {
                                text = YES_NO_LABELS[languageIndex][3];
                            }
                            break;
                        case 2:
                            text = maskText(savedName);
                            break;
                        default:
                            break;
                    }
                    if (text != null) {
                        if (index == cursorIndex) {
                            char[] chars = text.toCharArray();
                            int charsWidth = font.charsWidth(chars, 0, chars.length);
                            // An empty value measures 0 pixels, so the highlight is widened to 10
                            // to keep the cursor visible.
                            if (charsWidth == 0) {
                                charsWidth = 10;
                            }
                            screen.setColor(0x99CCFF);
                            screen.fillRect(centerX + 5, rowY, charsWidth, 16);
                            screen.setColor(0);
                        }
                        screen.drawString(text, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        if (index == cursorIndex) {
                            screen.setColor(0);
                        }
                    }
                    rowY += 16;
                }
                if (editing) {
                    paintList(screen);
                }
                if (editMode) {
                    paintInputBox();
                }
                break;
            }
            case 4: { // Language picker (two columns)
                Object placeholder2 = null;
                int rowY = 0;
                // rowY starts at 16, and each even index adds another 16 before drawing. Index 0
                // therefore lands at y 32, index 1 beside it, and index 2 at y 48.
                rowY += 16;
                int unused = 0;
                screen.setColor(0);
                for (short column = 0; column < COUNTRY_NAMES.length; column++) {
                    int x;
                    // Even indices go in the left column at x 5 and odd ones in the right column
                    // at centerX + 5, giving two languages per row.
                    if (column % 2 == 0) {
                        rowY += 16;
                        x = 5;
                    } else {
                        x = centerX + 5;
                    }
                    if (cursorIndex == column) {
                        char[] chars = COUNTRY_NAMES[column][2].toCharArray();
                        int charsWidth = font.charsWidth(chars, 0, chars.length);
                        screen.setColor(0x99CCFF);
                        // The rounded highlight is exactly as wide as the language name, so it
                        // hugs the text.
                        screen.fillRoundRect(x, rowY, charsWidth, 16, 2, 2);
                        screen.setColor(0);
                        screen.drawString(COUNTRY_NAMES[column][2], x, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        screen.setColor(0);
                    } else {
                        screen.drawString(COUNTRY_NAMES[column][2], x, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
            }
            case 5:   // Transaction details of an account
            case 26: { // Transaction details of a group
                String text = null;
                Transaction transaction;
                // Screen 5 shows the selected transaction of the selected account. Screen 26 shows
                // the detailCursor transaction of folder currentEntryIndex.
                if (screenState == 5) {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    transaction = (Transaction) account.transactions.elementAt(account.selectedIndex);
                } else {
                    transaction = (Transaction) ((Folder) accountGroups.elementAt(currentEntryIndex)).transactions.elementAt(detailCursor);
                }
                screen.setColor(0);
                for (short field = 0; field < TRANSACTION_LABELS[languageIndex].length; field++) {
                    // Scrolling here skips fields before firstVisibleItem entirely, so the first
                    // shown field is drawn at the top, not at its original offset.
                    if (firstVisibleItem <= field) {
                        screen.drawString(TRANSACTION_LABELS[languageIndex][field], centerX - 5, rowTop, Graphics.TOP | Graphics.RIGHT);
                        switch (field) {
                            case 0: {
                                date.setTime(transaction.time);
                                calendar.setTime(date);
                                textBuffer.setLength(0);
                                // Calendar fields 2, 5 and 1 are MONTH, DAY_OF_MONTH and YEAR. A
                                // March 7 time in 2020 would show as "3/7/2020".
                                textBuffer.append(calendar.get(2) + 1)
                                          .append("/").append(calendar.get(5))
                                          .append("/").append(calendar.get(1));
                                text = textBuffer.toString();
                                break;
                            }
                            case 1:
                                text = transaction.type;
                                break;
                            case 2:
                                text = transaction.category;
                                break;
                            case 3: {
                                String amountText = formatAmount(transaction.amount);
                                textBuffer.setLength(0);
                                // The amount is prefixed with the transaction's own currency
                                // string, not the account's.
                                textBuffer.append(transaction.currency).append(amountText);
                                text = textBuffer.toString();
                                break;
                            }
                            case 4:
                                text = transaction.account;
                                break;
                            case 5:
                                text = transaction.memo;
                                break;
                            case 6:
                                text = transaction.payee;
                                break;
                            case 7:
                                text = transaction.address;
                                break;
                            case 8:
                                text = transaction.remark;
                                break;
                            case 9:
                                // The two flags go through getYesNoLabel, unlike the table
                                // screens, which show them as a bare Y or N.
                                text = getYesNoLabel(transaction.cleared);
                                break;
                            case 10:
                                text = getYesNoLabel(transaction.pending);
                                break;
                            default:
                                break;
                        }
                        if (text != null) {
                            if (cursorIndex == field) {
                                char[] chars = text.toCharArray();
                                int charsWidth = font.charsWidth(chars, 0, chars.length);
                                if (charsWidth == 0) {
                                    charsWidth = 10;
                                }
                                screen.setColor(0x99CCFF);
                                screen.fillRoundRect(centerX + 5, rowTop, charsWidth, 16, 2, 2);
                                screen.setColor(0);
                            }
                            screen.drawString(text, centerX + 5, rowTop + textOffsetY, Graphics.TOP | Graphics.LEFT);
                            if (cursorIndex == field) {
                                screen.setColor(0);
                            }
                        }
                        rowTop += 16;
                    }
                }
                // Both flags lead to paintList. If both are set, the overlay is painted twice in
                // the same pass.
                if (dirty) {
                    paintList(screen);
                }
                if (editing) {
                    paintList(screen);
                }
                if (editMode) {
                    paintInputBox();
                }
                break;
            }
            case 6: { // Column visibility switches
                int rowY = 0;
                // Two widths of 'w' give a fixed cell wide enough for the On/Off word. The same
                // width is used for every row, so the labels line up.
                int cellWidth = font.charWidth('w') * 2;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    String text;
                    // Rows index columnVisible directly, so rows 0 and 1 toggle the header and
                    // footer and rows 2 onward toggle data columns. COLUMN_LABELS follows the same
                    // order.
                    if (columnVisible[index]) {
                        text = YES_NO_LABELS[languageIndex][2];
                    } else {
                        text = YES_NO_LABELS[languageIndex][3];
                    }
                    if (index == cursorIndex) {
                        screen.setColor(0x99CCFF);
                        screen.fillRect(labelX, rowY, cellWidth, 16);
                        screen.setColor(0);
                    } else if (columnVisible[index]) {
                        screen.setColor(0xFF0000);
                    }
                    screen.drawString(text, labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    screen.setColor(0);
                    // The label starts after the cell plus a double margin. With labelX 1 and a
                    // 6-pixel 'w', the cell is 12 wide and the label starts at 14.
                    screen.drawString(COLUMN_LABELS[languageIndex][index], labelX * 2 + cellWidth, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    rowY += 16;
                }
                break;
            }
            case 8: { // Account edit
                int rowY = 0;
                Account account = (Account) accounts.elementAt(selectedAccount);
                screen.setColor(0);
                for (short field = 0; field < ACCOUNT_LABELS[languageIndex].length; field++) {
                    if (field >= firstVisibleItem) {
                        screen.drawString(ACCOUNT_LABELS[languageIndex][field], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                        String value = null;
                        switch (field) {
                            case 0:
                                value = account.name;
                                break;
                            case 1:
                                // account.type selects the localized type name, so it must be 0 to
                                // 5.
                                value = ACCOUNT_TYPES[languageIndex][account.type];
                                break;
                            case 2:
                                value = account.bank;
                                break;
                            case 3:
                                value = account.accountNumber;
                                break;
                            case 4:
                                value = formatAmount(account.startBalance);
                                break;
                            case 5:
                                value = account.currency;
                                break;
                            default:
                                break;
                        }
                        // Field 6 shows the account's color swatch instead of text
                        if (value != null || field == 6) {
                            if (field == cursorIndex) {
                                int cellWidth;
                                // The fixed 25-pixel highlight from centerX + 5 covers the
                                // 15-pixel swatch drawn at centerX + 10, with a margin on each
                                // side.
                                if (field == 6) {
                                    cellWidth = 25;
                                } else {
                                    char[] chars = value.toCharArray();
                                    cellWidth = font.charsWidth(chars, 0, chars.length);
                                    if (cellWidth == 0) {
                                        cellWidth = 10;
                                    }
                                }
                                screen.setColor(0x99CCFF);
                                screen.fillRect(centerX + 5, rowY, cellWidth, 16);
                                screen.setColor(0);
                            }
                            if (field == 6) {
                                screen.setColor(account.currencyIndex);
                                screen.fillRect(centerX + 10, rowY + 2, 15, 12);
                            } else {
                                screen.drawString(value, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                            }
                            // The swatch leaves the account colour set, so black is restored after
                            // field 6 even when it is not under the cursor.
                            if (field == cursorIndex || field == 6) {
                                screen.setColor(0);
                            }
                        }
                        rowY += 16;
                    }
                }
                if (editing) {
                    paintList(screen);
                }
                break;
            }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            // All these screens are plain single-column lists of accountNames with a full-width
            // cursor bar. Only the content loaded into accountNames tells them apart.
            case 19: { // Plain selection lists
                int rowY = 0;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < pageRows + firstVisibleItem && index < displayCount; index++) {
                    if (index == cursorIndex) {
                        screen.setColor(0x99CCFF);
                        screen.fillRect(0, rowY, canvasWidth, 16);
                        screen.setColor(0);
                        screen.drawString(accountNames[index], labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        screen.setColor(0);
                    } else {
                        screen.drawString(accountNames[index], labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    rowY += 16;
                }
                if (editMode) {
                    paintInputBox();
                }
                break;
            }
            case 14: { // Color picker
                int rowY = 0;
                Account account = (Account) accounts.elementAt(selectedAccount);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    // Each palette entry becomes a 30 by 16 swatch centred on the canvas.
                    screen.setColor(colorPalette[index]);
                    screen.fillRect(centerX - 15, rowY, 30, 16);
                    // The current account colour gets a small two-block mark to its right, drawn
                    // in the same palette colour because setColor is not changed first.
                    if (colorPalette[index] == account.currencyIndex) {
                        screen.fillRect(centerX + 25, rowY + 5, 5, 6);
                        screen.fillRect(centerX + 30, rowY + 3, 5, 10);
                    }
                    if (index == cursorIndex) {
                        screen.setColor(0);
                        // drawRect covers width + 1 by height + 1 pixels, so 29 by 15 outlines
                        // exactly the 30 by 16 swatch.
                        screen.drawRect(centerX - 15, rowY, 29, 15);
                    }
                    rowY += 16;
                }
                break;
            }
            case 15:
            case 17: { // Report settings
                int rowY = 0;
                Currency currency;
                // Screen 15 edits an entry of assets and screen 17 an entry of altCategories. Both
                // use the same row layout.
                if (screenState == 15) {
                    currency = (Currency) assets.elementAt(selectedIndex);
                } else {
                    currency = (Currency) altCategories.elementAt(selectedIndex);
                }
                screen.setColor(0);
                // With no accounts, only the notice is drawn and render returns at once, so
                // neither the rows nor the paintList overlay appear.
                if (accounts.size() <= 0) {
                    screen.drawString(FILTER_LABELS[languageIndex][1], centerX, rowY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    screen.drawString(REPORT_LABELS[languageIndex][index], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    String text = null;
                    switch (index) {
                        case 0:
                            text = currency.symbol;
                            break;
                        case 1:
                            // A value of -1 shows FILTER_LABELS entry 0. Any other value is used
                            // as an index into accountNames2, so it must be a valid account
                            // position.
                            if (currency.decimals == -1) {
                                text = FILTER_LABELS[languageIndex][0];
                            } else {
                                text = accountNames2[currency.decimals];
                            }
                            break;
                        case 2:
                            // A value of -1 shows FILTER_LABELS entry 0. Otherwise position
                            // indexes COLUMN_NAMES, the same lookup screen 16 uses for its first
                            // header.
                            if (currency.position == -1) {
                                text = FILTER_LABELS[languageIndex][0];
                            } else {
                                text = COLUMN_NAMES[languageIndex][currency.position];
                            }
                            break;
                        case 3:
                            text = PERIOD_NAMES[languageIndex][currency.periodType];
                            break;
                        case 4:
                            // rate and rateTime are stored as millisecond values. The date
                            // picker's sources 1 to 4 load these same fields into date.
                            text = formatMillis(currency.rate);
                            break;
                        case 5:
                            text = formatMillis(currency.rateTime);
                            break;
                        default:
                            break;
                    }
                    if (text != null) {
                        if (index == cursorIndex) {
                            char[] chars = text.toCharArray();
                            int charsWidth = font.charsWidth(chars, 0, chars.length);
                            screen.setColor(0x99CCFF);
                            screen.fillRect(centerX + 5, rowY, charsWidth, 16);
                            screen.setColor(0);
                        }
                        screen.drawString(text, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        if (index == cursorIndex) {
                            screen.setColor(0);
                        }
                    }
                    rowY += 16;
                }
                if (editing) {
                    paintList(screen);
                }
                break;
            }
            case 16: { // Report table
                int rowY = 0;
                Currency currency = (Currency) assets.elementAt(selectedIndex);
                int[] widths = new int[3];
                // The columns take half, a quarter, and the remainder of the width. With a width
                // of 175 that gives 87, 43 and 45, so rounding never leaves a gap at the right
                // edge.
                widths[0] = canvasWidth * 2 / 4;
                widths[1] = canvasWidth / 4;
                widths[2] = canvasWidth - widths[0] - widths[1];
                drawField(COLUMN_NAMES[languageIndex][currency.position], 0, rowY, widths[0], 16, textOffsetY, true, false);
                drawField(FILTER_LABELS[languageIndex][2], widths[0], rowY, widths[1], 16, textOffsetY, true, false);
                drawField(FILTER_LABELS[languageIndex][5], widths[0] + widths[1], rowY, widths[2], 16, textOffsetY, true, false);
                rowY += 16;
                Object placeholder2 = null;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    // Report rows index accountGroups directly, so displayCount must not exceed
                    // the number of folders.
                    Folder folder = (Folder) accountGroups.elementAt(index);
                    if (index == cursorIndex) {
                        screen.setColor(0x99CCFF);
                        screen.fillRect(0, rowY, canvasWidth, 16);
                        screen.setColor(0);
                    }
                    drawField(folder.name, 0, rowY, widths[0], 16, textOffsetY, false, false);
                    drawField(formatAmount(folder.total), widths[0], rowY, widths[1], 16, textOffsetY, false, false);
                    // The third column is the number of transactions in the folder, not an amount.
                    drawField(Integer.toString(folder.transactions.size()), widths[0] + widths[1], rowY, widths[2], 16, textOffsetY, false, false);
                    rowY += 16;
                }
                textBuffer.setLength(0);
                // The footer total formats currency.transactions with formatAmount, so that field
                // holds an amount.
                textBuffer.append(FILTER_LABELS[languageIndex][3]).append(formatAmount(currency.transactions));
                drawField(textBuffer.toString(), 0, canvasHeight - 16, canvasWidth, 16, textOffsetY, true, false);
                if (editMode) {
                    paintInputBox();
                }
                break;
            }
            case 18: { // Date picker
                int rowY = 0;
                Object placeholder2 = null;
                // dateField picks the stored time to edit. For example, 0 is the selected
                // transaction's time, 1 and 2 are rate and rateTime of an assets entry, and 3 and
                // 4 the same fields of an altCategories entry. Any other value reuses whatever
                // date held last.
                if (dateField == 0) {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    Transaction transaction = (Transaction) account.transactions.elementAt(account.selectedIndex);
                    date.setTime(transaction.time);
                } else if (dateField == 1) {
                    Currency currency = (Currency) assets.elementAt(selectedIndex);
                    date.setTime(currency.rate);
                } else if (dateField == 2) {
                    Currency currency = (Currency) assets.elementAt(selectedIndex);
                    date.setTime(currency.rateTime);
                } else if (dateField == 3) {
                    Currency currency = (Currency) altCategories.elementAt(selectedIndex);
                    date.setTime(currency.rate);
                } else if (dateField == 4) {
                    Currency currency = (Currency) altCategories.elementAt(selectedIndex);
                    date.setTime(currency.rateTime);
                }
                calendar.setTime(date);
                String text = null;
                screen.setColor(0);
                int cellWidth = font.charWidth('w') * 4;
                for (short field = 0; field < displayCount; field++) {
                    if (firstVisibleItem <= field) {
                        // Row 0 is the title. It starts at the left edge because it has no value
                        // beside it.
                        if (field == 0) {
                            screen.drawString(dateLabels[languageIndex][field], 0, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        } else {
                            screen.drawString(dateLabels[languageIndex][field], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                        }
                        switch (field) {
                            case 0:
                                // text is declared outside the loop, so it is reset here.
                                // Otherwise the title row would be skipped without clearing it,
                                // and a stale value could be redrawn.
                                text = null;
                                break;
                            case 1:
                                text = Integer.toString(calendar.get(Calendar.YEAR));
                                break;
                            case 2:
                                // MONTH is zero-based, so 1 is added for display, for example 2
                                // becomes 3.
                                text = Integer.toString(calendar.get(Calendar.MONTH) + 1);
                                break;
                            case 3:
                                text = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
                                break;
                            default:
                                break;
                        }
                        if (text != null) {
                            if (field == cursorIndex) {
                                screen.setColor(0x99CCFF);
                                // The highlight has a fixed width of four 'w' characters, enough
                                // for a four-digit year, so it does not change size between rows.
                                screen.fillRoundRect(centerX + 5, rowY, cellWidth, 16, 3, 3);
                                screen.setColor(0);
                            }
                            screen.drawString(text, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                            if (field == cursorIndex) {
                                screen.setColor(0);
                            }
                        }
                        rowY += 16;
                    }
                }
                if (editing) {
                    paintList(screen);
                }
                break;
            }
            case 20: { // Category edit
                int rowY = 0;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    screen.drawString(NAME_LABELS[languageIndex][index], centerX - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    String text = null;
                    switch (index) {
                        case 0:
                            // Both rows describe the single category at categoryIndex. The type
                            // row maps its stored byte through transactionTypes2.
                            text = categoryNames2[categoryIndex];
                            break;
                        case 1:
                            text = transactionTypes2[languageIndex][categoryTypes[categoryIndex]];
                            break;
                        default:
                            break;
                    }
                    if (text != null) {
                        if (index == cursorIndex) {
                            char[] chars = text.toCharArray();
                            int charsWidth = font.charsWidth(chars, 0, chars.length);
                            screen.setColor(0x99CCFF);
                            screen.fillRect(centerX + 5, rowY, charsWidth, 16);
                            screen.setColor(0);
                        }
                        screen.drawString(text, centerX + 5, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        if (index == cursorIndex) {
                            screen.setColor(0);
                        }
                    }
                    rowY += 16;
                }
                if (editing) {
                    paintList(screen);
                }
                break;
            }
            case 22:
            case 29:
            case 30:
            case 32: { // Plain text lines
                int rowY = 0;
                screen.setColor(0);
                // The loop counts from 0 within the page and adds firstVisibleItem when reading,
                // so rowY and the page limit use the same counter.
                for (short index = 0; index + firstVisibleItem < displayCount && index < pageRows; index++) {
                    screen.drawString(accountNames[index + firstVisibleItem], 0, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    rowY += 16;
                }
                break;
            }
            case 24: { // Transactions of a group
                int rowY = 0;
                Folder folder = (Folder) accountGroups.elementAt(currentEntryIndex);
                // Unlike screen 2, the header row here is always drawn. Its titles come from
                // COLUMN_TITLES at the same column index as groupX and groupWidths.
                for (short column = 0; column < groupVisible.length; column++) {
                    if (groupVisible[column]) {
                        drawField(COLUMN_TITLES[languageIndex][column], groupX[column], rowY, groupWidths[column], 16, textOffsetY, true, false);
                    }
                }
                rowY += 16;
                int count = folder.transactions.size();
                Object placeholder2 = null;
                Object placeholder3 = null;
                // Rows run from firstVisibleItem to endIndex. When the folder has no transactions,
                // endIndex is 0 and the single message row replaces the table.
                int endIndex = count > firstVisibleItem + pageRows ? firstVisibleItem + maxRows : count;
                if (endIndex < 1) {
                    drawField(MENU_LABELS[languageIndex][0], 0, rowY, canvasWidth, 16, textOffsetY, false, false);
                } else {
                    for (int index = firstVisibleItem; index < endIndex; index++) {
                        Transaction transaction = (Transaction) folder.transactions.elementAt(index);
                        if (index == cursorIndex) {
                            screen.setColor(0x99CCFF);
                            screen.fillRect(0, rowY, canvasWidth, 16);
                        }
                        for (short column = 0; column < groupVisible.length; column++) {
                            if (groupVisible[column]) {
                                String value;
                                // These column numbers are screen 2's column numbers minus 2. 0 is
                                // cleared, 1 pending, 2 the month/day date, and 3 to 9 are text or
                                // amount fields.
                                switch (column) {
                                    case 0:
                                        if (transaction.cleared) { value = "Y"; } else { value = "N"; }
                                        break;
                                    case 1:
                                        if (transaction.pending) { value = "Y"; } else { value = "N"; }
                                        break;
                                    case 2:
                                        date.setTime(transaction.time);
                                        calendar.setTime(date);
                                        textBuffer.setLength(0);
                                        textBuffer.append(calendar.get(2) + 1).append("/").append(calendar.get(5));
                                        value = textBuffer.toString();
                                        break;
                                    case 3:
                                        value = transaction.type;
                                        break;
                                    case 4:
                                        value = transaction.category;
                                        break;
                                    case 5:
                                        value = transaction.currency;
                                        break;
                                    case 6:
                                        value = formatAmount(transaction.amount);
                                        break;
                                    case 7:
                                        value = transaction.account;
                                        break;
                                    case 8:
                                        value = transaction.memo;
                                        break;
                                    case 9:
                                        value = transaction.payee;
                                        break;
                                    default:
                                        value = "None";
                                        break;
                                }
                                drawField(value, groupX[column], rowY, groupWidths[column], 16, textOffsetY, false, false);
                            }
                        }
                        rowY += 16;
                    }
                }
                if (editing) {
                    paintList(screen);
                }
                if (editMode) {
                    paintInputBox();
                }
                break;
            }
            case 25: { // Yes/No options below a title line
                int rowY = 0;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < pageRows + firstVisibleItem && index < displayCount; index++) {
                    // Row 0 is a title taken from accountNames[0], drawn without a checkbox cell.
                    if (index == 0) {
                        screen.drawString(accountNames[0], 0, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        int cellWidth = font.charWidth('w') * 2;
                        String text;
                        // Display row index reads enabledItems[index - 1], because row 0 has no
                        // flag. For example, row 3 reads entry 2.
                        if (enabledItems[index - 1]) {
                            text = YES_NO_LABELS[languageIndex][0];
                        } else {
                            text = YES_NO_LABELS[languageIndex][1];
                        }
                        if (index == cursorIndex) {
                            screen.setColor(0x99CCFF);
                            screen.fillRect(labelX, rowY, cellWidth, 16);
                            screen.setColor(0);
                        } else if (enabledItems[index - 1]) {
                            screen.setColor(0xFF0000);
                        }
                        screen.drawString(text, labelX, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        screen.setColor(0);
                        // Each option label follows its cell: it uses the same text index as the
                        // row, starting after the cell plus a double margin.
                        screen.drawString(accountNames[index], cellWidth + labelX * 2, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    rowY += 16;
                }
                break;
            }
            case 27: { // Heading followed by indented lines
                int rowY = 0;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < pageRows + firstVisibleItem && index < displayCount; index++) {
                    if (index == 0) {
                        // Row 0 shows a fixed heading from exportHelpTexts instead of
                        // accountNames[0]. The remaining lines are indented 10 pixels under it.
                        screen.drawString(exportHelpTexts[languageIndex][2], 0, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        screen.drawString(accountNames[index], 10, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    rowY += 16;
                }
                break;
            }
            case 28: { // Single message
                screen.setColor(0);
                // The message starts at half the canvas height, 20 pixels from the left. It always
                // uses the first row of MENU_LABELS, whatever languageIndex holds.
                int rowY = canvasHeight >> 1;
                screen.drawString(MENU_LABELS[0][1], 20, rowY, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 31: { // Mail export settings
                int rowY = 0;
                // The label column has a fixed width here instead of using centerX. Labels end at
                // x 55 and values start at x 60.
                int labelX2 = 60;
                screen.setColor(0);
                for (int index = firstVisibleItem; index < displayCount && index < firstVisibleItem + pageRows; index++) {
                    screen.drawString(MAIL_LABELS[languageIndex][index], labelX2 - 5, rowY + textOffsetY, Graphics.TOP | Graphics.RIGHT);
                    String text = null;
                    switch (index) {
                        case 0:
                            text = accountId;
                            break;
                        case 1:
                            text = ccList;
                            break;
                        case 2:
                            text = defaultNote;
                            break;
                        case 3:
                            text = EXPORT_TYPES[languageIndex][defaultType];
                            break;
                        default:
                            break;
                    }
                    if (text != null) {
                        if (index == cursorIndex) {
                            char[] chars = text.toCharArray();
                            int charsWidth = font.charsWidth(chars, 0, chars.length);
                            if (charsWidth == 0) {
                                charsWidth = 10;
                            }
                            screen.setColor(0x99CCFF);
                            screen.fillRect(labelX2, rowY, charsWidth, 16);
                            screen.setColor(0);
                        }
                        screen.drawString(text, labelX2, rowY + textOffsetY, Graphics.TOP | Graphics.LEFT);
                        if (index == cursorIndex) {
                            screen.setColor(0);
                        }
                    }
                    rowY += 16;
                }
                if (editing) {
                    paintList(screen);
                }
                if (editMode) {
                    paintInputBox();
                }
                break;
            }
        }
    }

}
