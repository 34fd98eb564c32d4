/*
 * Hooks an application's activity lifecycle and forwards resume and stop events to
 * ActivityListener objects; register installs one ActivityTracker wrapping the given LogListener.
 * Callers register with any Context to attach the callbacks to its Application and call unregister
 * to detach them. All other lifecycle events are ignored.
 */
package nlog.record;

import nlog.record.hook.ActivityListener;
import nlog.record.hook.ActivityTracker;
import nlog.writer.LogListener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleMonitor {

    /**
     * Null until register runs; each register call replaces it with a new list holding one
     * tracker, and unregister leaves it in place.
     */
    private List<ActivityListener> listeners;

    /**
     * activity生命周期hook回调
     */
    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Guards against events that arrive before register has filled the list.
            if (listeners != null && listeners.size() > 0) {
                for (ActivityListener listener : listeners) {
                    listener.onResume(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (listeners != null && listeners.size() > 0) {
                for (ActivityListener listener : listeners) {
                    listener.onStop(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public void register(Context context, LogListener listener) {
        if (context != null) {
            // Uses the application context so that one callback object receives events for every
            // activity, whichever Context is passed.
            Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(callbacks);
            listeners = new ArrayList<>();
            listeners.add(new ActivityTracker(listener));
        }
    }

    public void unregister(Context context) {
        if (context != null) {
            Application app = (Application) context.getApplicationContext();
            app.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

}
