package t7;

import java.util.Collection;
import java.util.List;
import java.util.Set;

// Static forwarders to the collection helpers.
public final class g_2 extends q_2 {
    /**
     * The varargs arrive as one array, so a call with no arguments passes a zero-length array.
     */
    public static <T> List<T> c(T... elements) {
        return i_2.c(elements);
    }

    public static <T> List<T> d(List<? extends T> list) {
        return i_2.d(list);
    }

    public static void e() {
        i_2.e();
    }

    /**
     * Unlike i, l and m, which use the inherited q_2, this class forwards c, d, e, f and g to i_2,
     * j_2 and n_2.
     */
    public static <T> int f(Iterable<? extends T> iterable, int value) {
        return j_2.f(iterable, value);
    }

    public static <T> boolean g(Collection<? super T> collection, Iterable<? extends T> elements) {
        return n_2.g(collection, elements);
    }

    public static <T> List<T> i(Iterable<? extends T> iterable) {
        return q_2.i(iterable);
    }

    public static <T> Set<T> l(Iterable<? extends T> iterable) {
        return q_2.l(iterable);
    }

    public static <T, R> List<s7.h_2<T, R>> m(Iterable<? extends T> iterable, Iterable<? extends R> other) {
        return q_2.m(iterable, other);
    }
}
