/*
 * Static logging facade that forwards each call to one injected ILogger. init must run before any
 * logging call, because every level method throws IllegalStateException while no implementation is
 * set. The Throwable overloads fold the stack trace into the message and route it through the
 * plain level methods.
 */
package com.oplus.dmp.sdk.common.log;

import android.util.Log;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * 日志入口，所有输出委托给注入的 ILogger 实现
 */
public class Logger {
    /**
     * Plain static field that each init call replaces, so the last call wins.
     */
    private static ILogger sLoggerImpl;
    private static final String EXCEPTION_NOT_INIT = "Logger is not initialized";

    public static void init(boolean isDebug) {
        init(new LogImpl(isDebug));
    }

    public static void init(@NonNull ILogger logger) {
        sLoggerImpl = logger;
    }

    public static void v(String tag, String format, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.v(tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.i(tag, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.d(tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.w(tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        if (sLoggerImpl == null) {
            throw new IllegalStateException(EXCEPTION_NOT_INIT);
        }
        sLoggerImpl.e(tag, format, args);
    }

    /**
     * Java picks this overload over the varargs e whenever the third argument is a Throwable. The
     * message, a newline and the stack trace become one string, passed on as the format with no
     * arguments, so this still throws when the logger is uninitialized.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        e(tag, LogTextBuilderUtils.newBuilderWithChar(msg, '\n')
                .append(Log.getStackTraceString(throwable)).toString());
    }

    public static void w(String tag, String msg, Throwable throwable) {
        w(tag, LogTextBuilderUtils.newBuilderWithChar(msg, '\n')
                .append(Log.getStackTraceString(throwable)).toString());
    }

}
