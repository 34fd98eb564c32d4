package com.oplus.gallery.framework.abilities.portraitblur;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

/**
 * LogLevel
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PortraitBlurLogLevel {
    /**
     * Log level off
     */
    int LOG_LEVEL_OFF = 0;

    /**
     * Log level error
     */
    int LOG_LEVEL_ERROR = 1;

    /**
     * Log level warning
     */
    int LOG_LEVEL_WARNING = 2;

    /**
     * Log level information
     */
    int LOG_LEVEL_INFO = 4;

    /**
     * Log level debug
     */
    int LOG_LEVEL_DEBUG = 8;

    /**
     * Log level verbose
     */
    int LOG_LEVEL_VERBOSE = 16;

    /**
     * Log level provide information of printing
     */
    int LOG_LEVEL_PRINTF = 32;

    /**
     * Companion object
     *
     */
    final class Companion {
        /**
         * Log level off
         */
        public static final int LOG_LEVEL_OFF = 0;

        /**
         * Log level error
         */
        public static final int LOG_LEVEL_ERROR = 1;

        /**
         * Log level warning
         */
        public static final int LOG_LEVEL_WARNING = 2;

        /**
         * Log level information
         */
        public static final int LOG_LEVEL_INFO = 4;

        /**
         * Log level debug
         */
        public static final int LOG_LEVEL_DEBUG = 8;

        /**
         * Log level verbose
         */
        public static final int LOG_LEVEL_VERBOSE = 16;

        /**
         * Log level printf
         */
        public static final int LOG_LEVEL_PRINTF = 32;

        /**
         * Singleton instance.
         */
        public static final PortraitBlurLogLevel.Companion INSTANCE = new PortraitBlurLogLevel.Companion();
    }

    /**
     * Object that will contain the static attributes.
     */
    @NotNull
    PortraitBlurLogLevel.Companion Companion = PortraitBlurLogLevel.Companion.INSTANCE;
}
