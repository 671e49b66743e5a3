import javax.microedition.lcdui.Graphics;

public final class BasicModeScreen extends Screen {

    public Menu game;

    public final void show(Object data) {
        super.active = false;

        game = new Menu("basic", Texts.strings[Texts.basicModeName]);

        int maxCharsPerLine = (bluelava.getScreenWidth() - 2 * game.style.spacer.size) / game.style.font.charSpacing;

        MenuItem optionA = new MenuItem(0, Texts.strings[Texts.optionZero]);
        addWrappedLine(optionA, Texts.strings[Texts.optionZeroHelp], maxCharsPerLine);
        game.addItem(optionA);

        MenuItem optionB = new MenuItem(1, Texts.strings[Texts.optionOne]);
        addWrappedLine(optionB, Texts.strings[Texts.optionOneHelp], maxCharsPerLine);
        game.addItem(optionB);

        MenuItem optionC = new MenuItem(2, Texts.strings[Texts.optionTwo]);
        addWrappedLine(optionC, Texts.strings[Texts.optionTwoHelp], maxCharsPerLine);
        game.addItem(optionC);

        game.layout();
        game.select(GameSettings.mode);
    }

    // Splits text at spaces into at most three lines of up to maxChars characters
    public final void addWrappedLine(MenuItem item, String text, int maxChars) {
        for (int lineIndex = 0; lineIndex < 3; lineIndex++) {
            int textLength = text.length();
            int splitPos = 0;
            int charCount = 0;
            while (charCount < textLength && charCount < maxChars) {
                if (text.charAt(charCount) == ' ') {
                    splitPos = charCount;
                }
                charCount++;
            }
            if (charCount == textLength) {
                item.addLine(text);
                return;
            }
            item.addLine(text.substring(0, splitPos));
            text = text.substring(splitPos + 1);
        }
    }

    public final void hide() {
        game = null;
    }

    public final void paint(Graphics canvas, boolean hasBackKey) {
        game.paint(canvas);
    }

    public final boolean handleKey(int scanCode) {
        if (!game.handleKey(scanCode)) {
            if (scanCode != 5 && scanCode != 22) {
                return true;
            }
            if (bluelava.trialMode && (byte) game.getSelectedId() > 0) {
                bluelava.openScreen("unavail", null);
            } else {
                GameSettings.mode = (byte) game.getSelectedId();
                bluelava.saveSettings();
                super.active = true;
                bluelava.closeScreen();
            }
            return true;
        }
        bluelava.requestRepaint();
        return true;
    }
}
