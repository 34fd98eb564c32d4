// Stand-in for the logging library's engine status listener.
package nlog.engine;

public interface StatusListener2 {
    void onStatus(String status, int code);
}
