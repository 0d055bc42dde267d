/*
 * Starts the app: the constructor stores itself in instance and builds the shared MoneyCanvas in
 * model, which other classes use statically; startApp shows it, and destroyApp clears the display
 * and drops model.
 */
package money;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MoneyMidlet extends MIDlet
{
    static boolean initialized;
    static MoneyCanvas model = null;
    static MoneyMidlet instance = null;

    public MoneyMidlet()
    {
        instance = this;
        model = new MoneyCanvas();
    }

    public void startApp()
    {
        model.show();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
        model = null;
    }

}
