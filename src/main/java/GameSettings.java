// The player's choices; bluelava keeps them in the record store
public final class GameSettings {

    public static byte mode;                // the selected game: 0 marathon, 1 40 lines, 2 ultra
    public static byte startLevel = 1;
    public static boolean showGhost = true;
    public static boolean showDemo;
}
