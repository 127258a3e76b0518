package t7;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.ArraysKt;

// Static forwarders to the array helpers.
public final class a_2 {
    /**
     * Bits 2, 4 and 8 of flags put offset, start and end back to 0, 0 and source.length.
     */
    public static Object[] c(Object[] source, Object[] destination, int offset, int start, int end, int flags, Object marker) {
        if ((flags & 2) != 0) offset = 0;
        if ((flags & 4) != 0) start = 0;
        if ((flags & 8) != 0) end = source.length;
        return ArraysKt.copyInto(source, destination, offset, start, end);
    }

    public static <T> List<T> e(T[] array) {
        return ArraysKt.toList(array);
    }

    public static char g(char[] chars) {
        return ArraysKt.single(chars);
    }

    public static <T> T h(T[] array) {
        return ArraysKt.first(array);
    }

    public static <T> List<T> j(T[] array, Comparator<? super T> comparator) {
        return ArraysKt.sortedWith(array, comparator);
    }
}
