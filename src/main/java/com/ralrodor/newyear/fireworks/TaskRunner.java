package com.ralrodor.newyear.fireworks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a TaskCallback the way AsyncTask did: onPreExecute on the caller's thread, doInBackground on
 * a worker thread, then onPostExecute on the main thread unless the task was cancelled.
 */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void execute(TaskCallback<T> callback) {
        callback.onPreExecute();
        executor.execute(() -> {
            final T result = callback.doInBackground();
            callback.pendingPost = () -> {
                if (!callback.cancelled) {
                    callback.onPostExecute(result);
                }
            };
            mainHandler.post(callback.pendingPost);
        });
    }

    public abstract static class TaskCallback<T> {
        private volatile boolean cancelled;
        private volatile Runnable pendingPost;

        public void onPreExecute() {
        }

        public abstract T doInBackground();

        public void onPostExecute(T result) {
        }

        /** After this, onPostExecute is not called; a doInBackground already running goes on. */
        public void cancel() {
            cancelled = true;
        }

        /** Cancels the task and drops its result if it is already waiting for the main thread. */
        public void release() {
            cancel();
            if (pendingPost != null) {
                mainHandler.removeCallbacks(pendingPost);
            }
        }
    }
}
