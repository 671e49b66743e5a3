/*
 * Plays short tones by name. loadSounds builds, once, a table that maps names such as "clear" and
 * "lock" to Sound objects made from the byte arrays below. play looks a name up, starts it and
 * keeps it in currentSound so that stop can end it. While muted, play does nothing, and setMuted
 * also stops the current sound. All state is static and shared by every caller.
 */
import com.nokia.mid.sound.Sound;

import java.util.Hashtable;

public final class SoundManager {

    /**
     * Null until the first loadSounds or play call.
     */
    public static Hashtable sounds;
    /**
     * The last sound started; stop acts on this one only.
     */
    public static Sound currentSound;
    public static boolean muted = false;

    /**
     * Tone data passed unchanged to the Sound constructor with type argument 1.
     */
    public static final byte[] clearTone = {2, 74, 58, 64, 4, 0, 13, 32, -78, 44, 33, 4, 19, 32, 0};
    public static final byte[] gameStartTone = {2, 74, 58, 64, 4, 0, 51, 30, 69, -122, 24, 97, -90, 24, 105, -91, 96, -125, 16, 73, 24, 24, -126, -120, -95, 38, 32, -94, 49, 89, 22, 40, -60, 72, -59, 100, 88, 0};
    public static final byte[] lockTone = {2, 74, 58, 64, 4, 0, 13, 40, -77, 16, 32, -60, 23, 96, 0};
    public static final byte[] levelUpTone = {2, 74, 58, 64, 4, 0, 23, 30, -78, 48, 53, 2, -80, 35, 3, 80, 53, 2, -80, 35, 3, 76, 0};
    public static final byte[] gameOverTone = {2, 74, 58, 64, 4, 0, 55, 30, -93, 80, 49, 2, -80, 49, 2, -80, 39, 2, -80, 39, 4, -100, -127, -120, 28, -126, -120, -64, -84, 18, 86, 7, 32, -94, -80, 73, 88, 28, -126, -118, -64, 0};
    public static final byte[] tetrisTone = {2, 74, 58, 64, 4, 0, 13, 32, -78, 44, 38, -61, -111, 48, -64, 0};
    public static final byte[] tetrisX2Tone = {2, 74, 58, 64, 4, 0, 27, 32, -126, 49, 39, 18, 113, 35, 20, -111, 98, 12, 49, 38, -104, 105, -128, 0};

    /**
     * Reports true unconditionally.
     */
    public static final boolean isAvailable() {
        return true;
    }

    public static final void loadSounds() {
        // Guarded, so repeated calls keep the same table and Sound objects.
        if (sounds == null) {
            sounds = new Hashtable();
            sounds.put("clear", new Sound(clearTone, 1));
            sounds.put("gameover", new Sound(gameOverTone, 1));
            sounds.put("gamestart", new Sound(gameStartTone, 1));
            sounds.put("tetris", new Sound(tetrisTone, 1));
            sounds.put("tetrisx2", new Sound(tetrisX2Tone, 1));
            sounds.put("levelup", new Sound(levelUpTone, 1));
            sounds.put("lock", new Sound(lockTone, 1));
        }
    }

    public static final void play(String name, int repeatCount) throws IllegalArgumentException {
        if (!muted) {
            // The Sound receives one more than repeatCount, so a caller's 0 is passed as 1.
            repeatCount++;
            // An unknown name throws only when the table already exists; on the first call the
            // table is built and the name is not checked.
            if (sounds == null) {
                loadSounds();
            } else if (!sounds.containsKey(name)) {
                throw new IllegalArgumentException("No such sound");
            }
            // Only the latest sound is remembered for stop.
            currentSound = (Sound) sounds.get(name);
            currentSound.play(repeatCount);
        }
    }

    public static final void stop() {
        if (currentSound != null) {
            currentSound.stop();
        }
    }

    /**
     * Same as stop, since only one sound is tracked.
     */
    public static final void stopAll() {
        stop();
    }

    public static final void setMuted(boolean isMuted) {
        // Stops the current sound whether muting or unmuting.
        muted = isMuted;
        stop();
    }

    public static final boolean isMuted() {
        return muted;
    }
}
