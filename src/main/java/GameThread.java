import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Main game logic thread - drives the piece lifecycle via a state machine
public final class GameThread implements Runnable {

    public boolean running;                   // Main loop running flag
    public boolean stopped;                   // Thread stopped flag (set by stop())
    public boolean paused = false;            // When set, the "paused" screen is shown once the game starts
    public int pauseDepth;                    // Nesting depth of pause() calls (>0 means paused)
    public boolean notified;                  // True when waitFor() was interrupted by wakeUp()
    public int demoTicks;                     // Pieces left in demo mode (counts down from 14)
    public boolean dropKeyHeld;              // True while the drop/soft-drop key is held down
    public Tetromino currentPiece = null;          // The active falling tetromino on the board
    public Shape board;                    // The playfield
    public PieceFactory pieceFactory;
    public ScoreListener gameState;                // Scoring, level, record tracking
    public State state;                         // Current state machine state
    public State lockState;                     // State: spawning a new piece
    public State fallState;                    // State: piece falling under gravity
    public State slideState;                    // State: piece landed, allowing horizontal slide
    public State clearState;                    // State: clearing completed lines with animation
    public State gameOverState;                 // State: game over screen and blink animation
    public boolean holdAllowed;               // True while the hold swap is still allowed for the current piece
    public Tetromino heldPiece;                      // Piece currently held in the hold slot (null if empty)
    public boolean dirty;                     // Redraw flag, set by markDirty() and cleared by clearDirty()
    public static boolean flagA;              // Reset in pause()/resume()
    public static boolean flagB;              // Reset in pause()/resume() alongside flagA
    public boolean transitioning;             // Guards against overlapping input/state transitions
    public long lastTime;                     // System.currentTimeMillis() at last waitFor() return

    // Initializes game components: board, piece factory, game state listener
    public GameThread() {
        bluelava.loadingTick();
        board = new Shape();
        bluelava.loadingTick();

        // Create the piece factory and game state listener
        pieceFactory = new PieceFactory();
        bluelava.loadingTick();
        gameState = new ScoreListener();
        bluelava.loadingTick();

        // No state yet
        state = null;

        // State: lock/spawn — steps the board down, spawns a new piece.
        // If the new piece collides immediately, the game is over; otherwise starts falling.
        // In demo mode the game ends once the demo piece count runs out.
        lockState = new State(this) {
            @Override
            public final void enter(GameThread game) {
                // The first spawn takes demoTicks from 14 to 13, so 14 pieces are played and the
                // 15th entry (-1) ends the demo.
                if (bluelava.trialMode) {
                    demoTicks -= 1;
                    if (demoTicks < 0) {
                        bluelava.openScreen("demoover", null);
                        // setState runs gameOverState.enter now; the run loop then calls its
                        // update.
                        game.setState(game.gameOverState);
                        return;
                    }
                }

                // These reset for each new piece, so hold can be used once per piece and soft drop
                // must be pressed again.
                game.dropKeyHeld = false;
                game.holdAllowed = true;
                System.gc();
                game.gameState.prepare();
                game.gameState.begin(game);
            }

            @Override
            public final void update(GameThread game) {
                game.board.stepDownAll();
                bluelava.requestRepaint();
                waitFor(500);
                game.currentPiece = game.pieceFactory.create(game.board);
                // If the new piece fails canMove(0, 0, -1) where it spawns, the game is over.
                if (!game.currentPiece.canMove(0, 0, -1)) {
                    game.setState(game.gameOverState);
                } else {
                    game.setState(game.fallState);
                }
            }
        };
        bluelava.loadingTick();

        // State: free-fall — moves the active piece down one row each tick,
        // with a delay based on the current level (25 ms while the drop key is held).
        fallState = new State(this) {
            public long delay;

            @Override
            public final void enter(GameThread game) {
                game.dropKeyHeld = false;
                int level = game.gameState.level;
                // Gravity delay by level: level 1 waits 1000 ms, level 9 waits 200, level 10 waits
                // 100, level 14 waits 40, and level 15 and above wait 25.
                if (level >= 15) {
                    delay = 25;
                } else if (level >= 10) {
                    delay = 100 - ((level - 10) * 15);
                } else {
                    delay = 1000 - ((level - 1) * 100);
                }
            }

            @Override
            public final void update(GameThread game) {
                boolean fastDrop = game.dropKeyHeld;
                long interval = fastDrop ? 25 : delay;

                // waitFor returns false after a wakeUp or a stop, and no step happens then. The
                // next update recomputes the interval, so pressing soft drop takes effect at once.
                if (!game.waitFor(interval) || game.currentPiece == null) {
                    return;
                }

                // While this is set, the key handlers return without acting, so a move cannot
                // interleave with the step down.
                GameThread.this.transitioning = true;

                if (!game.currentPiece.stepDown(game.gameState, fastDrop)) {
                    game.setState(GameThread.this.slideState);
                }

                GameThread.this.transitioning = false;
            }
        };
        bluelava.loadingTick();

        // State: slide window — after a piece lands, gives the player a brief
        // window to move the piece before it is placed on the board.
        // If the piece can still fall, go back to free-fall; otherwise the piece is
        // placed and the game either ends or moves on to line clearing.
        slideState = new State(this) {
            @Override
            public final void enter(GameThread game) {
            }

            @Override
            public final void update(GameThread game) {
                // A successful move or rotation calls wakeUp, which cuts this wait short. The
                // piece locks only after a full 500 ms with no such move, and it returns to
                // falling if the move left room below.
                if (!waitFor(500)) {
                    // Slide input received; restart the grace period.
                    if (game.currentPiece != null) {
                        game.gameState.penalize(-1);
                        if (game.currentPiece.canMoveDown()) {
                            game.setState(game.fallState);
                        }
                    }
                    return;
                }

                if (game.currentPiece != null && !game.transitioning) {
                    GameThread.this.transitioning = true;
                    if (game.currentPiece.canMoveDown()) {
                        game.setState(game.fallState);
                    } else {
                        // lock() returning true sends the game to game over instead of line
                        // clearing.
                        boolean lockedOut = game.currentPiece.lock();
                        game.currentPiece = null;

                        if (lockedOut) {
                            game.setState(game.gameOverState);
                        } else {
                            game.setState(game.clearState);
                        }
                    }
                    GameThread.this.transitioning = false;
                }
            }
        };
        bluelava.loadingTick();

        // State: lineclear
        clearState = new State(this) {
            @Override
            public final void enter(GameThread game) {
            }

            @Override
            public final void update(GameThread game) {
                // With no full rows, only the lock sound plays and the next piece spawns.
                int linesCleared = game.board.lineCount();
                if (linesCleared <= 0) {
                    SoundManager.play("lock", 0);
                    game.setState(game.lockState);
                    return;
                }
                game.gameState.addScore(linesCleared);
                // Flash sequence 255, 0, 255, 192, 128, 64, then 0. Rows are removed only after
                // the flash is back at 0.
                game.board.setFlash(255);
                bluelava.requestRepaint();

                game.board.setFlash(0);
                bluelava.requestRepaint();
                game.board.setFlash(255);
                bluelava.requestRepaint();
                game.board.setFlash(192);
                bluelava.requestRepaint();
                game.board.setFlash(128);
                bluelava.requestRepaint();
                game.board.setFlash(64);
                bluelava.requestRepaint();

                game.board.setFlash(0);
                game.board.removeFullRows();
                bluelava.requestRepaint();

                // notifyLines runs after removal, so it sees the compacted board.
                game.gameState.notifyLines(game);
                game.setState(game.lockState);
            }
        };
        bluelava.loadingTick();

        // State: gameover screen
        gameOverState = new State(this) {
            @Override
            public final void enter(GameThread game) {
                game.gameState.suspend();
            }

            @Override
            public final void update(GameThread game) {
                GameSettings.showDemo = false;
                SoundManager.play("gameover", 0);
                Tetromino piece = game.currentPiece;
                if (piece != null) {
                    // 15 blinks of 100 ms on and 100 ms off take about 3 s, matching the 3000 ms
                    // wait used when there is no piece. Each wait can end early on a wakeUp.
                    for (int blink = 0; blink < 15; blink++) {
                        game.currentPiece = piece;
                        bluelava.requestRepaint();
                        game.waitFor(100);
                        game.currentPiece = null;
                        bluelava.requestRepaint();
                        game.waitFor(100);
                    }
                } else {
                    game.waitFor(3000);
                }
                // Leaving the loop and opening the next screen happen only while the "tetris"
                // screen is open.
                if (bluelava.isOpen("tetris")) {
                    game.running = false;
                    if (bluelava.trialMode) {
                        GameSettings.showDemo = true;
                        bluelava.openScreen("demoover", null);
                    } else {
                        bluelava.openScreen("records", game.gameState.getRecord());
                    }
                }
            }
        };
        bluelava.loadingTick();
        running = true;
        pauseDepth = 0;
        demoTicks = 14;
        flagA = false;
        flagB = false;
        transitioning = false;
        markDirty();
    }

    // Stops the game loop: sets both flags and wakes the loop
    public final void stop() {
        // stopped makes every later waitFor return false at once, and running = false ends the
        // loop after the current update.
        stopped = true;
        running = false;
        wakeUp();
    }

    // Main game loop: updates the state machine and refreshes the board renderer
    public final void run() {
        bluelava.loadingTick();
        pieceFactory.start();
        bluelava.loadingTick();
        gameState.attach(this);
        bluelava.loadingTick();
        lastTime = System.currentTimeMillis();
        bluelava.loadingTick();

        // Order matters: lockState is entered first, reset runs before load, and load then
        // overwrites the fields and switches to fallState when a stored piece exists.
        gameState.resume();

        // Enter the lock state to spawn the first piece
        setState(lockState);
        bluelava.requestRepaint();
        gameState.reset();
        // A restored game opens the paused screen before play continues.
        paused = load();
        gameState.resume();
        bluelava.requestRepaint();

        bluelava.markReady();
        // Game-start sound
        SoundManager.play("gamestart", 0);
        if (paused) {
            bluelava.openScreen("paused", null);
        }
        paused = false;

        while (running) {
            // Once the game is finished, the records screen opens after 3 s and the thread ends.
            if (gameState.isFinished()) {
                state = null;
                gameState.suspend();
                bluelava.requestRepaint();
                ScoreRecord record = gameState.getRecord();
                SoundManager.play("tetrisx2", 0);
                waitFor(3000);
                bluelava.openScreen("records", record);
                return;
            }

            bluelava.requestRepaint();

            if (state != null) {
                state.update(this);
            }
        }
    }

    // Transitions to a new state and calls its enter() method;
    public final void setState(State newState) {
        // enter runs on every call, even when the state is unchanged. Re-entering fallState
        // recomputes the delay and clears dropKeyHeld.
        state = newState;
        state.enter(this);
    }

    // Moves the active piece left -- called from key input
    public final void moveLeft() {
        // In fall or slide state these handlers use currentPiece without a null check. In slide
        // state a successful move also calls wakeUp to restart the 500 ms grace period.
        if (transitioning) {
            return;
        }

        // Piece is falling -- move one cell left
        if (state == fallState) {
            transitioning = true;
            if (currentPiece.moveLeft()) {
                bluelava.requestRepaint();
            }
            transitioning = false;
            return;
        }

        // Piece is in slide state -- move left and restart the slide wait
        if (state == slideState) {
            transitioning = true;
            if (currentPiece.moveLeft()) {
                wakeUp();
                bluelava.requestRepaint();
            }
            transitioning = false;
        }
    }

    // Moves the active piece right -- called from key input
    public final void moveRight() {
        if (transitioning) {
            return;
        }

        // Piece is falling -- move one cell right
        if (state == fallState) {
            transitioning = true;
            if (currentPiece.moveRight()) {
                bluelava.requestRepaint();
            }
            transitioning = false;
            return;
        }

        // Piece is in slide state -- move right and restart the slide wait
        if (state == slideState) {
            transitioning = true;
            if (currentPiece.moveRight()) {
                wakeUp();
                bluelava.requestRepaint();
            }
            transitioning = false;
        }
    }

    // Rotates the active piece clockwise -- called from key input
    public final void rotatePiece() {
        if (transitioning) {
            return;
        }

        // Piece is falling -- rotate clockwise
        if (state == fallState) {
            transitioning = true;
            if (currentPiece.rotateClockwise()) {
                bluelava.requestRepaint();
            }
            transitioning = false;
            return;
        }

        // Piece is in slide state -- rotate clockwise and restart the slide wait
        if (state == slideState) {
            transitioning = true;
            if (currentPiece.rotateClockwise()) {
                wakeUp();
                bluelava.requestRepaint();
            }
            transitioning = false;
        }
    }

    // Rotates the active piece counterclockwise -- called from key input
    public final void rotatePieceCounterClockwise() {
        if (transitioning) {
            return;
        }

        // Piece is falling -- rotate counterclockwise
        if (state == fallState) {
            transitioning = true;
            if (currentPiece.rotateCounterClockwise()) {
                bluelava.requestRepaint();
            }
            transitioning = false;
            return;
        }

        // Piece is in slide state -- rotate counterclockwise and restart the slide wait
        if (state == slideState) {
            transitioning = true;
            if (currentPiece.rotateCounterClockwise()) {
                wakeUp();
                bluelava.requestRepaint();
            }
            transitioning = false;
        }
    }

    // Immediately locks the active piece and starts line clearing (hard drop)
    public final void lockPiece() {
        if (transitioning) {
            return;
        }

        // Only usable in fall or slide state -- hard-drops then enters clearState
        if (state == fallState || state == slideState) {
            // wakeUp comes after setState, so the loop's pending waitFor returns and
            // clearState.update runs next.
            transitioning = true;
            currentPiece.dropAll(gameState);
            currentPiece.lock();
            currentPiece = null;
            setState(clearState);
            transitioning = false;
            wakeUp();
        }
    }

    // Enables soft-drop mode (accelerates gravity for the current piece)
    public final void beginSoftDrop() {
        dropKeyHeld = true;
        // wakeUp is called only while falling, so the current gravity wait is cut short and the 25
        // ms interval starts at once.
        if (state == fallState) {
            wakeUp();
        }
    }

    // Disables soft-drop mode (restores normal gravity speed)
    public final void endSoftDrop() {
        dropKeyHeld = false;
    }

    // Swaps the current piece with the held piece (hold feature)
    public final void holdPiece() {
        if ((state != fallState) && (state != slideState)) {
            return;
        }
        // holdAllowed is set again only in lockState.enter, so hold works once per spawned piece.
        if (!holdAllowed) {
            return;
        }
        holdAllowed = false;
        Tetromino held = heldPiece;
        heldPiece = currentPiece;
        // A held piece always goes back with rotation 0. The first hold takes a fresh piece from
        // the factory, and later holds swap the stored piece back and reset it.
        heldPiece.rotation = 0;
        if (held == null) {
            currentPiece = pieceFactory.create(board);
        } else {
            currentPiece = held;
            currentPiece.reset();
        }
        currentPiece.updateGhost();
        wakeUp();
        if (!currentPiece.canMove(0, 0, -1)) {
            setState(gameOverState);
        } else {
            setState(fallState);
            markDirty();
        }
    }

    // Blocks for up to ms milliseconds or until wakeUp() signals
    public final synchronized boolean waitFor(long ms) {
        long now = System.currentTimeMillis();

        if (ms > 0) {
            // Time already spent since the last return is subtracted: a 500 ms wait with 120 ms
            // gone waits 380 ms. The minimum is 1 ms because wait(0) would block until notified.
            ms -= now - lastTime;

            if (ms <= 0) {
                ms = 1;
            }
        }

        try {
            if (stopped) {
                return false;
            } else {
                wait(ms);
                lastTime = System.currentTimeMillis();

                // While paused, waitFor(0) blocks until resume's wakeUp, and then the remaining
                // time is waited again.
                if (pauseDepth > 0) {
                    waitFor(0);
                    bluelava.requestRepaint();
                    return waitFor(ms);
                }
            }
        } catch (InterruptedException _ex) {
        }

        // The flag is consumed here. A wakeUp with no wait in progress still makes the next
        // waitFor return false, after its full timeout.
        if (notified) {
            notified = false;
            return false;
        }

        return true;
    }

    // Interrupts any ongoing waitFor() call so the next move takes effect immediately
    public final synchronized void wakeUp() {
        try {
            notified = true;
            notifyAll();
        } catch (IllegalMonitorStateException _ex) {
        }
    }

    // Increments pause depth and suspends gameplay on first pause call
    public final void pause() {
        pauseDepth++;

        // Only the first of nested pause calls hides the game, and only the matching last resume
        // shows it again.
        if (pauseDepth <= 1) {
            gameState.suspend();
            flagA = false;
            flagB = false;
            dropKeyHeld = false;
            board.setHidden(true);
            pieceFactory.setHidden(true);
            markDirty();
            bluelava.requestRepaint();
        }
    }

    // Decrements pause depth and resumes gameplay when fully unpaused
    public final void resume() {
        pauseDepth--;

        if (pauseDepth <= 0) {
            gameState.resume();
            flagA = false;
            flagB = false;
            dropKeyHeld = false;
            board.setHidden(false);
            pieceFactory.setHidden(false);
            markDirty();
            // Clamps pauseDepth to 0, so extra resume calls cannot leave it negative.
            pauseDepth = 0;
            wakeUp();
        }
    }

    // Sets the redraw flag
    public final void markDirty() {
        dirty = true;
    }

    // Clears the redraw flag
    public final void clearDirty() {
        dirty = false;
    }

    // Returns true if the game is currently paused (pauseDepth > 0)
    public final boolean isPaused() {
        if (pauseDepth <= 0) {
            return false;
        } else {
            return true;
        }
    }

    // Stores the running game in the record store; the next PLAY takes it back
    public final void save() {
        // Field order must match load exactly: mode, demoTicks, 30 row ints, cells, current and
        // held pieces, holdAllowed, count, queue, six ints, and then elapsed.
        if (state == gameOverState || gameState.isFinished()) {
            return;                             // a game that is over is not stored
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(gameState.mode);
            out.writeInt(demoTicks);
            for (int y = 0; y < 30; y++) {
                out.writeInt(board.rows[y]);
            }
            out.write(board.cells);
            writePiece(out, currentPiece);
            writePiece(out, heldPiece);
            out.writeBoolean(holdAllowed);
            out.writeByte(pieceFactory.count);
            // Each queue value is cut to one byte. load reads exactly 14 queue bytes, so the queue
            // length must stay 14.
            out.write(toBytes(pieceFactory.queue));
            out.writeInt(gameState.score);
            out.writeInt(gameState.lines);
            out.writeInt(gameState.level);
            out.writeInt(gameState.goal);
            out.writeInt(gameState.pieces);
            out.writeInt(gameState.tetrises);
            out.writeLong(gameState.elapsed);
            bluelava.storeRecord("game", bytes.toByteArray());
        } catch (IOException ex) {
        }
    }

    // Takes the stored game back, once; false when there is none
    public final boolean load() {
        byte[] data = bluelava.loadRecord("game");
        if (data == null) {
            return false;
        }
        // The record is cleared before parsing, so a stored game is restored at most once. If
        // parsing fails partway, fields read so far are kept and true is still returned.
        bluelava.storeRecord("game", null);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            GameSettings.mode = in.readByte();
            gameState.mode = GameSettings.mode;
            demoTicks = in.readInt();
            for (int y = 0; y < 30; y++) {
                board.rows[y] = in.readInt();
            }
            in.readFully(board.cells);
            currentPiece = readPiece(in);
            heldPiece = readPiece(in);
            holdAllowed = in.readBoolean();
            pieceFactory.count = in.readByte();
            for (int i = 0; i < 14; i++) {
                pieceFactory.queue[i] = in.readByte();
            }
            gameState.score = in.readInt();
            gameState.lines = in.readInt();
            gameState.level = in.readInt();
            gameState.goal = in.readInt();
            gameState.pieces = in.readInt();
            gameState.tetrises = in.readInt();
            gameState.elapsed = in.readLong();
        } catch (IOException ex) {
        }
        PlayfieldRenderer.redrawStatic(gameState.level);
        board.changed = true;
        markDirty();
        // Without a stored piece, the state set by the caller stays.
        if (currentPiece != null) {
            setState(fallState);
        }
        return true;
    }

    public static final byte[] toBytes(int[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    public final void writePiece(DataOutputStream out, Tetromino piece) throws IOException {
        // Type 0 marks an empty slot, so real pieceType values must be nonzero. x, y and rotation
        // must each fit in a signed byte.
        out.writeByte(piece == null ? 0 : piece.board.pieceType);
        if (piece != null) {
            out.writeByte(piece.x);
            out.writeByte(piece.y);
            out.writeByte(piece.rotation);
        }
    }

    public final Tetromino readPiece(DataInputStream in) throws IOException {
        int type = in.readByte();
        if (type == 0) {
            return null;
        }
        // The stored type is used as an index into pieceFactory.boards.
        Tetromino piece = new Tetromino(pieceFactory.boards[type], board);
        piece.x = in.readByte();
        piece.y = in.readByte();
        piece.rotation = in.readByte();
        piece.updateGhost();
        return piece;
    }
}
