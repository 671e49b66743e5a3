import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// Starts the MIDlet once in MicroEmulator without a window (its record
// stores in memory) and drives it by the phone's keys
public final class Phone {

    /**
     * Raw key codes the emulated device sends for its direction, fire and soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * Every message text the emulator shows goes into urls; takeUrl keeps only its last word.
     */
    public static final Vector urls = new Vector();    // what the MIDlet asked the device to open
    public static boolean started;

    // The program as it starts, on its main menu, in the trial
    public static synchronized void start() throws Exception {
        // The emulator can start only once per run; later calls just put the program back in the
        // trial on its main menu.
        if (!started) {
            started = true;
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    urls.addElement(text);
                }
            });
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/test/resources/tetris.jad", "Tetris"});
            waitUntil("splash", SplashScreen.class);
            // Two fire presses move on past the splash and the screen that follows it.
            press(FIRE);
            press(FIRE);
        }
        bluelava.trialMode = true;
        GameSettings.mode = 0;
        GameSettings.startLevel = 1;
        GameSettings.showGhost = true;
        SoundManager.setMuted(false);
        // Without a stored game, PLAY starts a new game instead of resuming a paused one.
        bluelava.storeRecord("game", null);
        // returnToScreen needs the main menu somewhere in the stack to return to.
        if (!bluelava.isOpen("mainmenu")) {
            bluelava.replaceScreen("mainmenu", null);
        }
        bluelava.returnToScreen("mainmenu", null);
        ((MainMenuScreen) top()).selectedItem = 0;
        urls.removeAllElements();
    }

    // The program started again, as after the phone was switched off; the record stores stay
    public static void restart() {
        // The old canvas's timer is stopped before a new canvas takes over the display.
        bluelava.stopTimer();
        javax.microedition.lcdui.Display.getDisplay(bluelava.midlet).setCurrent(new bluelava(bluelava.midlet));
    }

    public static void press(int key) {
        bluelava.instance.keyPressed(key);
        bluelava.instance.keyReleased(key);
    }

    public static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    public static Screen top() {
        return bluelava.top();
    }

    public static void waitUntil(String what, Class screen) throws Exception {
        waitUntil(what, screen, 5);
    }

    // Waits some seconds for the top screen to be of a class
    public static void waitUntil(String what, Class screen, int seconds) throws Exception {
        // Polls 20 times a second; right after a restart there may be no instance yet.
        for (int i = 0; i < seconds * 20 && !(bluelava.instance != null && screen.isInstance(top())); i++) {
            Thread.sleep(50);
        }
        if (!screen.isInstance(top())) {
            throw new AssertionError(what + ": top is " + top());
        }
    }

    // The next address the MIDlet asked the device to open
    public static String takeUrl() throws Exception {
        // Waits at most 40 × 50 ms, two seconds, for a message.
        for (int i = 0; i < 40 && urls.isEmpty(); i++) {
            Thread.sleep(50);
        }
        if (urls.isEmpty()) {
            return null;
        }
        String url = (String) urls.firstElement();
        urls.removeElementAt(0);
        return url.substring(url.lastIndexOf(' ') + 1);
    }

    public static int canvasKey(char digit) {
        // KEY_NUM0 to KEY_NUM9 are consecutive codes, so '7' gives KEY_NUM0 + 7.
        return Canvas.KEY_NUM0 + digit - '0';
    }
}
