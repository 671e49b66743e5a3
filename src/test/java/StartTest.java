/*
 * Drives the start-up and menu screens with simulated key presses, then checks which screen is on
 * top of bluelava's screen stack, the selected item, and the settings, saved records and links
 * that result. Phone.start() runs before each test. Main-menu tests count DOWN presses from the
 * first item, so 2 reaches records, 3 help, 4 options, 5 about and 6 exit. GameSettings,
 * SoundManager and bluelava are static state that the tests read and write directly. The last test
 * loads the font class through its own class loader so that its resource reads arrive in small
 * pieces.
 */
import static org.junit.Assert.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// The jobs of the start and the menu screens, driven by the phone's keys
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    @Test
    public void splashCountsDownToTheLegalCreditsAndTheMainMenu() throws Exception {
        Phone.restart();
        assertTrue(Phone.top() instanceof SplashScreen);
        Phone.waitUntil("after the splash's countdown", CreditsScreen.class);
        Phone.waitUntil("after the credits' countdown", MainMenuScreen.class);
        // indexOf finds the first occurrence, so size minus that index is 1 only when the main
        // menu sits in the last slot and nowhere below it.
        assertEquals(1, bluelava.stack.size() - bluelava.stack.indexOf(Phone.top()));
    }

    @Test
    public void mainMenuMovesOverItsSevenItems() throws Exception {
        MainMenuScreen menu = (MainMenuScreen) Phone.top();
        // The selection stops at the ends instead of wrapping: seven UPs from 0 stay at 0, and
        // nine DOWNs stop at index 6.
        Phone.press(Phone.UP, 7);
        assertEquals(0, menu.selectedItem);
        Phone.press(Phone.DOWN, 9);
        assertEquals(6, menu.selectedItem);
        // Puts the selection back on the first item.
        Phone.press(Phone.UP, 6);
    }

    @Test
    public void selectGameWrapsItsHelpAndKeepsTheFirstGame() throws Exception {
        // Starts from mode 2 so that choosing the first game has to bring the mode back to 0.
        GameSettings.mode = 2;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        BasicModeScreen select = (BasicModeScreen) Phone.top();
        // Sets the usable width in characters: the screen width less a spacer on each side,
        // divided by the per-character advance. For example, (128 - 2*4) / 6 = 20.
        int width = (bluelava.getScreenWidth() - 2 * select.menu.style.spacer.size) / select.menu.style.font.charSpacing;
        for (int i = 0; i < 3; i++) {
            MenuItem item = select.menu.item(i);
            // Each of the first three games' help is wrapped onto at least two lines, and every
            // line must be non-empty and fit that width.
            assertTrue(item.lines.size() >= 2);
            for (int j = 0; j < item.lines.size(); j++) {
                String line = (String) item.lines.elementAt(j);
                assertTrue(line, line.length() > 0 && line.length() <= width);
            }
        }
        Phone.press(Phone.UP, 2);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof MainMenuScreen);
        assertEquals(0, GameSettings.mode);
        // Picking a game also writes the settings record.
        assertNotNull(bluelava.loadRecord("settings"));
    }

    @Test
    public void theOtherGamesAreUnavailableInTheTrial() throws Exception {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Moves to the second game, which the trial refuses; the mode must stay 0.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof TrialNoticeScreen);
        assertEquals(0, GameSettings.mode);
        // The right soft key opens the buy link, and Phone.takeUrl returns the link that was
        // opened.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("http://localhost:8080/buy", Phone.takeUrl());
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.top() instanceof BasicModeScreen);
    }

    @Test
    public void helpPagesForwardAndBack() throws Exception {
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        PagedTextScreen help = (PagedTextScreen) Phone.top();
        assertTrue(help.pageCount > 1);
        // UP on the first page stays on page 0. DOWN and RIGHT each move one page forward, so DOWN
        // then RIGHT reaches page 2.
        Phone.press(Phone.UP);
        assertEquals(0, help.pageIndex);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        assertEquals(2, help.pageIndex);
        Phone.press(Phone.LEFT);
        assertEquals(1, help.pageIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.top() instanceof MainMenuScreen);
    }

    @Test
    public void optionsHoldAfterARestart() throws Exception {
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN, 2);            // LEVEL
        // Twenty presses push the level past its top, which holds at 15.
        Phone.press(Phone.RIGHT, 20);
        Phone.press(Phone.DOWN);               // GHOST
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);               // SOUND
        Phone.press(Phone.LEFT);
        Phone.press(Phone.UP, 4);              // DONE
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof MainMenuScreen);

        // Overwrites the in-memory values, so the assertions after the restart pass only if the
        // choices were saved and read back.
        GameSettings.startLevel = 1;
        GameSettings.showGhost = true;
        SoundManager.setMuted(false);
        Phone.restart();
        assertEquals(15, GameSettings.startLevel);
        assertFalse(GameSettings.showGhost);
        assertTrue(SoundManager.isMuted());
    }

    @Test
    public void optionsLinksAndTheTrialsNotice() throws Exception {
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);               // BUY TETRIS
        Phone.press(Phone.FIRE);
        assertEquals("http://localhost:8080/buy", Phone.takeUrl());
        // From BUY TETRIS at index 1, five DOWNs reach index 6, and one UP then lands on index 5.
        Phone.press(Phone.DOWN, 5);            // VISIT WEBSITE
        Phone.press(Phone.FIRE);
        assertEquals("http://localhost:8080/", Phone.takeUrl());
        Phone.press(Phone.UP);                 // ERASE RECORDS
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof TrialNoticeScreen);
    }

    @Test
    public void aboutPaintsAndAnyKeyReturns() throws Exception {
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof CreditsScreen2);
        // Paints into an offscreen image the size of the screen, so painting must finish without
        // throwing.
        Phone.top().paint(Image.createImage(bluelava.getScreenWidth(), bluelava.getScreenHeight()).getGraphics(), true);
        Phone.press(Canvas.KEY_STAR);
        assertTrue(Phone.top() instanceof MainMenuScreen);
    }

    @Test
    public void recordsInTheTrialShowTheNotice() throws Exception {
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof TrialNoticeScreen);
    }

    @Test
    public void exitAsksAndEndsTheDemo() throws Exception {
        Phone.press(Phone.DOWN, 6);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof ConfirmScreen);
        // The confirm screen opens on NO. Because the main menu is still on exit, the next FIRE
        // opens the confirm screen again.
        Phone.press(Phone.FIRE);               // NO
        assertTrue(Phone.top() instanceof MainMenuScreen);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);               // YES
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof DemoOverScreen);
        Phone.press(Phone.FIRE);               // BUY TETRIS
        assertEquals("http://localhost:8080/buy", Phone.takeUrl());
    }

    @Test
    public void playOpensTheGame() throws Exception {
        MainMenuScreen menu = (MainMenuScreen) Phone.top();
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof TetrisScreen);
        assertNotNull(bluelava.game);
        assertFalse(menu.startingGame);
    }

    @Test
    public void phoneKeysMapToTheScreensCodes() {
        bluelava canvas = bluelava.instance;
        int[] keys = {Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.FIRE, Canvas.KEY_NUM5,
                      Phone.RIGHT_SOFT, Phone.LEFT_SOFT, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM1};
        // FIRE and KEY_NUM5 give different codes (5 and 22). KEY_NUM2 and KEY_NUM8 share the codes
        // of UP and DOWN, and KEY_NUM1 comes back unchanged.
        int[] codes = {1, 2, 3, 4, 5, 22, 23, 24, 1, 2, Canvas.KEY_NUM1};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(codes[i], canvas.keyToCode(keys[i]));
        }
    }

    @Test
    public void screensOpenOverAndCloseDownToANamedOne() {
        // Opening a screen puts it on top of the stack and leaves the earlier one open underneath.
        bluelava.openScreen("help", null);
        bluelava.openScreen("about", null);
        assertTrue(bluelava.isOpen("help"));
        bluelava.closeScreen();
        assertTrue(Phone.top() instanceof PagedTextScreen);
        bluelava.openScreen("about", null);
        // Closes every screen above the main menu, here both about and help.
        bluelava.returnToScreen("mainmenu", null);
        assertFalse(bluelava.isOpen("help"));
        assertFalse(bluelava.isOpen("about"));
        assertTrue(Phone.top() instanceof MainMenuScreen);
    }

    // A phone's resource stream may give a font's bytes a few at a read
    @Test
    public void aFontLoadsFromAStreamThatGivesItsBytesInPieces() throws Exception {
        // Only BitmapFont is defined by this loader; every other class is left to the parent. The
        // font class therefore belongs to this loader, and its Class.getResourceAsStream lookups
        // go through the override below.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("BitmapFont")) {
                    return super.loadClass(name, resolve);
                }
                try {
                    // Defines the class from the compiled file, so the tests must run after the
                    // main classes are built into target/classes.
                    byte[] code = Files.readAllBytes(Paths.get("target/classes/BitmapFont.class"));
                    return defineClass(name, code, 0, code.length);
                } catch (IOException ex) {
                    throw new ClassNotFoundException(name);
                }
            }

            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(super.getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Returns at most 100 bytes per call. FilterInputStream's single-array
                        // read calls this method too, so every bulk read is capped.
                        return super.read(b, off, Math.min(len, 100));
                    }
                };
            }
        };
        Class font = loader.loadClass("BitmapFont");
        // The class comes from another loader and cannot be cast to the BitmapFont type this test
        // was compiled against, so it is built and its public glyphImage field is read through
        // reflection.
        assertNotNull(font.getField("glyphImage").get(font.getConstructor(String.class).newInstance("/value.fnt")));
    }
}
