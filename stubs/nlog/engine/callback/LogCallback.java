// Stand-in for the logging library's flush callback.
package nlog.engine.callback;

public interface LogCallback {
    void onFinish(int code);
}
