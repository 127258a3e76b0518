// Stand-in for mobile-ffmpeg (not served here): runs the machine's ffmpeg program with the same
// arguments on a worker thread and reports its exit code on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong();

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = executionIds.incrementAndGet();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(arguments));
                Process process = new ProcessBuilder(command)
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
                process.getOutputStream().close();
                returnCode = process.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
                returnCode = 1;
            }
            int code = returnCode;
            mainHandler.post(() -> callback.apply(executionId, code));
        }).start();
        return executionId;
    }
}
