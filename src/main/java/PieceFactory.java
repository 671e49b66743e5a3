import java.util.Random;

import javax.microedition.lcdui.Graphics;

// Deals the pieces in a random order of the seven, bag after bag,
// and shows the next four in the NEXT panel
public final class PieceFactory {

    // One shape of each type, by pieceType
    public Board[] boards = {null, new JPiece2(), new LPiece2(), new JPiece(), new ZPiece(),
                             new LinePiece(), new SquarePiece(), new LPiece()};
    public int[] queue = new int[14];   // types of the pieces to come
    public int count;
    public Random random = new Random();
    public boolean changed = true;
    public boolean hidden;              // while the game is paused

    public final void start() {
        count = 0;
        fill();
    }

    // Adds bags of the seven while fewer than eight pieces are queued
    public final void fill() {
        // Refilling only below 8 keeps count at 8-14 after any fill, so the queue of 14 never
        // overflows.
        while (count < 8) {
            for (int type = 1; type <= 7; type++) {
                // Masking the sign bit keeps the remainder in 0..type-1. Each new type takes a
                // random slot among the bag's first `type` slots, and the piece there moves to the
                // end. Type 1 always lands at count.
                int at = count + (random.nextInt() & 0x7FFFFFFF) % type;
                queue[count + type - 1] = queue[at];
                queue[at] = type;
            }
            count += 7;
        }
    }

    // The next piece, on the given playfield
    public final Tetromino create(Shape shape) {
        int type = queue[0];
        // Shifts the queue left by one; the refill that follows keeps at least four for the
        // preview.
        System.arraycopy(queue, 1, queue, 0, --count);
        fill();
        changed = true;
        return new Tetromino(boards[type], shape);
    }

    public final void setHidden(boolean paused) {
        hidden = paused;
        changed = true;
    }

    public final void drawPreview(Graphics g, int centerX, int labelY, int boxHeight) {
        changed = false;
        if (hidden) {
            return;
        }
        for (int i = 0; i < 4 && i < count; i++) {
            Board piece = boards[queue[i]];
            piece.draw(g, piece.colour, centerX + piece.xOffset(0), labelY + i * boxHeight + piece.yOffset(0), 0);
        }
    }
}
