/*
 * Shows a two-item menu titled from Texts. Activating item 1 saves the game and the settings
 * before closing the screen, and activating item 0 only closes it.
 */
import javax.microedition.lcdui.Graphics;

public final class PauseScreen extends Screen {

    public Menu menu;

    public final void show(Object param) {
        menu = new Menu("basic", Texts.strings[Texts.PAUSE_TITLE]);
        menu.addItem(new MenuItem(0, Texts.strings[Texts.NO]));
        menu.addItem(new MenuItem(1, Texts.strings[Texts.YES]));
        menu.layout();
    }

    public final void hide() {
        menu = null;
    }

    public final void paint(Graphics g, boolean repaintAll) {
        menu.paint(g);
    }

    public final boolean handleKey(int key) {
        boolean r = menu.handleKey(key);
        if (r) {
            bluelava.requestRepaint();
        } else if ((key == 5) ||
                   (key == 22)) {
            // Keys 5 and 22 activate the selected item.
            if (menu.getSelectedId() == 1) {
                bluelava.game.save();
                bluelava.saveSettings();
            }
            bluelava.closeScreen();
        }
        return true;
    }
}
