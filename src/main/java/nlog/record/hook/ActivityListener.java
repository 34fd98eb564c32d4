/*
 * Receives activity resume and stop events as a ContextHook.
 */
package nlog.record.hook;

import android.content.Context;

public interface ActivityListener extends ContextHook {

    void onResume(Context activity);

    void onStop(Context activity);

}
