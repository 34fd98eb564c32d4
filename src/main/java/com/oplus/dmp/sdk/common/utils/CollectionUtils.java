/*
 * Null-tolerant collection checks.
 */
package com.oplus.dmp.sdk.common.utils;

import java.util.Collection;
import java.util.Objects;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEqualOrBothEmpty(Collection<?> left, Collection<?> right) {
        // Null and an empty collection count as equal; otherwise the collections' own equals
        // decides.
        return (isEmpty(left) && isEmpty(right)) || Objects.equals(left, right);
    }
}
