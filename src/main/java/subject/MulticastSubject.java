package subject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import util.equiv.Equivalences;

/**
 * A subject that emits every received item, error or completion to the observers
 * that are subscribed at that moment.
 * @param <T> the value type received and emitted by this subject
 */
public final class MulticastSubject<T> extends BaseSubject<T> {

    /** A terminated indicator for disposed subscriber arrays. */
    @SuppressWarnings("rawtypes")
    static final PublishSubscriber[] TERMINATED = new PublishSubscriber[0];
    /** An empty array used while there are no subscribers. */
    @SuppressWarnings("rawtypes")
    static final PublishSubscriber[] EMPTY = new PublishSubscriber[0];

    /**
     * Copy-on-write array. EMPTY and TERMINATED are separate instances compared by identity;
     * TERMINATED marks that a terminal event has been delivered.
     */
    final AtomicReference<PublishSubscriber<T>[]> subscribers = new AtomicReference<PublishSubscriber<T>[]>(EMPTY);

    Throwable error;

    /**
     * Constructs a MulticastSubject.
     */
    MulticastSubject() {
    }

    /**
     * Constructs a MulticastSubject.
     * @param <T> the value type
     */
    public static <T> MulticastSubject<T> create() {
        return new MulticastSubject<T>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete() {
        if (subscribers.get() == TERMINATED) {
            return;
        }

        // getAndSet hands the old array to only one caller, so a racing second call iterates
        // TERMINATED, which is empty, and completes nobody twice.
        for (PublishSubscriber<T> s : subscribers.getAndSet((PublishSubscriber<T>[]) TERMINATED)) {
            s.complete();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (subscribers.get() == TERMINATED) {
            // Once terminated, any incoming handle is disposed immediately.
            d.dispose();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onError(Throwable t) {
        Equivalences.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (subscribers.get() == TERMINATED) {
            // A second terminal error is not delivered to subscribers; it goes to RxJavaPlugins.onError.
            RxJavaPlugins.onError(t);
            return;
        }
        // error is set before the swap so that a subscriber that fails to add in subscribeActual() can replay
        // it.
        error = t;

        for (PublishSubscriber<T> s : subscribers.getAndSet((PublishSubscriber<T>[]) TERMINATED)) {
            s.fail(t);
        }
    }

    @Override
    public void onNext(T t) {
        Equivalences.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Iterates a snapshot, so subscribers added during the loop miss this item.
        for (PublishSubscriber<T> s : subscribers.get()) {
            s.next(t);
        }
    }

    @Override
    protected void subscribeActual(Observer<? super T> t) {
        PublishSubscriber<T> ps = new PublishSubscriber<T>(t, this);
        // The downstream gets its handle before being added, so it may dispose during this call.
        // The check after add removes it in that case.
        t.onSubscribe(ps);
        if (add(ps)) {
            if (ps.isDisposed()) {
                remove(ps);
            }
        } else {
            // Late subscribers receive the stored error, or completion if there was none.
            Throwable ex = error;
            if (ex != null) {
                t.onError(ex);
            } else {
                t.onComplete();
            }
        }
    }

    /**
     * Tries to add the given subscriber to the subscribers array atomically
     * or returns false if the subject has terminated.
     * @param ps the subscriber to add
     * @return true if successful, false if the subject has terminated
     */
    boolean add(PublishSubscriber<T> ps) {
        for (;;) {
            PublishSubscriber<T>[] a = subscribers.get();
            if (a == TERMINATED) {
                return false;
            }

            int n = a.length;
            @SuppressWarnings("unchecked")
            PublishSubscriber<T>[] b = new PublishSubscriber[n + 1];
            System.arraycopy(a, 0, b, 0, n);
            b[n] = ps;

            // Retries with a fresh copy if another thread changed the array in between.
            if (subscribers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    /**
     * Atomically removes the given subscriber if it is subscribed to the subject.
     * @param ps the subscriber to remove
     */
    @SuppressWarnings("unchecked")
    void remove(PublishSubscriber<T> ps) {
        for (;;) {
            PublishSubscriber<T>[] a = subscribers.get();
            if (a == TERMINATED || a == EMPTY) {
                return;
            }

            int n = a.length;
            int j = -1;
            for (int i = 0; i < n; i++) {
                if (a[i] == ps) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            PublishSubscriber<T>[] b;
            if (n == 1) {
                // Reuses the shared EMPTY instance instead of allocating a zero-length array.
                b = EMPTY;
            } else {
                b = new PublishSubscriber[n - 1];
                // For n=4 and j=1, this copies a[0] and then a[2..3] into b[1..2].
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, n - j - 1);
            }
            if (subscribers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    /**
     * Wraps the actual observer and removes itself from the current subscribers
     * array when disposed.
     * @param <T> the value type
     */
    static final class PublishSubscriber<T> extends AtomicBoolean implements Disposable {

        /** The actual subscriber. */
        final Observer<? super T> downstream;
        /** The subject state. */
        final MulticastSubject<T> parent;

        /**
         * Constructs a PublishSubscriber, wraps the actual subscriber and the state.
         * @param actual the actual subscriber
         * @param parent the parent subject managing this subscriber
         */
        PublishSubscriber(Observer<? super T> actual, MulticastSubject<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        /**
         * @return true if this subscriber has been disposed
         */
        public boolean isDisposed() {
            return get();
        }

        @Override
        public void dispose() {
            // compareAndSet ensures remove runs at most once per subscriber.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        public void next(T t) {
            if (!get()) {
                downstream.onNext(t);
            }
        }

        public void complete() {
            if (!get()) {
                downstream.onComplete();
            }
        }

        public void fail(Throwable t) {
            // A subscriber that is already disposed does not receive the error; it goes to
            // RxJavaPlugins.onError.
            if (get()) {
                RxJavaPlugins.onError(t);
            } else {
                downstream.onError(t);
            }
        }
    }
}
