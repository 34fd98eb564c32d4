/*
 * Each check treats null and a zero-size container alike, so callers need no separate null test;
 * for example, isEmpty of a null list and of new String[0] both return true.
 */
package com.oplus.gallery.foundation.util.collections;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks of collections, maps, arrays and sparse arrays.
 */
public final class CollectionConvertUtils {
    /**
     * Private so the class holds static helpers only and is never instantiated.
     */
    private CollectionConvertUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null) || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return (map == null) || map.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return (array == null) || (array.size() == 0);
    }

    public static <T> boolean isEmpty(T[] array) {
        return (array == null) || (array.length == 0);
    }
}
