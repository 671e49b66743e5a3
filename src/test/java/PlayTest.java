/*
 * Tests of play driven through the running MIDlet by Phone. Each test starts on the main menu,
 * FIRE on its selected first item opens the "tetris" screen, and play waits for the first falling
 * piece. The tests then press keys on the canvas, set GameThread fields directly, and check the
 * top screen, the "game" record store and the counter Sound.played. Waits poll with short sleeps
 * because the game advances on its own while the test runs.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import com.nokia.mid.sound.Sound;

// The "tetris" screen and its game, as PLAY opens them
public class PlayTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    // PLAY, then the first piece falling
    public static GameThread play() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.waitUntil("after PLAY", TetrisScreen.class);
        GameThread game = bluelava.game;
        // Polls at most 100 times, 20 ms apart, which is about two seconds.
        for (int i = 0; i < 100 && game.state != game.fallState; i++) {
            Thread.sleep(20);
        }
        assertEquals(game.fallState, game.state);
        return game;
    }

    /**
     * At start level 15 the piece must fall at least five rows within 300 ms, or already have
     * locked and be null. After Phone.start restores level 1, it may fall no more than one row.
     */
    @Test
    public void piecesFallAtTheStartLevelsSpeed() throws Exception {
        GameSettings.startLevel = 15;
        GameThread game = play();
        int y = game.currentPiece.y;
        Thread.sleep(300);
        assertTrue(game.currentPiece == null || game.currentPiece.y >= y + 5);

        Phone.start();
        game = play();
        y = game.currentPiece.y;
        Thread.sleep(300);
        assertTrue(game.currentPiece.y <= y + 1);
    }

    @Test
    public void keysMoveTurnDropAndHoldThePiece() throws Exception {
        GameThread game = play();
        // The dealt piece is replaced by a fresh T so positions are known: LEFT takes it from 4 to
        // 3, UP and 3 turn it clockwise, and 1 turns it back.
        Tetromino t = new Tetromino(game.pieceFactory.boards[7], game.board);
        game.currentPiece = t;
        Phone.press(Phone.LEFT);
        assertEquals(3, t.x);
        Phone.press(Phone.RIGHT, 2);
        assertEquals(5, t.x);
        Phone.press(Phone.UP);
        assertEquals(1, t.rotation);
        Phone.press(Canvas.KEY_NUM1);
        assertEquals(0, t.rotation);
        Phone.press(Canvas.KEY_NUM3);
        assertEquals(1, t.rotation);
        // DOWN is pressed and released separately because dropKeyHeld holds only while the key is
        // down.
        bluelava.instance.keyPressed(Phone.DOWN);
        assertTrue(game.dropKeyHeld);
        bluelava.instance.keyReleased(Phone.DOWN);
        assertFalse(game.dropKeyHeld);

        // 0 holds the piece, resetting its rotation to 0, and deals the next piece. A second 0
        // before that piece locks swaps nothing.
        Phone.press(Canvas.KEY_NUM0);
        assertSame(t, game.heldPiece);
        assertEquals(0, t.rotation);
        Tetromino next = game.currentPiece;
        Phone.press(Canvas.KEY_NUM0);
        assertSame(t, game.heldPiece);
        assertSame(next, game.currentPiece);

        // FIRE hard-drops the piece to its ghost row for at least two points per row, and a new
        // piece follows.
        int rows = next.ghostY - next.y;
        Phone.press(Phone.FIRE);
        assertTrue(game.gameState.score >= 2 * rows);
        assertNotSame(next, game.currentPiece);
    }

    @Test
    public void theGhostShowsOnlyWhenTheOptionIsOn() throws Exception {
        GameThread game = play();
        Tetromino t = new Tetromino(game.pieceFactory.boards[6], game.board);
        // A type-6 piece is drawn on an empty field at block size. The pixel sampled at column 4,
        // row 19 (in blocks) must be pure red exactly when the ghost option is on.
        int size = PlayfieldRenderer.blockSize;
        int[] pixel = new int[1];
        for (int on = 0; on < 2; on++) {
            GameSettings.showGhost = on == 1;
            Image image = Image.createImage(10 * size, 20 * size);
            t.draw(image.getGraphics(), 0, 0, size);
            image.getRGB(pixel, 0, 1, 4 * size, 19 * size, 1, 1);
            assertEquals(on == 1, (pixel[0] & 0xFFFFFF) == 0xFF0000);
        }
    }

    @Test
    public void pauseSavesTheGameAndTheNextPlayResumesItPaused() throws Exception {
        GameThread game = play();
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.top() instanceof PauseScreen);
        assertTrue(game.isPaused());
        Phone.press(Phone.FIRE);                // NO
        assertTrue(Phone.top() instanceof TetrisScreen);
        assertFalse(game.isPaused());

        // Row 29 gets columns 0 to 3 and the score is set to 123, so the stored copy can be
        // recognised. The hold is used up before saving.
        CoreTest.fillRow(game.board, 29, 0x0F);
        game.gameState.score = 123;
        Phone.press(Canvas.KEY_NUM0);           // HOLD: no second swap for this piece
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);                // YES
        assertTrue(Phone.top() instanceof TetrisScreen);
        // YES keeps the game on screen and writes it to the "game" store.
        assertNotNull(bluelava.loadRecord("game"));

        bluelava.returnToScreen("mainmenu", null);
        // Going back to the menu and pressing PLAY restores the stored game paused and deletes the
        // record. The hold used earlier stays used, so 0 does not swap.
        Phone.press(Phone.FIRE);
        Phone.waitUntil("the stored game, paused", PauseScreen.class);
        game = bluelava.game;
        assertEquals(0x0F, game.board.rows[29]);
        assertEquals(123, game.gameState.score);
        assertNull(bluelava.loadRecord("game"));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof TetrisScreen);
        assertFalse(game.isPaused());
        Tetromino held = game.heldPiece;
        assertNotNull(held);
        Phone.press(Canvas.KEY_NUM0);
        assertSame(held, game.heldPiece);
    }

    @Test
    public void aGameThatIsOverIsNotStored() throws Exception {
        GameThread game = play();
        // Filling every row from 12 down except column 9 makes the next piece end the game.
        // Pausing and choosing YES during the game-over blink must store nothing.
        for (int y = 12; y < 30; y++) {
            CoreTest.fillRow(game.board, y, 0x1FF);
        }
        for (int i = 0; i < 250 && game.state != game.gameOverState; i++) {
            Thread.sleep(20);
        }
        Phone.press(Phone.LEFT_SOFT);           // during the blink
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);                // YES
        assertNull(bluelava.loadRecord("game"));
        Phone.waitUntil("after the game over", DemoOverScreen.class, 10);

        // A mode-1 game with 40 lines has reached its goal, so save is expected to write nothing.
        game = new GameThread();                // a timed game that reached its goal
        game.gameState.mode = 1;
        game.gameState.lines = 40;
        game.save();
        assertNull(bluelava.loadRecord("game"));
    }

    /**
     * The right soft key asks before ending the game. YES leads to the demo-over screen in the
     * trial, but in the full version it returns to the main menu and stops the game.
     */
    @Test
    public void endGameAsksFirst() throws Exception {
        GameThread game = play();
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(game.isPaused());
        Phone.press(Phone.FIRE);                // NO
        assertTrue(Phone.top() instanceof TetrisScreen);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);                // YES, in the trial
        assertTrue(Phone.top() instanceof DemoOverScreen);

        Phone.start();
        bluelava.trialMode = false;
        game = play();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);                // YES, in the full version
        assertTrue(Phone.top() instanceof MainMenuScreen);
        assertTrue(game.stopped);
    }

    @Test
    public void theDemoEndsAfterItsPieces() throws Exception {
        GameThread game = play();
        // With no demo ticks left, dropping the current piece ends the trial.
        game.demoTicks = 0;
        Phone.press(Phone.FIRE);
        Phone.waitUntil("after the demo's last piece", DemoOverScreen.class);
    }

    @Test
    public void aGameOverInTheTrialEndsOnTheDemoOverScreen() throws Exception {
        GameThread game = play();
        for (int y = 12; y < 30; y++) {
            CoreTest.fillRow(game.board, y, 0x1FF);
        }
        Phone.waitUntil("after the game over", DemoOverScreen.class, 10);
        assertEquals(game.gameOverState, game.state);
    }

    /**
     * In the full version, a mode-1 game at 40 lines and a mode-2 game at 120000 elapsed must each
     * end on the records screen for that mode and play at least one sound.
     */
    @Test
    public void timedGamesEndWithTheirResult() throws Exception {
        bluelava.trialMode = false;
        for (int mode = 1; mode <= 2; mode++) {
            Phone.start();
            bluelava.trialMode = false;
            GameSettings.mode = (byte) mode;
            GameThread game = play();
            int played = Sound.played;
            if (mode == 1) {
                game.gameState.lines = 40;
            } else {
                game.gameState.elapsed = 120000;
            }
            Phone.waitUntil("after the goal of game " + mode, RecordsScreen.class, 8);
            assertEquals(mode, ((RecordsScreen) Phone.top()).record.game);
            assertTrue(Sound.played > played);
        }
    }

    /**
     * Pauses count: two pauses need two resumes, and the board stays hidden until the last one.
     */
    @Test
    public void pausesNest() throws Exception {
        GameThread game = new GameThread();
        game.pause();
        game.pause();
        game.resume();
        assertTrue(game.isPaused());
        assertTrue(game.board.hidden);
        game.resume();
        assertFalse(game.isPaused());
        assertFalse(game.board.hidden);
    }

    /**
     * An update of the clear state reaches the emulated sound device only when sound is not muted,
     * and then exactly once.
     */
    @Test
    public void soundsReachTheDeviceOnlyWhileSoundIsOn() throws Exception {
        GameThread game = new GameThread();
        game.setState(game.clearState);
        int played = Sound.played;
        SoundManager.setMuted(true);
        game.state.update(game);
        assertEquals(played, Sound.played);
        SoundManager.setMuted(false);
        game.setState(game.clearState);
        game.state.update(game);
        assertEquals(played + 1, Sound.played);
    }
}
