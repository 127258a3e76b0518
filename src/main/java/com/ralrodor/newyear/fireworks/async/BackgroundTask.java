package com.ralrodor.newyear.fireworks.async;

import android.os.Handler;
import android.os.Looper;

import com.ralrodor.newyear.fireworks.TaskRunner;

/**
 * An AsyncTask in the shape StickersActivity uses: onPreExecute on the caller's thread,
 * doInBackground on a worker thread, then onPostExecute with its result, or onError with what it
 * threw, on the main thread. publishProgress hands values to onProgressUpdate on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Result result;
    private Exception error;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params params) throws Exception;

    protected void onPostExecute(Result result) {
    }

    protected abstract void onError(Exception ex);

    protected void onProgressUpdate(Progress progress) {
    }

    protected final void publishProgress(Progress progress) {
        mainHandler.post(() -> onProgressUpdate(progress));
    }

    public void execute() {
        TaskRunner.execute(new TaskRunner.TaskCallback<Void>() {
            @Override
            public void onPreExecute() {
                BackgroundTask.this.onPreExecute();
            }

            @Override
            public Void doInBackground() {
                try {
                    result = BackgroundTask.this.doInBackground(null);
                } catch (Exception e) {
                    error = e;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                if (error != null) {
                    onError(error);
                } else {
                    BackgroundTask.this.onPostExecute(result);
                }
            }
        });
    }
}
