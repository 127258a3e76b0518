package audio;

public class AudioUtils {
    /**
     * The number of MP3 frames that play for the given seconds. A layer III frame holds 1152
     * samples at the MPEG 1 rates (32 kHz and up) and 576 below; the channel count does not change
     * it. A sample rate of 0 gives 0.
     */
    public static int secondsToFrames(int seconds, int channels, int sampleRate) {
        return (int) ((long) seconds * sampleRate / (sampleRate >= 32000 ? 1152 : 576));
    }
}
