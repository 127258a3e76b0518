package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import x6.e_2;

public final class AndroidSchedulers {
    /**
     * MainThreadHolder is initialized only when its field is first read, here inside the Callable.
     * This delays creating the main-looper Handler.
     */
    private static final e_2 scheduler =
            y6.a_2.d(new Callable<e_2>() {
                @Override public e_2 call() throws Exception {
                    return MainThreadHolder.scheduler;
                }
            });

    /** A {@link e_2} tied to the main Android {@linkplain Looper thread}. */
    public static e_2 mainThread() {
        return y6.a_2.e(scheduler);
    }

    private static final class MainThreadHolder {
        /**
         * false keeps messages synchronous, so they stay behind any sync barriers.
         */
        static final e_2 scheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
