/*
 * Builds and runs the game-mode selection menu. show creates three items, each with its help text
 * wrapped under its title, and preselects the stored mode. On a confirm key, handleKey either
 * stores the chosen item id in GameSettings.mode and closes, or, in trial mode with any id above
 * 0, opens the "unavail" screen. hide drops the menu, so show must run again before paint or
 * handleKey.
 */
import javax.microedition.lcdui.Graphics;

public final class BasicModeScreen extends Screen {

    public Menu menu;

    public final void show(Object data) {
        super.active = false;

        menu = new Menu("basic", Texts.strings[Texts.SELECT_GAME_TITLE]);

        // Characters that fit across the screen after a spacer margin on each side; e.g. width
        // 128, spacer 4 and char spacing 6 give (128 - 8) / 6 = 20.
        int maxCharsPerLine = (bluelava.getScreenWidth() - 2 * menu.style.spacer.size) / menu.style.font.charSpacing;

        MenuItem optionA = new MenuItem(0, Texts.strings[Texts.GAME_ITEM_0]);
        addWrappedLine(optionA, Texts.strings[Texts.GAME_HELP_0], maxCharsPerLine);
        menu.addItem(optionA);

        MenuItem optionB = new MenuItem(1, Texts.strings[Texts.GAME_ITEM_1]);
        addWrappedLine(optionB, Texts.strings[Texts.GAME_HELP_1], maxCharsPerLine);
        menu.addItem(optionB);

        MenuItem optionC = new MenuItem(2, Texts.strings[Texts.GAME_ITEM_2]);
        addWrappedLine(optionC, Texts.strings[Texts.GAME_HELP_2], maxCharsPerLine);
        menu.addItem(optionC);

        menu.layout();
        // Item ids 0 to 2 are the same values handleKey stores into GameSettings.mode, so
        // selecting by mode highlights the current choice.
        menu.select(GameSettings.mode);
    }

    // Splits text at spaces into at most three lines of up to maxChars characters
    public final void addWrappedLine(MenuItem item, String text, int maxChars) {
        // Each pass adds one line, and any text still left after the third line is not added.
        for (int lineIndex = 0; lineIndex < 3; lineIndex++) {
            int textLength = text.length();
            int splitPos = 0;
            int charCount = 0;
            // splitPos keeps the last space inside the first maxChars characters; e.g. "AB CD EF"
            // with maxChars 5 stops at 5 with the space at 2 and adds "AB", then "CD EF" has
            // length 5 and is added whole.
            while (charCount < textLength && charCount < maxChars) {
                if (text.charAt(charCount) == ' ') {
                    splitPos = charCount;
                }
                charCount++;
            }
            // The rest fits when the scan reached its end, including a length exactly equal to
            // maxChars.
            if (charCount == textLength) {
                item.addLine(text);
                return;
            }
            item.addLine(text.substring(0, splitPos));
            // Skips the space at the cut so the next line does not start with it.
            text = text.substring(splitPos + 1);
        }
    }

    public final void hide() {
        menu = null;
    }

    public final void paint(Graphics canvas, boolean repaintAll) {
        menu.paint(canvas);
    }

    public final boolean handleKey(int scanCode) {
        // False means the menu did not use the key; only scan codes 5 and 22 then act as confirm,
        // and any other key is swallowed.
        if (!menu.handleKey(scanCode)) {
            if (scanCode != 5 && scanCode != 22) {
                return true;
            }
            // In trial mode only item 0 can be chosen; the others open the unavailable screen and
            // leave the stored mode unchanged.
            if (bluelava.trialMode && (byte) menu.getSelectedId() > 0) {
                bluelava.openScreen("unavail", null);
            } else {
                GameSettings.mode = (byte) menu.getSelectedId();
                // Saved before the screen closes, so the chosen mode persists.
                bluelava.saveSettings();
                super.active = true;
                bluelava.closeScreen();
            }
            return true;
        }
        // The menu consumed the key, so its highlight may have moved and needs a redraw.
        bluelava.requestRepaint();
        return true;
    }
}
