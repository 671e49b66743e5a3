/*
 * Unit tests of the game core, run inside the emulated phone that Phone.start prepares before each
 * test. They check piece collision data for every type and rotation, moving, dropping and rotating
 * a Tetromino on a Shape, and the clear, lock, slide and game-over states of GameThread together
 * with the scoring they feed. Playfields are built by hand with fillRow, which other test classes
 * reuse. The tests treat the field as ten columns wide, with row 29 as the bottom row.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// The game core: the pieces in the playfield, and GameThread's own states
public class CoreTest {

    /**
     * Shared piece source; the tests index its boards array by piece type, 1 to 7.
     */
    public PieceFactory factory = new PieceFactory();

    /**
     * Phone.start launches the emulator only on its first call and resets the settings, trial
     * flag, stored game and main menu on every call, so each test starts from the same defaults.
     */
    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    /**
     * Bit x of mask fills column x of row y. For example, 0x3FF fills all ten columns, 0x3FE
     * leaves column 0 empty and 0x1FF leaves column 9 empty.
     */
    public static void fillRow(Shape shape, int y, int mask) {
        for (int x = 0; x < 10; x++) {
            if ((mask >> x & 1) != 0) {
                shape.setCell(x, y, 0, 0);
            }
        }
    }

    /**
     * For each type and rotation, a single filled cell anywhere in rows 12 to 19 must reject the
     * piece at origin 4,15 exactly when one of its four block offsets, added to that origin, lands
     * on the cell. Where the cell is free, canMoveDown at row 15 must agree with isValidPosition
     * one row lower.
     */
    @Test
    public void eachPieceFitsExactlyTheCellsOfEachRotation() {
        for (int type = 1; type <= 7; type++) {
            Board piece = factory.boards[type];
            assertEquals(type, piece.pieceType);
            for (int r = 0; r < 4; r++) {
                for (int x = 0; x < 10; x++) {
                    for (int y = 12; y < 20; y++) {
                        Shape shape = new Shape();
                        shape.setCell(x, y, 0, 0);
                        boolean covered = false;
                        for (int i = 0; i < 4; i++) {
                            covered |= 4 + piece.blocks[i].x[r] == x && 15 + piece.blocks[i].y[r] == y;
                        }
                        String where = "type " + type + " rotation " + r + " block " + x + "," + y;
                        assertEquals(where, !covered, piece.isValidPosition(shape, 4, 15, r));
                        if (!covered) {
                            assertEquals(where, piece.isValidPosition(shape, 4, 16, r), piece.canMoveDown(shape, 4, 15, r));
                        }
                    }
                }
            }
        }
    }

    /**
     * The type-1 piece is expected to stop at x 1 against the left wall and at x 8 against the
     * right. On an empty field its ghost row is 29.
     */
    @Test
    public void piecesMoveToTheWallsAndDropWithPoints() {
        ScoreListener score = new ScoreListener();
        Tetromino piece = new Tetromino(factory.boards[1], new Shape());
        while (piece.moveLeft()) {
        }
        assertEquals(1, piece.x);
        while (piece.moveRight()) {
        }
        assertEquals(8, piece.x);
        assertEquals(29, piece.ghostY);
        // Passing true to stepDown is expected to score one point for the row, taking y from 10 to
        // 11. dropAll then covers the remaining 18 rows at two points each, giving 1 + 36 = 37.
        assertTrue(piece.stepDown(score, true));
        assertEquals(11, piece.y);
        assertEquals(1, score.score);
        piece.dropAll(score);
        assertEquals(29, piece.y);
        assertEquals(1 + 2 * 18, score.score);
        assertFalse(piece.canMoveDown());
    }

    @Test
    public void rotationsKickOffWallsAndBlocks() {
        // the I piece upright against the left wall turns flat two columns in
        Tetromino line = new Tetromino(factory.boards[5], new Shape());
        assertTrue(line.rotateClockwise());
        while (line.moveLeft()) {
        }
        assertEquals(0, line.x);
        // Turning from rotation 1 to 2 at x 0 would leave the field, so the expected result is a
        // wall kick to x 2.
        assertTrue(line.rotateClockwise());
        assertEquals(2, line.rotation);
        assertEquals(2, line.x);

        // a block in the way moves the T one column left
        Shape shape = new Shape();
        // The block at 5,20 sits level with a T moved to row 20, so rotating in place fails and
        // the expected kick is one column left, from 4 to 3.
        shape.setCell(5, 20, 0, 0);
        Tetromino t = new Tetromino(factory.boards[7], shape);
        t.y = 20;
        assertTrue(t.rotateClockwise());
        assertEquals(1, t.rotation);
        assertEquals(3, t.x);

        // walled in, it does not turn at all
        Shape well = new Shape();
        // The well is made of full rows except row 20, open at columns 3 to 5 (7 << 3 clears bits
        // 3, 4 and 5), and row 21, open only at column 4. This is exactly the room a T needs at x
        // 4 in rotation 2.
        for (int y = 12; y < 20; y++) {
            fillRow(well, y, 0x3FF);
        }
        fillRow(well, 20, 0x3FF & ~(7 << 3));
        fillRow(well, 21, 0x3FF & ~(1 << 4));
        for (int y = 22; y < 30; y++) {
            fillRow(well, y, 0x3FF);
        }
        Tetromino stuck = new Tetromino(factory.boards[7], well);
        stuck.y = 20;
        // Checks that the T really fits there before its rotation is set directly.
        assertTrue(stuck.canMove(0, 0, 2));
        stuck.rotation = 2;
        // With no free cells around the T, both directions must fail and leave rotation and x
        // unchanged.
        assertFalse(stuck.rotateCounterClockwise());
        assertFalse(stuck.rotateClockwise());
        assertEquals(2, stuck.rotation);
        assertEquals(4, stuck.x);
    }

    /**
     * Rows 27 and 29 are full and row 28 lacks column 0. The factory is started and the counters
     * reset before the lock state is expected to deal a piece.
     */
    @Test
    public void clearStateTakesFullRowsOutAndTheLockStateDropsTheRest() throws Exception {
        GameThread game = new GameThread();
        game.pieceFactory.start();
        game.gameState.reset();
        fillRow(game.board, 29, 0x3FF);
        fillRow(game.board, 28, 0x3FE);
        fillRow(game.board, 27, 0x3FF);
        game.setState(game.clearState);
        // One update of the clear state is expected to count two lines and reduce the goal from 10
        // to 8. It empties the full rows but does not yet collapse them.
        game.state.update(game);
        assertEquals(game.lockState, game.state);
        assertEquals(2, game.gameState.score);
        assertEquals(2, game.gameState.lines);
        assertEquals(8, game.gameState.goal);
        assertEquals(0, game.board.rows[27] | game.board.rows[29]);

        // The lock state collapses the field: row 28 drops one row into the emptied row 29, a new
        // current piece is dealt, and the game moves on to falling.
        game.state.update(game);
        assertEquals(0x3FE, game.board.rows[29]);
        assertEquals(0, game.board.rows[28]);
        assertNotNull(game.currentPiece);
        assertEquals(game.fallState, game.state);
    }

    /**
     * A type-6 piece at row 29 that cannot slide locks into the board (cell 4,28 becomes filled)
     * and the game passes to clearing. Once the rows from 11 down are filled, a piece that locks
     * above them ends the game.
     */
    @Test
    public void aLandedPieceLocksAndOneAboveTheFieldEndsTheGame() throws Exception {
        GameThread game = new GameThread();
        game.currentPiece = new Tetromino(factory.boards[6], game.board);
        game.currentPiece.y = 29;
        game.setState(game.slideState);
        game.state.update(game);
        assertEquals(game.clearState, game.state);
        assertTrue(game.board.isCellFilled(4, 28));

        for (int y = 11; y < 30; y++) {
            fillRow(game.board, y, 0x1FF);
        }
        game.currentPiece = new Tetromino(factory.boards[1], game.board);
        game.setState(game.slideState);
        game.state.update(game);
        assertEquals(game.gameOverState, game.state);
    }

    /**
     * Setting four bits from bit 20 of clearedRows reports four lines at once. After 10 pieces
     * this gives goal 10 - 4 = 6 at level 1, a record with efficiency 100 and power 1, and six
     * more lines reach 10 and level 2 with a fresh goal of 10.
     */
    @Test
    public void linesRaiseTheLevelAndEachGameHasItsEnd() throws Exception {
        PlayfieldRenderer renderer = new PlayfieldRenderer();
        renderer.init(bluelava.getScreenWidth(), bluelava.getScreenHeight());
        GameThread game = new GameThread();
        ScoreListener score = game.gameState;
        score.reset();
        score.pieces = 10;
        game.board.clearedRows = 0xF << 20;
        score.notifyLines(game);
        assertEquals(4, score.lines);
        assertEquals(6, score.goal);
        assertEquals(1, score.level);
        ScoreRecord record = score.getRecord();
        assertEquals(100, record.efficiency);
        assertEquals(1, record.power);
        game.board.clearedRows = 0x3F << 20;
        score.notifyLines(game);
        assertEquals(2, score.level);
        assertEquals(10, score.goal);
        assertFalse(score.isFinished());
        // A penalty larger than the score is expected to leave the score at 0, not below it.
        score.penalize(-1000);
        assertEquals(0, score.score);

        // Mode 1: 38 lines plus two more (bits 0 and 1) reach the goal of 40, so the goal becomes
        // 0 and the game is finished. Mode 2 finishes only once elapsed reaches 120000 after
        // resume. Phone.start sets the mode back to 0.
        GameSettings.mode = 1;
        score.reset();
        score.lines = 38;
        game.board.clearedRows = 3;
        score.notifyLines(game);
        assertEquals(0, score.goal);
        assertTrue(score.isFinished());

        GameSettings.mode = 2;
        score.reset();
        score.resume();
        assertFalse(score.isFinished());
        score.elapsed = 120000;
        assertTrue(score.isFinished());
        renderer.release();
    }
}
