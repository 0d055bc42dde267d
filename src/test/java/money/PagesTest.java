/*
 * Checks that About and the trial notice are wrapped to the canvas width and scroll within their
 * line count, then that Show Tips opens the help text of the current screen. widest measures every
 * painted line in the canvas font, so the wrap check holds for any text. The scroll check forces
 * four rows a page so that the notice has to scroll.
 */
package money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** About and the trial notice are wrapped, scrolling pages; Show Tips opens the screen's help. */
public class PagesTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void pagesScrollAndTipsShow() throws Throwable {
        Phone.start(home.getRoot(), PagesTest.class, "pages");
    }

    static int widest() {
        int widest = 0;
        for (String line : Phone.shown.split("\n")) {
            // Each painted line is measured in the canvas font, and the widest one is kept.
            widest = Math.max(widest, MoneyCanvas.font.stringWidth(line));
        }
        return widest;
    }

    public static void pages() throws Exception {
        Phone.command("About");
        assertEquals(30, MoneyCanvas.screenState);
        assertTrue(widest() <= MoneyCanvas.canvasWidth);
        assertTrue(Phone.shown, Phone.shown.contains("More informations, visit\n"));
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(1, MoneyCanvas.screenState);

        Phone.command("New");
        assertEquals(32, MoneyCanvas.screenState);
        assertTrue(widest() <= MoneyCanvas.canvasWidth);
        String top = Phone.shown;
        // Wrapping breaks lines where the text had spaces, so the new lines are joined back with
        // spaces before comparing 20 characters.
        assertTrue(top.replace("\n", " ").startsWith(MoneyCanvas.TRIAL_TEXTS[0].substring(0, 20)));
        // it fits this screen, so it does not scroll
        Phone.key(Canvas.KEY_NUM8);
        // The notice fits this screen, so key 8 leaves the first visible line at 0.
        assertEquals(0, MoneyCanvas.firstVisibleItem);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(1, MoneyCanvas.screenState);

        // on a screen of four rows it scrolls down to its last line, and back
        Phone.command("New");
        // Forcing four rows a page makes the notice longer than the page.
        MoneyCanvas.pageRows = 4;
        Phone.key(Canvas.KEY_NUM8);
        assertEquals(1, MoneyCanvas.firstVisibleItem);
        assertFalse(Phone.shown.equals(top));
        Phone.keys(Canvas.KEY_NUM8, MoneyCanvas.displayCount);
        // Scrolling stops once the last of displayCount lines is at the bottom, at displayCount -
        // 4, even when more presses follow.
        assertEquals(MoneyCanvas.displayCount - 4, MoneyCanvas.firstVisibleItem);
        assertTrue(Phone.shown, Phone.shown.endsWith("category), Thanks\n"));
        Phone.key(Canvas.KEY_NUM2);
        // Key 2 scrolls back up by one line.
        assertEquals(MoneyCanvas.displayCount - 5, MoneyCanvas.firstVisibleItem);
        Phone.key(Canvas.KEY_NUM4);
        assertEquals(1, MoneyCanvas.screenState);

        Phone.command("Show Tips");
        assertTrue(MoneyCanvas.dialogVisible);
        // The account list shows help text 1, and the transaction table, opened with key 6, shows
        // help text 2.
        assertEquals(MoneyCanvas.HELP_TEXTS[0][1], MoneyCanvas.dialogText);
        Phone.key(Canvas.KEY_NUM5);
        assertFalse(MoneyCanvas.dialogVisible);
        Phone.key(Canvas.KEY_NUM6);
        Phone.command("Show Tips");
        assertEquals(MoneyCanvas.HELP_TEXTS[0][2], MoneyCanvas.dialogText);
    }
}
