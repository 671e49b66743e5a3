import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: creates the screen manager and shows it on the display
public final class Tetris extends MIDlet {

    public final void startApp() {
        if (bluelava.midlet == null) {
            new bluelava(this);
        }
        Display.getDisplay(this).setCurrent(bluelava.instance);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }
}
