import javax.microedition.lcdui.Graphics;

// The playfield: 10 columns by 30 rows, rows 0-9 above the visible field.
// A row is a bit mask, bit x is column x; each locked cell keeps its
// piece's colour and links for the tile images.
public final class Shape {

    public int[] rows = new int[30];
    /**
     * Example: colour 2 with links 5 is stored as 3 + 40 = 43; 0 means an empty cell.
     */
    public byte[] cells = new byte[300];    // colour + 1, and links << 3
    public int fullRows;                    // bit y: row y is full (lineCount)
    public int clearedRows;                 // bit y: row y was taken out (removeFullRows)
    public int flash = -1;                  // grey of the full rows while they flash
    public boolean changed = true;
    public boolean hidden;                  // while the game is paused

    public final boolean isRowMaskFilled(int mask, int row) {
        // True when any column in the mask is filled in that row.
        return (rows[row] & mask) != 0;
    }

    public final boolean isCellFilled(int x, int y) {
        return (rows[y] >> x & 1) != 0;
    }

    public final void setCell(int x, int y, int colour, int links) {
        rows[y] |= 1 << x;
        cells[y * 10 + x] = (byte) (colour + 1 + (links << 3));
        changed = true;
    }

    // Counts the full rows
    public final int lineCount() {
        int count = 0;
        fullRows = 0;
        for (int y = 0; y < 30; y++) {
            // 0x3FF is the ten low bits, every column filled.
            if (rows[y] == 0x3FF) {
                fullRows |= 1 << y;
                count++;
            }
        }
        return count;
    }

    public final void setFlash(int grey) {
        flash = grey;
        changed = true;
    }

    // Takes the full rows out; the blocks beside them lose their links to them
    public final void removeFullRows() {
        for (int y = 0; y < 30; y++) {
            if ((fullRows >> y & 1) != 0) {
                rows[y] = 0;
                for (int x = 0; x < 10; x++) {
                    cells[y * 10 + x] = 0;
                    if (y > 0) {
                        // The cell above loses its "below" link (2 << 3 = 16).
                        cells[y * 10 - 10 + x] &= ~(2 << 3);
                    }
                    if (y < 29) {
                        // The cell below loses its "above" link (8 << 3 = 64).
                        cells[y * 10 + 10 + x] &= ~(8 << 3);
                    }
                }
            }
        }
        // Kept until stepDownAll drops the rows above them.
        clearedRows |= fullRows;
        fullRows = 0;
        flash = -1;
        changed = true;
    }

    // Drops the rows above each row that was taken out
    public final void stepDownAll() {
        // to never falls below from, so each row is read before it is overwritten. Example: with
        // only row 29 cleared, row 28 moves to 29 and so on, and row 0 is emptied.
        int to = 29;
        for (int from = 29; from >= 0; from--) {
            if ((clearedRows >> from & 1) == 0) {
                rows[to] = rows[from];
                System.arraycopy(cells, from * 10, cells, to * 10, 10);
                to--;
            }
        }
        for (; to >= 0; to--) {
            rows[to] = 0;
            for (int x = 0; x < 10; x++) {
                cells[to * 10 + x] = 0;
            }
        }
        if (clearedRows != 0) {
            changed = true;
        }
        clearedRows = 0;
    }

    public final void setHidden(boolean paused) {
        hidden = paused;
        changed = true;
    }

    // Draws the visible rows 10-29
    public final void drawBoard(Graphics g, int x, int y, int blockSize) {
        changed = false;
        if (hidden) {
            return;
        }
        for (int row = 10; row < 30; row++) {
            int top = y + (row - 10) * blockSize;
            // flash -1 draws full rows as tiles; 0-255 draws them as a grey bar of that level.
            if ((fullRows >> row & 1) != 0 && flash >= 0) {
                g.setColor(flash, flash, flash);
                g.fillRect(x, top, 10 * blockSize, blockSize);
                continue;
            }
            for (int col = 0; col < 10; col++) {
                int cell = cells[row * 10 + col];
                if (cell != 0) {
                    // Low 3 bits are colour + 1, bits 3-6 the links.
                    g.drawImage(PlayfieldRenderer.tileImages[(cell & 7) - 1][cell >> 3 & 15],
                                x + col * blockSize, top, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
