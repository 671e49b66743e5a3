/*
 * Draws the main menu over a shared background image. fillBackground paints the gradient, logo and
 * game name into that image. It also fixes the layout fields (menuLeft, alignment, menuBottom)
 * that paint later uses. handleKey moves selectedItem between 0 and 6 and opens the matching
 * screen when a select key arrives. While a game is opening, paint shows a starting message in
 * place of the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main menu screen with gradient background and menu labels
public final class MainMenuScreen extends Screen {

    public int menuBottom;          // Y reference for the menu block (menu starts 74 pixels above it)
    public int menuLeft;           // X coordinate for menu text (left, center, or right aligned)
    public int selectedItem;        // Currently selected menu item index (0-6)
    public int alignment;          // Text alignment anchor (0=left, 1=center, 2=right)
    public boolean startingGame = false; // Set while the game is being opened; a message is
                                    // painted at the bottom instead of the menu

    public MainMenuScreen() {
    }

    @Override
    public final void show(Object context) {
        super.active = true;
    }

    // Paints the background gradient, the logo and the name of the selected game
    public final void fillBackground(Graphics g, int viewWidth, int viewHeight) {
        Image logoImage;
        try {
            // The logo is decoded again on every call. If it cannot be loaded, the method returns
            // before any layout field is set.
            logoImage = Image.createImage("/tlogo.png");
        } catch (IOException _ex) {
            return;
        }
        int logoX = 0;
        int logoY = 0;
        String gameName = Texts.strings[Texts.GAME_NAME_0];
        // Modes 1 and 2 pick their own name; any other mode keeps the first name.
        if (GameSettings.mode == 1) {
            gameName = Texts.strings[Texts.GAME_NAME_1];
        }
        if (GameSettings.mode == 2) {
            gameName = Texts.strings[Texts.GAME_NAME_2];
        }

        ScreenPainter.fillGradientImage(bluelava.backgroundImage, -1);
        // The free space is the view height, minus 10, the logo height and 64 pixels of menu,
        // divided into thirds. For example, a 208-pixel view with a 40-pixel logo gives (198 - 40
        // - 64) / 3 = 31.
        logoY = ((viewHeight - 10) - logoImage.getHeight() - 64) / 3;

        // When the space allows it, everything is centred. In the example above, the name sits at
        // 31 + 21 = 52, menuBottom is 208 - 31 = 177, and the menu starts at 177 - 74 = 103.
        if (logoY > 2) {
            menuLeft = viewWidth / 2;
            alignment = 1;
            logoX = (viewWidth - logoImage.getWidth()) / 2;
            g.drawImage(logoImage, 1 + logoX + 4, logoY, Graphics.TOP | Graphics.LEFT);
            ScreenPainter.valueFont.drawString(g, gameName, menuLeft, logoY + 21, 1);
            menuBottom = viewHeight - logoY;
        } else {
            // On a view too short to centre, the logo goes to a fixed spot near the top left, the
            // menu is right-aligned 4 pixels from the edge, and the name is centred at x 50.
            logoY = 0;
            menuLeft = viewWidth - 4;
            alignment = 2;
            g.drawImage(logoImage, 2, 13, Graphics.TOP | Graphics.LEFT);
            ScreenPainter.valueFont.drawString(g, gameName, 50, 1,1);
            menuBottom = viewHeight - 4;
        }
    }

    @Override
    public final void paint(Graphics g, boolean full) {
        // The background image already holds the gradient, logo and name, so only the menu labels
        // are drawn over it.
        g.drawImage(bluelava.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        if (!startingGame) {
            // The seven labels step down by 10 pixels each, and by 14 after the selected one,
            // which uses the value font. Six steps with one enlarged total 64 pixels, so the block
            // ends about 10 pixels above menuBottom.
            int y = menuBottom - 74;
            if (selectedItem == 0) {
                // In trial mode the first item reads "DEMO" instead of the play text, though it
                // still opens the same screen.
                if (bluelava.trialMode) {
                    ScreenPainter.valueFont.drawString(g, "DEMO", menuLeft, y, alignment);
                } else {
                    ScreenPainter.valueFont.drawString(g, Texts.strings[Texts.PLAY], menuLeft, y, alignment);
                }
                y += 14;
            } else {
                if (bluelava.trialMode) {
                    ScreenPainter.labelFont.drawString(g, "DEMO", menuLeft, y, alignment);
                } else {
                    ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.PLAY], menuLeft, y, alignment);
                }
                y += 10;
            }
            if (selectedItem == 1) {
                ScreenPainter.valueFont.drawString(g, Texts.strings[Texts.SELECT_GAME], menuLeft, y, alignment);
                y += 14;
            } else {
                ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.SELECT_GAME], menuLeft, y, alignment);
                y += 10;
            }
            if (selectedItem == 2) {
                ScreenPainter.valueFont.drawString(g, Texts.strings[Texts.RECORDS], menuLeft, y, alignment);
                y += 14;
            } else {
                ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.RECORDS], menuLeft, y, alignment);
                y += 10;
            }
            if (selectedItem == 3) {
                ScreenPainter.valueFont.drawString(g, Texts.strings[Texts.HELP], menuLeft, y, alignment);
                y += 14;
            } else {
                ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.HELP], menuLeft, y, alignment);
                y += 10;
            }
            if (selectedItem == 4) {
                ScreenPainter.valueFont.drawString(g, Texts.strings[Texts.OPTIONS], menuLeft, y, alignment);
                y += 14;
            } else {
                ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.OPTIONS], menuLeft, y, alignment);
                y += 10;
            }
            if (selectedItem == 5) {
                ScreenPainter.valueFont.drawString(g, Texts.strings[Texts.ABOUT], menuLeft, y, alignment);
                y += 14;
            } else {
                ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.ABOUT], menuLeft, y, alignment);
                y += 10;
            }
            if (selectedItem == 6) {
                ScreenPainter.valueFont.drawString(g, Texts.strings[Texts.EXIT], menuLeft, y, alignment);
            } else {
                ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.EXIT], menuLeft, y, alignment);
            }
        } else { // game is being opened
            ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.GAME_STARTING], bluelava.getScreenWidth() / 2, bluelava.getScreenHeight() - 18, 1);
            // The message is also written into the background image, which paint copies first. As
            // a result it survives any repaint until that image is refilled.
            ScreenPainter.labelFont.drawString(bluelava.backgroundImage.getGraphics(), Texts.strings[Texts.GAME_STARTING], bluelava.getScreenWidth() / 2, bluelava.getScreenHeight() - 18, 1);
            // The screen is flushed at once, so the message appears before the screen that opens
            // next starts drawing.
            bluelava.flush();
        }
    }

    @Override
    public final boolean handleKey(int keyCode) {
        switch (keyCode) {
            case 1: // Up
            // The selection stops at 0 and 6 without wrapping, and a repaint is only requested
            // when it actually changes.
            if (selectedItem > 0) {
                selectedItem--;
                bluelava.requestRepaint();
            }
            break;

            case 2: // Down
            if (selectedItem < 6) {
                selectedItem++;
                bluelava.requestRepaint();
            }
            break;

            case 5: // Select
            case 22: // Fire
            switch (selectedItem) {
                case 0: // PLAY
                // startingGame is true only around the openScreen call. The repaint requested in
                // between is what shows the starting message.
                startingGame = true;
                bluelava.requestRepaint();
                bluelava.openScreen("tetris", null);
                startingGame = false;
                break;
                case 1: // SELECT GAME
                bluelava.openScreen("gameselect", null);
                break;
                case 2: // RECORDS
                // Trial mode sends the records item to the "unavail" screen instead.
                if (bluelava.trialMode == true) {
                    bluelava.openScreen("unavail", null);
                } else {
                    bluelava.openScreen("records", null);
                }
                break;
                case 3: // HELP
                bluelava.openScreen("help", null);
                break;
                case 4: // OPTIONS
                bluelava.openScreen("options", null);
                break;
                case 5: // ABOUT
                bluelava.openScreen("about", null);
                break;
                case 6: // EXIT
                bluelava.openScreen("exitconfirm", null);
                break;
            }
            default:
            break;
        }

        // Every key is reported as handled, including unknown codes.
        return true;
    }
}
