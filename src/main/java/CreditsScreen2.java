/*
 * Shows a credits page. show only sets the inherited active flag, and fillBackground hands the
 * shared background image to ScreenPainter. paint redraws that image, then a column of text lines
 * centred on half the screen width, with the version read from the application descriptor. Any key
 * closes the screen through bluelava.
 */
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen2 extends Screen {
    
    public final void show(Object params) {
        active = true;
    }
    
    public final void fillBackground(Graphics g, int width, int height) {
        ScreenPainter.fillGradientImage(bluelava.backgroundImage, -1);
    }
    
    public final void paint(Graphics g, boolean paintAll) {
        // draw background
        g.drawImage(bluelava.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        // get version info from jad
        String version;
        // getAppProperty returns null when the MIDlet-Version attribute is missing, so a fixed
        // "1.0" is shown instead.
        if ((version = bluelava.midlet.getAppProperty("MIDlet-Version")) == null) {
            version = "1.0";
        }
        // Shifting right by one halves the width, so 176 becomes 88; every text line uses this x
        // and alignment argument 1.
        int screenHalf = bluelava.getScreenWidth() >> 1;
            ScreenPainter.labelFont.drawString(g, "TETRIS V" + version, screenHalf, 5, 1);
            ScreenPainter.labelFont.drawString(g, "ACME GAMES CO.", screenHalf, 15, 1);
            ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.DEVELOPER_LINE], screenHalf, 25, 1);
            ScreenPainter.labelFont.drawString(g, "HELP@ACME.EXAMPLE", screenHalf, 35, 1);
            // copyright notice
            ScreenPainter.textFont.drawString(g, "GAME TECHNOLOGY @ ACME", screenHalf, 50, 1);
            ScreenPainter.textFont.drawString(g, "GAMES CO. 2005", screenHalf, 57, 1);
            ScreenPainter.textFont.drawString(g, "ACME, ACME GAMES AND", screenHalf, 64, 1);
            ScreenPainter.textFont.drawString(g, "THE BUBBLES LOGO ARE THE", screenHalf, 71, 1);
            ScreenPainter.textFont.drawString(g, "TRADEMARKS OR REGISTERED ", screenHalf, 78, 1);
            ScreenPainter.textFont.drawString(g, "TRADEMARKS OF ACME GAMES", screenHalf, 85, 1);
            ScreenPainter.textFont.drawString(g, "CO. IN THE UNITED STATES ", screenHalf, 92, 1);
            ScreenPainter.textFont.drawString(g, "AND/OR OTHER COUNTRIES/REGIONS.", screenHalf, 99, 1);
        // The footer sits 11 pixels above the bottom edge, so it follows the screen height while
        // the lines above use fixed y values.
        ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.FOOTER_LINE], bluelava.getScreenWidth() / 2, bluelava.getScreenHeight() - 11 ,
            1);
    }
    
    /**
     * The key code is ignored: every key closes the screen and is reported as handled.
     */
    public final boolean handleKey(int keyCode) {
        bluelava.closeScreen();
        return true;
    }
}
