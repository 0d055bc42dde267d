package money;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts money.MoneyMidlet in MicroEmulator's headless host as a phone starts it,
 * each start in a class loader of its own (a fresh VM: every static new), with the record stores
 * kept as files under the given home, so a second start reads what the first stored. Keys and
 * soft-key commands go through the emulator's display to the current screen.
 */
public class Phone {

    /** Starts the MIDlet in a fresh loader and runs the static method test.step() beside it. */
    public static void start(File home, Class<?> test, String step) throws Throwable {
        System.setProperty("user.home", home.getPath());
        String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<URL> urls = new ArrayList<URL>();
        for (String entry : path.split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null);
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass(Phone.class.getName()).getMethod("boot", String.class, String.class)
                    .invoke(null, test.getName(), step);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    /** Runs inside the fresh loader. */
    public static void boot(String test, String step) throws Throwable {
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "money.MoneyMidlet"});
        long end = System.currentTimeMillis() + 20000;
        while (!(MoneyMidlet.model != null && (MoneyCanvas.screenState == 1 || current() instanceof InputForm))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(20);
        }
        screen = Display.getDisplay(MoneyMidlet.instance);
        flush();
        try {
            Class.forName(test).getMethod(step).invoke(null);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The MIDlet's display, kept from its start: a MIDlet that closes itself takes its context along. */
    static Display screen;

    /** The text the last paint of the canvas drew, a line a string. */
    static String shown = "";

    /** A Graphics that keeps the text drawn on it. */
    static class Recorder extends Graphics {
        StringBuffer text = new StringBuffer();

        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
        }

        public void drawSubstring(String s, int offset, int length, int x, int y, int anchor) {
            drawString(s.substring(offset, offset + length), x, y, anchor);
        }

        public void drawChars(char[] c, int offset, int length, int x, int y, int anchor) {
            drawString(new String(c, offset, length), x, y, anchor);
        }

        public void drawChar(char c, int x, int y, int anchor) {
            drawString(String.valueOf(c), x, y, anchor);
        }

        public void setColor(int rgb) {
        }

        public void setFont(Font font) {
        }

        public void setClip(int x, int y, int width, int height) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        }

        public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display() == null ? null : display().getCurrent();
    }

    /**
     * Waits for the event queue to run dry (twice: a setCurrent goes through it too), then paints the
     * current canvas so a drawing fault fails.
     */
    static void flush() throws Exception {
        serially(false);
        Thread.sleep(30);
        serially(true);
    }

    static void serially(final boolean paint) throws Exception {
        if (MoneyMidlet.model == null) {
            return; // the MIDlet was closed
        }
        final Throwable[] fault = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        screen.callSerially(new Runnable() {
            public void run() {
                try {
                    if (paint && MoneyMidlet.model != null && current() == MoneyMidlet.model) {
                        Recorder g = new Recorder();
                        MoneyMidlet.model.render(g);
                        shown = g.text.toString();
                    }
                } catch (Throwable t) {
                    fault[0] = t;
                }
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            if (MoneyMidlet.model == null) {
                return; // the MIDlet was closed
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the event queue did not run");
            }
        }
        if (fault[0] != null) {
            throw new AssertionError("painting screen " + MoneyCanvas.screenState + " failed", fault[0]);
        }
    }

    /** Presses a key; keys are 250 ms apart, past the canvas's 200 ms key filter. */
    static void key(int code) throws Exception {
        Thread.sleep(250);
        display().keyPressed(code);
        flush();
    }

    static void keys(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    /** Labels of the soft-key commands on the current screen. */
    static String commands() {
        StringBuffer labels = new StringBuffer();
        Vector ui = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            labels.append('[').append(((CommandUI) ui.elementAt(i)).getCommand().getLabel()).append(']');
        }
        return labels.toString();
    }

    /** Chooses the soft-key command with this label on the current screen, as the user does. */
    static void command(String label) throws Exception {
        Vector ui = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            final Command c = ((CommandUI) ui.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                final Displayable shown = current();
                screen.callSerially(new Runnable() {
                    public void run() {
                        display().commandAction(c, shown);
                    }
                });
                flush();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on screen " + MoneyCanvas.screenState + ": " + commands());
    }

    /** The input form, when it is the current screen. */
    static InputForm form() {
        return (InputForm) current();
    }

    /** Types text on the input form and chooses Ok. */
    static void type(String text) throws Exception {
        InputForm form = (InputForm) current();
        form.input.setString(text);
        command(InputForm.BUTTON_LABELS[MoneyCanvas.languageIndex][0]);
    }
}
