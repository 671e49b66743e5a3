import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Bitmap font renderer; the glyphs are stored side by side in a single image strip
public final class BitmapFont {

    public Image glyphImage;

    public int charWidth;
    public int charHeight;
    public int charSpacing;
    public int lineHeight;
    public int glyphOffset;

    // Loads a font resource: "F1" header, metrics, then an embedded image
    public BitmapFont(String path) {
        // If either header byte is wrong or reading throws IOException, the constructor returns
        // early, leaving glyphImage null and every metric at 0.
        try {
            int imgLen;
            byte[] imgData;

            // Loading the resource of interest
            DataInputStream reader = new DataInputStream(getClass().getResourceAsStream(path));

            // Byte F
            if ((char) reader.readUnsignedByte() != 'F') {
                return; // not a valid font resource
            }
            // Byte 2
            if ((char) reader.readUnsignedByte() != '1') {
                return; // not a valid font resource
            }
            // Bytes 3 - 7
            glyphOffset = reader.readByte();
            charWidth = reader.readByte();
            charHeight = reader.readByte();
            charSpacing = reader.readByte();
            lineHeight = reader.readByte();

            // Bytes 8 - 9: image data length
            imgLen = reader.readShort();

            // Reading imagedata according to imglen
            imgData = new byte[imgLen];
            reader.readFully(imgData, 0, imgLen);

            // Finally converting imagedata -> font image
            glyphImage = Image.createImage(imgData, 0, imgLen);
            reader.close();

        } catch (IOException _ex) {
        }
    }

    // Renders a text string at the specified position and alignment
    public final void drawString(Graphics g, String text, int x, int y, int align) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // Length of the string to be printed
        int len = text.length();

        switch (align) {
            case 1: // CENTER
                // Centering uses the advance charSpacing, not charWidth; with spacing 7 and 5
                // characters x moves left by 7*5/2 = 17.
                x -= charSpacing * len / 2;
                break;
            case 2: // RIGHT
                x -= charSpacing * len;
                break;
            default:
        }

        // Now a char at a time
        for (int i = 0; i < len; i++) {
            int ch = text.charAt(i);

            // Codes from 191 upward are moved down by 100 before the offset is applied, so code
            // 200 looks up glyph 100 - glyphOffset.
            if (ch >= 191) {
                ch -= 100;
            }

            ch -= glyphOffset;

            // A code below glyphOffset draws nothing but still advances x.
            if (ch >= 0) {
                // Set clip
                g.setClip(x, y, charWidth, charHeight);
                // Draw glyph - glyphs are arranged in a horizontal strip
                g.drawImage(glyphImage, x - ch * charWidth, y, Graphics.TOP | Graphics.LEFT);
            }
            x += charSpacing;
        }
        // Restore clip
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
