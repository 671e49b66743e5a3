/*
 * Runs a game while this screen is shown. show() builds a PlayfieldRenderer for the screen size
 * and starts a GameThread on its own thread, and key presses become moves on that game. hide()
 * stops the game and releases the renderer, while covering the screen or pausing the application
 * pauses and resumes the same game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The "tetris" screen: the playfield, where the game is played
public final class TetrisScreen extends Screen {

    public PlayfieldRenderer renderer;
    public GameThread game;

    public final void show(Object param) {
        renderer = new PlayfieldRenderer();
        renderer.init(bluelava.getScreenWidth(), bluelava.getScreenHeight());
        game = new GameThread();
        bluelava.game = game;
        // bluelava.game is set before the thread starts, so bluelava already holds the game when
        // it begins running.
        new Thread(game).start();
    }

    public final void hide() {
        game.stop();
        // game stays null from here until the next show(), which paint() checks for.
        game = null;
        renderer.release();
    }

    // Another screen over it, or the application paused
    public final void onSave() {
        game.pause();
    }

    public final void onPause() {
        game.pause();
    }

    public final void onResume() {
        game.resume();
    }

    // Nothing to paint until the game is made
    public final void paint(Graphics g, boolean repaintAll) {
        if (game != null) {
            renderer.render(g, game);
        }
    }

    public final boolean handleKey(int key) {
        switch (key) {
            case 3:
                game.moveLeft();
                break;
            case 4:
                game.moveRight();
                break;
            case 1:
            case Canvas.KEY_NUM3:
                game.rotatePiece();
                break;
            case Canvas.KEY_NUM1:
                game.rotatePieceCounterClockwise();
                break;
            case 2:
                game.beginSoftDrop();
                break;
            case 5:
            case 22:
                game.lockPiece();       // hard drop
                break;
            case Canvas.KEY_NUM0:
                game.holdPiece();
                break;
            case 24:
                bluelava.openScreen("paused", null);
                break;
            case 23:
                bluelava.openScreen("endgame", null);
                break;
            default:
                break;
        }
        // Every key is reported as used, whether or not it maps to a move.
        return true;
    }

    public final boolean handleKeyReleased(int key) {
        // Releasing key 2 ends the soft drop that its press began.
        if (key == 2) {
            game.endSoftDrop();
        }
        return true;
    }
}
