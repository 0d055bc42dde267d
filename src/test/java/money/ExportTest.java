/*
 * Covers export by e-mail in three tests. The first walks the export steps, where it switches the
 * categories section off, fills in the mail settings, meets the trial gate on Send Now!, and then
 * restarts to read the settings back. The second starts a local mail servlet from stubs/ as its
 * own process, points the money.mail.url property at it, calls sendMail, and checks the QIF text
 * in the mail file the servlet writes. The third points that property at a port with nothing
 * listening and checks the failure dialog.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Export by e-mail, through the mail servlet stand-in in stubs/. */
public class ExportTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * Binding port 0 lets the system choose an unused port, and closing the socket releases it so
     * another process can bind it, or nothing listens there.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void exportStepsLeadToMailSettingsAndTheTrialNotice() throws Throwable {
        Phone.start(home.getRoot(), ExportTest.class, "exportSteps");
        Phone.start(home.getRoot(), ExportTest.class, "mailSettingsKept");
    }

    public static void exportSteps() throws Exception {
        Phone.command("Export");
        // Export opens on screen 22, Forward leads to the section choice on 25, and key 5 on the
        // second row turns categories off.
        assertEquals(22, MoneyCanvas.screenState);
        assertTrue(Phone.shown, Phone.shown.startsWith("We only support EMAIL"));
        Phone.command("Forward");
        assertEquals(25, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5); // categories off
        Phone.command("Forward");
        assertEquals(27, MoneyCanvas.screenState);
        // With categories off, the confirmation lists only the other four sections.
        assertEquals("Step 2,confirm your selection:\nAccount Informations \nClass List\nTransaction Type List\nTranasction Items List\n", Phone.shown);
        Phone.command("Forward");
        assertEquals(31, MoneyCanvas.screenState);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("me.example.org");
        // An address without @ is refused with prompt 4, and the form stays up for the next try.
        assertEquals(InputForm.PROMPTS[0][4], Phone.form().errorLabel.getText());
        Phone.type("me@example.org");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("boss@example.org");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.type("My books");
        Phone.key(Canvas.KEY_NUM8);
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM5);
        assertTrue(Phone.shown, Phone.shown.contains("me@example.org\nCC:\nboss@example.org\nSubject:\nMy books\nSave As:\n*.qif"));
        // the trial gate
        Phone.command("Send Now!");
        // Sending is gated, so the trial notice, screen 32, appears.
        assertEquals(32, MoneyCanvas.screenState);
    }

    public static void mailSettingsKept() throws Exception {
        // The restarted MIDlet reads back the three mail settings typed in the previous step.
        assertEquals("me@example.org", MoneyCanvas.mailTo);
        assertEquals("boss@example.org", MoneyCanvas.mailCc);
        assertEquals("My books", MoneyCanvas.mailSubject);
    }

    @Test
    public void sendMailPostsTheChosenSectionsToTheServlet() throws Throwable {
        File mails = home.newFolder("mails");
        int port = freePort();
        // Runs the servlet source file with this JDK's java launcher, passing the port and the
        // folder where mails are written; stderr is merged into stdout.
        Process servlet = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/MailServlet.java", String.valueOf(port), mails.getPath()).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(servlet.getInputStream()));
            // Reading the first line blocks until the servlet prints it, before the MIDlet is
            // started to send.
            assertTrue(out.readLine().startsWith("mail servlet stand-in"));
            System.setProperty("money.mail.url", "http://127.0.0.1:" + port + "/servlet/handkit.MailServlet");
            Phone.start(home.getRoot(), ExportTest.class, "send");
        } finally {
            // The property is cleared and the process stopped even when the step fails, so later
            // tests do not inherit either.
            System.clearProperty("money.mail.url");
            servlet.destroy();
        }
        // The servlet wrote the single posted mail as mail-1.eml.
        String mail = new String(Files.readAllBytes(new File(mails, "mail-1.eml").toPath()), StandardCharsets.UTF_8);
        assertTrue(mail, mail.startsWith("To: me@example.org\r\nCc: boss@example.org\r\nSubject: Books\r\n"));
        assertTrue(mail, mail.contains("filename=\"money.qif\""));
        assertTrue(mail, mail.contains("!Account\r\nNCash\r\nD\r\nTBank\r\n^\r\n!Type:Bank\r\nD"));
        // The entry of -1234 hundredths is written as T-12.34 with the payee Shop.
        assertTrue(mail, mail.contains("T-12.34\r\nPShop\r\n"));
        // The start balance of 5000 becomes an Opening Balance entry of 50.00 against [Cash].
        assertTrue(mail, mail.contains("\r\nT50.00\r\nPOpening Balance\r\nL[Cash]\r\n^\r\n"));
        assertTrue(mail, mail.contains("!Type:Class\r\nNPersonal\r\n^\r\nNBusiness\r\n^\r\n"));
        // With enabledItems[1] off, no category names such as airfare are in the mail.
        assertFalse(mail, mail.contains("Nairfare"));
    }

    public static void send() throws Exception {
        MoneyCanvas.mailTo = "me@example.org";
        MoneyCanvas.mailCc = "boss@example.org";
        MoneyCanvas.mailSubject = "Books";
        MoneyCanvas.enabledItems[1] = false;
        // Element 1 of the accounts list is Cash, as the L[Cash] line in the mail shows.
        Account cash = (Account) MoneyCanvas.accounts.elementAt(1);
        cash.setStartBalance(5000);
        cash.addTransaction(new Transaction(System.currentTimeMillis(), "Check", "food", "$", -1234, "Cash", "Personal", "Shop", "", ""));
        MoneyMidlet.model.sendMail();
        // After sendMail returns, the dialog holds prompt 10 and the working flag is down.
        assertEquals(MoneyCanvas.PROMPT_TEXTS[0][10], MoneyCanvas.dialogText);
        assertFalse(MoneyCanvas.exportWorking);
    }

    @Test
    public void sendMailShowsTheFailureWhenNothingAnswers() throws Throwable {
        // A port freed by freePort has no listener, so the post fails.
        System.setProperty("money.mail.url", "http://127.0.0.1:" + freePort() + "/servlet/handkit.MailServlet");
        try {
            Phone.start(home.getRoot(), ExportTest.class, "sendFails");
        } finally {
            System.clearProperty("money.mail.url");
        }
    }

    public static void sendFails() throws Exception {
        MoneyMidlet.model.sendMail();
        // The failure dialog ends with prompt 9, and its button is labelled Ok.
        assertTrue(MoneyCanvas.dialogText, MoneyCanvas.dialogText.endsWith(MoneyCanvas.PROMPT_TEXTS[0][9]));
        assertEquals("Ok", MoneyCanvas.BUTTON_LABELS[0][0]);
    }
}
