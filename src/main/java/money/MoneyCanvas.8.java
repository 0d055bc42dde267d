/*
 * Holds the shared, static user-interface state of a money-tracking canvas and drives it through a
 * stack of numbered screens. setLanguage rebuilds every command set from the localized menu
 * tables, fills the account, entry, report, filter, payee, currency and class lists with defaults
 * when they are still empty, and then moves back one screen. setScreen keeps the screen stack,
 * resets cursor and dialog state, and loads the commands and list rows for the new screen.
 * openMenu and paintMenu size and draw a pop-up menu along the bottom edge, while showDialog wraps
 * a message that paintDialog later draws. createCommands must run before any setScreen call,
 * because setScreen reads the command arrays it builds.
 */
package money;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Every field is static, so all instances and callers share one copy of this state.
 */
public class MoneyCanvas extends Canvas implements CommandListener {
    static final int COLOR_RED = 16711680;
    /**
     * Row index into every two-row label table: row 0 holds the English strings and row 1 the
     * Chinese ones.
     */
    static short languageIndex;
    static boolean active = false;
    /**
     * Id of the screen now shown. setScreen treats a larger id as a screen deeper in the
     * navigation stack.
     */
    static byte screenState;
    // State Stack
    static byte[] flags = new byte[10];
    /**
     * Number of live entries in flags. The top of the stack is flags[stackSize - 1].
     */
    static int stackSize;
    static int canvasWidth;
    static int selectedAccount;
    static int selectedReport;
    static int selectedGroup;
    /**
     * Column 0 (a language code) is passed to wrapText, so line breaking follows the active
     * language.
     */
    static final String[][] COUNTRY_NAMES = {{"us", "USA", "English"},
            {"cn", "\u4e2d\u56fd\u5927\u9646", "\u7b80\u4f53\u4e2d\u6587"}};
    /**
     * The last label counted by currencyCount is the edit entry, which setScreen leaves out of the
     * visible list.
     */
    static String[] currencyLabels = new String[50];
    static int currencyCount;
    static final String[][] CURRENCIES = {{"$", "US$", "Edit Currency"}, {"$", "\uffe5", "\u7f16\u8f91\u8d27\u5e01"}};
    /**
     * The arguments are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL from MIDP Font.
     */
    static Font font = Font.getFont(0, 0, 8);
    /**
     * Used to centre text vertically inside the fixed 16-pixel rows of menus and dialogs.
     */
    static int fontHeight = font.getHeight();
    static InputForm detailCanvas = null;
    /**
     * Handed to layoutColumns together with columnWidths and columnX, which receive the computed
     * layout.
     */
    static boolean[] columnVisible = {true, true, true, false, true, false, true, false, true, false, true, false};
    static int[] columnWidths = new int[10];
    static int[] columnX = new int[10];
    static boolean showButtons;
    static int menuTop;
    static int menuSelected;
    static int menuCount;
    static int visibleRows;
    static int menuRows;
    /**
     * Backing store for the pop-up menu. openMenu copies menuCount labels into it, and paintMenu
     * wraps around to index 0 past menuCount.
     */
    static String[] menuItems = new String[80];
    static int menuX;
    static int menuY;
    static int menuWidth;
    static int menuHeight;
    static int selectedIndex;
    static boolean editing;
    static int column;
    static int pageRows;
    static int listCount;
    /**
     * Shared row buffer that setScreen refills for each screen, with listCount as its length.
     */
    static String[] listItems = new String[80];
    static int dialogWidth;
    static int dialogChoice;
    static boolean dialogVisible;
    static int dialogTop;
    /**
     * Index 0 is the confirm label, 1 the cancel label and 2 the stop label. paintMenu and
     * paintDialog use only the first two.
     */
    static String[][] buttonLabels = {{"Ok", "Cancel", "Stop"}, {"\u786e\u5b9a", "\u53d6\u6d88", "\u505c\u6b62"}};
    static final String[][] DATE_LABELS = {{"Select Date please", "Year:", "Month:", "Date:"},
            {"\u8bf7\u9009\u62e9\u6d88\u8d39\u65e5\u671f: ", "\u5e74\u4efd\uff1a", "\u6708\u4efd\uff1a",
            "\u65e5\u671f\uff1a"}};
    static final String[][] SETTING_LABELS = {{"Language:", "PW Switch: ", "PW(Password): "},
            {"\u8bed\u8a00: ", "\u5bc6\u7801\u5f00\u5173:", "\u5bc6\u7801\u5b57: "}};
    static String[] payeeLabels = new String[80];
    static int payeeCount;
    /**
     * Holds the Account objects. accountNames keeps their names in the same order, followed by one
     * trailing edit label.
     */
    static Vector accounts = new Vector(10);
    static String[] accountNames = new String[50];
    static int accountCount;
    static final String[][] ACCOUNT_TYPES = {{"Checking", "Saving", "Cash", "Credit", "Asset", "Liability"},
            {"\u652f\u7968", "\u50a8\u84c4\u5361", "\u73b0\u91d1", "\u4fe1\u7528\u5361", "\u8d44\u4ea7", "\u8d1f\u503a"}};
    /**
     * Packed RGB values. Screen 14 shows exactly colors.length rows.
     */
    static int[] colors = {16777215, 13421772, 13395558, 13408614, 13421670, 16777113, 3381708, 13421823, 10053273,
            13395660, 16737996};
    /**
     * Indexed by the position of each default account, so the default account table can have at
     * most three rows.
     */
    static final int[] ACCOUNT_COLORS = {13421772, 13395558, 13408614};
    static String[] entryNames = new String[20];
    /**
     * Runs parallel to entryNames. The defaults are 0 for the first entry and 1 for the other two.
     */
    static byte[] entryTypes = new byte[20];
    static int entryCount;
    static final String[][] NAME_TYPE_LABELS = {{"Name: ", "Type: "}, {"\u540d\u79f0: ", "\u7c7b\u578b: "}};
    static final String[][][] DEFAULT_ENTRIES = {{{"Deposit"}, {"Withdrawal"}, {"Check"}},
            {{"\u5de5\u8d44"}, {"\u7236\u6bcd\u7ed9\u7684\u94b1"}, {"ATM\u53d6\u6b3e"}}};
    static final byte[] DEFAULT_ENTRY_TYPES = {0, 1, 1};
    static String[] classLabels = new String[30];
    static int classCount;
    static final String[][] CLASSES = {{"Personal", "Business", "Edit Class"},
            {"\u79c1\u4eba", "\u4e1a\u52a1", "\u7f16\u8f91\u76ee\u5f55"}};
    static Vector reports = new Vector(10);
    static Vector groups = new Vector(20);
    static String[] reportNames = new String[10];
    static int reportCount;
    static Vector filters = new Vector(10);
    static String[] filterNames = new String[10];
    static int filterCount;
    static final String[][] REPORTS = {{"Monthly-All-Cat"}, {"\u672c\u6708-\u6240\u6709-\u79cd\u7c7b"}};
    /**
     * One row per REPORTS entry, passed in order as the last three ReportFilter constructor
     * arguments.
     */
    static final byte[][] REPORT_SETTINGS = {{-1, 0, 0}};
    static final String[][] purgeLabels = {{"All Cleared This Year", "This Month", "Last Month"},
            {"\u6240\u6709\u5df2\u6e05\u7b97\u7684", "\u672c\u6708\u4efd\u7684", "\u4e0a\u4e2a\u6708\u7684"}};
    /**
     * One row per purgeLabels entry, used the same way as REPORT_SETTINGS when the default filters
     * are built.
     */
    static final byte[][] FILTER_SETTINGS = {{0, 5, 2}, {0, -1, 0}, {0, -1, 3}};
    static final String[][] MAIL_LABELS = {{"Recipients:", "CC:", "Subject:", "Save As:"},
            {"\u6536\u4ef6\u4eba:", "\u6284\u9001:", "\u4e3b\u9898:", "\u4fdd\u5b58\u4e3a:"}};
    /**
     * Screen 27 reads only the first five flags.
     */
    static boolean[] enabledItems = {true, true, true, true, true, false, false};
    /**
     * All command arrays stay null until createCommands builds them from the current language.
     */
    static Command[] mainCommands = null;
    static Command[] profileCommands = null;
    static Command[] editCommands = null;
    static Command[] navCommands = null;
    static Command[] listCommands = null;
    static Command[] accountCommands = null;
    static Command[] fileCommands = null;
    static Command[] extraCommands = null;
    static Command[] optionCommands = null;

    /**
     * Swaps the command sets to the new language and seeds any list whose count is still at most
     * 1. Lists seeded earlier keep their existing labels, so only command labels and fixed tables
     * follow the switch.
     */
    protected void setLanguage(short newLanguage) {
        if (languageIndex != newLanguage) {
            languageIndex = newLanguage;
        }
        // The old commands are removed before new ones are built, so labels from two languages
        // never show together.
        removeCommands();
        createCommands();
        if (payeeCount <= 1) {
            // Copies the whole PAYEES row, trailing item included. setScreen later shows
            // payeeCount - 1 of them.
            payeeCount = PAYEES[languageIndex].length;
            for (short i = 0; i < payeeCount; i++) {
                payeeLabels[i] = PAYEES[languageIndex][i];
            }
        }
        if (currencyCount <= 1) {
            currencyCount = CURRENCIES[languageIndex].length;
            for (short i = 0; i < currencyCount; i++) {
                currencyLabels[i] = CURRENCIES[languageIndex][i];
            }
        }
        if (accountCount <= 1) {
            // Build the default accounts; the last entry is the edit item
            accountCount = DEFAULT_ACCOUNTS[languageIndex].length + 1;
            for (short i = 0; i < accountCount - 1; i++) {
                byte type = 0;
                try {
                    // Column 1 holds the account type and column 4 the opening amount. Text that
                    // fails to parse leaves the value at 0 without an error.
                    type = Byte.parseByte(DEFAULT_ACCOUNTS[languageIndex][i][1]);
                } catch (Exception ex) {}
                int amount = 0;
                try {
                    amount = Integer.parseInt(DEFAULT_ACCOUNTS[languageIndex][i][4]);
                } catch (Exception ex) {}
                Account account = new Account(DEFAULT_ACCOUNTS[languageIndex][i][0], type,
                        DEFAULT_ACCOUNTS[languageIndex][i][2], DEFAULT_ACCOUNTS[languageIndex][i][3], amount,
                        DEFAULT_ACCOUNTS[languageIndex][i][5], ACCOUNT_COLORS[i]);
                accounts.addElement(account);
                accountNames[i] = account.name;
            }
            accountNames[accountCount - 1] = EDIT_ITEMS[languageIndex][3];
        } else {
            // Accounts already exist, so they are refreshed instead of being seeded again.
            refreshAccounts();
        }
        if (entryCount <= 1) {
            // As with accounts, the count includes a trailing edit item, whose type is set to 0.
            entryCount = DEFAULT_ENTRIES[languageIndex].length + 1;
            for (short i = 0; i < entryCount - 1; i++) {
                entryNames[i] = DEFAULT_ENTRIES[languageIndex][i][0];
                entryTypes[i] = DEFAULT_ENTRY_TYPES[i];
            }
            entryNames[entryCount - 1] = EDIT_ITEMS[languageIndex][4];
            entryTypes[entryCount - 1] = 0;
        }
        if (reportCount <= 1) {
            reportCount = REPORTS[languageIndex].length + 1;
            for (short i = 0; i < reportCount - 1; i++) {
                ReportFilter report = new ReportFilter(REPORTS[languageIndex][i], REPORT_SETTINGS[i][0],
                        REPORT_SETTINGS[i][1], REPORT_SETTINGS[i][2]);
                reports.addElement(report);
                reportNames[i] = report.title;
            }
            reportNames[reportCount - 1] = EDIT_ITEMS[languageIndex][7];
        }
        if (classCount <= 1) {
            classCount = CLASSES[languageIndex].length;
            for (short i = 0; i < classCount; i++) {
                classLabels[i] = CLASSES[languageIndex][i];
            }
        }
        if (filterCount <= 1) {
            // Each default filter comes from one purgeLabels title and the matching
            // FILTER_SETTINGS row, followed by a trailing edit label.
            filterCount = purgeLabels[languageIndex].length + 1;
            for (short i = 0; i < filterCount - 1; i++) {
                ReportFilter filter = new ReportFilter(purgeLabels[languageIndex][i], FILTER_SETTINGS[i][0],
                        FILTER_SETTINGS[i][1], FILTER_SETTINGS[i][2]);
                filters.addElement(filter);
                filterNames[i] = filter.title;
            }
            filterNames[filterCount - 1] = EDIT_ITEMS[languageIndex][8];
        }
        if (detailCanvas != null) {
            detailCanvas.refresh();
        }
        updateView();
        layoutColumns(columnVisible, columnWidths, columnX);
        // Moving to the screen beneath the top of the stack unwinds one level. The target screen
        // then gets its commands from the new language.
        setScreen(previousScreen());
        repaint();
    }

    /**
     * Returns the screen one below the top of the stack, clamped to the bottom entry. For example,
     * stackSize 3 reads flags[1], and stackSize 0 or 1 reads flags[0].
     */
    protected byte previousScreen() {
        return flags[stackSize - 2 < 0 ? 0 : stackSize - 2];
    }

    /**
     * Moves to newScreen: a higher id is pushed, the same id does nothing, and a lower id unwinds
     * the stack. Every real change resets selection, editing and dialog state, then reinstalls the
     * commands and list rows for that screen.
     */
    protected void setScreen(byte newScreen) {
        if (newScreen <= screenState) {
            if (newScreen >= screenState) {
                return;
            }
            // Going back: unwind the stack down to the requested screen
            short i = 0;
            while (true) {
                if (i >= stackSize) {
                    break;
                }
                if (flags[i] == newScreen) {
                    stackSize = i + 1;
                    break;
                }
                if (flags[i] > newScreen) {
                    stackSize = i;
                    flags[stackSize++] = newScreen;
                    break;
                }
                i++;
            }
        } else {
            // A deeper screen is pushed on top with no check against the 10-entry capacity of
            // flags.
            flags[stackSize++] = newScreen;
        }
        screenState = newScreen;
        menuSelected = 0;
        menuTop = 0;
        selectedIndex = 0;
        showButtons = false;
        editing = false;
        dialogVisible = false;
        column = 0;
        dialogTop = 0;
        pageRows = visibleRows;
        // Commands are cleared first so that each case below adds only the set for its own screen.
        removeCommands();
        switch (screenState) {
            case 1:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 19:
                for (short i = 0; i < listCommands.length; i++) {
                    addCommand(listCommands[i]);
                }
                if (screenState == 19) {
                    // List screens copy count - 1 labels, which drops the trailing edit item from
                    // the selectable rows.
                    listCount = currencyCount - 1;
                    System.arraycopy(currencyLabels, 0, listItems, 0, listCount);
                    break;
                }
                if (screenState == 12) {
                    listCount = payeeCount - 1;
                    System.arraycopy(payeeLabels, 0, listItems, 0, listCount);
                    break;
                }
                if (screenState == 1) {
                    for (short i = 0; i < fileCommands.length; i++) {
                        addCommand(fileCommands[i]);
                    }
                    for (short i = 0; i < accountCommands.length; i++) {
                        addCommand(accountCommands[i]);
                    }
                    addCommand(optionCommands[1]);
                    listCount = accountCount - 1;
                    System.arraycopy(accountNames, 0, listItems, 0, listCount);
                    // The account list reopens on the account chosen last time.
                    selectedIndex = selectedAccount;
                    break;
                }
                if (screenState == 11) {
                    listCount = classCount - 1;
                    System.arraycopy(classLabels, 0, listItems, 0, listCount);
                    break;
                }
                if (screenState == 13) {
                    listCount = entryCount - 1;
                    System.arraycopy(entryNames, 0, listItems, 0, listCount);
                    break;
                }
                if (screenState == 9) {
                    listCount = reportCount - 1;
                    System.arraycopy(reportNames, 0, listItems, 0, listCount);
                    // The clamp keeps the restored cursor inside the list when the number of
                    // reports has changed since the last visit.
                    if (selectedReport < 0 || selectedReport >= listCount) {
                        selectedReport = 0;
                    }
                    selectedIndex = selectedReport;
                    break;
                }
                if (screenState == 10) {
                    listCount = filterCount - 1;
                    System.arraycopy(filterNames, 0, listItems, 0, listCount);
                    if (selectedReport < 0 || selectedReport >= listCount) {
                        selectedReport = 0;
                    }
                    selectedIndex = selectedReport;
                }
                break;
            case 2:
                for (short i = 0; i < mainCommands.length; i++) {
                    addCommand(mainCommands[i]);
                }
                for (short i = 0; i < fileCommands.length; i++) {
                    addCommand(fileCommands[i]);
                }
                addCommand(optionCommands[1]);
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 24:
                for (short i = 0; i < editCommands.length; i++) {
                    addCommand(editCommands[i]);
                }
                if (screenState == 18) {
                    listCount = DATE_LABELS[languageIndex].length;
                    System.arraycopy(DATE_LABELS[languageIndex], 0, listItems, 0, listCount);
                    // Row 0 holds the date prompt, so the cursor starts on the first editable
                    // field.
                    selectedIndex = 1;
                } else if (screenState == 3) {
                    listCount = SETTING_LABELS[languageIndex].length;
                } else if (screenState == 8) {
                    addCommand(optionCommands[0]);
                    listCount = CATEGORY_LABELS[languageIndex].length;
                    System.arraycopy(CATEGORY_LABELS[languageIndex], 0, listItems, 0, listCount);
                } else if (screenState == 7) {
                    // Starts the cursor on the middle row. For example, menuRows 5 gives row 2.
                    menuSelected = menuRows >> 1;
                } else if (screenState == 6) {
                    listCount = ACCOUNT_LABELS[languageIndex].length;
                    System.arraycopy(ACCOUNT_LABELS[languageIndex], 0, listItems, 0, listCount);
                } else if (screenState == 14) {
                    listCount = colors.length;
                } else if (screenState == 15) {
                    listCount = NOTE_LABELS[languageIndex].length;
                    System.arraycopy(NOTE_LABELS[languageIndex], 0, listItems, 0, listCount);
                } else if (screenState == 16) {
                    listCount = groups.size();
                    selectedIndex = selectedGroup;
                } else if (screenState == 24) {
                    // Row count is the number of items inside the group chosen on screen 16.
                    listCount = ((ItemGroup) groups.elementAt(selectedGroup)).items.size();
                } else if (screenState == 20) {
                    listCount = NAME_TYPE_LABELS[languageIndex].length;
                } else if (screenState == 17) {
                    listCount = NOTE_LABELS[languageIndex].length;
                    // The index is checked against filters.size() instead of filterCount, then the
                    // current account is stored into that filter, cut to a byte.
                    if (selectedReport < 0 || selectedReport >= filters.size()) {
                        selectedReport = 0;
                    }
                    ((ReportFilter) filters.elementAt(selectedReport)).accountIndex = (byte) selectedAccount;
                }
                addCommand(navCommands[1]);
                break;
            case 5:
                for (short i = 0; i < editCommands.length; i++) {
                    addCommand(editCommands[i]);
                }
                for (short i = 0; i < profileCommands.length; i++) {
                    addCommand(profileCommands[i]);
                }
                for (short i = 0; i < fileCommands.length; i++) {
                    addCommand(fileCommands[i]);
                }
                addCommand(extraCommands[2]);
                addCommand(navCommands[1]);
                listCount = PROFILE_LABELS[languageIndex].length;
                break;
            case 22:
                addCommand(navCommands[0]);
                addCommand(navCommands[1]);
                // wrapText fills listItems with the prompt broken to the canvas width and returns
                // the line count, which becomes listCount.
                listCount = wrapText(PROMPTS[languageIndex][0], canvasWidth, listItems, COUNTRY_NAMES[languageIndex][0]);
                break;
            case 25:
                addCommand(navCommands[0]);
                addCommand(navCommands[1]);
                // The prompt sits in row 0 and the options are copied from row 1 onward. The
                // increment counts the prompt, and the cursor starts on the first option.
                listItems[0] = PROMPTS[languageIndex][1];
                listCount = OPTION_LABELS[languageIndex].length;
                System.arraycopy(OPTION_LABELS[languageIndex], 0, listItems, 1, listCount);
                listCount++;
                selectedIndex = 1;
                break;
            case 26:
                addCommand(navCommands[1]);
                listCount = PROFILE_LABELS[languageIndex].length;
                break;
            case 27:
                addCommand(navCommands[0]);
                addCommand(navCommands[1]);
                listCount = 0;
                listItems[listCount++] = PROMPTS[languageIndex][2];
                // Adds only the enabled options among the first five after the prompt. With the
                // default flags, all five pass and listCount ends at 6.
                for (short i = 0; i < 5; i++) {
                    if (enabledItems[i]) {
                        listItems[listCount++] = OPTION_LABELS[languageIndex][i];
                    }
                }
                break;
            case 29:
            case 30:
            case 32:
                {
                    addCommand(navCommands[1]);
                    String message;
                    if (screenState == 30) {
                        message = RECURRING_MESSAGE[languageIndex];
                    } else if (screenState == 29) {
                        message = RECLASSIFY_MESSAGES[languageIndex][0];
                    } else {
                        message = INFO_MESSAGE[languageIndex];
                    }
                    listCount = wrapText(message, canvasWidth, listItems, COUNTRY_NAMES[languageIndex][0]);
                    break;
                }
            case 31:
                addCommand(extraCommands[4]);
                addCommand(navCommands[1]);
                listCount = MAIL_LABELS[languageIndex].length;
                System.arraycopy(MAIL_LABELS[languageIndex], 0, listItems, 0, listCount);
                break;
            default:
                break;
        }
        for (short i = 0; i < stackSize; i++) {}
    }

    /**
     * Draws the pop-up menu in 16-pixel rows starting at menuTop. When showButtons is set, a
     * confirm label and a cancel label go in an extra strip below the rows.
     */
    protected void paintMenu(Graphics graphics) {
        graphics.setColor(11244163);
        graphics.fillRect(menuX, menuY, menuWidth, menuHeight);
        graphics.setColor(0);
        if (showButtons) {
            // With buttons shown, the border stops above the 16-pixel button strip.
            graphics.drawRect(menuX, menuY, menuWidth - 1, menuHeight - 16 - 1);
        } else {
            graphics.drawRect(menuX, menuY, menuWidth - 1, menuHeight - 1);
        }
        int textX = menuX + 2;
        // Subtraction binds before the shift, so this is (16 - fontHeight) / 2. For example,
        // fontHeight 12 gives a 2-pixel offset.
        int textOffset = 16 - fontHeight >> 1;
        int y = menuY;
        int row = -1;
        int index = menuTop;
        graphics.setColor(0);
        while (true) {
            row++;
            if (row >= menuRows) {
                break;
            }
            // Rows past the end wrap to index 0, so a menu scrolled near its end keeps drawing
            // from the start.
            if (index >= menuItems.length || index >= menuCount) {
                index = 0;
            }
            String label = menuItems[index];
            char[] chars = label.toCharArray();
            if (font.charsWidth(chars, 0, chars.length) > menuWidth) {
                // A label wider than the menu is cut to its first four characters plus "..".
                label = label.substring(0, 4).concat("..");
            }
            if (index == menuSelected) {
                graphics.setColor(10079487);
                graphics.fillRect(menuX, y, menuWidth, 16);
                graphics.setColor(0);
                // Anchor 20 is TOP|LEFT. Later, 24 is TOP|RIGHT for the right-aligned cancel
                // label, and 17 is TOP|HCENTER.
                graphics.drawString(label, textX, y + textOffset, 20);
                graphics.setColor(0);
            } else {
                graphics.drawString(label, textX, y + textOffset, 20);
            }
            y += 16;
            index++;
        }
        if (showButtons) {
            graphics.drawString(buttonLabels[languageIndex][0], textX, y + textOffset, 20);
            graphics.drawString(buttonLabels[languageIndex][1], menuX + menuWidth - 2, y + textOffset, 24);
        }
    }

    /**
     * Sets up a dialog for paintDialog. Type 1 gets two buttons and every other type gets one. The
     * action code is stored alongside, and the cursor and scroll start at the top.
     */
    protected void showDialog(boolean visible, byte type, byte action, String text) {
        dialogVisible = visible;
        dialogTop = 0;
        dialogChoice = 0;
        dialogType = type;
        if (dialogType == 1) {
            dialogButtonCount = 2;
        } else {
            dialogButtonCount = 1;
        }
        dialogAction = action;
        dialogText = text;
        // Wraps the text to dialogWidth, so dialogWidth must be set before this call. The line
        // count limits what paintDialog draws.
        dialogLineCount = wrapText(dialogText, dialogWidth, dialogLines, COUNTRY_NAMES[languageIndex][0]);
    }

    /**
     * Only screens 2 and 5 have a pop-up menu. On other screens this returns before touching any
     * menu state.
     */
    protected void openMenu() {
        String[] labels = null;
        switch (screenState) {
            case 2:
                labels = MAIN_MENU[languageIndex];
                break;
            case 5:
                labels = PROFILE_MENU[languageIndex];
                break;
            default:
                break;
        }
        if (labels == null) {
            return;
        }
        menuCount = labels.length;
        System.arraycopy(labels, 0, menuItems, 0, menuCount);
        menuTop = 0;
        // Rows shown are the smaller of visibleRows and the item count. One extra 16-pixel row is
        // added for the button strip.
        menuRows = visibleRows > menuCount ? menuCount : visibleRows;
        menuX = 0;
        menuWidth = canvasWidth;
        menuHeight = menuRows * 16 + 16;
        // Anchors the menu to the bottom edge. For example, a canvasHeight of 208 with 5 rows
        // gives height 96 and y 112.
        menuY = canvasHeight - menuHeight;
        // Only the menu rectangle is queued for repainting.
        repaint(menuX, menuY, menuWidth, menuHeight);
    }

    /**
     * Draws the current dialog onto screenGraphics. It shows the wrapped lines from dialogTop, up
     * to dialogRows of them, and then the buttons that match dialogType.
     */
    protected void paintDialog() {
        if (!dialogVisible) {
            return;
        }
        screenGraphics.setColor(16445086);
        screenGraphics.fillRoundRect(dialogX, dialogY, dialogWidth, dialogHeight, 2, 2);
        screenGraphics.setColor(0);
        screenGraphics.drawRoundRect(dialogX, dialogY, dialogWidth - 1, dialogHeight - 1, 2, 2);
        int textOffset = 16 - fontHeight >> 1;
        int halfWidth = dialogWidth >> 1;
        int quarterWidth = halfWidth >> 1;
        for (int line = dialogTop; line < dialogLineCount && line < dialogTop + dialogRows; line++) {
            screenGraphics.drawString(dialogLines[line], dialogX + 1, dialogY + (line - dialogTop) * 16 + textOffset, 20);
        }
        // The button row sits 16 pixels high, with a 2-pixel margin above the bottom border.
        int buttonY = dialogY + dialogHeight - 16 - 2;
        switch (dialogType) {
            case 0:
                {
                    String label = buttonLabels[languageIndex][0];
                    char[] chars = label.toCharArray();
                    int buttonWidth = font.charsWidth(chars, 0, chars.length);
                    // The single button is at least 60 pixels wide. A 30-pixel label still gets a
                    // 60-pixel button, centred 30 pixels either side of the midpoint.
                    if (buttonWidth < 60) {
                        buttonWidth = 60;
                    }
                    screenGraphics.setColor(10079487);
                    screenGraphics.fillRoundRect(dialogX + halfWidth - (buttonWidth >> 1), buttonY, buttonWidth, 16, 2, 2);
                    screenGraphics.setColor(0);
                    screenGraphics.drawString(label, dialogX + halfWidth, buttonY + textOffset, 17);
                    break;
                }
            case 1:
                // Highlight the chosen of the two buttons
                if (dialogChoice == 0) {
                    screenGraphics.setColor(10079487);
                    screenGraphics.fillRoundRect(dialogX + 3, buttonY, halfWidth - 6, 16, 2, 2);
                    screenGraphics.setColor(9011838);
                    screenGraphics.fillRoundRect(dialogX + halfWidth + 3, buttonY, halfWidth - 6, 16, 2, 2);
                } else {
                    screenGraphics.setColor(9011838);
                    screenGraphics.fillRoundRect(dialogX + 3, buttonY, halfWidth - 6, 16, 2, 2);
                    screenGraphics.setColor(10079487);
                    screenGraphics.fillRoundRect(dialogX + halfWidth + 3, buttonY, halfWidth - 6, 16, 2, 2);
                }
                screenGraphics.setColor(0);
                screenGraphics.drawRoundRect(dialogX + 3, buttonY, halfWidth - 6, 16, 2, 2);
                screenGraphics.drawRoundRect(dialogX + halfWidth + 3, buttonY, halfWidth - 6, 16, 2, 2);
                screenGraphics.setColor(0);
                // The labels are centred at one quarter and three quarters of the dialog width,
                // which is the middle of each half.
                screenGraphics.drawString(buttonLabels[languageIndex][0], dialogX + quarterWidth, buttonY + textOffset, 17);
                screenGraphics.drawString(buttonLabels[languageIndex][1], dialogX + halfWidth + quarterWidth, buttonY + textOffset, 17);
                break;
            default:
                break;
        }
    }

    /**
     * Builds each localized command group from its menu table. Each group gets its own priority
     * band: 0, 10, 20 and so on, with 1000 for navigation commands. A group with more than ten
     * entries would run into the next band.
     */
    protected void createCommands() {
        mainCommands = new Command[MAIN_MENU[languageIndex].length];
        for (short i = 0; i < mainCommands.length; i++) {
            // Type 1 is Command.SCREEN.
            mainCommands[i] = new Command(MAIN_MENU[languageIndex][i], 1, i);
        }
        profileCommands = new Command[PROFILE_MENU[languageIndex].length];
        for (short i = 0; i < profileCommands.length; i++) {
            profileCommands[i] = new Command(PROFILE_MENU[languageIndex][i], 1, 10 + i);
        }
        editCommands = new Command[EDIT_MENU[languageIndex].length];
        for (short i = 0; i < editCommands.length; i++) {
            editCommands[i] = new Command(EDIT_MENU[languageIndex][i], 1, 20 + i);
        }
        listCommands = new Command[LIST_MENU[languageIndex].length];
        for (short i = 0; i < listCommands.length; i++) {
            listCommands[i] = new Command(LIST_MENU[languageIndex][i], 1, 30 + i);
        }
        fileCommands = new Command[FILE_MENU[languageIndex].length];
        for (short i = 0; i < fileCommands.length; i++) {
            fileCommands[i] = new Command(FILE_MENU[languageIndex][i], 1, 40 + i);
        }
        accountCommands = new Command[ACCOUNT_MENU[languageIndex].length];
        for (short i = 0; i < accountCommands.length; i++) {
            accountCommands[i] = new Command(ACCOUNT_MENU[languageIndex][i], 1, 50 + i);
        }
        extraCommands = new Command[EXTRA_MENU[languageIndex].length];
        for (short i = 0; i < extraCommands.length; i++) {
            extraCommands[i] = new Command(EXTRA_MENU[languageIndex][i], 1, 60 + i);
        }
        optionCommands = new Command[OPTION_MENU[languageIndex].length];
        for (short i = 0; i < optionCommands.length; i++) {
            optionCommands[i] = new Command(OPTION_MENU[languageIndex][i], 1, 70 + i);
        }
        navCommands = new Command[NAV_MENU[languageIndex].length];
        for (short i = 0; i < navCommands.length; i++) {
            navCommands[i] = new Command(NAV_MENU[languageIndex][i], 1, 1000 + i);
        }
        // Requests garbage collection once the earlier Command objects are no longer referenced.
        System.gc();
    }
}
