import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// The canvas and screen manager: keeps the stack of open screens, hands them
// the keys, the timer and the shared background image
public final class bluelava extends Canvas {

    /**
     * Every static method goes through this, so none may run before the constructor.
     */
    public static bluelava instance;
    public static MIDlet midlet;
    public static boolean trialMode = true;    // the program runs as the demo
    public static GameThread game;              // the running game
    public static Image backgroundImage;        // filled by the top screen in fillBackground
    public static Hashtable screens;            // screens by name
    public static Vector stack;                 // open screens, the top one last
    public static Timer timer;
    /**
     * Set during paint so flush skips serviceRepaints while a screen is being painted.
     */
    public static boolean painting;

    public bluelava(MIDlet app) {
        instance = this;
        midlet = app;
        // Set before the size is read, so the background image is sized for full-screen mode.
        setFullScreenMode(true);
        backgroundImage = Image.createImage(getScreenWidth(), getScreenHeight());
        // Fonts and settings load before the screens are built; Menu's constructor reads
        // ScreenPainter.labelFont.
        ScreenPainter.textFont = new BitmapFont("/text.fnt");
        ScreenPainter.labelFont = new BitmapFont("/label.fnt");
        ScreenPainter.valueFont = new BitmapFont("/value.fnt");
        loadSettings();

        screens = new Hashtable();
        screens.put("ttclegal", new CreditsScreen());
        screens.put("mainmenu", new MainMenuScreen());
        screens.put("gameselect", new BasicModeScreen());
        screens.put("help", new PagedTextScreen());
        screens.put("options", new OptionsScreen());
        screens.put("about", new CreditsScreen2());
        screens.put("exitconfirm", new ConfirmScreen(ConfirmScreen.EXIT_MODE));
        screens.put("endgame", new ConfirmScreen(ConfirmScreen.END_GAME_MODE));
        screens.put("unavail", new TrialNoticeScreen());
        screens.put("demoover", new DemoOverScreen());
        screens.put("website", new VisitWebsiteScreen());
        screens.put("paused", new PauseScreen());
        screens.put("tetris", new TetrisScreen());
        screens.put("records", new RecordsScreen());
        screens.put("clearscores", new ClearScoresScreen());
        stack = new Vector();
        // The splash is not in screens, so no name can open or return to it.
        push(new SplashScreen(), null);
    }

    // Display

    public static final int getScreenWidth() {
        return instance.getWidth();
    }

    public static final int getScreenHeight() {
        return instance.getHeight();
    }

    // Paints the screen now (from the event thread), or as soon as it can
    public static final void requestRepaint() {
        instance.repaint();
        // serviceRepaints runs the pending paint before returning.
        flush();
    }

    // Paints what is pending now; a screen's paint may call it
    public static final void flush() {
        if (!painting) {
            instance.serviceRepaints();
        }
    }

    // Lets the screen be painted while the game loads
    public static final void loadingTick() {
        flush();
    }

    // The game has loaded: show it
    public static final void markReady() {
        requestRepaint();
    }

    // The splash is over: the canvas takes the program's name
    public static final void showTitle() {
        instance.setTitle(midlet.getAppProperty("MIDlet-Name"));
    }

    public final void paint(Graphics g) {
        Screen top = top();
        if (top != null) {
            painting = true;
            top.paint(g, true);
            painting = false;
        }
    }

    // Screens

    public static final Screen top() {
        return stack.isEmpty() ? null : (Screen) stack.lastElement();
    }

    // Opens a screen over the current one
    public static final void openScreen(String name, Object param) {
        Screen top = top();
        if (top != null) {
            // The covered screen gets onSave, then onStart, before the new screen shows.
            top.onSave();
            top.onStart();
        }
        push((Screen) screens.get(name), param);
    }

    // Opens a screen in place of the current one
    public static final void replaceScreen(String name, Object param) {
        remove();
        // The old screen is hidden before the new one shows, with no reveal between them.
        push((Screen) screens.get(name), param);
    }

    // Closes screens down to the named one
    public static final void returnToScreen(String name, Object param) {
        Screen target = (Screen) screens.get(name);
        // Screens above the named one are removed top first; it must be open.
        while (top() != target) {
            remove();
        }
        reveal();
    }

    public static final void closeScreen() {
        remove();
        reveal();
    }

    // True while the named screen is open
    public static final boolean isOpen(String name) {
        return stack.contains(screens.get(name));
    }

    public static final void push(Screen screen, Object param) {
        stack.addElement(screen);
        screen.show(param);
        // show runs before reveal, so the screen is set up when it fills the background.
        reveal();
    }

    public static final void remove() {
        Screen top = top();
        // onSave, onStop and hide all run before the screen leaves the stack.
        top.onSave();
        top.onStop();
        top.hide();
        stack.removeElementAt(stack.size() - 1);
    }

    // The top screen fills the background and resumes
    public static final void reveal() {
        Screen top = top();
        // The top screen draws into the shared image, which Menu.paint then draws.
        top.fillBackground(backgroundImage.getGraphics(), getScreenWidth(), getScreenHeight());
        top.onResume();
        requestRepaint();
    }

    // Keys: 1 up, 2 down, 3 left, 4 right, 5 and 22 select, 23 right soft key, 24 left soft key

    public final int keyToCode(int keyCode) {
        switch (keyCode) {
            // -6 and -7 become 24 (left soft key) and 23 (right soft key).
            case -6: return 24;
            case -7: return 23;
            // Number keys 2, 8, 4 and 6 act as the arrows, and 5 as select.
            case KEY_NUM2: return 1;
            case KEY_NUM8: return 2;
            case KEY_NUM4: return 3;
            case KEY_NUM6: return 4;
            case KEY_NUM5: return 22;
            default: break;
        }
        if (keyCode >= 0) {
            return keyCode;     // other number keys, * and #
        }
        // Other negative codes map through game actions. Unmapped ones become 0, which screens
        // ignore.
        switch (getGameAction(keyCode)) {
            case UP: return 1;
            case DOWN: return 2;
            case LEFT: return 3;
            case RIGHT: return 4;
            case FIRE: return 5;
            default: return 0;
        }
    }

    public final void keyPressed(int keyCode) {
        // Keys go only to the top screen.
        top().handleKey(keyToCode(keyCode));
    }

    public final void keyReleased(int keyCode) {
        top().handleKeyReleased(keyToCode(keyCode));
    }

    public final void hideNotify() {
        top().onPause();
    }

    public final void showNotify() {
        top().onResume();
    }

    // Timer: ticks the top screen four times a second

    public static final void startTimer() {
        // Cancelling the old timer first keeps a single tick source.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public final void run() {
                // Runs on the timer's thread, not the event thread. top() is read each tick, so it
                // ticks whichever screen is on top then.
                top().tick();
            }
        }, 250, 250);
    }

    public static final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // The application

    public static final void exit() {
        stopTimer();
        midlet.notifyDestroyed();
    }

    public static final void openUrl(String url) {
        try {
            // A failed request is ignored.
            midlet.platformRequest(url);
        } catch (Exception ex) {
        }
    }

    public static final boolean hasWebsite() {
        return midlet.getAppProperty("BLW-VisitWebsiteURL") != null;
    }

    // Settings and sound switch, kept in the record store

    public static final void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: mode byte, startLevel byte, ghost flag, mute flag. loadSettings reads them
            // in the same order. writeByte keeps only the low 8 bits.
            out.writeByte(GameSettings.mode);
            out.writeByte(GameSettings.startLevel);
            out.writeBoolean(GameSettings.showGhost);
            out.writeBoolean(SoundManager.isMuted());
            storeRecord("settings", bytes.toByteArray());
        } catch (Exception ex) {
        }
    }

    public static final void loadSettings() {
        byte[] data = loadRecord("settings");
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // A short or bad record stops at the failing read; settings read before it keep
                // their new values.
                GameSettings.mode = in.readByte();
                GameSettings.startLevel = in.readByte();
                GameSettings.showGhost = in.readBoolean();
                SoundManager.setMuted(in.readBoolean());
            } catch (Exception ex) {
            }
        }
    }

    // The one record of a record store, or null
    public static final byte[] loadRecord(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            // A store freshly made by storeRecord holds one record, and the first record added
            // gets id 1.
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    // Replaces the record store by one holding data; null only deletes it
    public static final void storeRecord(String store, byte[] data) {
        try {
            // Fails quietly when the store does not exist yet.
            RecordStore.deleteRecordStore(store);
        } catch (Exception ex) {
        }
        // null leaves no store, so loadRecord then returns null.
        if (data != null) {
            try {
                RecordStore rs = RecordStore.openRecordStore(store, true);
                rs.addRecord(data, 0, data.length);
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }
}
