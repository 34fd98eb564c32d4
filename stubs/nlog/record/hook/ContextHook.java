// Stand-in for the logging library's hook that is attached to and detached from a context.
package nlog.record.hook;

import android.content.Context;

public interface ContextHook {
    void init(Context context);
    void unregister(Context context);
}
