/*
 * Keeps a list of MenuItems with a selected index and draws them as a centred box over the
 * background image. Callers add items and then call layout() before painting, because paint()
 * places the box at boxY and sizes it by boxHeight, which only layout() sets. handleKey() moves
 * the selection and edits the selected item's value in place. getValue() and getSelectedId() then
 * read the results back by item id, and itemCount is what the loops over items are bounded by.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A titled list of MenuItems in a box over the background image
public final class Menu {

    // How a menu looks: its font and the margin around the box
    public static final class Style {
        public BitmapFont font;
        public Spacer spacer = new Spacer();
    }

    public static final class Spacer {
        public int size;
    }

    public Style style = new Style();
    public String title;
    public Vector items = new Vector();
    public int itemCount;
    public int selected;
    public int boxY;
    public int boxHeight;

    /**
     * styleName is not read; every menu gets the label font and a margin of 4 pixels.
     */
    public Menu(String styleName, String title) {
        // "basic" is the one style
        style.font = ScreenPainter.labelFont;
        style.spacer.size = 4;
        this.title = title;
    }

    public final void addItem(MenuItem item) {
        items.addElement(item);
        // Kept equal to items.size(), since the loops over items are bounded by it.
        itemCount = items.size();
    }

    public final void clear() {
        items.removeAllElements();
        itemCount = 0;
        selected = 0;
    }

    public final MenuItem item(int index) {
        return (MenuItem) items.elementAt(index);
    }

    // Centres the box on the screen
    public final void layout() {
        int lineHeight = style.font.lineHeight;
        // Room for the title line in the value font, plus a margin above and below, then each
        // item's label line and its help lines; e.g. two items with one help line each add 4
        // label-font lines.
        boxHeight = ScreenPainter.valueFont.lineHeight + 2 * style.spacer.size;
        for (int i = 0; i < itemCount; i++) {
            boxHeight += (1 + item(i).lines.size()) * lineHeight;
        }
        // A box taller than the screen gives a negative boxY.
        boxY = (bluelava.getScreenHeight() - boxHeight) / 2;
    }

    public final void select(int id) {
        // When several items share an id the last one is selected; an unknown id leaves the
        // selection as it was.
        for (int i = 0; i < itemCount; i++) {
            if (item(i).id == id) {
                selected = i;
            }
        }
    }

    public final int getSelectedId() {
        return itemCount == 0 ? -1 : item(selected).id;
    }

    public final int getValue(int id) {
        for (int i = 0; i < itemCount; i++) {
            if (item(i).id == id) {
                return item(i).value;
            }
        }
        // An unknown id gives 0, the same as an item whose value is 0.
        return 0;
    }

    // True when the menu used the key: moving, or changing a number or on/off item
    public final boolean handleKey(int key) {
        if (itemCount == 0) {
            return false;
        }
        MenuItem item = item(selected);
        switch (key) {
            case 1:
                // Adding itemCount keeps the left side non-negative, so moving up from 0 wraps:
                // with 5 items, (0 + 5 - 1) % 5 = 4.
                selected = (selected + itemCount - 1) % itemCount;
                return true;
            case 2:
                selected = (selected + 1) % itemCount;
                return true;
            case 3:
            case 4:
                if (item.type == 1) {
                    item.value += key == 3 ? -1 : 1;
                    if (item.value < item.min) {
                        item.value = item.min;
                    }
                    if (item.value > item.max) {
                        item.value = item.max;
                    }
                    return true;
                }
                // fall through: left and right switch an on/off item too
            case 5:
            case 22:
                if (item.type == 3) {
                    // Flips 0 and 1, so an on/off value must start at one of them.
                    item.value = 1 - item.value;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public final void paint(Graphics g) {
        int w = bluelava.getScreenWidth();
        int margin = style.spacer.size;
        g.drawImage(bluelava.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        g.fillRect(margin, boxY, w - 2 * margin, boxHeight);
        g.setColor(0, 200, 255);
        // One pixel smaller than the fill, so the outline's right and bottom edges fall on the
        // filled area.
        g.drawRect(margin, boxY, w - 2 * margin - 1, boxHeight - 1);

        int y = boxY + margin;
        ScreenPainter.valueFont.drawString(g, title, w / 2, y, 1);
        y += ScreenPainter.valueFont.lineHeight;
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = item(i);
            String text = item.label;
            if (item.type == 1) {
                text += " " + item.value;
            } else if (item.type == 3) {
                text += item.value == 1 ? " ON" : " OFF";
            }
            if (i == selected) {
                g.setColor(0, 0, 160);
                g.fillRect(margin + 1, y - 1, w - 2 * margin - 2, style.font.lineHeight);
            }
            style.font.drawString(g, text, w / 2, y, 1);
            y += style.font.lineHeight;
            for (int j = 0; j < item.lines.size(); j++) {
                style.font.drawString(g, (String) item.lines.elementAt(j), w / 2, y, 1);
                y += style.font.lineHeight;
            }
        }
    }
}
