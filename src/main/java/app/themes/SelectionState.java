package app.themes;

/**
 * What the video maker's screens share: the chosen song and the part of it that plays, and the
 * photo the arrange screen gets back from an edit.
 */
public class SelectionState {
    /** Path of the chosen song; null until one is chosen. */
    public static String audioPath;
    public static boolean audioEnabled;
    /** Set when a new song is picked, so the preview restarts with it. */
    public static boolean audioChanged;
    public static boolean audioPrepared;
    public static boolean previewActive;
    /** Start and end of the part of the song that plays, in seconds. */
    public static int trimStart;
    public static int trimEnd;
    /** Length of the chosen song in seconds. */
    public static long duration;

    public static int clickedIndex;
    public static int removeIndex;
    public static String clickedTitle = "";
    public static String clickedPath = "";
    public static String removeTitle = "";
    public static String removePath = "";
    public static boolean needsPreview;
}
