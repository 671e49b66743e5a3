import javax.microedition.lcdui.Graphics;

// Score, lines, level and clock of the game being played. Game 0 plays the
// levels until the stack reaches the top; game 1 races to 40 lines against
// the clock; game 2 scores what it can before its two minutes run out.
public final class ScoreListener {

    public static final int LINES_PER_LEVEL = 10;
    public static final int SPRINT_LINES = 40;
    public static final int ULTRA_TENTHS = 1200;

    public GameThread game;
    public int mode;
    public int score;
    public int lines;
    public int level;
    public int goal;            // lines to the next level (to 40 in game 1)
    public int pieces;
    public int tetrises;
    public long elapsed;        // ms played before startTime
    public long startTime;      // when the clock last started, 0 while it is stopped
    public boolean changed = true;
    public int shownSeconds;

    public final void attach(GameThread game) {
        this.game = game;
    }

    public final void reset() {
        mode = GameSettings.mode;
        score = 0;
        lines = 0;
        pieces = 0;
        tetrises = 0;
        level = GameSettings.startLevel;
        goal = mode == 1 ? SPRINT_LINES : LINES_PER_LEVEL;
        elapsed = 0;
        startTime = 0;
        changed = true;
    }

    // The clock

    public final void resume() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        changed = true;
    }

    public final void suspend() {
        if (startTime != 0) {
            elapsed += System.currentTimeMillis() - startTime;
            startTime = 0;
        }
    }

    public final int time() {
        long ms = elapsed;
        if (startTime != 0) {
            ms += System.currentTimeMillis() - startTime;
        }
        return (int) (ms / 100);
    }

    // Each new piece

    public final void prepare() {
        pieces++;
    }

    public final void begin(GameThread game) {
        changed = true;
    }

    public final void addScore(int points) {
        score += points;
        changed = true;
    }

    public final void penalize(int points) {
        score += points;
        if (score < 0) {
            score = 0;
        }
        changed = true;
    }

    // After a clear: the rows the playfield took out count toward the goal
    public final void notifyLines(GameThread game) {
        int cleared = 0;
        for (int y = 0; y < 30; y++) {
            cleared += game.board.clearedRows >> y & 1;
        }
        lines += cleared;
        if (cleared == 4) {
            tetrises++;
            SoundManager.play("tetris", 0);
        } else {
            SoundManager.play("clear", 0);
        }
        goal -= cleared;
        if (mode == 1) {
            goal = Math.max(0, SPRINT_LINES - lines);
        } else {
            while (goal <= 0) {
                level++;
                goal += LINES_PER_LEVEL;
                PlayfieldRenderer.redrawStatic(level);
                game.markDirty();       // the HOLD panel takes the new background too
                SoundManager.play("levelup", 0);
            }
        }
        changed = true;
    }

    public final boolean isFinished() {
        return (mode == 1 && lines >= SPRINT_LINES) || (mode == 2 && time() >= ULTRA_TENTHS);
    }

    public final ScoreRecord getRecord() {
        int efficiency = pieces == 0 ? 0 : lines * 250 / pieces;   // share of the cells placed that were cleared
        return new ScoreRecord(mode, score, level, lines, time(), efficiency, tetrises);
    }

    public final boolean hasChanged() {
        return changed || (mode != 0 && time() / 10 != shownSeconds);
    }

    public final void clearChanged() {
        changed = false;
        shownSeconds = time() / 10;
    }

    // LVL (game 0) or TIME, and GOAL
    public final void drawStatus(Graphics g, int x, int lvlY, int goalY) {
        BitmapFont font = PlayfieldRenderer.instance.font;
        int seconds = mode == 2 ? Math.max(0, ULTRA_TENTHS - time() + 9) / 10 : time() / 10;
        String top = mode == 0 ? Integer.toString(level)
                               : seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
        font.drawString(g, top, x, lvlY + 3, 1);
        font.drawString(g, Integer.toString(goal), x, goalY + 3, 1);
    }

    public final void drawScore(Graphics g, int x, int y) {
        PlayfieldRenderer.instance.font.drawString(g, Integer.toString(score), x, y + 3, 1);
    }
}
