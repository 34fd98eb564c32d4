/*
 * Holds the push APP_KEY and APP_SECRET, chosen once at class load from either test or regular
 * values by a boolean system property. A singleton INSTANCE exposes Kotlin-style getters for both.
 */
package com.oplus.gallery.framework.push;

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

import org.jetbrains.annotations.NotNull;

/**
 * 推送的APP_KEY和APP_SECRET
 *
 */
public final class PushConstants {
    @NotNull
    public static final PushConstants INSTANCE = new PushConstants();
    @NotNull
    public static final String APP_KEY;
    @NotNull
    public static final String APP_SECRET;

    static {
        // When the property is unset, the default false selects the regular values, and the choice
        // stays fixed once the class has loaded.
        boolean useTestKey = GallerySystemProperties.getBoolean("debug.gallery.push.test", false);
        APP_KEY = useTestKey ? "YOUR_TEST_PUSH_APP_KEY" : "YOUR_PUSH_APP_KEY";
        APP_SECRET = useTestKey ? "YOUR_TEST_PUSH_APP_SECRET" : "YOUR_PUSH_APP_SECRET";
    }

    @NotNull
    public final String getAPP_KEY() {
        return APP_KEY;
    }

    @NotNull
    public final String getAPP_SECRET() {
        return APP_SECRET;
    }
}
