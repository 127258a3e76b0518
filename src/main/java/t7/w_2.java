package t7;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

// Static forwarders to the map helpers.
public final class w_2 {
    public static int a(int value) {
        return MapsKt.mapCapacity(value);
    }

    public static <K, V> Map<K, V> d() {
        return MapsKt.emptyMap();
    }

    /**
     * Each Pair gives one entry; a later duplicate key replaces the earlier value.
     */
    public static <K, V> Map<K, V> g(Iterable<? extends Pair<? extends K, ? extends V>> pairs) {
        return MapsKt.toMap(pairs);
    }

    public static <K, V> Map<K, V> i(Map<? extends K, ? extends V> map) {
        return MapsKt.toMap(map);
    }
}
