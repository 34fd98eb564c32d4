package com.oplus.aiunit.vision;

import java.util.Collection;

/**
 * List-size log helpers shared by the classes cut out of their owners.
 */
public final class ListLogAppender {

    private ListLogAppender() {
    }

    private static Integer size(Collection<?> list) {
        return (list == null) ? null : list.size();
    }

    /** The collection's size ("null" for none) appended to the builder, as text. */
    public static String sizeToString(Collection<?> list, StringBuilder builder) {
        return builder.append(size(list)).toString();
    }

    /** Appends the collection's size and the suffix to the caller's builder. */
    public static StringBuilder appendListSize(Collection<?> list, StringBuilder builder, String suffix) {
        return builder.append(size(list)).append(suffix);
    }

    public static StringBuilder appendCount(Collection<?> list, StringBuilder builder, String suffix) {
        return builder.append(size(list)).append(suffix);
    }
}
