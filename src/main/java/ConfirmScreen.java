/*
 * Shows a two-item confirmation menu titled by mode, built in show and cleared in hide, so show
 * must run before paint or handleKey; choosing YES opens the demo-over screen in trial mode,
 * returns to the main menu when ending a game, or exits, while NO closes this screen.
 */
import javax.microedition.lcdui.Graphics;

public final class ConfirmScreen extends Screen {

    public static int EXIT_MODE = 0;
    public static int END_GAME_MODE = 1;

    public Menu menu;
    public int mode;

    public ConfirmScreen() {
        mode = EXIT_MODE;
    }

    /**
     * Any value other than EXIT_MODE becomes END_GAME_MODE.
     */
    public ConfirmScreen(int mode) {
        if (mode == EXIT_MODE) {
            this.mode = EXIT_MODE;
        } else {
            this.mode = END_GAME_MODE;
        }
    }

    public final void show(Object param) {
        if (mode == END_GAME_MODE) {
            menu = new Menu("basic", "END GAME?");
        } else {
            menu = new Menu("basic", "EXIT?");
        }
        // Ids 0 and 1 are what handleKey compares against, so YES must keep id 1.
        menu.addItem(new MenuItem(0, Texts.strings[Texts.NO]));
        menu.addItem(new MenuItem(1, Texts.strings[Texts.YES]));
        menu.layout();
    }

    public final void hide() {
        menu = null;
    }

    public final void paint(Graphics g, boolean repaintAll) {
        menu.paint(g);
        // Restores a full-screen clip after the menu paints.
        g.setClip(0, 0, bluelava.getScreenWidth(), bluelava.getScreenHeight());
    }

    public final boolean handleKey(int key) {
        boolean r = menu.handleKey(key);
        // The menu consumed the key, so only a repaint is needed.
        if (r) {
            bluelava.requestRepaint();
        } else if ((key == 5) ||
                   (key == 22)) {
            // Keys 5 and 22 activate the selected item.
            if (menu.getSelectedId() == 1) {
                if (bluelava.trialMode) {
                    bluelava.openScreen("demoover", null);
                } else if (mode == END_GAME_MODE) {
                    bluelava.returnToScreen("mainmenu", null);
                } else {
                    bluelava.exit();
                }
            } else {
                bluelava.closeScreen();
            }
        }
        // Returns true for every key, so no key passes on as unhandled.
        return true;
    }
}
