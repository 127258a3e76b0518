package t7;

import java.util.Map;

// Static forwarders to the map helpers.
public final class w_2 extends a0_2 {
    public static int a(int value) {
        return y_2.a(value);
    }

    public static <K, V> Map<K, V> d() {
        return z_2.d();
    }

    /**
     * Each s7.h_2 pair gives one entry, and z_2.g decides what happens with duplicate keys.
     */
    public static <K, V> Map<K, V> g(Iterable<? extends s7.h_2<? extends K, ? extends V>> pairs) {
        return z_2.g(pairs);
    }

    public static <K, V> Map<K, V> i(Map<? extends K, ? extends V> map) {
        return z_2.i(map);
    }
}
