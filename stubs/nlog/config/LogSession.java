// Stand-in for the logging library's session; only its callback type is used.
package nlog.config;

public final class LogSession {
    /** A flush callback. */
    public interface LogCallback extends nlog.engine.callback.LogCallback {
    }

    private LogSession() {
    }
}
