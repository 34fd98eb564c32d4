// Stand-in for the payment SDK's system property reader: reads android.os.SystemProperties
// (hidden API, reached by reflection); a blank key or a missing property gives the default.
package com.oplus.pay.opensdk.statistic.helper;

import java.lang.reflect.Method;

public final class SystemProperties {
    private SystemProperties() {
    }

    public static String getSystemProperty(String key) {
        return getSystemProperty(key, "");
    }

    public static String getSystemProperty(String key, String defaultValue) {
        if (key == null || key.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }
}
