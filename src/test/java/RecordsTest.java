/*
 * Tests ScoreRecord comparison and storage, and the screens that show and erase records, with the
 * trial turned off. Each test first deletes the stores "records0" to "records2", so no earlier
 * best result remains. Results are built by result, which varies only the game, score, lines and
 * time.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// The "records" and "clearscores" screens, in the full version (the trial is
// turned off by the tests' own call)
public class RecordsTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
        bluelava.trialMode = false;
        for (int game = 0; game < 3; game++) {
            bluelava.storeRecord("records" + game, null);
        }
    }

    /**
     * The third, sixth and seventh constructor arguments are fixed at 3, 50 and 1.
     */
    public static ScoreRecord result(int game, int score, int lines, int time) {
        return new ScoreRecord(game, score, 3, lines, time, 50, 1);
    }

    /**
     * In games 0 and 2 a higher score wins whatever the lines or time, and an equal result does
     * not. In game 1 a result needs 40 lines to count, and then the shorter time wins whatever the
     * score.
     */
    @Test
    public void theBetterResultOfEachGame() {
        assertTrue(result(0, 10, 5, 900).beats(null));
        assertTrue(result(0, 11, 5, 900).beats(result(0, 10, 50, 100)));
        assertFalse(result(0, 10, 5, 900).beats(result(0, 10, 5, 900)));
        assertTrue(result(2, 11, 5, 900).beats(result(2, 10, 5, 100)));
        assertTrue(result(1, 10, 40, 900).beats(null));
        assertFalse(result(1, 10, 39, 900).beats(null));
        assertTrue(result(1, 10, 40, 899).beats(result(1, 99, 40, 900)));
        assertFalse(result(1, 99, 40, 900).beats(result(1, 10, 40, 900)));
    }

    /**
     * Each game's first result is kept as a new record. A worse second result shows "NO NEW
     * RECORD" and leaves the stored 500 and 900 in place, and FIRE returns to the main menu.
     */
    @Test
    public void aResultIsKeptOnlyWhenItIsANewRecord() throws Exception {
        for (int game = 0; game < 3; game++) {
            bluelava.openScreen("records", result(game, 500, 40, 900));
            RecordsScreen records = (RecordsScreen) Phone.top();
            assertEquals("NEW RECORD!", records.header);
            bluelava.openScreen("records", result(game, 400, 40, 1000));
            assertEquals("NO NEW RECORD", records.header);
            ScoreRecord best = ScoreRecord.load(game);
            assertEquals(500, best.score);
            assertEquals(900, best.time);
            Phone.press(Phone.FIRE);
            assertTrue(Phone.top() instanceof MainMenuScreen);
        }
    }

    /**
     * In the full version a game over leads to the records screen and stores the score of 321 as
     * game 0's best.
     */
    @Test
    public void aGameOverShowsItsResult() throws Exception {
        GameThread game = PlayTest.play();
        game.gameState.score = 321;
        for (int y = 12; y < 30; y++) {
            CoreTest.fillRow(game.board, y, 0x1FF);
        }
        Phone.waitUntil("after the game over", RecordsScreen.class, 10);
        assertEquals(321, ScoreRecord.load(0).score);
    }

    /**
     * The record survives a restart. Two DOWNs reach the records item, which shows the best result
     * of mode 2, the selected mode.
     */
    @Test
    public void recordsShowTheBestOfTheSelectedGameAfterARestart() throws Exception {
        result(2, 777, 12, 1200).save();
        Phone.restart();
        Phone.start();
        bluelava.trialMode = false;
        GameSettings.mode = 2;
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        RecordsScreen records = (RecordsScreen) Phone.top();
        assertEquals("BEST", records.header);
        assertEquals(777, records.record.score);
        assertEquals(2, records.record.game);
    }

    /**
     * Four DOWNs reach options, and four more reach ERASE RECORDS. NO keeps the stored record,
     * while YES erases it and both answers return to options.
     */
    @Test
    public void eraseRecordsAsksFirst() throws Exception {
        result(0, 100, 1, 1).save();
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN, 4);             // ERASE RECORDS
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof ClearScoresScreen);
        Phone.press(Phone.FIRE);                // NO
        assertTrue(Phone.top() instanceof OptionsScreen);
        assertNotNull(ScoreRecord.load(0));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);                // YES
        assertTrue(Phone.top() instanceof OptionsScreen);
        assertNull(ScoreRecord.load(0));
    }
}
