/**
 * Describes a straight four-block piece: orientations 0 and 2 lie flat in one row, 1 and 3 stand
 * upright in one column, and the centre cell sits at a different place along the line in each.
 * isValidPosition checks bounds against columns 0 to 9 and rows up to 29, then checks the four
 * cells. canMoveDown checks only what lies under the lowest cells, and xOffset and yOffset scale
 * half-block tables to pixels. An orientation outside 0 to 3 matches no case and returns true.
 */
public final class LinePiece extends Board {

    public static int[] xOffsets = {-2, -1, 0, -1};
    public static int[] yOffsets = {-1, -2, 0, 0};

    public LinePiece() {
        // set x and y offset of individual blocks - rotation 0
        blocks[0].setOffset(0, 0);
        blocks[1].setOffset(1, 0);
        blocks[2].setOffset(2, 0);
        // Orientation 0 covers columns -1 to 2 relative to the centre block, the same run that 15
        // << (xCenter - 1) tests.
        blocks[3].setOffset(-1, 0);
        // common vars
        pieceType = 5;
        maxRotation = 3;
        initLineRotations();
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
                if (xCenter > 7) {
                    return false;
                }
                if (yCenter > 29) {
                    return false;
                }
                // 15 is four set bits; for xCenter 3 the mask is 60, which is columns 2 to 5, and
                // the bounds 1 to 7 keep it inside columns 0 to 9.
                if (filledBlocks.isRowMaskFilled(15 << xCenter - 1, yCenter)) {
                    return false;
                }
                break;
            case 1:
                if (xCenter < 0) {
                    return false;
                }
                if (xCenter > 9) {
                    return false;
                }
                // The vertical line runs from yCenter - 1 to yCenter + 2, so yCenter 27 puts its
                // end on row 29.
                if (yCenter > 27) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter - 1)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter + 1)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter + 2)) {
                    return false;
                }
                break;
            case 2:
                if (xCenter < 2) {
                    return false;
                }
                if (xCenter > 8) {
                    return false;
                }
                if (yCenter > 29) {
                    return false;
                }
                // Orientation 2 shifts the run one column left of orientation 0, to xCenter - 2
                // through xCenter + 1, hence the bounds 2 to 8.
                if (filledBlocks.isRowMaskFilled(15 << xCenter - 2, yCenter)) {
                    return false;
                }
                break;
            case 3:
                if (xCenter < 0) {
                    return false;
                }
                if (xCenter > 9) {
                    return false;
                }
                if (yCenter > 28) {
                    return false;
                }
                // Orientation 3 extends two rows above the centre and one below, so its lowest row
                // is yCenter + 1 and yCenter stops at 28.
                if (filledBlocks.isCellFilled(xCenter, yCenter - 2)) {
                    return false;
                }
                if (filledBlocks.isCellFilled(xCenter, yCenter - 1)) {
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
                // A flat line has every block in row yCenter, so one four-bit mask on the next row
                // decides the move.
                if (filledBlocks.isRowMaskFilled(15 << xCenter - 1, yCenter + 1)) {
                    return false;
                }
                break;
            case 1:
                if (yCenter >= 27) {
                    return false;
                }
                // An upright line only needs the cell under its bottom block: three rows below a
                // centre at yCenter in orientation 1, and two rows below in orientation 3.
                if (filledBlocks.isCellFilled(xCenter, yCenter + 3)) {
                    return false;
                }
                break;
            case 2:
                if (yCenter >= 29) {
                    return false;
                }
                if (filledBlocks.isRowMaskFilled(15 << xCenter - 2, yCenter + 1)) {
                    return false;
                }
                break;
            case 3:
                if (yCenter >= 28) {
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
