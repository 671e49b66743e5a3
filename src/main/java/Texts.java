// The program's texts, in upper case: the bitmap fonts hold no lower case
public final class Texts {

    /**
     * Resource path kept beside the texts; this class does not read it.
     */
    public static final String TEXT_FILE = "/help.txt";

    /**
     * Each constant is the index of its text in strings, so the two must stay in the same order;
     * inserting a text shifts every later index.
     */
    public static final int PLAY = 0;
    public static final int SELECT_GAME = 1;
    public static final int RECORDS = 2;
    public static final int HELP = 3;
    public static final int OPTIONS = 4;
    public static final int ABOUT = 5;
    public static final int EXIT = 6;
    public static final int GAME_STARTING = 7;
    /**
     * The three game names sit in the order of the game numbers 0, 1 and 2 held in
     * GameSettings.mode.
     */
    public static final int GAME_NAME_0 = 8;
    public static final int GAME_NAME_1 = 9;
    public static final int GAME_NAME_2 = 10;
    public static final int SELECT_GAME_TITLE = 11;
    /**
     * Each game's menu label is followed by its help text, the pair starting at 12 plus twice the
     * game number; e.g. game 2 gives 16 and 17.
     */
    public static final int GAME_ITEM_0 = 12;
    public static final int GAME_HELP_0 = 13;
    public static final int GAME_ITEM_1 = 14;
    public static final int GAME_HELP_1 = 15;
    public static final int GAME_ITEM_2 = 16;
    public static final int GAME_HELP_2 = 17;
    public static final int WEBSITE_TITLE = 18;
    public static final int FOOTER_LINE = 19;
    public static final int DEVELOPER_LINE = 20;
    public static final int NO = 21;
    public static final int YES = 22;
    public static final int PAUSE_TITLE = 23;
    public static final int PAGE_LABEL = 24;
    public static final int OF_LABEL = 25;
    public static final int BACK_LABEL = 26;
    public static final int END_TITLE = 27;
    /**
     * Go by position, not name: SCORE_TITLE picks "TIME UP" and TIME_TITLE picks "40 LINES DONE".
     */
    public static final int SCORE_TITLE = 28;
    public static final int TIME_TITLE = 29;

    /**
     * Thirty entries, indexes 0 to 29; reading a constant past 29 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] strings = {
        "PLAY",
        "SELECT GAME",
        "RECORDS",
        "HELP",
        "OPTIONS",
        "ABOUT",
        "EXIT",
        "GAME STARTING...",
        "MARATHON",
        "40 LINES",
        "ULTRA",
        "SELECT GAME",
        "MARATHON",
        "CLEAR LINES TO RISE THROUGH THE LEVELS UNTIL THE STACK REACHES THE TOP.",
        "40 LINES",
        "CLEAR 40 LINES AS FAST AS YOU CAN. THE CLOCK IS RUNNING.",
        "ULTRA",
        "SCORE ALL YOU CAN BEFORE THE TWO MINUTES RUN OUT.",
        "WEBSITE",
        "PRESS ANY KEY",
        "DEVELOPED BY ACME GAMES",
        "NO",
        "YES",
        "PAUSED. SAVE GAME?",
        "PAGE",
        "OF",
        "BACK",
        "GAME OVER",
        "TIME UP",
        "40 LINES DONE",
    };
}
