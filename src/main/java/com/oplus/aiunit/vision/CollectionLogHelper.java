package com.oplus.aiunit.vision;

import java.util.Collection;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class CollectionLogHelper {

    private CollectionLogHelper() {
    }
    /** The collection's size ("null" for none) appended to the builder, as text. */
    public static String sizeToString(Collection<?> list, StringBuilder builder) {
        return builder.append((list == null) ? null : list.size()).toString();
    }
}
