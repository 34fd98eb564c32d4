/*
 * Static helpers read and write vendor-specific fields of an Android Configuration. Most calls
 * pass straight to ConfigurationWrapper. getFlipFontNCompat instead walks two reflected fields: it
 * takes the extra-configuration object out of the Configuration, then reads that object's
 * flip-font value. Each nested holder binds its field in a static initializer, so that reflection
 * runs only when the holder is first used.
 */
package com.oplus.compat.content.res;

import android.content.res.Configuration;

import com.calvofen.inner.content.res.ConfigurationWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefInt;
import com.oplus.utils.reflect.RefObject;

public class ConfigurationNativeOplusCompat {
    public static Object getAccessibleChangedCompat(Configuration config) {
        return ConfigurationWrapper.getAccessibleChanged(config);
    }

    public static Object getFlipFontNCompat(Configuration config) {
        // The object read here becomes the target of the flip-font read below, so
        // ExtraConfigHolder initializes before FlipFontHolder.
        Object extraConfig = ExtraConfigHolder.getOppoExtraConfiguration().get(config);
        return FlipFontHolder.getFlipFont().get(extraConfig);
    }

    public static Object getFlipFontQCompat(Configuration config) {
        // Reads the flip font through ConfigurationWrapper rather than through the reflected
        // holders.
        return ConfigurationWrapper.getFlipFont(config);
    }

    public static Object getThemeChangedCompat(Configuration config) {
        return ConfigurationWrapper.getThemeChanged(config);
    }

    public static Object getThemeChangedFlagsCompat(Configuration config) {
        return ConfigurationWrapper.getThemeChangedFlags(config);
    }

    public static Object getUxIconConfigCompat(Configuration config) {
        return ConfigurationWrapper.getUxIconConfig(config);
    }

    public static void setAccessibleChangedCompat(Configuration config, int value) {
        ConfigurationWrapper.setAccessibleChanged(config, value);
    }

    public static void setThemeChangedFlagsCompat(Configuration config, long flags) {
        ConfigurationWrapper.setThemeChangedFlags(config, flags);
    }

    public static void setUxIconConfigCompat(Configuration config, long value) {
        ConfigurationWrapper.setUxIconConfig(config, value);
    }

    public static void getThemeChangedCompat(Configuration config, int value) {
        ConfigurationWrapper.setThemeChanged(config, value);
    }

    // Field is bound by name through reflection.
    public static class ExtraConfigHolder {
        /**
         * Set during class initialization by RefClass.load, not by code in this class.
         */
        private static RefObject<Object> mOppoExtraConfiguration;

        static {
            // Binds against Configuration, so this field is read from a Configuration instance.
            RefClass.load(ExtraConfigHolder.class, Configuration.class);
        }

        public static RefObject getOppoExtraConfiguration() {
            return mOppoExtraConfiguration;
        }
    }

    // Field is bound by name through reflection.
    public static class FlipFontHolder {
        private static RefInt mFlipFont;

        static {
            // The target class is named by a string, so the flip-font field is looked up on that
            // class rather than on Configuration.
            RefClass.load(FlipFontHolder.class, "oppo.content.res.OppoExtraConfiguration");
        }

        public static RefInt getFlipFont() {
            return mFlipFont;
        }
    }
}
