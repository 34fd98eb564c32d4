// Stand-in for the cast SDK's log masking: keeps the first and last character of a value.
package com.oplus.cast.service.sdk.util;

public final class SensitiveLogUtils {
    private SensitiveLogUtils() {
    }

    public static String toHiddenIfNeed(String value) {
        if (value == null || value.length() <= 2) {
            return value;
        }
        StringBuilder sb = new StringBuilder().append(value.charAt(0));
        for (int i = 1; i < value.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(value.charAt(value.length() - 1)).toString();
    }
}
