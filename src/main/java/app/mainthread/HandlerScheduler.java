package app.mainthread;

import a7.c_2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import x6.e_2;

final class HandlerScheduler extends e_2 {
    private final Handler handler;
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public b_2 a() {
        return new HandlerWorker(handler, async);
    }

    @SuppressLint("NewApi")
    @Override
    public a7.b_2 c(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");

        run = m7.a_2.n(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        Message message = Message.obtain(handler, scheduled);

        // Asynchronous messages are not held back by the looper's synchronization barriers.
        if (async) {
            message.setAsynchronous(true);
        }

        // toMillis truncates, so sub-millisecond delays become 0. For example, 500 microseconds is
        // posted with no delay.
        handler.sendMessageDelayed(message, unit.toMillis(delay));

        return scheduled;
    }

    private static final class HandlerWorker extends b_2 {
        private final Handler handler;
        private final boolean async;

        /**
         * volatile so a b() on another thread is seen by the checks in d().
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public void b() {
            disposed = true;
            // Removes every pending message whose obj is this worker, leaving other workers'
            // messages on the same handler untouched.
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @SuppressLint("NewApi")
        @Override
        public a7.b_2 d(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");

            // A disposed worker schedules nothing and returns c_2.a() without posting.
            if (disposed) {
                return c_2.a();
            }

            run = m7.a_2.n(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to b().
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return c_2.a();
            }

            return scheduled;
        }
    }

    private static final class ScheduledRunnable implements Runnable, a7.b_2 {
        private final Handler handler;
        private final Runnable runnable;

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void b() {
            // Removes the pending message carrying this runnable. Once it has run, this has no
            // effect.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // Anything the task throws goes to m7.a_2.l instead of propagating into the
                // looper.
                m7.a_2.l(t);
            }
        }
    }
}
