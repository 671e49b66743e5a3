/*
 * Static drawing helpers for the screens: a coloured vertical gradient overlaid with a grid of
 * randomly placed squares, and three summary layouts (end, score, time) drawn onto
 * bluelava.backgroundImage. Each summary first repaints that image with the gradient at level 1,
 * then writes a title from Texts, the given header, and label/value pairs using labelFont and
 * valueFont. These font fields must be non-null before any drawing call.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ScreenPainter

// provides a few static helper methods to paint several kinds of
// standard screens.

public final class ScreenPainter {

    /**
     * drawGradient creates this generator lazily and clears it when it finishes, so each call
     * starts with a fresh generator.
     */
    public static Random random;

    // fonts

    public static BitmapFont textFont;
    public static BitmapFont labelFont;
    public static BitmapFont valueFont;

    public static final void fillGradientImage(Image image, int level) {
        // Draws straight into the image through its own Graphics, so the image must be mutable.
        drawGradient(image.getGraphics(), image.getWidth(), image.getHeight(), level);
    }

    public static final void drawGradient(Graphics g, int screenW, int screenH, int level) {
        int extendH = 0;
        int extendV = 0;
        if (random == null) {
            random = new Random();
        }

        // level is treated as 1-based: it is reduced by one, clamped at 0, then taken modulo 5.
        // Levels 1..5 give palettes 0..4, and level 6 wraps back to 0.
        if (--level < 0) {
            level = 0;
        }
        int m = level % 5;

        // As m grows the palette moves from blue toward red. At m = 0 the gradient runs from
        // (0,0,40) to (0,0,255); at m = 4 it runs from (32,0,8) to (204,0,51).
        int t0r = m *   8;
        int t0g =   0;
        int t0b = 40 - m * 8;
        int t1r = m * 51;
        int t1g =   0;
        int t1b = 255 - m * 51;

        // The squares shade from t3, which is t1 reduced by a fifth, to t2, which is t1 with green
        // raised to 60. At m = 0 that is (0,0,204) to (0,60,255).
        int t3r = t1r - t1r / 5;
	int t3g = 0;
        int t3b = t1b - t1b / 5;
        int t2r = t1r;
        int t2g = 60;
        int t2b = t1b;

        // paint the vertical gradient

        int dy;

        // Components are held in 16.16 fixed point, with the difference shifted left 16 and
        // divided by the height to give a per-row step, so rounding does not build up. For
        // example, blue going from 40 to 255 over 160 rows steps about 1.34 per row.
        int dr = ((t1r - t0r) << 16) / screenH;
        int dg = ((t1g - t0g) << 16) / screenH;
        int db = ((t1b - t0b) << 16) / screenH;

        int rr = t0r << 16;
        int rg = t0g << 16;
        int rb = t0b << 16;

        int y = 0;
        while (y < screenH) {
            g.setColor(rr >> 16, rg >> 16, rb >> 16);
            g.drawLine(0, y, screenW, y);
            rr += dr;
            rg += dg;
            rb += db;
            y++;
        }

        // paint a grid of randomly placed squares, changing color row by row

        dr = ((t2r - t3r) << 16) / 12;
        dg = ((t2g - t3g) << 16) / 12;
        db = ((t2b - t3b) << 16) / 12;

        rr = t3r << 16;
        rg = t3g << 16;
        rb = t3b << 16;

        boolean odd = false;

        // The pitch is one eleventh of the height, and each square is 2 pixels smaller to leave a
        // gap. A height of 176 gives pitch 16 and 14-pixel squares.
        int sp = screenH / 11;
        int sz = sp - 2;

        for (y = 1, dy = 0; dy <= 12; y += sp, dy++) {
            g.setColor(rr >> 16, rg >> 16, rb >> 16);
            rr += dr;
            if (rr > 0x00FF0000) {
                rr = 0x00FF0000;
            } else if (rr < 0) {
                rr = 0;
            }
            rg += dg;
            if (rg > 0x00FF0000) {
                rg = 0x00FF0000;
            } else if (rg < 0) {
                rg = 0;
            }
            rb += db;
            if (rb > 0x00FF0000) {
                rb = 0x00FF0000;
            } else if (rb < 0) {
                rb = 0;
            }
            for (int x = 1, dx = 0; dx <= screenW / sp; dx++, x += sp) {
                // Each cell is filled only when nextInt() is positive, which happens roughly half
                // the time.
                odd = random.nextInt() > 0;
                if (odd) {
                    g.fillRect(x, y, sz, sz);
                }
            }
        }

        random = null;
    }

    public static final void drawEndScreen(String header, int score, int level, int lines, int efficiency, int power) {
        ScreenPainter.fillGradientImage(bluelava.backgroundImage, 1);

        Graphics screenG = bluelava.backgroundImage.getGraphics();
        int screenW = bluelava.getScreenWidth();
        int screenH = bluelava.getScreenHeight();

        // Centres the three label/value rows vertically and adds 6 pixels. A height of 160 gives a
        // start of 6 + 98 / 2 = 55.
        int y = 6 + (screenH - 62) / 2;
        int xMid = screenW / 2;
        // xLeft is a quarter of the width, so the two columns are centred at 1/4 and 3/4 of the
        // screen.
        int xLeft = xMid / 2;

        ScreenPainter.valueFont.drawString(screenG, Texts.strings[Texts.END_TITLE], xMid, 2, 1);
        ScreenPainter.valueFont.drawString(screenG, header, xMid, 15, 1);

        ScreenPainter.labelFont.drawString(screenG, "SCORE", xMid, y, 1);
        y += 8;
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(score), xMid, y, 1);
        y += 14;

        ScreenPainter.labelFont.drawString(screenG, "LEVEL", xLeft, y, 1);
        ScreenPainter.labelFont.drawString(screenG, "LINES", xMid + xLeft, y, 1);
        y += 8;
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(level), xLeft, y, 1);
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(lines), xMid + xLeft, y, 1);

        y += 14;
        ScreenPainter.labelFont.drawString(screenG, "EFFICIENCY", xLeft, y, 1);
        ScreenPainter.labelFont.drawString(screenG, "POWER", xMid + xLeft, y, 1);
        y += 8;
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(efficiency) + "%", xLeft, y, 1);
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(power), xMid + xLeft, y, 1);
    }

    public static final void drawScoreScreen(String header, int score, int level, int lines) {
        ScreenPainter.fillGradientImage(bluelava.backgroundImage, 1);

        Graphics screenG = bluelava.backgroundImage.getGraphics();
        int screenW = bluelava.getScreenWidth();
        int screenH = bluelava.getScreenHeight();

        // Uses the same layout with one row of pairs fewer, so it centres with 40 instead of 62.
        int y = 6 + (screenH - 40) / 2;
        int xMid = screenW / 2;
        int xLeft = xMid / 2;

        ScreenPainter.valueFont.drawString(screenG, Texts.strings[Texts.SCORE_TITLE], xMid, 2, 1);
        ScreenPainter.valueFont.drawString(screenG, header, xMid, 15, 1);

        ScreenPainter.labelFont.drawString(screenG, "SCORE", xMid, y, 1);
        y += 8;
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(score), xMid, y, 1);
        y += 14;

        ScreenPainter.labelFont.drawString(screenG, "LEVEL", xLeft, y, 1);
        ScreenPainter.labelFont.drawString(screenG, "LINES", xMid + xLeft, y, 1);
        y += 8;
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(level), xLeft, y, 1);
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(lines), xMid + xLeft, y, 1);
    }

    public static final void drawTimeScreen(String header, int score, int timeTenths) {
        ScreenPainter.fillGradientImage(bluelava.backgroundImage, 1);

        Graphics screenG = bluelava.backgroundImage.getGraphics();
        int screenW = bluelava.getScreenWidth();
        int screenH = bluelava.getScreenHeight();

        int y = 6 + (screenH - 40) / 2;
        int xMid = screenW / 2;

        ScreenPainter.valueFont.drawString(screenG, Texts.strings[Texts.TIME_TITLE], xMid, 2, 1);
        ScreenPainter.valueFont.drawString(screenG, header, xMid, 15, 1);

        ScreenPainter.labelFont.drawString(screenG, "TIME", xMid, y, 1);
        y += 8;
        // timeTenths is split into whole units and one decimal digit, so 1234 shows as "123.4".
        String timeText = Integer.toString(timeTenths / 10) + "." +
	                  Integer.toString(timeTenths % 10);
        ScreenPainter.valueFont.drawString(screenG, timeText, xMid, y, 1);
        y += 14;

        ScreenPainter.labelFont.drawString(screenG, "SCORE", xMid, y, 1);
        y += 8;
        ScreenPainter.valueFont.drawString(screenG, Integer.toString(score), xMid, y, 1);
    }
}
