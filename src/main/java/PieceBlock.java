// One of a piece's four blocks: its offset from the piece's origin in each
// rotation, and which of its sides touch another block of the piece
public final class PieceBlock {

    public int[] x = new int[4];
    public int[] y = new int[4];
    public int[] links = new int[4];   // 1 left, 2 below, 4 right, 8 above

    // Offset in rotation 0
    public final void setOffset(int x, int y) {
        // Only rotation 0 is set; rotateBlocks or initSquareRotations derives rotations 1-3 from
        // it.
        this.x[0] = x;
        this.y[0] = y;
    }
}
