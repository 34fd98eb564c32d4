// Stand-in for the logging library's activity hook: hands resume and stop to the log listener.
package nlog.record.hook;

import android.content.Context;
import nlog.writer.LogListener;

public class ActivityTracker implements ActivityListener {
    private final LogListener listener;

    public ActivityTracker(LogListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void unregister(Context context) {
    }

    @Override
    public void onResume(Context activity) {
        if (listener != null) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onStop(Context activity) {
        if (listener != null) {
            listener.onStop(activity);
        }
    }
}
