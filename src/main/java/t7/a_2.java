package t7;

import java.util.Comparator;
import java.util.List;

// Static forwarders to the array helpers.
public final class a_2 extends e_2 {
    /**
     * Arguments reach d_2.c in the same order, so callers follow that method's parameter order.
     */
    public static Object[] c(Object[] source, Object[] destination, int offset, int start, int end, int flags, Object marker) {
        return d_2.c(source, destination, offset, start, end, flags, marker);
    }

    public static <T> List<T> e(T[] array) {
        return e_2.e(array);
    }

    public static char g(char[] chars) {
        return e_2.g(chars);
    }

    public static <T> T h(T[] array) {
        return e_2.h(array);
    }

    public static <T> List<T> j(T[] array, Comparator<? super T> comparator) {
        return e_2.j(array, comparator);
    }
}
