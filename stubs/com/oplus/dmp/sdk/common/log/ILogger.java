// Stand-in for the search SDK's logger interface (Logger delegates to it).
package com.oplus.dmp.sdk.common.log;

public interface ILogger {
    void v(String tag, String format, Object... args);

    void i(String tag, String format, Object... args);

    void d(String tag, String format, Object... args);

    void w(String tag, String format, Object... args);

    void e(String tag, String format, Object... args);
}
