/*
 * Checks the password lock and the language choice by driving the MIDlet's Setting screen and the
 * InputForm it opens. Several starts on one folder carry the password between runs: set it, fail
 * the check, pass it and switch it off, then start unlocked. The language test switches to the
 * second language and checks menu labels, form prompts and the stored record.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The password lock and the language, from the Setting screen. */
public class SettingsTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void passwordIsSetThenAskedAtTheNextStart() throws Throwable {
        // Each start depends on what the one before left in the store, so the order matters.
        Phone.start(home.getRoot(), SettingsTest.class, "setPassword");
        Phone.start(home.getRoot(), SettingsTest.class, "sixthWrongPasswordCloses");
        Phone.start(home.getRoot(), SettingsTest.class, "rightPasswordOpensThenSwitchOff");
        Phone.start(home.getRoot(), SettingsTest.class, "noPasswordAsked");
    }

    public static void setPassword() throws Exception {
        Phone.command("Setting");
        assertEquals(3, MoneyCanvas.screenState);
        // Row 1 is the password switch. While it is off, 5 opens the password form.
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(InputForm.MODE_PASSWORD, Phone.form().mode);
        Phone.type("4321");
        assertEquals(InputForm.MODE_PASSWORD_CONFIRM, Phone.form().mode);
        // A different second entry, 1234 against 4321, fails the confirmation.
        Phone.type("1234");
        // a mismatch shows the error and starts again
        assertEquals(InputForm.MODE_PASSWORD, Phone.form().mode);
        assertEquals(InputForm.PROMPTS[0][9], Phone.form().errorLabel.getText());
        Phone.type("4321");
        // The same value twice closes the form and returns to the canvas.
        Phone.type("4321");
        assertSame(MoneyMidlet.model, Phone.current());
        assertEquals(3, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.contains("PW Switch: \nOn"));
    }

    public static void sixthWrongPasswordCloses() throws Exception {
        assertEquals(InputForm.MODE_PASSWORD_CHECK, Phone.form().mode);
        // Each of the first five wrong tries leaves the check open with error 11. The sixth closes
        // the application, which leaves the model null.
        for (int i = 0; i < 5; i++) {
            Phone.type("9999");
            assertEquals(InputForm.PROMPTS[0][11], Phone.form().errorLabel.getText());
        }
        Phone.type("9999");
        assertNull(MoneyMidlet.model);
    }

    public static void rightPasswordOpensThenSwitchOff() throws Exception {
        // Back does not pass the check
        Phone.command("Back");
        assertEquals(InputForm.MODE_PASSWORD_CHECK, Phone.form().mode);
        // One wrong try before the right one: the next start still opens after a single failure.
        Phone.type("1111");
        Phone.type("4321");
        assertSame(MoneyMidlet.model, Phone.current());
        assertEquals(1, MoneyCanvas.screenState);
        assertTrue(Phone.shown.startsWith("American Express"));
        Phone.command("Setting");
        // With the switch on, the same presses turn it off directly, with no form shown.
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        assertSame(MoneyMidlet.model, Phone.current());
        assertTrue(Phone.shown, Phone.shown.contains("PW Switch: \nOff"));
    }

    public static void noPasswordAsked() throws Exception {
        // With the switch off the start skips the check and lands on the account list.
        assertSame(MoneyMidlet.model, Phone.current());
        assertEquals(1, MoneyCanvas.screenState);
    }

    @Test
    public void languageSwitchesEveryTextAndIsStored() throws Throwable {
        Phone.start(home.getRoot(), SettingsTest.class, "toChinese");
    }

    public static void toChinese() throws Exception {
        Phone.command("Setting");
        // Row 0 is the language. 6 moves to the next language and 5 picks it, index 1, matching
        // settingLabels[1] and PROMPTS[1].
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(4, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.contains("English\n"));
        Phone.key(Canvas.KEY_NUM6);
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(3, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.startsWith(MoneyCanvas.settingLabels[1][0]));
        // Expected labels are written as Unicode escapes.
        assertEquals("[\u9009\u53d6][\u8fd4\u56de]", Phone.commands());
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(1, MoneyCanvas.screenState);
        assertEquals("[\u6dfb\u52a0][\u5220\u9664][\u7f16\u8f91][\u62a5\u544a][\u8bbe\u7f6e][\u8f93\u51fa][\u5173\u4e8e][\u663e\u793a\u63d0\u793a]", Phone.commands());
        // Record 3 of the payout store begins with the chosen language index as a short.
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("payout", false).getRecord(3)));
        assertEquals(1, record.readShort());
        // the form's prompt and buttons follow too
        Phone.command("\u7f16\u8f91");
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(InputForm.PROMPTS[1][14], Phone.form().prompt.getText());
        assertTrue(Phone.commands(), Phone.commands().startsWith("[\u786e\u5b9a]"));
    }
}
