/*
 * Collects one line of text for many different edits through a single reusable form. A caller sets
 * the mode with showPrompt, which also picks the prompt and clears the field and error label.
 * commandAction then tells the commands apart by priority, and on OK it checks the trimmed text
 * and writes it into the selected Account or Transaction or a MoneyCanvas static. It then saves
 * through MoneyMidlet.model.saveRecord and returns to the canvas. Password setup needs
 * MODE_PASSWORD before MODE_PASSWORD_CONFIRM, and amounts go through isValidNumber and then
 * parseAmount, which yields hundredths.
 */
package money;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class InputForm extends Form implements CommandListener {

    /**
     * Mode codes run from 0 to 21, and showPrompt and commandAction switch on them; they are not
     * PROMPTS indexes, for example MODE_PASSWORD (5) shows PROMPTS entry 7.
     */
    static final byte MODE_AMOUNT = 0;
    static final byte MODE_PAYEE = 1;
    static final byte MODE_ADDRESS = 2;
    static final byte MODE_REMARK = 3;
    static final byte MODE_CURRENCY = 4;
    static final byte MODE_PASSWORD = 5;
    static final byte MODE_PASSWORD_CONFIRM = 6;
    static final byte MODE_PASSWORD_CHECK = 7;
    static final byte MODE_CATEGORY_NAME = 8;
    static final byte MODE_CLASS_NAME = 9;
    static final byte MODE_ACCOUNT_NAME = 10;
    static final byte MODE_ACCOUNT_BANK = 11;
    static final byte MODE_ACCOUNT_NUMBER = 12;
    static final byte MODE_ACCOUNT_BALANCE = 13;
    static final byte MODE_CURRENCY_RENAME = 14;
    static final byte MODE_CATEGORY_RENAME = 15;
    static final byte MODE_CLASS_RENAME = 16;
    static final byte MODE_TRANSACTION_TYPE = 17;
    static final byte MODE_REPORT_NAME = 18;
    static final byte MODE_EMAIL_TO = 19;
    static final byte MODE_EMAIL_CC = 20;
    static final byte MODE_EMAIL_SUBJECT = 21;
    byte mode;
    /**
     * Holds the first password entry until the confirm step; showPrompt(MODE_PASSWORD) resets it
     * to null, so a confirm that comes without a fresh first entry counts as a mismatch.
     */
    String pendingPassword = null;
    /**
     * Counts wrong entries in the check mode and is reset to 0 by showPrompt(MODE_PASSWORD_CHECK).
     * Traced: wrong entries seen at 0 through 4 each show the retry error and count up, so five
     * get an answer and the sixth wrong entry, seen at 5, ends the app.
     */
    int wrongAttempts;
    StringItem prompt = null;
    TextField input = null;
    Command okCommand = null;
    Command resetCommand = null;
    Command backCommand = null;
    StringItem errorLabel = null;
    /**
     * These are the only characters isValidNumber accepts, and it limits where they may appear:
     * '.' once and not first, '-' only first.
     */
    static char[] NUMBER_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '-'};
    /**
     * Holds one row per language, chosen by MoneyCanvas.languageIndex, with the OK, Reset and Back
     * labels in that order.
     */
    static String[][] BUTTON_LABELS = {{"Ok", "Reset", "Back"}, {"确定", "重填", "返回"}};
    /**
     * Both rows hold 24 texts at matching positions. Entries 4, 6, 9, 11 and 18 are error messages
     * that commandAction puts into errorLabel; showPrompt picks the rest, and create and rename
     * modes share one.
     */
    static String[][] PROMPTS = {{"Please input your amount: ", "Please input Payees: ", "Please input the address: ",
                                         "Please input remark", "Wrong format! Please check it again. ", "Input new currency sign,less than 4 chars: ",
                                         "Error Input.", "Input New password: ",
                                         "Confirm new Password: ", "You Must input the same twice.",
                                         "Please Input Password: ", "Error,retry 5 times only",
                                         "Please input the category's name", "Please input new Folder's name.",
                                         "Input Account's Name: ", "Input Account's Bank:",
                                         "Input Account's account: ", "Input Account's begin balance:",
                                         "Cannot be empty or over 50 chars!", "Please input the transaction type's name",
                                         "Please input the report's name: ", "Please input the email's recipients:",
                                         "Input the mail's CC please: ", "Please input the mail's Subject:"},
                                        {"请输入您的金额，只能由数字和英文句号组成: ", "请输入您交易的对象: ", "请输入您交易的地址: ",
                                         "请输入备注: ", "输入错误，请重新输入。", "请输入新币种，最多4个字符",
                                         "错误的输入。", "请输入新密码： ", "请再次输入密码：",
                                         "两次输入不一样，请重新输入", "请输入密码：", "错误，您有5次机会",
                                         "请输入消费类别的名字", "请输入新的目录的名字: ", "输入支付帐号的名字: ", 
                                         "输入支付帐号所在的银行: ", "输入支付帐号的号码: ", "输入支付帐号平衡点: ",
                                         "不能为空或者字数大于50字!", "请输入交易类型的新名称", "请输入报告的名称: ",
                                         "请输入电子邮件的收件人", "请输入邮件的抄送地址:", "请输入邮件的标题:"}
                                        };

    /**
     * Items are added as prompt, field and error label. mode starts at 0, MODE_AMOUNT, until
     * showPrompt sets it, so the form should be set up through showPrompt before it is shown.
     */
    public InputForm() {
        super("input");

        prompt = new StringItem("", "");
        append(prompt);
        // The field takes up to 100 characters, but commandAction rejects more than 50 after
        // trimming, so a longer entry is refused only on OK.
        input = new TextField("", "", 100, TextField.ANY);
        append(input);

        errorLabel = new StringItem("", "");
        append(errorLabel);
        updateCommands();
        setCommandListener(this);
    }

    /**
     * Old commands are removed before new ones are added, so calling this again after a language
     * change does not leave two sets on the form. commandAction tells OK, Reset and Back apart
     * only by the priorities 0, 1 and 2, not by label or command type.
     */
    public void updateCommands() {
        if (okCommand != null) {
            removeCommand(okCommand);
        }
        if (resetCommand != null) {
            removeCommand(resetCommand);
        }
        if (backCommand != null) {
            removeCommand(backCommand);
        }

        okCommand = new Command(BUTTON_LABELS[MoneyCanvas.languageIndex][0], Command.OK, 0);
        resetCommand = new Command(BUTTON_LABELS[MoneyCanvas.languageIndex][1], Command.SCREEN, 1);
        backCommand = new Command(BUTTON_LABELS[MoneyCanvas.languageIndex][2], Command.SCREEN, 2);

        addCommand(okCommand);
        addCommand(resetCommand);
        addCommand(backCommand);
    }

    /**
     * Besides setting the text, MODE_PASSWORD clears pendingPassword and MODE_PASSWORD_CHECK
     * resets wrongAttempts. Every call then stores the mode and empties the field and the error
     * label, so an error has to be set after this call to stay visible.
     */
    public void showPrompt(byte mode) {
        switch (mode) {
            case MODE_AMOUNT:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][0]);
                break;
            case MODE_PAYEE:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][1]);
                break;
            case MODE_ADDRESS:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][2]);
                break;
            case MODE_REMARK:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][3]);
                break;
            case MODE_CURRENCY:
            case MODE_CURRENCY_RENAME:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][5]);
                break;
            case MODE_PASSWORD:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][7]);
                pendingPassword = null;
                break;
            case MODE_PASSWORD_CONFIRM:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][8]);
                break;
            case MODE_PASSWORD_CHECK:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][10]);
                wrongAttempts = 0;
                break;
            case MODE_CATEGORY_NAME:
            case MODE_CATEGORY_RENAME:

                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][12]);
                break;
            case MODE_CLASS_NAME:
            case MODE_CLASS_RENAME:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][13]);
                break;
            case MODE_ACCOUNT_NAME:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][14]);
                break;
            case MODE_ACCOUNT_BANK:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][15]);
                break;
            case MODE_ACCOUNT_NUMBER:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][16]);
                break;
            case MODE_ACCOUNT_BALANCE:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][17]);
                break;
            case MODE_TRANSACTION_TYPE:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][19]);
                break;
            case MODE_REPORT_NAME:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][20]);
                break;
            case MODE_EMAIL_TO:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][21]);
                break;
            case MODE_EMAIL_CC:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][22]);
                break;
            case MODE_EMAIL_SUBJECT:
                prompt.setText(PROMPTS[MoneyCanvas.languageIndex][23]);
                break;
            // An unknown mode keeps whatever prompt was shown before, but it still becomes the
            // current mode below.
            default:
        }
        this.mode = mode;
        setInput("");
        errorLabel.setText("");
    }

    public void setInput(String text) {
        input.setString(text);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getPriority() == 0) {
            String text = input.getString().trim();
            int length = text.length();
            // This check applies to every mode after trimming. A blank or all-space entry, or one
            // of 51 characters, shows entry 18, clears the field and stays on the form.
            if (length <= 0 || length > 50) {
                errorLabel.setText(PROMPTS[MoneyCanvas.languageIndex][18]);
                input.setString("");
                return;
            }

            switch (mode) {
                case MODE_AMOUNT:
                    if (this.isValidNumber(text)) {
                        // The transaction edited is the one at the selected account's
                        // selectedIndex; Vector.elementAt throws if either index is out of range.
                        Account account = (Account) MoneyCanvas.accounts.elementAt(MoneyCanvas.selectedAccount);
                        Transaction transaction = (Transaction) account.transactions.elementAt(account.selectedIndex);
                        // Stored in hundredths; the sign comes from multiplying by
                        // signOf(transaction.type).
                        account.setTransactionAmount(transaction, parseAmount(text) * MoneyMidlet.model.signOf(transaction.type));

                        MoneyMidlet.model.saveRecord(account.name, 1);

                        // Only a valid amount leaves the form; an invalid one shows the format
                        // error and keeps the typed text so it can be corrected.
                        Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);
                    } else {
                        errorLabel.setText(PROMPTS[MoneyCanvas.languageIndex][4]);
                    }
                    break;
                case MODE_PAYEE:
                case MODE_ADDRESS:
                case MODE_REMARK:
                    // The account cases below reuse the account variable declared here, because
                    // all cases of a switch share one scope.
                    Account account = (Account) MoneyCanvas.accounts.elementAt(MoneyCanvas.selectedAccount);
                    Transaction transaction = (Transaction) account.transactions.elementAt(account.selectedIndex);

                    if (mode == MODE_PAYEE) {
                        // Each setter marks the transaction dirty only when the new text differs
                        // from the old.
                        transaction.setPayee(text);
                    } else if (mode == MODE_ADDRESS) {
                        transaction.setAddress(text);
                    } else {
                        transaction.setRemark(text);
                    }

                    MoneyMidlet.model.saveRecord(account.name, 1);

                    Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);

                    System.gc();
                    break;
                case MODE_CURRENCY_RENAME:
                case MODE_CURRENCY:
                    // Accepts at most 4 characters, as prompt 5 asks; a longer sign shows error 6
                    // and keeps the form open.
                    if (text.length() < 5) {
                        MoneyMidlet.model.storeListItem(mode, text);
                        Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);

                    } else {
                        errorLabel.setText(PROMPTS[MoneyCanvas.languageIndex][6]);
                    }
                    break;
                case MODE_PASSWORD:
                    // showPrompt(MODE_PASSWORD_CONFIRM) empties the field for the second entry and
                    // leaves pendingPassword as it is, since only MODE_PASSWORD clears it.
                    pendingPassword = text;
                    showPrompt(MODE_PASSWORD_CONFIRM);
                    break;
                case MODE_PASSWORD_CONFIRM:
                    if (pendingPassword != null && pendingPassword.equals(text)) {
                        // The check mode compares entries against password, so this is where the
                        // confirmed password is kept.
                        MoneyCanvas.password = text;
                        MoneyMidlet.model.saveRecord("payout", 3);

                        Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);
                    } else {
                        // On a mismatch, entry restarts from the first password; the error is set
                        // after showPrompt, which clears it.
                        showPrompt(MODE_PASSWORD);
                        errorLabel.setText(PROMPTS[MoneyCanvas.languageIndex][9]);
                    }
                    break;
                case MODE_PASSWORD_CHECK:
                    if (text.equals(MoneyCanvas.password)) {
                        MoneyMidlet.model.setLanguage(MoneyCanvas.languageIndex);
                        Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);
                        MoneyMidlet.model.repaint();
                        MoneyMidlet.model.serviceRepaints();
                    } else {
                        if (wrongAttempts < 5) {
                            errorLabel.setText(PROMPTS[MoneyCanvas.languageIndex][11]);
                            input.setString("");
                            wrongAttempts++;
                        } else {
                            MoneyMidlet.instance.destroyApp(true);
                        }
                    }
                    break;
                case MODE_CATEGORY_NAME:
                case MODE_CLASS_NAME:
                case MODE_CATEGORY_RENAME:
                case MODE_CLASS_RENAME:
                    MoneyMidlet.model.storeListItem(mode, text);
                    Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);
                    break;
                case MODE_ACCOUNT_NAME:
                case MODE_ACCOUNT_BANK:
                case MODE_ACCOUNT_NUMBER:
                case MODE_ACCOUNT_BALANCE:
                    // Each account field is compared with the new text first, so an unchanged
                    // value writes nothing and the form just returns to the canvas.
                    account = (Account) MoneyCanvas.accounts.elementAt(MoneyCanvas.selectedAccount);

                    if (mode == MODE_ACCOUNT_NAME) {
                        if (!account.name.equals(text)) {
                            // The name is also the name of the account's own store, so the
                            // entries move to the store of the new name.
                            String oldName = account.name;
                            account.name = text;
                            MoneyCanvas.accountNames[MoneyCanvas.selectedAccount] = text;
                            MoneyMidlet.model.saveRecord("payout", 1);
                            // The new store is written before the old one is deleted, so at each
                            // step the entries exist under at least one name.
                            MoneyMidlet.model.saveRecord(text, 1);
                            MoneyMidlet.model.deleteStore(oldName);
                        }
                    } else if (mode == MODE_ACCOUNT_BANK) {
                        if (!text.equals(account.bank)) {
                            account.bank = text;
                            MoneyMidlet.model.saveRecord("payout", 1);
                        }
                    } else if (mode == MODE_ACCOUNT_NUMBER) {
                        if (!text.equals(account.accountNumber)) {
                            account.accountNumber = text;
                            MoneyMidlet.model.saveRecord("payout", 1);
                        }
                    } else {
                        // An invalid balance is the only account case that clears the field and
                        // returns without leaving the form.
                        if (this.isValidNumber(text)) {
                            int parsed = parseAmount(text);
                            // The comparison is in hundredths: typing 100 for a start balance of
                            // 10000 changes nothing, so nothing is saved. Any other value goes
                            // through setStartBalance, which also moves clearedTotal by the
                            // difference.
                            if (parsed != account.startBalance) {
                                account.setStartBalance(parsed);
                                MoneyMidlet.model.saveRecord("payout", 1);
                            }
                        } else {
                            errorLabel.setText(PROMPTS[MoneyCanvas.languageIndex][4]);
                            input.setString("");
                            return;
                        }

                    }
                    Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);
                    break;
                case MODE_TRANSACTION_TYPE:
                    MoneyCanvas.typeNames[MoneyCanvas.typeIndex] = text;
                    MoneyMidlet.model.saveRecord("payout", 6);
                    Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);

                    break;
                case MODE_REPORT_NAME:
                    // Screen 15 names a report (reports, record 8), screen 17 a purge definition
                    // (purges, record 10).
                    if (MoneyCanvas.screenState == 15) {
                        ((Currency) MoneyCanvas.reports.elementAt(MoneyCanvas.selectedIndex)).name = text;
                        MoneyCanvas.reportNames[MoneyCanvas.selectedIndex] = text;
                        MoneyMidlet.model.saveRecord("payout", 8);
                    } else {
                        ((Currency) MoneyCanvas.purges.elementAt(MoneyCanvas.selectedIndex)).name = text;
                        MoneyCanvas.purgeNames[MoneyCanvas.selectedIndex] = text;
                        MoneyMidlet.model.saveRecord("payout", 10);
                    }

                    Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);
                    break;

                case MODE_EMAIL_TO:
                case MODE_EMAIL_CC:

                    // To and CC share this check, so each of them holds exactly one address; a
                    // list with two '@' fails.
                    if (this.isValidEmail(text)) {

                        if (mode == MODE_EMAIL_TO) {
                            MoneyCanvas.mailTo = text;
                        } else {
                            MoneyCanvas.mailCc = text;
                        }

                        MoneyMidlet.model.saveRecord("payout", 9);
                        Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);

                    } else {
                        errorLabel.setText(PROMPTS[MoneyCanvas.languageIndex][4]);
                    }
                    break;
                case MODE_EMAIL_SUBJECT:
                    MoneyCanvas.mailSubject = text;
                    MoneyMidlet.model.saveRecord("payout", 9);
                    Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);
                    break;
            }
        } else if (command.getPriority() == 1) {
            // Reset empties only the field; an error already shown stays until the next error or
            // showPrompt replaces it.
            input.setString("");
        } else if (command.getPriority() == 2 && mode != MODE_PASSWORD_CHECK) {
            // Back returns to the canvas without storing anything; the password check has no way
            // around it.
            Display.getDisplay(MoneyMidlet.instance).setCurrent(MoneyMidlet.model);
        }
    }

    boolean isValidEmail(String text) {
        // must have one and only one '@', but cannot starts with '@'
        if (text == null) {
            return false;
        }
        char[] chars = text.toCharArray();
        int length = chars.length;
        if (length == 0) {
            return false;
        }

        char[] pattern = {'@', '.'};
        int[] count = {0, 0};
        for (int i = 0; i < length; i++) {
            if (chars[i] == pattern[0]) {
                if (i == 0 || i == length - 1) {
                    return false;
                }

                count[0]++;
                if (count[0] > 1) {
                    return false;
                }
            } else if (chars[i] == pattern[1]) {
                if (i == 0 || i == length - 1) {
                    return false;
                }

                count[1]++;
            }
        }

        if (count[0] == 0 || count[1] == 0) {
            return false;
        }

        return true;
    }

    /**
     * Checks characters only: digits, one '.' not at the start, and '-' only at the start. An
     * empty string passes, which commandAction rules out earlier by length. "-" and "-.5" also
     * pass, and parseAmount turns both into 0 when its parseInt throws.
     */
    boolean isValidNumber(String text) {
        if (text == null) {
            return false;
        }
        char[] chars = text.toCharArray();
        int length = chars.length;
        int numberChars = this.NUMBER_CHARS.length;
        boolean found;
        boolean dotPresent = false;
        for (int i = 0; i < length; i++) {
            found = false;
            for (int j = 0; j < numberChars; j++) {
                if (chars[i] == NUMBER_CHARS[j]) {
                    if (chars[i] == '.') {
                        if (i == 0) {
                            return false;
                        }
                        if (dotPresent) {
                            return false;
                        }
                        dotPresent = true;
                    }
                    if (chars[i] == '-' && i != 0) {
                        return false;
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds hundredths from the text. The whole part is multiplied by 100, the first decimal
     * digit adds itself times 10, the second adds itself, a third digit of 5 or more adds 1, and
     * later digits are ignored. For 12.345 that gives 1200 + 30 + 4 + 1 = 1235; for 7 a '.' is
     * appended and the result is 700.
     */
    int parseAmount(String input) {
        int pos = input.indexOf('.');
        if (pos < 0) {
            input += '.';
            pos = input.length() - 1;
        }
        int result = 0;
        boolean negative = false;
        try {
            // The sign is taken off before parseInt so that -0.5 keeps it: parseInt("0") gives 0,
            // and the flag then turns 50 into -50.
            if (input.charAt(0) == '-') {
                result = Integer.parseInt(input.substring(1, pos));
                negative = true;
            } else {
                result = Integer.parseInt(input.substring(0, pos));
            }
            // A whole part above 21474836 overflows int when multiplied by 100 and wraps. A whole
            // part too long for int makes parseInt throw, which gives 0.
            result *= 100;

            if (pos < input.length() - 1) {
                input = input.substring(pos + 1);
                int length = input.length();
                for (int i = 0; i < 3 && i < length; i++) {
                    if (i == 0) {
                        result += (input.charAt(i) - '0') * 10;
                    } else if (i == 1) {
                        result += input.charAt(i) - '0';
                    } else if (i == 2) {
                        // Rounds half up on the magnitude, so 1.999 gives 100 + 90 + 9 + 1 = 200,
                        // with the carry made by plain addition.
                        result += input.charAt(i) - '0' >= 5 ? 1 : 0;
                    }
                }


            }

            return negative ? -result : result;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
