package com.oplus.aiunit.vision;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class StringAppendHelper {

    private StringAppendHelper() {
    }
    public static StringBuilder appendThree(StringBuilder builder, Object a, Object b, Object c) {
        return builder.append(a).append(b).append(c);
    }
}
