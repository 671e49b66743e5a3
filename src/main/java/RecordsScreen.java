/*
 * Picks in show the result to display and its header, and has ScreenPainter lay out the figures
 * for that game type in fillBackground. paint only draws bluelava's background image, and any key
 * returns to the main menu. A passed result is saved only when it beats the stored best of its
 * game.
 */
import javax.microedition.lcdui.Graphics;

// The "records" screen: a finished game's result, kept when it beats the
// stored best of its game; opened with null, the best of the selected game
public final class RecordsScreen extends Screen {

    public ScoreRecord record;
    public String header;

    public final void show(Object param) {
        record = (ScoreRecord) param;
        if (record != null) {
            // load gives null when nothing is stored, which beats counts as beaten, so a first
            // result is saved unless it is an unfinished 40 lines race.
            if (record.beats(ScoreRecord.load(record.game))) {
                record.save();
                header = "NEW RECORD!";
            } else {
                header = "NO NEW RECORD";
            }
        } else {
            record = ScoreRecord.load(GameSettings.mode);
            header = "BEST";
            if (record == null) {
                // Zero figures keep fillBackground from reading a null record.
                record = new ScoreRecord(GameSettings.mode, 0, 0, 0, 0, 0, 0);
                header = "NO RECORD YET";
            }
        }
    }

    public final void fillBackground(Graphics g, int screenW, int screenH) {
        if (record.game == 0) {
            ScreenPainter.drawEndScreen(header, record.score, record.level, record.lines, record.efficiency, record.power);
        } else if (record.game == 1) {
            ScreenPainter.drawTimeScreen(header, record.score, record.time);
        } else {
            ScreenPainter.drawScoreScreen(header, record.score, record.level, record.lines);
        }
    }

    public final void paint(Graphics g, boolean repaintAll) {
        g.drawImage(bluelava.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final boolean handleKey(int key) {
        bluelava.returnToScreen("mainmenu", null);
        return true;
    }
}
