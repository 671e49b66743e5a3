/*
 * Loads a text resource on each show, wraps it word by word into display lines that fit the screen
 * width, and shows the result one page at a time. show fills lines, lineCount, linesPerPage and
 * pageCount. paint draws the slice of lines for pageIndex, plus a bottom bar with a page caption
 * and a back label. handleKey keeps pageIndex within 0..pageCount-1 or closes the screen. hide
 * drops the line list, so paint must not run again until show has rebuilt it.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PagedTextScreen extends Screen {

    public Vector lines;

    public int lineCount;
    public int lineHeight;
    public int linesPerPage;
    public int pageIndex;
    public int pageCount;

    public final void show(Object param) {
        super.active = true;

        // Read the text file and wrap the text to fit the screen.

        lines = new Vector();

        try {
            InputStream inp = getClass().getResourceAsStream(Texts.TEXT_FILE);

            // Read the file into a single string, since we'll have to
            // work char by char anyway, so that we know when to wrap lines.

            int bufSize = 2048;
            // 2048 is only the starting capacity, since the buffer grows as needed. No charset is
            // given, so the reader uses the platform default encoding.
            StringBuffer fileBuf = new StringBuffer(bufSize);
            InputStreamReader reader = new InputStreamReader(inp);
            for (int ch; (ch = reader.read()) != -1; ) {
                fileBuf.append((char)ch);
            }
            reader.close();
            String text = fileBuf.toString();

            // Convert the text into display lines.

            int maxLen = bluelava.getScreenWidth() / ScreenPainter.labelFont.charSpacing;
            int pos = 0;
            boolean done = false;
            String word = "";

            while (!done) {
                boolean lineDone = false;
                boolean lastLine = false;
                // Each line starts with the word that overflowed the previous line, so no word is
                // lost at a wrap.
                String text2 = word;
                int len = text2.length();
                word = "";
                int wordLen = 0;
                while (!lineDone) {
                    wordLen = 0;
                    word = "";
                    // Reads one word: characters up to and including a space, stopping early at a
                    // newline or at the end of the text. The end of the text shows up as the
                    // IndexOutOfBoundsException from charAt.
                    while (true) {
                        char ch;
                        try {
                            ch = text.charAt(pos++);
                        } catch (IndexOutOfBoundsException ex) {
                            lineDone = true;
                            done = true;
                            break;
                        }
                        if (ch == '\n') {
                            lineDone = true;
                            lastLine = true;
                            break;
                        }
                        word = word + ch;
                        wordLen++;
                        if (ch == ' ') {
                            break;
                        }
                    }
                    // A word that does not fit stays in word and starts the next line. Example
                    // with maxLen 10: "HELLO " has length 6, and adding "WORLD " would make 12, so
                    // "HELLO " is emitted and "WORLD " begins the next line.
                    if (len + wordLen > maxLen) {
                        break;
                    }
                    text2 += word;
                    len += wordLen;
                    word = "";
                }
                lines.addElement(text2);
                // At a newline, a final word that did not fit is still in word and gets its own
                // line. An empty line then separates the paragraphs.
                if (lastLine) {
                    if (word != "") {
                        lines.addElement(word);
                        word = "";
                    }
                    lines.addElement("");
                }
            }
            lineCount = lines.size();

            // Calculate the number of display pages.

            lineHeight = ScreenPainter.labelFont.lineHeight;
            // 16 pixels are held back from the height. pageCount is the ceiling of lineCount /
            // linesPerPage: 25 lines at 8 per page gives 3, then 24 < 25 raises it to 4.
            linesPerPage = (bluelava.getScreenHeight() - 16) / lineHeight;
            pageIndex = 0;
            pageCount = lineCount / linesPerPage;
            if (linesPerPage * pageCount < lineCount) {
                pageCount++;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void hide() {
        lines = null;
    }

    public final boolean handleKey(int key) {
        switch (key) {
        case 1:
        case 3:
            // Keys 1 and 3 go back a page and keys 2 and 4 go forward, clamped at the first and
            // last page. A repaint is requested only when the page actually changes.
            if (pageIndex > 0) {
                --pageIndex;
                bluelava.requestRepaint();
            }
            break;
        case 2:
        case 4:
            if (pageIndex < pageCount - 1) {
                ++pageIndex;
                bluelava.requestRepaint();
            }
            break;
        case 23:
            bluelava.closeScreen();
            break;
        }
        return true;
    }

    public final void paint(Graphics g, boolean repaintAll) {
        int bottomY, menuH;
        int screenW = bluelava.getScreenWidth();
        int screenH = bluelava.getScreenHeight();
        // The bottom 11 pixels are the bar, so only the area above it is cleared.
        bottomY = screenH - (menuH = 11);

        // Clear background.

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenW, bottomY);

        // Draw a page of text.

        int iEnd, i = pageIndex * linesPerPage;
        // The last page may hold fewer lines, so iEnd is clamped to lineCount.
        if ((iEnd = i + linesPerPage) > lineCount) {
            iEnd = lineCount;
        }
        int y = 4;
        while (i < iEnd) {
            String line = (String)lines.elementAt(i);
            ScreenPainter.labelFont.drawString(g, line, 0, y, 0);
            y += lineHeight;
            i++;
        }

        // Draw the menu bar.

        g.setColor(0, 0, 128);
        g.fillRect(0, bottomY, screenW, menuH);

        // The page number shown is 1-based, while pageIndex starts at 0.
        String pageCaption = Texts.strings[Texts.PAGE_LABEL] + " " +
		(pageIndex + 1) + " " + Texts.strings[Texts.OF_LABEL] +
		" " + pageCount;
        ScreenPainter.labelFont.drawString(g, pageCaption, 0, bottomY + 1, 0);
        // The back label is drawn 2 pixels in from the right edge.
        ScreenPainter.labelFont.drawString(g, Texts.strings[Texts.BACK_LABEL], bluelava.getScreenWidth() - 2, bottomY + 1, 2);
    }
}
