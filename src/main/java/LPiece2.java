/**
 * Describes a four-block piece whose orientation 0 is a row of three with one block above its
 * right end, on a grid of columns 0 to 9 and rows up to 29. isValidPosition checks bounds and then
 * the cells of the chosen orientation around the centre. canMoveDown checks only the cells one row
 * under each column's lowest block, and xOffset and yOffset scale the static half-block tables to
 * pixels. Orientations outside 0 to 3 match no case and return true.
 */
public final class LPiece2 extends Board {

    public static int[] xOffsets = {-1, -2, -1, 0};
    public static int[] yOffsets = {0, -1, -2, -1};

    public LPiece2() {
        // set x and y offset of individual blocks - rotation 0
        blocks[0].setOffset(0, 0);
        blocks[1].setOffset(1, 0);
        blocks[2].setOffset(-1, 0);
        // Block 3 at (1, -1) is the raised block, the same cell (xCenter + 1, yCenter - 1) that is
        // tested first for orientation 0.
        blocks[3].setOffset(1, -1);
        // common vars
        pieceType = 2;
        maxRotation = 3;
        initThreeWideRotations();
        // update links for current piece type
        updateLinks();
    }

    // determine if piece can be placed in given space
    public final boolean isValidPosition(Shape filledBlocks, int xCenter, int yCenter, int orientation) {
        switch (orientation) {
            case 0:
                if (xCenter < 1) {
                    return false;
                }
                if (xCenter > 8) {
                    return false;
                }
                if (yCenter > 29) {
                    return false;
                }
                // Single cells go through isCellFilled, while runs of adjacent cells in one row go
                // through isRowMaskFilled with a column bitmask.
                if (filledBlocks.isCellFilled(xCenter + 1, yCenter - 1)) {
                    return false;
                }
                if (filledBlocks.isRowMaskFilled(7 << xCenter - 1, yCenter)) {
                    return false;
                }
                break;
            case 1:
                if (xCenter < 0) {
                    return false;
                }
                if (xCenter > 8) {
                    return false;
                }
                if (yCenter > 28) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter - 1)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter)) {
                    return false;
                }
                // Orientation 1 is a column of three at xCenter, rows yCenter - 1 to yCenter + 1,
                // with a foot at xCenter + 1 in the bottom row. For xCenter 2, 3 << xCenter is 12,
                // which is bits 2 and 3.
                if (filledBlocks.isRowMaskFilled(3 << xCenter, yCenter + 1)) {
                    return false;
                }
                break;
            case 2:
                if (xCenter < 1) {
                    return false;
                }
                if (xCenter > 8) {
                    return false;
                }
                if (yCenter > 28) {
                    return false;
                }
                if (filledBlocks.isRowMaskFilled(7 << xCenter - 1, yCenter)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter - 1, yCenter + 1)) {
                    return false;
                }
                break;
            case 3:
                if (xCenter < 1) {
                    return false;
                }
                // Orientation 3 spans columns xCenter - 1 and xCenter, so xCenter may reach 9 but
                // may not fall below 1.
                if (xCenter > 9) {
                    return false;
                }
                if (yCenter > 28) {
                    return false;
                }
                if (filledBlocks.isRowMaskFilled(3 << xCenter - 1, yCenter - 1)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter + 1)) {
                    return false;
                }
                break;
        }
        return true;
    }

    // determine if piece can move down
    public final boolean canMoveDown(Shape filledBlocks, int xCenter, int yCenter, int orientation) {
        switch (orientation) {
            case 0:
                if (yCenter >= 29) {
                    return false;
                }
                if (filledBlocks.isRowMaskFilled(7 << xCenter - 1, yCenter + 1)) {
                    return false;
                }
                break;
            case 1:
                if (yCenter >= 28) {
                    return false;
                }
                // Both columns of orientation 1 end in row yCenter + 1, so one two-bit mask for
                // row yCenter + 2 covers the whole underside.
                if (filledBlocks.isRowMaskFilled(3 << xCenter, yCenter + 2)) {
                    return false;
                }
                break;
            case 2:
                if (yCenter >= 28) {
                    return false;
                }
                if (filledBlocks.isRowMaskFilled(7 << xCenter - 1, yCenter + 1)) {
                    return false;
                }
                // In orientation 2 the left column ends one row lower than the other two, so it
                // gets its own check at yCenter + 2 next to the mask for row yCenter + 1.
                if (filledBlocks.isCellFilled(xCenter - 1, yCenter + 2)) {
                    return false;
                }
                break;
            case 3:
                if (yCenter >= 28) {
                    return false;
                }
                // Column xCenter - 1 holds only the top-row block, so the cell under it is in row
                // yCenter; column xCenter ends at yCenter + 1.
                if (filledBlocks.isCellFilled(xCenter - 1, yCenter)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter + 2)) {
                    return false;
                }
                break;
        }
        return true;
    }

    // x offset in local coordinates
    public final int xOffset(int orientation) {
        return xOffsets[orientation] * PlayfieldRenderer.blockSize / 2;
    }

    // y offset in local coordinates
    public final int yOffset(int orientation) {
        return yOffsets[orientation] * PlayfieldRenderer.blockSize / 2;
    }
}
