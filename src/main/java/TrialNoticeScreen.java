/*
 * Shows a fixed notice that a feature needs the full version, with BACK and BUY captions. Key 24
 * closes the screen, key 23 opens the address held in the application property "Buy-URI", and
 * every key is consumed.
 */
import javax.microedition.lcdui.Graphics;

public final class TrialNoticeScreen extends Screen {

    public final void show(Object data) {
        super.active = true;
    }

    public final void fillBackground(Graphics canvas, int width, int height) {
        // Ignores the given canvas and size; it renders the gradient for level -1 into the shared
        // background image, which paint then copies whole.
        ScreenPainter.fillGradientImage(bluelava.backgroundImage, -1);
    }

    public final void paint(Graphics canvas, boolean repaintAll) {
        canvas.drawImage(bluelava.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        int centerX = bluelava.getScreenWidth() >> 1;
        // Notice lines are centred on half the screen width, in 15-pixel steps from y 10.
        ScreenPainter.labelFont.drawString(canvas, "THIS FEATURE IS ONLY", centerX, 10, 1);
        ScreenPainter.labelFont.drawString(canvas, "AVAILABLE ON THE", centerX, 25, 1);
        ScreenPainter.labelFont.drawString(canvas, "FULL VERSION.", centerX, 40, 1);
        ScreenPainter.labelFont.drawString(canvas, "PRESS \"BUY\" TO", centerX, 55, 1);
        ScreenPainter.labelFont.drawString(canvas, "PURCHASE IT. ACCESS", centerX, 70, 1);
        ScreenPainter.labelFont.drawString(canvas, "REQUIRES WIRELESS", centerX, 85, 1);
        ScreenPainter.labelFont.drawString(canvas, "WEB SERVICE.", centerX, 100, 1);
        // The captions use fixed x positions 2 and 126 at y 119, not scaled to the screen size.
        ScreenPainter.labelFont.drawString(canvas, "BACK", 2, 119, 0);
        ScreenPainter.labelFont.drawString(canvas, "BUY", 126, 119, 2);
    }

    public final boolean handleKey(int scanCode) {
        if (scanCode == 24) {
            bluelava.closeScreen();
        } else if (scanCode == 23) {
            // The URL is read from the MIDlet's application properties at each press.
            String url = bluelava.midlet.getAppProperty("Buy-URI");
            bluelava.openUrl(url);
        }
        return true;
    }
}
