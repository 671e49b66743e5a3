/*
 * Displays a fixed block of licence and credit text over the shared background image, then returns
 * to the main menu on any key press or when a tick countdown runs out. onResume arms the countdown
 * at 13 and starts the timer through bluelava, and onSave stops it. tick decrements the count on
 * each call and replaces this screen with "mainmenu" once the count reaches zero.
 */
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends Screen {

    public int timer;

    public final void show(Object param) {
        super.active = true;
    }

    public final void fillBackground(Graphics g, int screenW, int screenH) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, screenW, screenH);
    }

    public final void onResume() {
        // The tick that takes the count from 1 to 0 triggers the return, so the screen lasts 13
        // tick calls after each resume.
        timer = 13;
	bluelava.startTimer();
    }

    public final void onSave() {
        bluelava.stopTimer();
    }

    public final void paint(Graphics g, boolean repaintAll) {
        g.drawImage(bluelava.backgroundImage, 0, 0,
                    Graphics.TOP | Graphics.LEFT);

        // Halving by a right shift gives the horizontal midpoint that every credit line is drawn
        // against, and baseY is a shared vertical offset for all rows.
        int xMid = bluelava.getScreenWidth() >> 1;
        int baseY = 0;

        // Rows within a group are 7 pixels apart and groups are 12 pixels apart, for example 10,
        // 17, then 29.
        ScreenPainter.textFont.drawString(g, "TETRIS $ & @ 1985-2005 ELORG,", xMid, baseY + 10, 1);
        ScreenPainter.textFont.drawString(g, "A TETRIS HOLDING COMPANY", xMid, baseY + 17, 1);
        ScreenPainter.textFont.drawString(g, "LICENSED TO THE TETRIS COMPANY", xMid, baseY + 29, 1);
        ScreenPainter.textFont.drawString(g, "TETRIS LOGO BY ALAN SMITH;", xMid, baseY + 41, 1);
        ScreenPainter.textFont.drawString(g, "@1997 THE TETRIS COMPANY", xMid, baseY + 48, 1);
        ScreenPainter.textFont.drawString(g, "TETRIS AND THE TETRIS LOGO", xMid, baseY + 60, 1);
        ScreenPainter.textFont.drawString(g, "ARE USED BY SAMPLE GAMES LTD.", xMid, baseY + 67, 1);
        ScreenPainter.textFont.drawString(g, "UNDER LICENSE", xMid, baseY + 74, 1);
        ScreenPainter.textFont.drawString(g, "TETRIS GAME DESIGN BY", xMid, baseY + 86, 1);
        ScreenPainter.textFont.drawString(g, "BORIS IVANOV", xMid, baseY + 93, 1);
        ScreenPainter.textFont.drawString(g, "GAME TECHNOLOGY @ SAMPLE", xMid, baseY + 105, 1);
        ScreenPainter.textFont.drawString(g, "GAMES LTD. 2005", xMid, baseY + 112, 1);
    }

    public final boolean handleKey(int key) {
	bluelava.replaceScreen("mainmenu", null);
        return true;
    }

    public final boolean tick() {
        if (--timer <= 0) {
	    bluelava.replaceScreen("mainmenu", null);
        }
        return true;
    }
}
