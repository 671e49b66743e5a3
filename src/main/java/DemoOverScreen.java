/*
 * Shows a menu with two actions once the demo ends, and runs the selected action when a select key
 * arrives. The menu exists only between show() and hide().
 */
import javax.microedition.lcdui.Graphics;

// Shown when the demo is over; offers the user "BUY TETRIS" (opens the
// "Buy-URI" application property) or "EXIT".
public final class DemoOverScreen extends Screen {
    public Menu menu;

    public DemoOverScreen() {
    }

    @Override
    public final void show(Object context) {
        // Item ids 0 and 1 are the values handleKey switches on, so they must stay in step with
        // the cases there.
        Menu menu = new Menu("basic", "DEMO COMPLETED");
        MenuItem menuItem = new MenuItem(0, "BUY TETRIS");
            menu.addItem(menuItem);
        menuItem = new MenuItem(1, "EXIT");
            menu.addItem(menuItem);
        menu.layout();
        this.menu = menu;
    }

    @Override
    public final void hide() {
        this.menu = null;
    }

    @Override
    public final void paint(Graphics g, boolean full) {
        menu.paint(g);
    }

    @Override
    public final boolean handleKey(int keyCode) {
        // The menu sees each key first. Only a key it returns false for can trigger the selected
        // action, and only when that key is 5 or 22.
        if (menu.handleKey(keyCode)) {
            bluelava.requestRepaint();
        } else if ((keyCode == 5) || (keyCode == 22)) {
            switch (menu.getSelectedId()) {
                case 0:
                String purchaseUrl = bluelava.midlet.getAppProperty(
                    "Buy-URI");
                bluelava.openUrl(purchaseUrl);
                break;

                case 1:
                bluelava.exit();

                default:
                break;
            }
        }
        // Every key counts as handled, whatever its outcome.
        return true;
    }

    @Override
    public final boolean tick() {
        return true;
    }

    @Override
    public final void onSave() {
    }

    @Override
    public final void onStop() {
        menu.clear();
    }
}
