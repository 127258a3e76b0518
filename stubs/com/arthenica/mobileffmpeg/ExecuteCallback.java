// Stand-in for mobile-ffmpeg (not served here): the callback of FFmpeg.executeAsync.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    /**
     * Called on the main thread; returnCode 0 is success.
     */
    void apply(long executionId, int returnCode);
}
