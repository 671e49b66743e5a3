import javax.microedition.lcdui.Graphics;

// A piece's shape: its four blocks in each rotation, the five wall-kick
// tests of each rotation, and how it fits into the playfield (Shape)
public abstract class Board {

    /**
     * Index i is the same block in every rotation; updateLinks and lock rely on four blocks.
     */
    public PieceBlock[] blocks = new PieceBlock[4];
    public int pieceType;                   // J 1, L 2, S 3, Z 4, I 5, O 6, T 7
    public int maxRotation;                 // the last rotation: 3, or 0 for the square
    public int colour;                      // the colour of PlayfieldRenderer's tile images
    public int[][] kickX = new int[4][5];   // offsets of the five tests in each rotation
    public int[][] kickY = new int[4][5];

    public static final int[][] THREE_WIDE_KICK_X = {{0, 0, 0, 0, 0}, {0, 1, 1, 0, 1}, {0, 0, 0, 0, 0}, {0, -1, -1, 0, -1}};
    public static final int[][] THREE_WIDE_KICK_Y = {{0, 0, 0, 0, 0}, {0, 0, 1, -2, -2}, {0, 0, 0, 0, 0}, {0, 0, 1, -2, -2}};
    public static final int[][] LINE_KICK_X = {{0, -1, 2, -1, 2}, {-1, 0, 0, 0, 0}, {-1, 1, -2, 1, -2}, {0, 0, 0, 0, 0}};
    public static final int[][] LINE_KICK_Y = {{0, 0, 0, 0, 0}, {0, 0, 0, -1, 2}, {-1, -1, -1, 0, 0}, {-1, -1, -1, 1, -2}};

    public Board() {
        for (int i = 0; i < 4; i++) {
            blocks[i] = new PieceBlock();
        }
    }

    public abstract boolean isValidPosition(Shape shape, int x, int y, int rotation);

    public abstract boolean canMoveDown(Shape shape, int x, int y, int rotation);

    // Pixel offsets that centre the piece in the HOLD and NEXT panels
    public abstract int xOffset(int rotation);

    public abstract int yOffset(int rotation);

    // Turns rotation 0 clockwise into the other three
    public final void rotateBlocks() {
        for (int r = 1; r < 4; r++) {
            for (int i = 0; i < 4; i++) {
                // Clockwise turn with y growing downward: (x, y) becomes (-y, x), so a block at
                // (1, 0) goes to (0, 1), then (-1, 0), then (0, -1).
                blocks[i].x[r] = -blocks[i].y[r - 1];
                blocks[i].y[r] = blocks[i].x[r - 1];
            }
        }
    }

    public final void initThreeWideRotations() {
        rotateBlocks();
        // The table is shared, not copied, so writing into kickX changes it for every piece using
        // it.
        kickX = THREE_WIDE_KICK_X;
        kickY = THREE_WIDE_KICK_Y;
    }

    public final void initLineRotations() {
        rotateBlocks();
        kickX = LINE_KICK_X;
        kickY = LINE_KICK_Y;
    }

    // The square looks the same in every rotation and never kicks
    public final void initSquareRotations() {
        // kickX and kickY keep the zeros they were made with, so every kick test of the square is
        // (0, 0).
        for (int r = 1; r < 4; r++) {
            for (int i = 0; i < 4; i++) {
                blocks[i].x[r] = blocks[i].x[0];
                blocks[i].y[r] = blocks[i].y[0];
            }
        }
    }

    // Finds which sides of each block touch another block, and the colour
    public final void updateLinks() {
        // J 1 gives colour 0 and T 7 gives colour 6, the first index of tileImages.
        colour = pieceType - 1;
        for (int r = 0; r < 4; r++) {
            for (int i = 0; i < 4; i++) {
                PieceBlock a = blocks[i];
                a.links[r] = 0;
                // j == i gives dx = dy = 0 and sets no bit.
                for (int j = 0; j < 4; j++) {
                    int dx = blocks[j].x[r] - a.x[r];
                    int dy = blocks[j].y[r] - a.y[r];
                    if (dy == 0 && dx == -1) {
                        a.links[r] |= 1;
                    } else if (dx == 0 && dy == 1) {
                        // y grows downward, so dy == 1 is the block below (bit 2) and dy == -1 the
                        // block above (bit 8).
                        a.links[r] |= 2;
                    } else if (dy == 0 && dx == 1) {
                        a.links[r] |= 4;
                    } else if (dx == 0 && dy == -1) {
                        a.links[r] |= 8;
                    }
                }
            }
        }
    }

    public final int offsetX(int test, int rotation) {
        // The arguments are (test, rotation), but the table is indexed [rotation][test]. test runs
        // 0-4 and rotation 0-3.
        return kickX[rotation][test];
    }

    public final int offsetY(int test, int rotation) {
        return kickY[rotation][test];
    }

    // Writes the piece into the shape; true when it locked out above the visible field
    public final boolean lock(Shape shape, int x, int y, int rotation) {
        boolean lockedOut = false;
        for (int i = 0; i < 4; i++) {
            PieceBlock b = blocks[i];
            shape.setCell(x + b.x[rotation], y + b.y[rotation], colour, b.links[rotation]);
            // Rows 0-9 are above the visible field. All four cells are still written when one of
            // them lands there.
            if (y + b.y[rotation] < 10) {
                lockedOut = true;
            }
        }
        return lockedOut;
    }

    public final void draw(Graphics g, int colour, int x, int y, int rotation) {
        int size = PlayfieldRenderer.blockSize;
        for (int i = 0; i < 4; i++) {
            PieceBlock b = blocks[i];
            // links runs 0-15, one tile image per combination of touching sides.
            g.drawImage(PlayfieldRenderer.tileImages[colour][b.links[rotation]],
                        x + b.x[rotation] * size, y + b.y[rotation] * size, Graphics.TOP | Graphics.LEFT);
        }
    }

    // The outline where the piece would land
    public final void drawGhost(Graphics g, int x, int y, int rotation) {
        int size = PlayfieldRenderer.blockSize;
        for (int i = 0; i < 4; i++) {
            PieceBlock b = blocks[i];
            // The ghost's image depends only on the links, not on the colour.
            g.drawImage(PlayfieldRenderer.bevelImages[b.links[rotation]],
                        x + b.x[rotation] * size, y + b.y[rotation] * size, Graphics.TOP | Graphics.LEFT);
        }
    }
}
