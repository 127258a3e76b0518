/*
 * Static helpers for null-tolerant equality, argument checks and three-way comparison, with EQUALS
 * exposing equal as an RxJava BiPredicate.
 */
package util.equiv;

import io.reactivex.functions.BiPredicate;

public final class Equivalences {
    static final BiPredicate<Object, Object> EQUALS = new DefaultEquivalence();

    public static boolean equal(Object a, Object b) {
        // Reference equality comes first, so two nulls are equal; a null a with a non-null b is
        // unequal without calling equals.
        return a == b || (a != null && a.equals(b));
    }

    @SuppressWarnings("unchecked")
    public static <T> BiPredicate<T, T> identityEquivalence() {
        // The cast is unchecked but holds, because the shared predicate's test accepts any Object
        // and compares through equal.
        return (BiPredicate<T, T>) EQUALS;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    public static int checkPositive(int value, String name) {
        // Zero fails too, e.g. value 0 named count gives "count > 0 required but it was 0".
        if (value <= 0)
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        return value;
    }

    public static int compareInts(int a, int b) {
        // Uses comparisons instead of a - b, which overflows for inputs such as Integer.MIN_VALUE
        // and 1.
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public static int compareLongs(long a, long b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    static final class DefaultEquivalence implements BiPredicate<Object, Object> {
        @Override
        public boolean test(Object a, Object b) {
            return Equivalences.equal(a, b);
        }

    }
}
