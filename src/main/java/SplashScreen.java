/*
 * Shows the logo on white, then opens the ttclegal screen after 13 timer ticks or on the first
 * key. The dismissed flag and the timer together pause and restart the countdown across lifecycle
 * calls.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Startup logo screen - after a short countdown or on any key, opens the ttclegal screen
public final class SplashScreen extends Screen {

    public int timer;
    public boolean dismissed;

    public SplashScreen() {
    }

    @Override
    public final void show(Object ctx) {
        super.active = true;
        dismissed = false;
    }

    // Draws a white background with the logo image centered
    public final void fillBackground(Graphics g, int viewWidth, int viewHeight) {
        Image logoImage;
        int logoX = viewWidth / 2;
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, viewWidth, viewHeight);
        try {
            logoImage = Image.createImage("/jdw.png");
        } catch (IOException _ex) {
            return;
        }
        // The logo is centred horizontally and placed in the view height less 12 pixels.
        g.drawImage(logoImage, logoX, (((viewHeight - 12) - logoImage.getHeight()) / 2), Graphics.TOP | Graphics.HCENTER);
    }

    @Override
    public final void onResume() {
        // Each resume restarts the full countdown, so 13 more ticks must pass.
        timer = 13;
        bluelava.startTimer();
    }

    @Override
    public final void onSave() {
        bluelava.stopTimer();
        bluelava.showTitle();
    }

    @Override
    public final void paint(Graphics g, boolean full) {
        g.drawImage(bluelava.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    @Override
    public final boolean handleKey(int keyCode) {
        bluelava.openScreen("ttclegal", null);
        return true;
    }

    @Override
    public final boolean tick() {
        // While dismissed is set, ticks leave the counter alone.
        if (!dismissed) {
            timer--;

            if (timer <= 0) {
                bluelava.openScreen("ttclegal", null);
            }
        }

        return true;
    }

    @Override
    public final void onStart() {
        // Sets dismissed and stops the timer, which freezes the countdown.
        dismissed = true;
        bluelava.stopTimer();
    }

    @Override
    public final void onStop() {
        // Clears dismissed and restarts the countdown from 13 through onResume.
        dismissed = false;
        onResume();
    }
}
