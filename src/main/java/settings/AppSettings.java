package settings;

/**
 * Values shared by the editors for the life of the app.
 */
public class AppSettings {
    public static float textSize = 15f;
}
