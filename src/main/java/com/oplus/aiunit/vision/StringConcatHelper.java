package com.oplus.aiunit.vision;

/**
 * String concatenation helpers shared by the classes cut out of their owners.
 */
public final class StringConcatHelper {

    private StringConcatHelper() {
    }

    public static String concat(Object a, Object b, Object c, Object d) {
        return new StringBuilder().append(a).append(b).append(c).append(d).toString();
    }

    public static StringBuilder newBuilder(Object a, Object b, Object c, Object d, Object e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }
}
