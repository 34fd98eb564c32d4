// Stand-in for the DNS kit's log hook: takes a log line instead of the system log (true = taken).
package com.heytap.httpdns.webkit.extension.util;

public interface IDnsLogHook {
    boolean v(String tag, String format, Throwable throwable, Object... obj);

    boolean d(String tag, String format, Throwable throwable, Object... obj);

    boolean i(String tag, String format, Throwable throwable, Object... obj);

    boolean w(String tag, String format, Throwable throwable, Object... obj);

    boolean e(String tag, String format, Throwable throwable, Object... obj);
}
