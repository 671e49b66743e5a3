/*
 * Draws the play screen from cached off-screen panels. init picks the largest block size that fits
 * and prebuilds a bordered tile for each of 7 colours and 16 neighbour masks, plus 16 outline
 * images. drawPanels then lays out hold, status, board, next and score panels around a centred
 * board and paints their labels into the shared background image. render refreshes a panel only
 * when the game part it shows reports a change, copies every panel to the canvas, and draws the
 * falling piece directly. The constructor fills the static instance that redrawStatic uses, and
 * blockSize is static so piece classes can read it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayfieldRenderer {

    /**
     * Set by the constructor and cleared by release; redrawStatic calls through it.
     */
    public static PlayfieldRenderer instance;

    public BitmapFont font;
    /**
     * Indexed [colour][neighbour mask]; a set mask bit (1 left, 2 bottom, 4 right, 8 top) leaves
     * that side without a border.
     */
    public static Image[][] tileImages = new Image[7][16];
    /**
     * Outline-only images for the same 16 masks, drawn in red on black.
     */
    public static Image[]   bevelImages = new Image[16];

    public int areaWidth;
    public int areaHeight;
    public int boardPixelWidth;
    public int boardPixelHeight;
    public int panelWidth;
    public int gridPadding;
    public int boardX;
    public int boardY;

    public Image holdImage;
    public int holdLabelX;
    public int holdLabelY;
    public int holdImageHeight;

    public Image statusImage;
    public int statusCenterX;
    public int lvlLabelTop;
    public int lvlLabelY;
    public int goalLabelY;

    public Image boardImage;

    public Image nextImage;
    public int nextX;
    public int nextCenterOffset;
    public int nextLabelY;
    public int nextBoxHeight;

    public Image scoreImage;
    public int scoreX;
    public int scoreImageHeight;
    public int scoreCenterX;
    public int scoreLabelY;

    /**
     * Set by drawPanels; render draws nothing before that.
     */
    public boolean ready;
    /**
     * Pixel size of one cell, chosen in init and read by the piece classes for their offsets.
     */
    public static int blockSize;

    public PlayfieldRenderer() {
        instance = this;
    }

    /**
     * Clears only the static images and instance; the panel images and layout fields stay on this
     * object.
     */
    public final void release() {
        instance = null;
        int i;
        for (i = 0; i < 16; i++) {
            bevelImages[i] = null;
        }
        for (i = 0; i < 7; i++) {
            for (int j = 0; j < 16; j++) {
                tileImages[i][j] = null;
            }
        }
    }

    public final void init(int totalWidth, int totalHeight) {
        // Keeps the largest size from 3 to 12 whose board plus two side panels (4 * size + 4, but
        // at least 29 and 41 pixels) fits the width, and whose 20 rows plus 2 pixels fit the
        // height. For 128 x 160, size 6 needs 60 + 29 + 41 = 130 > 128, while size 5 needs 120, so
        // 5 is kept. If no size fits, blockSize keeps its earlier value.
        for (int i = 3; i <= 12; i++) {
            int sidePanel1 = i * 4 + 4;
            if (sidePanel1 < 29) sidePanel1 = 29;
            int sidePanel2 = i * 4 + 4;
            if (sidePanel2 < 41) sidePanel2 = 41;
            int boardSpace = i * 10 + sidePanel1 + sidePanel2;
            if (boardSpace <= totalWidth && i * 20 + 2 <= totalHeight) {
                blockSize = i;
            }
        }

        bluelava.loadingTick();

        // The font is loaded once and reused by later init calls.
        if (font == null) {
            font = new BitmapFont("/a5b.fnt");
        }

        bluelava.loadingTick();

        for (int color = 0; color < 7; color++) {
            int red, green, blue;
            bluelava.loadingTick();
            switch (color) {
                case 1: red = 255; green = 128; blue = 0;   break;
                case 2: red = 0;   green = 192; blue = 0;   break;
                case 3: red = 255; green = 0;   blue = 0;   break;
                case 4: red = 0;   green = 240; blue = 240; break;
                case 5: red = 240; green = 240; blue = 0;   break;
                case 6: red = 252; green = 0;   blue = 252; break;
                case 0: red = 85;  green = 85;  blue = 255; break;
                default: red = 0;  green = 0;   blue = 0;   break;
            }
            // Every colour gets all 16 masks, so 112 tiles of blockSize square are built here.
            for (int conn = 0; conn < 16; conn++) {
                tileImages[color][conn] = Image.createImage(blockSize, blockSize);
                drawTile(tileImages[color][conn], red, green, blue, conn, blockSize);
            }
        }

        bluelava.loadingTick();

        for (int conn = 0; conn < 16; conn++) {
            bevelImages[conn] = Image.createImage(blockSize, blockSize);
            // A clear bit means the side is open and gets an outline; e.g. mask 5 (left and right
            // set) outlines only the top and bottom.
            int hasLeft = (conn & 1) == 0 ? 1 : 0;
            int hasBottom = (conn & 2) == 0 ? 1 : 0;
            int hasRight = (conn & 4) == 0 ? 1 : 0;
            int hasTop = (conn & 8) == 0 ? 1 : 0;
            Graphics g = bevelImages[conn].getGraphics();
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, blockSize, blockSize);
            g.setColor(255, 0, 0);
            // s is the last pixel and m the one before it. The bottom and right outlines run along
            // m, and an edge stops at m where the adjacent side is also outlined, or runs on to s
            // where it is joined.
            int s = blockSize - 1;
            int m = blockSize - 2;

            // left edge
            if (hasLeft != 0) drawBevelLine(g, 0, 0, 0, hasBottom != 0 ? m : s);
            // bottom edge
            if (hasBottom != 0) drawBevelLine(g, 0, m, hasRight != 0 ? m : s, m);
            // right edge
            if (hasRight != 0) drawBevelLine(g, m, 0, m, hasBottom != 0 ? m : s);
            // top edge
            if (hasTop != 0) drawBevelLine(g, 0, 0, hasRight != 0 ? m : s, 0);

            // corner: top-left
            if (hasTop == 0 && hasLeft == 0) drawBevelLine(g, 0, 0, 0, 0);
            // corner: top-right
            if (hasTop == 0 && hasRight == 0) drawBevelLine(g, m, 0, s, 0);
            // corner: bottom-left
            if (hasBottom == 0 && hasLeft == 0) drawBevelLine(g, 0, m, 0, s);
            // corner: bottom-right
            if (hasBottom == 0 && hasRight == 0) {
                drawBevelLine(g, m, m, s, m);
                drawBevelLine(g, m, m, m, s);
            }
        }

        // Stored before drawPanels, which centres the board within this area.
        areaWidth = totalWidth;
        areaHeight = totalHeight;

        bluelava.loadingTick();

        // Level 1 is passed to give the initial background gradient.
        drawPanels(1);
    }

    public final void drawTile(Image img, int red, int green, int blue, int conn, int size) {
        Graphics g = img.getGraphics();

        int hasLeft   = (conn & 1) == 0 ? 1 : 0;
        int hasBottom = (conn & 2) == 0 ? 1 : 0;
        int hasRight  = (conn & 4) == 0 ? 1 : 0;
        int hasTop    = (conn & 8) == 0 ? 1 : 0;

        // The highlight adds 120 per channel, capped at 255, and the shadow subtracts 120, floored
        // at 0. For example, base 255, 128, 0 gives highlight 255, 248, 120 and shadow 135, 8, 0.
        int hiR = red >= 135 ? 255 : red + 120;
        int hiG = green >= 135 ? 255 : green + 120;
        int hiB = blue >= 135 ? 255 : blue + 120;
        int loR = red <= 120 ? 0 : red - 120;
        int loG = green <= 120 ? 0 : green - 120;
        int loB = blue <= 120 ? 0 : blue - 120;

        int s = size - 1;
        int m = size - 2;

        g.setColor(red, green, blue);
        g.fillRect(0, 0, size, size);
        // Open left and top sides get the highlight; open bottom and right sides get a black outer
        // line with a shadow line inside it.
        g.setColor(hiR, hiG, hiB);

        if (hasLeft != 0) drawBevelLine(g, 0, 0, 0, s);        // left edge
        if (hasTop != 0)  drawBevelLine(g, 0, 0, s, 0);        // top edge

        // bottom edge
        if (hasBottom != 0) {
            // The bottom border is black on row s and shadow on row m. The shadow stops at column
            // m when the right border is also drawn, where the right border's shadow line meets
            // it.
            g.setColor(0, 0, 0);
            drawBevelLine(g, 0, s, s, s);
            g.setColor(loR, loG, loB);
            if (hasRight != 0) drawBevelLine(g, 0, m, m, m);
            else drawBevelLine(g, 0, m, s, m);
        }

        // right edge
        if (hasRight != 0) {
            g.setColor(0, 0, 0);
            drawBevelLine(g, s, 0, s, s);
            g.setColor(loR, loG, loB);
            if (hasBottom != 0) drawBevelLine(g, m, 0, m, m);
            else drawBevelLine(g, m, 0, m, s);
        }

        // top-left corner
        if (hasTop == 0 || hasLeft == 0) {
            // Pixel (0, 0) is painted in the highlight colour whenever the top or left side is
            // joined.
            g.setColor(hiR, hiG, hiB);
            drawBevelLine(g, 0, 0, 0, 0);
        }
        // bottom-left corner
        if (hasBottom != 0 && hasLeft != 0) {
            // When both bottom and left have borders, pixel (0, m), last painted by the shadow
            // row, is reset to the base colour.
            g.setColor(red, green, blue);
            drawBevelLine(g, 0, m, 0, m);
        }
        // top-right corner
        if (hasTop != 0 && hasRight != 0) {
            g.setColor(red, green, blue);
            drawBevelLine(g, m, 0, m, 0);
        }
        // bottom-right corner
        if (hasBottom == 0 && hasRight == 0) {
            // With bottom and right both joined, the far corner gets a black pixel at (s, s) and a
            // shadow L from (m, m).
            g.setColor(0, 0, 0);
            drawBevelLine(g, s, s, s, s);
            g.setColor(loR, loG, loB);
            drawBevelLine(g, m, m, s, m);
            drawBevelLine(g, m, m, m, s);
        }
    }

    public final void drawBevelLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x1, y1, x1, y1); // endpoints drawn explicitly
        g.drawLine(x2, y2, x2, y2);
    }

    public final void render(Graphics canvas, GameThread game) {
        if (!ready) return;

        // The hold image is rebuilt only when the game is marked dirty, but it is copied to the
        // canvas every frame.
        if (game.dirty) {
            Graphics g = holdImage.getGraphics();
            // The background is copied at the panel's own screen offset (0, 0 for hold), so the
            // cached panel matches what lies behind it.
            g.drawImage(bluelava.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (game.heldPiece != null && !game.isPaused()) {
                Board piece = game.heldPiece.board;
                int rotation = game.heldPiece.rotation;
                // The held piece is placed at the hold label position plus its rotation's
                // half-block offset; the ghost is drawn first and the piece on top.
                int x = holdLabelX + piece.xOffset(rotation);
                int y = holdLabelY + piece.yOffset(rotation);
                piece.drawGhost(g, x, y, rotation);
                piece.draw(g, piece.colour, x, y, rotation);
            }
            game.clearDirty();
        }
        canvas.drawImage(holdImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Status and score share one change flag, so both are rebuilt before it is cleared.
        if (game.gameState.hasChanged()) {
            Graphics g = statusImage.getGraphics();
            // Negative offsets shift the background so each panel shows the part at its screen
            // position: status at (0, holdImageHeight) and score at (scoreX, scoreImageHeight).
            g.drawImage(bluelava.backgroundImage, 0, -holdImageHeight, Graphics.TOP | Graphics.LEFT);
            game.gameState.drawStatus(g, statusCenterX, lvlLabelY - 3, goalLabelY - 3);
            g = scoreImage.getGraphics();
            g.drawImage(bluelava.backgroundImage, -scoreX, -scoreImageHeight, Graphics.TOP | Graphics.LEFT);
            game.gameState.drawScore(g, scoreCenterX, scoreLabelY - 3);
            game.gameState.clearChanged();
        }
        canvas.drawImage(statusImage, 0, holdImageHeight, Graphics.TOP | Graphics.LEFT);
        canvas.drawImage(scoreImage, scoreX, scoreImageHeight, Graphics.TOP | Graphics.LEFT);

        if (game.board.changed) {
            Graphics g = boardImage.getGraphics();
            g.drawImage(bluelava.backgroundImage, -boardX, 0, Graphics.TOP | Graphics.LEFT);
            // gridPadding is the board's x within the panel image, and boardY its y.
            game.board.drawBoard(g, gridPadding, boardY, blockSize);
        }
        canvas.drawImage(boardImage, boardX, 0, Graphics.TOP | Graphics.LEFT);

        if (game.pieceFactory.changed) {
            Graphics g = nextImage.getGraphics();
            g.drawImage(bluelava.backgroundImage, -nextX, 0, Graphics.TOP | Graphics.LEFT);
            game.pieceFactory.drawPreview(g, nextCenterOffset, nextLabelY, nextBoxHeight);
        }
        canvas.drawImage(nextImage, nextX, 0, Graphics.TOP | Graphics.LEFT);

        // The falling piece is drawn straight onto the canvas every frame, clipped so nothing
        // outside the board area is drawn.
        if (game.currentPiece != null && !game.isPaused()) {
            canvas.setClip(boardX + gridPadding, boardY, boardPixelWidth, boardPixelHeight);
            game.currentPiece.draw(canvas, boardX + gridPadding, boardY, blockSize);
        }
    }

    /**
     * Static entry point that repaints the background for a level through the instance stored by
     * the constructor, so an instance must exist.
     */
    public static final void redrawStatic(int level) {
        instance.drawPanels(level);
    }

    /**
     * Each call repaints the gradient, board frame and labels. Geometry and panel images are made
     * only while each image is still null, in this order, because later panels read sizes from
     * earlier ones.
     */
    public final void drawPanels(int level) {
        Graphics backBuffer = bluelava.backgroundImage.getGraphics();
        ScreenPainter.fillGradientImage(bluelava.backgroundImage, level);

        // Board panel
        if (boardImage == null) {
            boardPixelWidth = blockSize * 10;
            boardPixelHeight = blockSize * 20;
            panelWidth = boardPixelWidth + 3;
            // Centres the board panel and shifts it 3 pixels left; e.g. width 128 and blockSize 5
            // give panelWidth 53 and boardX (128 - 53) / 2 - 3 = 34.
            boardX = (areaWidth - panelWidth) / 2 - 3;
            gridPadding = 2;
            boardY = (areaHeight - boardPixelHeight) / 2;
            boardImage = Image.createImage(panelWidth, areaHeight);
        }
        backBuffer.setColor(0, 0, 0);
        // The well and its frame are painted into the background image, so every board panel
        // refresh, which starts from the background, includes them.
        backBuffer.fillRect(boardX + gridPadding - 1, boardY, boardPixelWidth + 1, boardPixelHeight);
        backBuffer.setColor(0, 200, 255);
        backBuffer.drawRect(boardX + gridPadding - 2, boardY - 1, boardPixelWidth + 2, boardPixelHeight + 1);

        // Hold panel
        if (holdImage == null) {
            // The hold panel fills the width left of the board, and its height reaches a four-row
            // piece box below the label line.
            int panelW = boardX;
            int panelH = boardY + 7 + blockSize * 4 + 2;
            holdLabelX = panelW / 2;
            holdLabelY = panelH - blockSize * 2;
            holdImage = Image.createImage(panelW, panelH);
        }
        // Labels are drawn into the background at screen coordinates, not into the panel images.
        font.drawString(backBuffer, "HOLD", holdLabelX, boardY - 1, 1);

        // Status panel
        if (statusImage == null) {
            int statusW = holdImage.getWidth();
            // The status panel sits directly under the hold panel and takes the remaining height.
            holdImageHeight = holdImage.getHeight();
            statusCenterX = statusW / 2;
            int statusH = areaHeight - holdImageHeight;
            // Places the status block 38 pixels above the board's bottom edge, in status-panel
            // coordinates.
            lvlLabelTop = boardY + boardPixelHeight - 38 - holdImageHeight;
            lvlLabelY = lvlLabelTop + 8;
            goalLabelY = lvlLabelTop + 25;
            statusImage = Image.createImage(statusW, statusH);
        }
        if (GameSettings.mode == 0) {
            // Mode 0 labels the first value LVL and other modes TIME. Each label sits 8 pixels
            // above its value, converted back to screen y by adding holdImageHeight.
            font.drawString(backBuffer, "LVL", statusCenterX, lvlLabelY - 8 + holdImageHeight, 1);
        } else {
            font.drawString(backBuffer, "TIME", statusCenterX, lvlLabelY - 8 + holdImageHeight, 1);
        }
        font.drawString(backBuffer, "GOAL", statusCenterX, goalLabelY - 8 + holdImageHeight, 1);

        // Next piece panel
        if (nextImage == null) {
            // The next panel spans from the board panel's right edge to the area's edge, tall
            // enough for four preview boxes below its label.
            nextX = boardX + panelWidth;
            int nextW = areaWidth - nextX;
            nextCenterOffset = nextW / 2;
            nextLabelY = boardY + 7 + 4 + blockSize;
            nextBoxHeight = blockSize * 2 + 3;
            int nextH = nextLabelY + nextBoxHeight * 4;
            nextImage = Image.createImage(nextW, nextH);
        }
        font.drawString(backBuffer, "NEXT", nextCenterOffset + nextX, boardY - 1, 1);

        // Score panel
        if (scoreImage == null) {
            int scoreW = nextImage.getWidth();
            scoreX = nextX;
            scoreImageHeight = nextImage.getHeight();
            int scoreH = areaHeight - scoreImageHeight;
            scoreCenterX = scoreW / 2;
            // Converts the GOAL value row from screen y to score-panel y, so the SCORE value lines
            // up with GOAL on the other side of the board.
            scoreLabelY = holdImageHeight + goalLabelY - scoreImageHeight;
            scoreImage = Image.createImage(scoreW, scoreH);
        }
        font.drawString(backBuffer, "SCORE", scoreCenterX + scoreX, scoreLabelY - 8 + scoreImageHeight, 1);

        ready = true;
    }
}
