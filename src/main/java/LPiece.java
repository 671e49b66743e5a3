/**
 * Defines a four-block piece with three cells in the origin row and one above the middle. It has
 * the same structure as JPiece: per-rotation bounds and occupancy checks for placement, checks
 * under the lowest cells for falling, and half-block pixel offsets scaled by
 * PlayfieldRenderer.blockSize.
 */
public final class LPiece extends Board {

    /**
     * These tables hold the same values as JPiece's, so both pieces are offset the same way in
     * previews.
     */
    public static int[] xOffsets = {-1, -2, -1, 0};
    public static int[] yOffsets = {0, -1, -2, -1};

    public LPiece() {
        // Block 0 sits at the origin with blocks to its left, right and above; y grows downward.
        super.blocks[0].setOffset(0, 0);
        super.blocks[1].setOffset(0, -1);
        super.blocks[2].setOffset(-1, 0);
        super.blocks[3].setOffset(1, 0);
        pieceType = 7;
        maxRotation = 3;
        initThreeWideRotations();
        updateLinks();
    }

    // True if the piece fits at the given origin and rotation
    public final boolean isValidPosition(Shape shape, int originX, int originY, int rotation) {
        // Starts invalid and is cleared only when a case passes; any rotation outside 0 to 3 is
        // reported valid.
        boolean invalid = true;
        switch (rotation) {
            case 0:
                // 7 << originX - 1 means 7 << (originX - 1), three adjacent bits from originX - 1;
                // e.g. originX 4 gives bits 3, 4 and 5. With cells x-1 to x+1 in row y, originX 1
                // to 8 keeps them within columns 0 to 9.
                if (originX >= 1 && originX <= 8 && originY <= 29
                        && !shape.isCellFilled(originX, originY - 1)
                        && !shape.isRowMaskFilled(7 << originX - 1, originY)) {
                    invalid = false;
                }
                break;
            case 1:
                // Rotation 1 is a vertical bar at column x from y-1 to y+1, with a side cell at
                // (x+1, y).
                if (originX >= 0 && originX <= 8 && originY <= 28
                        && !shape.isCellFilled(originX, originY - 1)
                        && !shape.isRowMaskFilled(3 << originX, originY)
                        && !shape.isCellFilled(originX, originY + 1)) {
                    invalid = false;
                }
                break;
            case 2:
                // Rotation 2 is three cells across row y with one below the middle, so its bottom
                // is row y+1 and originY may be at most 28.
                if (originX >= 1 && originX <= 8 && originY <= 28
                        && !shape.isRowMaskFilled(7 << originX - 1, originY)
                        && !shape.isCellFilled(originX, originY + 1)) {
                    invalid = false;
                }
                break;
            case 3:
                // Rotation 3 is the vertical bar with its side cell at (x-1, y), so it spans
                // columns x-1 to x and originX runs from 1 to 9.
                if (originX >= 1 && originX <= 9 && originY <= 28
                        && !shape.isCellFilled(originX, originY - 1)
                        && !shape.isRowMaskFilled(3 << originX - 1, originY)
                        && !shape.isCellFilled(originX, originY + 1)) {
                    invalid = false;
                }
                break;
            default:
                invalid = false;
                break;
        }
        return !invalid;
    }

    // True if the piece can move one row down
    public final boolean canMoveDown(Shape shape, int originX, int originY, int rotation) {
        boolean unsupported = true;
        switch (rotation) {
            case 0:
                // Rotation 0 rests on all three columns of row y+1.
                if (originY < 29 && !shape.isRowMaskFilled(7 << originX - 1, originY + 1)) {
                    unsupported = false;
                }
                break;
            case 1:
                // In rotation 1 the side cell bottoms at (x+1, y) and the bar at (x, y+1), so the
                // cells under those two are checked.
                if (originY < 28
                        && !shape.isCellFilled(originX + 1, originY + 1)
                        && !shape.isCellFilled(originX, originY + 2)) {
                    unsupported = false;
                }
                break;
            case 2:
                // Rotation 2 checks row y+1 across all three columns and the cell under the lower
                // middle block.
                if (originY < 28
                        && !shape.isRowMaskFilled(7 << originX - 1, originY + 1)
                        && !shape.isCellFilled(originX, originY + 2)) {
                    unsupported = false;
                }
                break;
            case 3:
                // Rotation 3 checks under the side cell (x-1, y) and under the bar's bottom (x,
                // y+1).
                if (originY < 28
                        && !shape.isCellFilled(originX - 1, originY + 1)
                        && !shape.isCellFilled(originX, originY + 2)) {
                    unsupported = false;
                }
                break;
            default:
                unsupported = false;
                break;
        }
        return !unsupported;
    }

    public final int xOffset(int rotation) {
        // For example, blockSize 6 and rotation 0 give 6 * -1 / 2 = -3.
        return PlayfieldRenderer.blockSize * xOffsets[rotation] / 2;
    }

    public final int yOffset(int rotation) {
        return PlayfieldRenderer.blockSize * yOffsets[rotation] / 2;
    }
}
