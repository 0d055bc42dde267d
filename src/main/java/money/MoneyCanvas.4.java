/*
 * Main ledger canvas: all list and account state lives in static fields shared by every screen,
 * and commands are dispatched on their priority value. Depending on the current screenState, a
 * command switches screens with showScreen, shows a message with showMessage, adds a transaction
 * to the selected Account, or hands detailCanvas a kind code and makes it the current Displayable.
 * storeListItem takes the resulting text and inserts it into, or replaces an entry in, the payout,
 * category or class list, then mirrors that list into accountNames. paint delegates drawing to
 * drawScreen, and wrapText breaks text into lines using the shared font.
 */
package money;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Main canvas of the ledger application.
 */
public class MoneyCanvas extends Canvas implements CommandListener {
    /**
     * Row index into LABELS, MESSAGES and HELP_TEXTS, and into ACCOUNT_TYPES, whose rows are
     * English then Chinese.
     */
    static short languageIndex;
    static boolean initialized = false;
    /**
     * Current screen code. commandAction and editSelected branch on it: 1 uses the account names,
     * 19 payoutNames, 12 categories, 11 classNames and 13 categoryNames2.
     */
    static byte screenState;
    static int canvasWidth;
    static int canvasHeight;
    /**
     * Index into accounts. Priorities 0 to 3 cast accounts.elementAt(selectedAccount) directly, so
     * it must be a valid index when those commands arrive.
     */
    static int selectedAccount;
    /**
     * Holds payoutCount entries. New entries go before the last one, so the last entry always
     * stays at the end.
     */
    static String[] payoutNames = new String[50];
    static int payoutCount;
    /**
     * Font.getFont(0, 0, 8) is the small, plain system font; wrapText measures every character
     * width with it.
     */
    static Font font = Font.getFont(0, 0, 8);

    // ---- Reference to input form ----
    static InputForm detailCanvas = null;

    // ---- List state ----
    static short maxRows;
    static int counter;
    /**
     * Row in the list currently shown. editSelected reads accountNames at this row, and
     * storeListItem kinds 14 to 16 overwrite this row.
     */
    static int cursorIndex;
    /**
     * When true, the back command (priority 1001) calls finish instead of returning to the
     * previous screen.
     */
    static boolean editing;
    /**
     * Number of entries in accountNames. Priorities 31 and 32 treat a value below 1 as an empty
     * list.
     */
    static int displayCount;
    /**
     * Display copy of whichever list is current; storeListItem refreshes it after an insert.
     */
    static String[] accountNames = new String[80];
    static String currentTitle;
    static String[] categories = new String[80];
    static int categoryCount2;
    static Vector accounts = new Vector(10);

    // ---- Account name list (kept in sync) ----
    static String[] accountNames2 = new String[50];
    /**
     * Like the other lists, accountNames2 keeps its last name at the end and inserts new names
     * before it.
     */
    static int accountCount;

    // ---- Account types per language (0=English, 1=Chinese) ----
    static final String[][] ACCOUNT_TYPES = {
        {"Checking", "Saving", "Cash", "Credit", "Asset", "Liability"},
        {"支票", "储蓄卡", "现金", "信用卡", "资产", "负债"}
    };

    // ---- Transaction type lists ----
    static String[] categoryNames2 = new String[20];
    /**
     * Type byte for each entry in categoryNames2, shifted in step with it when an entry is
     * inserted.
     */
    static byte[]   categoryTypes  = new byte[20];
    static int      itemCount;
    static int      categoryIndex;
    static String[] classNames = new String[30];
    static int      classCount;
    static Vector   altCategories = new Vector(10);

    // ---- Feature toggles ----
    static boolean[] enabledItems = {
        true, true, true, true, true, false, false
    };

    static Command[] extraCommands = null;

    long pressStartTime = -1L;

    /**
     * Stores a value in one of the editable name lists.
     * Kinds 4, 8 and 9 insert the value before the last entry; kinds 14, 15 and 16
     * replace the entry at the cursor. The list is saved afterwards.
     */
    public void storeListItem(byte kind, String value) {
        if (value == null) {
            return;
        }
        Object unusedItem = null;
        int unusedIndex = -1;
        int unusedCount = 0;
        String[] list;
        int listCount;
        int listId;
        // Picks the target array, its count and the id handed to saveList. Any other kind returns
        // without saving.
        switch (kind) {
            case 4:
            case 14:
                list = payoutNames;
                listCount = payoutCount;
                listId = 2;
                break;
            case 8:
            case 15:
                list = categories;
                listCount = categoryCount2;
                listId = 4;
                break;
            case 9:
            case 16:
                list = classNames;
                listCount = classCount;
                listId = 5;
                break;
            default:
                return;
        }
        switch (kind) {
            case 4:
            case 8:
            case 9:
                // One slot is always kept free, so with 50 slots at most 49 entries fit. The list
                // must already hold an entry, because index listCount - 1 is read. Example:
                // ["A","Other"] with count 2 plus "X" becomes ["A","X","Other"] with count 3.
                if (listCount + 1 < list.length) {
                    list[listCount] = list[listCount - 1];
                    list[listCount - 1] = value;
                    if (kind == 4) {
                        payoutCount++;
                    } else if (kind == 8) {
                        categoryCount2++;
                    } else if (kind == 9) {
                        classCount++;
                    }
                    // Copies the first displayCount + 1 entries into the display buffer. This
                    // assumes displayCount matched the list's count before the insert.
                    System.arraycopy(list, 0, accountNames, 0, ++displayCount);
                }
                break;
            case 14:
            case 15:
            case 16:
                // Overwrites in place. accountNames is not refreshed here.
                list[cursorIndex] = value;
                break;
            default:
                return;
        }
        // Runs even when a full list skipped the insert, with listId 2, 4 or 5 depending on the
        // list.
        saveList("payout", listId);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Each Command's priority serves as its action id.
        switch (command.getPriority()) {
            case 0:
                {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    // An account with more than 10 entries opens screen 32 instead. With exactly
                    // 10 entries, an 11th is still added.
                    if (account.entries.size() > 10) {
                        showScreen((byte) 32);
                    } else {
                        Transaction entry = new Transaction(account.name);
                        // A list's first element is used only when it has more than one entry.
                        // Otherwise the text at LABELS index 9 is used.
                        entry.category = categoryCount2 <= 1 ? LABELS[languageIndex][9] : categories[0];
                        entry.classLabel = classCount <= 1 ? LABELS[languageIndex][9] : classNames[0];
                        entry.accountType = account.accountType;
                        entry.transType = itemCount <= 1 ? LABELS[languageIndex][9] : categoryNames2[0];
                        account.addEntry(entry);
                        // Selects the new entry and scrolls one row when it falls below the
                        // window. Example: maxRows 5, firstVisible 3, new index 8; since 8 >= 8,
                        // firstVisible becomes 4.
                        account.selectedIndex = account.entries.size() - 1;
                        if (account.selectedIndex >= account.firstVisible + maxRows) {
                            account.firstVisible++;
                        }
                    }
                    repaint();
                    break;
                }
            case 1:
                // The screen 5 view opens only when the account has entries.
                if (!((Account) accounts.elementAt(selectedAccount)).entries.isEmpty()) {
                    showScreen((byte) 5);
                    repaint();
                }
                break;
            case 2:
                {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    account.selectedIndex = 0;
                    account.firstVisible = 0;
                    repaint();
                    break;
                }
            case 3:
                {
                    Account account = (Account) accounts.elementAt(selectedAccount);
                    if (account.entries.size() > 0) {
                        account.selectedIndex = account.entries.size() - 1;
                        // Puts the last entry at the top of the window. This branch does not call
                        // repaint.
                        account.firstVisible = account.selectedIndex;
                    }
                    break;
                }
            case 4:
                showScreen((byte) 6);
                repaint();
                break;
            case 5:
                showScreen((byte) 32);
                repaint();
                break;
            case 10:
                showMessage(true, (byte) 1, (byte) 0, MESSAGES[languageIndex][0]);
                repaint();
                break;
            case 20:
                finish();
                break;
            case 30:
                {
                    // Adds an item to the current list. Either nextScreen or formKind is set; if
                    // neither is, nothing happens.
                    int nextScreen = -1;
                    int formKind = -1;
                    if (screenState == 19) {
                        // Each list has a size cap (payouts 3, categories 11, classes 3, accounts
                        // 3). Going past it shows screen 32 instead.
                        if (payoutCount > 3) {
                            nextScreen = 32;
                        } else {
                            // Kinds 4, 8 and 9 match the insert kinds of storeListItem.
                            formKind = 4;
                        }
                    } else if (screenState == 12) {
                        if (categoryCount2 > 11) {
                            nextScreen = 32;
                        } else {
                            formKind = 8;
                        }
                    } else if (screenState == 11) {
                        if (classCount > 3) {
                            nextScreen = 32;
                        } else {
                            formKind = 9;
                        }
                    } else if (screenState == 1) {
                        if (accountCount > 3) {
                            nextScreen = 32;
                        } else {
                            // The new account is appended to accounts, but its name is placed
                            // before the last name in accountNames2. selectedAccount takes that
                            // name's position, and screen 8 follows.
                            Account account = new Account();
                            account.name = LABELS[languageIndex][6];
                            accounts.addElement(account);
                            accountNames2[accountCount] = accountNames2[accountCount - 1];
                            accountNames2[accountCount - 1] = account.name;
                            selectedAccount = accountCount - 1;
                            accountCount++;
                            nextScreen = 8;
                        }
                    } else if (screenState == 9) {
                        nextScreen = 32;
                    } else if (screenState == 10) {
                        nextScreen = 32;
                    } else if (screenState == 13 && itemCount + 1 < categoryNames2.length) {
                        categoryNames2[itemCount] = categoryNames2[itemCount - 1];
                        categoryNames2[itemCount - 1] = LABELS[languageIndex][6];
                        categoryTypes[itemCount] = categoryTypes[itemCount - 1];
                        categoryTypes[itemCount - 1] = 0;
                        categoryIndex = itemCount - 1;
                        itemCount++;
                        nextScreen = 20;
                    }
                    // A screen change takes precedence, and the form is skipped.
                    if (nextScreen >= 0) {
                        showScreen((byte) nextScreen);
                        repaint();
                        break;
                    }
                    if (formKind > 0) {
                        detailCanvas.setKind((byte) formKind);
                        Display.getDisplay(MoneyMidlet.instance).setCurrent(detailCanvas);
                    }
                    break;
                }
            case 31:
                // MESSAGES index 1 with mode 0 for an empty list, otherwise index 2 with mode 1.
                if (displayCount < 1) {
                    showMessage(true, (byte) 0, (byte) 0, MESSAGES[languageIndex][1]);
                } else {
                    showMessage(true, (byte) 1, (byte) 0, MESSAGES[languageIndex][2]);
                }
                repaint();
                break;
            case 32:
                // Editing an empty list shows the same message as priority 31.
                if (displayCount < 1) {
                    showMessage(true, (byte) 0, (byte) 0, MESSAGES[languageIndex][1]);
                    repaint();
                    break;
                }
                editSelected();
                break;
            case 40:
                showScreen((byte) 9);
                repaint();
                break;
            case 50:
                showScreen((byte) 3);
                repaint();
                break;
            case 51:
                showScreen((byte) 22);
                repaint();
                break;
            case 52:
                showScreen((byte) 30);
                repaint();
                break;
            case 60:
                showMessage(true, (byte) 1, (byte) 1, MESSAGES[languageIndex][4]);
                repaint();
                break;
            case 62:
                showMessage(true, (byte) 1, (byte) 1, MESSAGES[languageIndex][3]);
                repaint();
                break;
            case 63:
                showScreen((byte) 31);
                repaint();
                break;
            case 64:
                showScreen((byte) 32);
                repaint();
                break;
            case 70:
                showScreen((byte) 2);
                repaint();
                break;
            case 71:
                // The help text is chosen by screen: index 1 for screen 1, index 2 for screen 2,
                // index 0 for all others.
                if (screenState == 1) {
                    currentTitle = HELP_TEXTS[languageIndex][1];
                } else if (screenState == 2) {
                    currentTitle = HELP_TEXTS[languageIndex][2];
                } else {
                    currentTitle = HELP_TEXTS[languageIndex][0];
                }
                showMessage(true, (byte) 0, (byte) 0, currentTitle);
                repaint();
                break;
            case 1000:
                {
                    int nextScreen = -1;
                    // Steps forward through screens 22, 25, 27 and 31. From 25 it advances only if
                    // one of the first five enabledItems is true; otherwise the screen stays as it
                    // is.
                    if (screenState == 22) {
                        nextScreen = 25;
                    } else if (screenState == 25) {
                        short item = 0;
                        while (true) {
                            if (item >= 5) {
                                break;
                            }
                            if (enabledItems[item]) {
                                nextScreen = 27;
                                break;
                            }
                            item++;
                        }
                    } else if (screenState == 27) {
                        nextScreen = 31;
                    }
                    if (nextScreen > 0) {
                        showScreen((byte) nextScreen);
                        repaint();
                    }
                    break;
                }
            case 1001:
                if (editing) {
                    finish();
                    break;
                }
                // Returns to the screen that previousScreen reports.
                showScreen(previousScreen());
                repaint();
                break;
            default:
                break;
        }
    }

    public final void paint(Graphics graphics) {
        try {
            // The clip is reset to the whole canvas, so drawScreen starts from a full-size area
            // whatever clip the platform passed in.
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            drawScreen(graphics);
            // White is set after drawing, so it is the colour left on this Graphics.
            graphics.setColor(16777215);
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the selected entry of the current list for editing.
     */
    protected void editSelected() {
        int formKind = -1;
        int nextScreen = -1;
        // Screens 19, 12 and 11 reopen the form in replace kinds 14, 15 and 16, matching
        // storeListItem. Screens 1, 13, 9 and 10 jump to the detail screens 8, 20, 15 and 17; any
        // other screen does nothing.
        if (screenState == 19) {
            formKind = 14;
        } else if (screenState == 12) {
            formKind = 15;
        } else if (screenState == 11) {
            formKind = 16;
        } else if (screenState == 1) {
            nextScreen = 8;
        } else if (screenState == 13) {
            nextScreen = 20;
        } else if (screenState == 9) {
            nextScreen = 15;
        } else if (screenState == 10) {
            nextScreen = 17;
        }
        if (formKind > 0) {
            detailCanvas.setKind((byte) formKind);
            // Pre-fills the form with the text of the selected row.
            detailCanvas.setText(accountNames[cursorIndex]);
            Display.getDisplay(MoneyMidlet.instance).setCurrent(detailCanvas);
        } else if (nextScreen > 0) {
            showScreen((byte) nextScreen);
            repaint();
        }
    }

    /**
     * Splits text into lines no wider than the given width and returns the line count.
     * For "cn" lines break at any character, otherwise at the last space.
     */
    protected int wrapText(String text, int width, String[] lines, String lang) {
        char[] chars = text.toCharArray();
        int lineWidth = 0;
        int lineCount = 0;
        int spare = 0;
        int wrapMode;
        // "cn" mode breaks before the overflowing character. Any other language breaks at the last
        // space.
        if (lang.equals("cn")) {
            wrapMode = 0;
        } else {
            wrapMode = 1;
        }
        int lineStart = 0;
        int lastSpace = 0;
        for (int pos = 0; pos < chars.length; pos++) {
            if (chars[pos] == '\n') {
                // Stops when the line start is already at the last character.
                if (lineStart >= chars.length - 1) {
                    break;
                }
                // A newline right at the line start adds no line, so blank lines are dropped.
                if (lineStart == pos) {
                    lineStart++;
                } else {
                    lines[lineCount++] = new String(chars, lineStart, pos - lineStart);
                    lineStart = pos + 1;
                    // When the lines array is full, wrapping stops and the rest of the text is
                    // lost.
                    if (lineCount >= lines.length) {
                        break;
                    }
                }
                lineWidth = 0;
            } else {
                if (chars[pos] == ' ') {
                    lastSpace = pos;
                }
                // Widths are summed per character until the total exceeds width. A total exactly
                // equal to width still fits.
                lineWidth += font.charWidth(chars[pos]);
                if (lineWidth > width) {
                    if (wrapMode == 0) {
                        // The overflowing character becomes the first character of the next line,
                        // and its width seeds the new total.
                        lines[lineCount++] = new String(chars, lineStart, pos - lineStart);
                        lineWidth = font.charWidth(chars[pos]);
                        lineStart = pos;
                    } else {
                        // With no space since the line start, the line is cut hard at the
                        // overflowing character.
                        if (lastSpace <= lineStart) {
                            lastSpace = pos;
                        }
                        // The line ends before the space, and the next line starts at that space.
                        // Example: width 30, 6 px per character, "ab cdef". At 'e' the total
                        // reaches 36, so "ab" is emitted and the new total is the width of " cde",
                        // 24. The final line is " cdef".
                        lines[lineCount++] = new String(chars, lineStart, lastSpace - lineStart);
                        lineWidth = font.charsWidth(chars, lastSpace, pos - lastSpace + 1);
                        lineStart = lastSpace;
                    }
                    if (lineCount >= lines.length) {
                        break;
                    }
                }
            }
        }
        // Adds the remaining tail if there is still room.
        if (lineStart < chars.length && lineCount < lines.length) {
            lines[lineCount++] = new String(chars, lineStart, chars.length - lineStart);
        }
        if (lineCount >= lines.length) {
            lineCount = lines.length;
        }
        // Array slots beyond the returned count keep whatever they held before.
        return lineCount;
    }
}
