/*
 * Base class for the screens, with empty lifecycle, paint and key hooks that subclasses override
 * as needed. The key handlers and acceptKey return true by default. tick returns false unless it
 * is overridden, and acceptKey is final, so no subclass can change it.
 */
import javax.microedition.lcdui.Graphics;

public class Screen {

    /** Set to true by some screens when they are shown. */
    public boolean active;

    public void show(Object param) { }
    public void onPause() { }
    public void onResume() { }
    public void onStart() { }
    public void onStop() { }
    public void onSave() { }
    public void hide() { }

    public void fillBackground(Graphics g, int screenW, int screenH) { }
    public void paint(Graphics g, boolean repaintAll) { }

    public boolean handleKey(int key) { return true; }
    public boolean handleKeyReleased(int key) { return true; }

    public final boolean acceptKey(int key) { return true; }

    public boolean tick() { return false; }
}
