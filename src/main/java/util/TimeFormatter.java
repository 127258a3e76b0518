package util;

import java.util.Locale;

/**
 * Shows a song length in milliseconds as minutes and seconds, e.g. 185400 gives "3:05".
 */
public class TimeFormatter {
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
