package com.oplus.aiunit.vision;

import java.util.Collection;

/**
 * StringBuilder helpers shared by the classes cut out of their owners.
 */
public final class StringBuilderHelper {

    private StringBuilderHelper() {
    }

    public static StringBuilder create(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newStringBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static String appendFloatWithChar(StringBuilder builder, float value, char c) {
        return builder.append(value).append(c).toString();
    }

    public static String appendIntThenString(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** The collection's size ("null" for none) appended to the builder, as text. */
    public static String sizeToString(Collection<?> list, StringBuilder builder) {
        return builder.append((list == null) ? null : list.size()).toString();
    }

    /** Appends the parts in order to the caller's builder. */
    public static StringBuilder append(StringBuilder builder, Object a, Object b, Object c) {
        return builder.append(a).append(b).append(c);
    }
}
