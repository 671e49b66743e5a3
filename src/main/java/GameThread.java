// Main game logic thread - drives the piece lifecycle via a state machine
public final class GameThread extends Thread {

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
    public AkClosure5 state;                         // Current state machine state
    public AkClosure5 lockState;                     // State: spawning a new piece
    public AkClosure5 fallState;                    // State: piece falling under gravity
    public AkClosure5 slideState;                    // State: piece landed, allowing horizontal slide
    public AkClosure5 clearState;                    // State: clearing completed lines with animation
    public AkClosure5 gameOverState;                 // State: game over screen and blink animation
    public boolean spawnPending;              // True while the hold swap is still allowed for the current piece
    public Tetromino heldPiece;                      // Piece currently held in the hold slot (null if empty)
    public boolean dirty;                     // Redraw flag, set by markDirty() and cleared by clearDirty()
    public static boolean flagA;              // Reset in pause()/resume()
    public static boolean flagB;              // Reset in pause()/resume() alongside flagA
    public boolean transitioning;             // Guards against overlapping input/state transitions
    public long lastTime;                     // System.currentTimeMillis() at last waitFor() return

    // Initializes game components: board, piece factory, game state listener
    public GameThread() {
        bluelava.sync();
        board = new Shape();
        bluelava.sync();

        // Create the piece factory and game state listener
        pieceFactory = new PieceFactory();
        bluelava.sync();
        gameState = new ScoreListener();
        bluelava.sync();

        // No state yet
        state = null;

        // Hidden state: lock/spawn — steps the board down, spawns a new piece.
        // If the new piece collides immediately, the game is over; otherwise starts falling.
        // In demo mode the game ends once the demo piece count runs out.
        lockState = new AkClosure5(this) {
            @Override
            public final void enter(GameThread game) {
                if (bluelava.demo) {
                    demoTicks -= 1;
                    if (demoTicks < 0) {
                        bluelava.navigate("demoover", null);
                        game.setState(game.gameOverState);
                        return;
                    }
                }

                game.dropKeyHeld = false;
                game.spawnPending = true;
                System.gc();
                game.gameState.prepare();
                game.gameState.begin(game);
            }

            @Override
            public final void update(GameThread game) {
                game.board.stepDownAll();
                bluelava.refresh();
                waitFor(500);
                game.currentPiece = game.pieceFactory.create(game.board);
                if (!game.currentPiece.tryMove(0, 0, -1)) {
                    game.setState(game.gameOverState);
                } else {
                    game.setState(game.fallState);
                }
            }
        };
        bluelava.sync();

        // Hidden state: free-fall — moves the active piece down one row each tick,
        // with a delay based on the current level (25 ms while the drop key is held).
        fallState = new AkClosure5(this) {
            public long delay;

            @Override
            public final void enter(GameThread game) {
                game.dropKeyHeld = false;
                int level = game.gameState.level;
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

                if (!game.waitFor(interval) || game.currentPiece == null) {
                    return;
                }

                GameThread.this.transitioning = true;

                if (!game.currentPiece.stepDown(game.gameState, fastDrop)) {
                    game.setState(GameThread.this.slideState);
                }

                GameThread.this.transitioning = false;
            }
        };
        bluelava.sync();

        // Hidden state: slide window — after a piece lands, gives the player a brief
        // window to move the piece before it is placed on the board.
        // If the piece can still fall, go back to free-fall; otherwise the piece is
        // placed and the game either ends or moves on to line clearing.
        slideState = new AkClosure5(this) {
            @Override
            public final void enter(GameThread game) {
            }

            @Override
            public final void update(GameThread game) {
                if (!waitFor(500)) {
                    // Slide input received; restart the grace period.
                    if (game.currentPiece != null) {
                        game.gameState.penalize(-1);
                        if (game.currentPiece.fits()) {
                            game.setState(game.fallState);
                        }
                    }
                    return;
                }

                if (game.currentPiece != null && !game.transitioning) {
                    GameThread.this.transitioning = true;
                    if (game.currentPiece.fits()) {
                        game.setState(game.fallState);
                    } else {
                        boolean droppedOut = game.currentPiece.isOnGround();
                        game.currentPiece = null;

                        if (droppedOut) {
                            game.setState(game.gameOverState);
                        } else {
                            game.setState(game.clearState);
                        }
                    }
                    GameThread.this.transitioning = false;
                }
            }
        };
        bluelava.sync();

        // Hidden state: lineclear
        clearState = new AkClosure5(this) {
            @Override
            public final void enter(GameThread game) {
            }

            @Override
            public final void update(GameThread game) {
                int linesCleared = game.board.lineCount();
                if (linesCleared <= 0) {
                    SoundManager.play("lock", 0);
                    game.setState(game.lockState);
                    return;
                }
                game.gameState.addScore(linesCleared);
                game.board.writeByte(255);
                bluelava.refresh();

                game.board.writeByte(0);
                bluelava.refresh();
                game.board.writeByte(255);
                bluelava.refresh();
                game.board.writeByte(192);
                bluelava.refresh();
                game.board.writeByte(128);
                bluelava.refresh();
                game.board.writeByte(64);
                bluelava.refresh();

                game.board.writeByte(0);
                game.board.flush();
                bluelava.refresh();

                game.gameState.notifyLines(game);
                game.setState(game.lockState);
            }
        };
        bluelava.sync();

        // Hidden state: gameover screen
        gameOverState = new AkClosure5(this) {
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
                    for (int blink = 0; blink < 15; blink++) {
                        game.currentPiece = piece;
                        bluelava.refresh();
                        game.waitFor(100);
                        game.currentPiece = null;
                        bluelava.refresh();
                        game.waitFor(100);
                    }
                } else {
                    game.waitFor(3000);
                }
                if (bluelava.isEnabled("tetris")) {
                    game.running = false;
                    if (bluelava.demo) {
                        GameSettings.showDemo = true;
                        bluelava.navigate("demoover", null);
                    } else {
                        bluelava.open("records", game.gameState.getRecord());
                    }
                }
            }
        };
        bluelava.sync();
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
        stopped = true;
        running = false;
        wakeUp();
    }

    // Main game loop: updates the state machine and refreshes the board renderer
    public final void run() {
        bluelava.sync();
        pieceFactory.start();
        bluelava.sync();
        gameState.attach(this);
        bluelava.sync();
        lastTime = System.currentTimeMillis();
        bluelava.sync();

        gameState.resume();

        // Enter the lock state to spawn the first piece
        setState(lockState);
        bluelava.refresh();
        gameState.reset();
        gameState.resume();
        bluelava.refresh();

        bluelava.markReady();
        // Game-start sound
        SoundManager.play("gamestart", 0);
        if (paused) {
            bluelava.navigate("paused", null);
        }
        paused = false;

        while (running) {
            if (gameState.isFinished()) {
                state = null;
                gameState.suspend();
                bluelava.refresh();
                ScoreRecord record = gameState.getRecord();
                SoundManager.play("tetrisx2", 0);
                waitFor(3000);
                bluelava.open("records", record);
                return;
            }

            bluelava.refresh();

            if (state != null) {
                state.update(this);
            }
        }
    }

    // Transitions to a new state and calls its enter() method;
    public final void setState(AkClosure5 newState) {
        state = newState;
        state.enter(this);
    }

    // Moves the active piece left -- called from key input
    public final void moveLeft() {
        if (transitioning) {
            return;
        }

        // Piece is falling -- move one cell left
        if (state == fallState) {
            transitioning = true;
            if (currentPiece.moveLeft()) {
                bluelava.refresh();
            }
            transitioning = false;
            return;
        }

        // Piece is in slide state -- move left and restart the slide wait
        if (state == slideState) {
            transitioning = true;
            if (currentPiece.moveLeft()) {
                wakeUp();
                bluelava.refresh();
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
                bluelava.refresh();
            }
            transitioning = false;
            return;
        }

        // Piece is in slide state -- move right and restart the slide wait
        if (state == slideState) {
            transitioning = true;
            if (currentPiece.moveRight()) {
                wakeUp();
                bluelava.refresh();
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
                bluelava.refresh();
            }
            transitioning = false;
            return;
        }

        // Piece is in slide state -- rotate clockwise and restart the slide wait
        if (state == slideState) {
            transitioning = true;
            if (currentPiece.rotateClockwise()) {
                wakeUp();
                bluelava.refresh();
            }
            transitioning = false;
        }
    }

    // Rotates the active piece counterclockwise -- called from key input
    public final void dropPiece() {
        if (transitioning) {
            return;
        }

        // Piece is falling -- rotate counterclockwise
        if (state == fallState) {
            transitioning = true;
            if (currentPiece.rotateCounterClockwise()) {
                bluelava.refresh();
            }
            transitioning = false;
            return;
        }

        // Piece is in slide state -- rotate counterclockwise and restart the slide wait
        if (state == slideState) {
            transitioning = true;
            if (currentPiece.rotateCounterClockwise()) {
                wakeUp();
                bluelava.refresh();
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
            transitioning = true;
            currentPiece.dropAll(gameState);
            currentPiece.isOnGround();
            currentPiece = null;
            setState(clearState);
            transitioning = false;
            wakeUp();
        }
    }

    // Enables soft-drop mode (accelerates gravity for the current piece)
    public final void beginSoftDrop() {
        dropKeyHeld = true;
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
        if (!spawnPending) {
            return;
        }
        spawnPending = false;
        Tetromino held = heldPiece;
        heldPiece = currentPiece;
        heldPiece.rotation = 0;
        if (held == null) {
            currentPiece = pieceFactory.create(board);
        } else {
            currentPiece = held;
            currentPiece.reset();
        }
        currentPiece.updateGhost();
        wakeUp();
        if (!currentPiece.tryMove(0, 0, -1)) {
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

                if (pauseDepth > 0) {
                    waitFor(0);
                    bluelava.refresh();
                    return waitFor(ms);
                }
            }
        } catch (InterruptedException _ex) {
        }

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

        if (pauseDepth <= 1) {
            gameState.suspend();
            flagA = false;
            flagB = false;
            dropKeyHeld = false;
            board.setActive(true);
            pieceFactory.setActive(true);
            markDirty();
            bluelava.refresh();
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
            board.setActive(false);
            pieceFactory.setActive(false);
            markDirty();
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
}
