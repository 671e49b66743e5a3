import javax.microedition.lcdui.Graphics;

public final class BasicModeScreen extends Screen {

    public Menu game;

    public final void show(Object data) {
        super.active = false;

        game = new Menu("basic", Strings.texts[Strings.basicModeName]);

        int maxCharsPerLine = (game.itemCount * game.style.font.charSpacing) / game.style.spacer.size;

        MenuItem optionA = new MenuItem(0, Strings.texts[Strings.optionZero]);
        addWrappedLine(optionA, Strings.texts[Strings.optionZeroHelp], maxCharsPerLine);
        game.addItem(optionA);

        MenuItem optionB = new MenuItem(1, Strings.texts[Strings.optionOne]);
        addWrappedLine(optionB, Strings.texts[Strings.optionOneHelp], maxCharsPerLine);
        game.addItem(optionB);

        MenuItem optionC = new MenuItem(2, Strings.texts[Strings.optionTwo]);
        addWrappedLine(optionC, Strings.texts[Strings.optionTwoHelp], maxCharsPerLine);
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
            if (bluelava.trialMode && (byte) game.selectedValue() > 0) {
                bluelava.showScreen("unavail", null);
            } else {
                GameSettings.mode = (byte) game.selectedValue();
                bluelava.saveSettings();
                super.active = true;
                bluelava.goBack();
            }
            return true;
        }
        bluelava.requestRepaint();
        return true;
    }
}
