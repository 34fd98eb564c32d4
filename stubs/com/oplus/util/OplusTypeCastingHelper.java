// Stand-in for the phone's helper that views a framework object as its vendor base type: gives the
// object cast to the type, or null where it is not one (always, on a plain Android phone).
package com.oplus.util;

public class OplusTypeCastingHelper {
    public static <T> T typeCasting(Class<T> type, Object object) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
