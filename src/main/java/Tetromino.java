/*
 * Tracks the column, row and rotation of a falling piece, and changes them only after the board
 * accepts the new placement. Every successful move or rotation recomputes ghostY, the lowest row
 * the piece could fall to, which draw shows when GameSettings.showGhost is set. Fit checks pass
 * shape to Board. Drawing and rotation offsets use the board's colour, maxRotation and offset
 * data.
 */
import javax.microedition.lcdui.Graphics;

public final class Tetromino {

    public Board board;
    public Shape shape;
    public int x, y;
    public int rotation;
    public int ghostY;

    public Tetromino(Board board, Shape shape) {
        this.board = board;
        this.shape = shape;
        // The piece starts at column 4, row 10. draw subtracts 10 rows, so row 10 is drawn at the
        // baseY it was given.
        x = 4;
        y = 10;
        rotation = 0;
        updateGhost();
    }

    public final void draw(Graphics g, int baseX, int baseY, int tileSize) {
        baseX += x * tileSize;
        baseY -= 10 * tileSize;
        if (GameSettings.showGhost) {
            board.drawGhost(g, baseX, baseY + ghostY * tileSize, rotation);
        }
        board.draw(g, board.colour, baseX, baseY + y * tileSize, rotation);
    }

    public final void reset() {
        x = 4;
        y = 10;
    }

    public final boolean moveLeft() {
        if (canMove(-1, 0, rotation)) {
            x--;
            updateGhost();
            return true;
        }
        return false;
    }

    public final boolean moveRight() {
        if (canMove(1, 0, rotation)) {
            x++;
            updateGhost();
            return true;
        }
        return false;
    }

    public final boolean rotateClockwise() {
        // Rotation wraps within 0..board.maxRotation inclusive. With maxRotation 3, clockwise from
        // 3 gives 0 and counter-clockwise from 0 gives 3.
        return rotateTo(rotation >= board.maxRotation ? 0 : rotation + 1);
    }

    public final boolean rotateCounterClockwise() {
        return rotateTo(rotation <= 0 ? board.maxRotation : rotation - 1);
    }

    // Tries up to five position offsets for the new rotation and takes the first that fits.
    public final boolean rotateTo(int newRotation) {
        // Each shift is the old rotation's offset minus the new rotation's offset at the same
        // index. For example, offsets (0,0) and (1,0) give a shift of (-1,0). If no shift fits,
        // nothing changes and false is returned.
        for (int i = 0; i < 5; i++) {
            int x1 = board.offsetX(i, this.rotation);
            int y1 = board.offsetY(i, this.rotation);
            int x2 = board.offsetX(i, newRotation);
            int y2 = board.offsetY(i, newRotation);
            int deltaX = x1 - x2;
            int deltaY = y1 - y2;
            if (canMove(deltaX, deltaY, newRotation)) {
                this.rotation = newRotation;
                x += deltaX;
                y += deltaY;
                updateGhost();
                return true;
            }
        }
        return false;
    }

    public final boolean stepDown(ScoreListener listener, boolean incrementScore) {
        // Returns true only when the piece moved and can still fall further. False means either it
        // could not move or it has just landed after moving one row.
        if (!board.canMoveDown(shape, x, y, rotation)) {
            return false;
        }
        y++;
        if (incrementScore) {
            // A step earns one point per row, while dropAll awards two per row.
            listener.addScore(1);
        }
        if (!board.canMoveDown(shape, x, y, rotation)) {
            return false;
        }
        return true;
    }

    public final void dropAll(ScoreListener listener) {
        while (board.canMoveDown(shape, x, y, rotation)) {
            y++;
            listener.addScore(2);
        }
    }

    public final boolean lock() {
        return board.lock(shape, x, y, rotation);
    }

    public final boolean canMove(int deltaX, int deltaY, int rotation) {
        int nx = x + deltaX;
        int ny = y + deltaY;
        // A rotation of -1 means the current rotation is used.
        if (rotation == -1) {
            rotation = this.rotation;
        }
        return board.isValidPosition(shape, nx, ny, rotation);
    }

    public final boolean canMoveDown() {
        return board.canMoveDown(shape, x, y, rotation);
    }

    public final void updateGhost() {
        // The ghost starts at the piece's own row and descends as long as the board allows, so it
        // never sits above the piece.
        ghostY = y;
        while (board.canMoveDown(shape, x, ghostY, rotation)) {
            ghostY++;
        }
    }
}
