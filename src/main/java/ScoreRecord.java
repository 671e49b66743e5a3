import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// The figures of a finished game; the best of each game stays in the record store
public final class ScoreRecord {

    public int game;
    public int score;
    public int level;
    public int lines;
    public int time;            // tenths of a second
    public int efficiency;      // percent
    public int power;           // tetrises

    public ScoreRecord(int game, int score, int level, int lines, int time, int efficiency, int power) {
        this.game = game;
        this.score = score;
        this.level = level;
        this.lines = lines;
        this.time = time;
        this.efficiency = efficiency;
        this.power = power;
    }

    // A higher score, or in the 40 lines race a shorter time to the goal
    public final boolean beats(ScoreRecord best) {
        if (game == 1) {
            return lines >= ScoreListener.SPRINT_LINES && (best == null || time < best.time);
        }
        return best == null || score > best.score;
    }

    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(score);
            out.writeInt(level);
            out.writeInt(lines);
            out.writeInt(time);
            out.writeInt(efficiency);
            out.writeInt(power);
            bluelava.storeRecord("records" + game, bytes.toByteArray());
        } catch (Exception ex) {
        }
    }

    // The stored best of a game, or null
    public static final ScoreRecord load(int game) {
        byte[] data = bluelava.loadRecord("records" + game);
        if (data == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            return new ScoreRecord(game, in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        } catch (Exception ex) {
            return null;
        }
    }
}
