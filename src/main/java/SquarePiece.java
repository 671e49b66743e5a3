/**
 * Orientation is ignored: the square fills columns xCenter and xCenter + 1 in rows yCenter - 1 and
 * yCenter whatever the rotation.
 */
public final class SquarePiece extends Board {

    public static int[] xOffsets = {-2, -2, -2, -2};
    /**
     * All four entries are equal, so any orientation 0 to 3 gives the same offset even though
     * maxRotation is 0.
     */
    public static int[] yOffsets = {0, 0, 0, 0};

    public SquarePiece() {
        // set x and y offset of individual blocks
        blocks[0].setOffset(0, 0);
        blocks[1].setOffset(1, 0);
        blocks[2].setOffset(0, -1);
        blocks[3].setOffset(1, -1);
        // common vars
        pieceType = 6;
        maxRotation = 0;
        initSquareRotations();
        // update links for current piece type
        updateLinks();
    }

    // determine if piece can be placed in given space
    public final boolean isValidPosition(Shape filledBlocks, int xCenter, int yCenter, int orientation) {
        if (xCenter < 0) {
            return false;
        }
        if (xCenter > 8) {
            return false;
        }
        if (yCenter > 29) {
            return false;
        }
        if (filledBlocks.isRowMaskFilled(3 << xCenter, yCenter - 1)) {
            return false;
        }
        if (filledBlocks.isRowMaskFilled(3 << xCenter, yCenter)) {
            return false;
        }
        return true;
    }

    // determine if piece can move down
    public final boolean canMoveDown(Shape filledBlocks, int xCenter, int yCenter, int orientation) {
        // Only the row below the bottom pair needs testing.
        if (yCenter >= 29) {
            return false;
        }
        if (filledBlocks.isRowMaskFilled(3 << xCenter, yCenter + 1)) {
            return false;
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
