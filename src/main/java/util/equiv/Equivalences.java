package util.equiv;

import functions.Equivalence;

public final class Equivalences {
    static final Equivalence<Object, Object> EQUALS = new DefaultEquivalence();

    /**
     * a == b covers two nulls and the same reference; equals is called only on a non-null a.
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @SuppressWarnings("unchecked")
    public static <T> Equivalence<T, T> identityEquivalence() {
        return (Equivalence<T, T>) EQUALS;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    public static int checkPositive(int value, String name) {
        if (value <= 0)
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        return value;
    }

    public static int compareInts(int a, int b) {
        // Compares instead of subtracting, since Integer.MIN_VALUE - 1 would overflow to a
        // positive result.
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public static int compareLongs(long a, long b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    static final class DefaultEquivalence implements Equivalence<Object, Object> {
        @Override
        public boolean equivalent(Object a, Object b) {
            return Equivalences.equal(a, b);
        }

    }
}
