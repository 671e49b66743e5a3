/*
 * Builds a NO/YES menu on show and drops it on hide. Keys the menu takes cause a repaint. Key 5 or
 * 22 closes the screen, first erasing the stored best of all three games when YES is selected.
 * Every key counts as handled.
 */
import javax.microedition.lcdui.Graphics;

// The "clearscores" screen: asks whether to erase the records
public final class ClearScoresScreen extends Screen {

    public Menu menu;

    public final void show(Object param) {
        menu = new Menu("basic", "ERASE RECORDS?");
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
        if (menu.handleKey(key)) {
            bluelava.requestRepaint();
        } else if (key == 5 || key == 22) {
            // Only id 1, the YES entry, erases; any other choice just closes.
            if (menu.getSelectedId() == 1) {
                for (int game = 0; game < 3; game++) {
                    // Writes null under records0 to records2, the keys ScoreRecord reads from.
                    bluelava.storeRecord("records" + game, null);
                }
            }
            bluelava.closeScreen();
        }
        return true;
    }
}
