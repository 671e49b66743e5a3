import javax.microedition.lcdui.Graphics;

// "Visit website" screen. Shows the website URL from the "BLW-VisitWebsiteURL"
// application property (upper-cased, first two characters dropped) split into
// lines of 16 characters using the basic Menu, and goes back on any key.
public final class VisitWebsiteScreen extends Screen {

    // URL wrap width: 16 characters per line
    public int charsPerLine = 16;
    public Menu menu;

    public VisitWebsiteScreen() {
    }

    // Builds a menu holding the website URL, one line per item.
    @Override
    public final void show(Object ctx) {
        String uri = bluelava.midlet.getAppProperty("BLW-VisitWebsiteURL").toUpperCase().substring(1);
        String noMailTo = uri.toUpperCase().substring(1);
        Menu menu = new Menu("basic", Texts.strings[Texts.WEBSITE_TITLE]);
        // Item ids count lines from 0. A 37-character text gives items 0, 1 and 2 of 16, 16 and 5
        // characters, and empty text gives no items.
        int lineIdx = 0;
        while (noMailTo.length() > 0) {
            if (noMailTo.length() >= charsPerLine) {
                menu.addItem(new MenuItem(lineIdx, noMailTo.substring(0, charsPerLine)));
                noMailTo = noMailTo.substring(charsPerLine);
            } else {
                menu.addItem(new MenuItem(lineIdx, noMailTo));
                noMailTo = "";
            }
            lineIdx++;
        }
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
        // Any key closes the screen.
        bluelava.closeScreen();
        return true;
    }
}
