package com.oplus.aiunit.vision;

import java.util.Collection;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class LogListAppender {

    private LogListAppender() {
    }
    /** Appends the collection's size ("null" for none) and the suffix to the caller's builder. */
    public static StringBuilder appendListSize(Collection<?> list, StringBuilder builder, String suffix) {
        return builder.append((list == null) ? null : list.size()).append(suffix);
    }
}
