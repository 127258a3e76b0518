/*
 * Exposes an RxJava Scheduler that runs work on the Android main thread by posting to a Handler on
 * the main Looper. Both creating the scheduler and fetching it pass through the RxAndroidPlugins
 * hooks, which may replace it.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

public final class AndroidSchedulers {
    private static final Scheduler scheduler =
            RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
                @Override public Scheduler call() throws Exception {
                    return MainThreadHolder.scheduler;
                }
            });

    /** A {@link Scheduler} tied to the main Android {@linkplain Looper thread}. */
    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(scheduler);
    }

    /**
     * The scheduler is built when the init callable reads this field, with async set to false, so
     * its messages are posted as normal synchronous messages.
     */
    private static final class MainThreadHolder {
        static final Scheduler scheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
