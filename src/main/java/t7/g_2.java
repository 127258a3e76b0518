/*
 * Each static method passes its arguments straight to one Kotlin standard-library collection
 * function and returns that function's result or exception. No state is kept and calls can come in
 * any order.
 */
package t7;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

// Static forwarders to the collection helpers.
public final class g_2 {
    public static <T> List<T> c(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static <T> List<T> d(List<? extends T> list) {
        return CollectionsKt.optimizeReadOnlyList(list);
    }

    /**
     * Never returns normally, because the Kotlin helper always throws an ArithmeticException.
     */
    public static void e() {
        CollectionsKt.throwIndexOverflow();
    }

    /**
     * Gives the size when iterable is a Collection and value otherwise. For example, a 3-element
     * Set gives 3.
     */
    public static <T> int f(Iterable<? extends T> iterable, int value) {
        return CollectionsKt.collectionSizeOrDefault(iterable, value);
    }

    public static <T> boolean g(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    public static <T> List<T> i(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static <T> Set<T> l(Iterable<? extends T> iterable) {
        return CollectionsKt.toSet(iterable);
    }

    /**
     * Pairs elements by index and stops at the shorter input, so inputs of 3 and 5 elements give 3
     * pairs.
     */
    public static <T, R> List<Pair<T, R>> m(Iterable<? extends T> iterable, Iterable<? extends R> other) {
        return CollectionsKt.zip(iterable, other);
    }
}
