/*
 * Argument checks that throw unchecked exceptions carrying the caller's message.
 */
package com.oplus.dmp.sdk.common.utils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Objects;

public class Preconditions2 {
    public static <T> T requireNonNull(@Nullable T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }

    public static <T extends Collection> void requireSameSize(
            @Nullable T collection1, @Nullable T collection2, String message) {
        // Null counts as size 0, so null against an empty collection passes, while sizes 2 and 3
        // throw IllegalArgumentException.
        int size1 = collection1 == null ? 0 : collection1.size();
        int size2 = collection2 == null ? 0 : collection2.size();
        if (size1 != size2) {
            throw new IllegalArgumentException(message);
        }
    }
}
