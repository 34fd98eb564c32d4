/*
 * Filters log calls by a global minimum level and sends them to a replaceable ILog sink, with a
 * fixed prefix added to every tag. init may swap the sink and level once; otherwise DefaultLogger2
 * and INFO apply. A level method forwards only when the configured number is not greater than its
 * own. Helpers format elapsed milliseconds for timing logs.
 */
package com.oplus.andes.photos.kit.utils;

import android.util.Log;

import com.oplus.aiunit.vision.CommonMathUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogUtil {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static ILog logger = new DefaultLogger2();
    /**
     * logger and logLevel are public and mutable, so code can still reassign them directly after
     * init; the one-shot flag does not stop that.
     */
    public static LogLevel logLevel = LogLevel.LOG_LEVEL_INFO;

    public static void init(ILog customLogger, LogLevel inputLogLevel) {
        // getAndSet lets only the first call take effect, even one passing nulls. Every later
        // call, from any thread, returns here unchanged.
        boolean hasInitialized = initialized.getAndSet(true);
        if (hasInitialized) {
            return;
        }
        // A null argument keeps the current value, so init(null, LogLevel.LOG_LEVEL_DEBUG) changes
        // only the level.
        if (customLogger != null) {
            logger = customLogger;
        }
        if (inputLogLevel != null) {
            logLevel = inputLogLevel;
        }
    }

    public static void e(String tag, String msg) {
        // Example: at the default INFO (3), e, w and i pass while d (2) and v (1) drop.
        // LOG_LEVEL_ASSERT (6) silences even e, since no method here logs at that level.
        if (logLevel.getLogLevel() <= LogLevel.LOG_LEVEL_ERROR.getLogLevel()) {
            logger.e(addTagPrefix(tag), msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (logLevel.getLogLevel() <= LogLevel.LOG_LEVEL_ERROR.getLogLevel()) {
            logger.e(addTagPrefix(tag), msg, throwable);
        }
    }

    public static void w(String tag, String msg) {
        if (logLevel.getLogLevel() <= LogLevel.LOG_LEVEL_WARN.getLogLevel()) {
            logger.w(addTagPrefix(tag), msg);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (logLevel.getLogLevel() <= LogLevel.LOG_LEVEL_WARN.getLogLevel()) {
            logger.w(addTagPrefix(tag), msg, throwable);
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel.getLogLevel() <= LogLevel.LOG_LEVEL_INFO.getLogLevel()) {
            logger.i(addTagPrefix(tag), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel.getLogLevel() <= LogLevel.LOG_LEVEL_DEBUG.getLogLevel()) {
            logger.d(addTagPrefix(tag), msg);
        }
    }

    public static void v(String tag, String msg) {
        if (logLevel.getLogLevel() <= LogLevel.LOG_LEVEL_VERBOSE.getLogLevel()) {
            logger.v(addTagPrefix(tag), msg);
        }
    }

    public static long getTime(long start) {
        // start must come from System.currentTimeMillis for the result to be elapsed milliseconds.
        return System.currentTimeMillis() - start;
    }

    public static String getCostTimeInfo(long cost) {
        // A cost of 120 yields "costTime: 120".
        return String.format(Locale.getDefault(), "%s: %d", "costTime", cost);
    }

    public static String getTimeInfo(long start) {
        return getCostTimeInfo(getTime(start));
    }

    public static String addTagPrefix(String tag) {
        // Passes "SearchKit." and the tag to CommonMathUtils.concat to build the tag every level
        // method hands to the logger.
        return CommonMathUtils.concat("SearchKit.", tag);
    }

    /**
     * Forwards each call unchanged to android.util.Log; this is the sink until init installs
     * another.
     */
    public static class DefaultLogger2 implements ILog {
        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable throwable) {
            Log.e(tag, msg, throwable);
        }

        @Override
        public void w(String tag, String msg, Throwable throwable) {
            Log.w(tag, msg, throwable);
        }
    }

    public interface ILog {
        /**
         * Log
         *
         * @param tag tag
         * @param msg msg
         */
        void e(String tag, String msg);

        /**
         * Log
         *
         * @param tag tag
         * @param msg msg
         */
        void i(String tag, String msg);

        /**
         * Log
         *
         * @param tag tag
         * @param msg msg
         */
        void d(String tag, String msg);

        /**
         * Log
         *
         * @param tag tag
         * @param msg msg
         */
        void v(String tag, String msg);

        /**
         * Log
         *
         * @param tag tag
         * @param msg msg
         */
        void w(String tag, String msg);

        /**
         * Log
         *
         * @param tag tag
         * @param msg msg
         * @param throwable throwable
         */
        void e(String tag, String msg, Throwable throwable);

        /**
         * Log
         *
         * @param tag tag
         * @param msg msg
         * @param throwable throwable
         */
        void w(String tag, String msg, Throwable throwable);
    }
}
