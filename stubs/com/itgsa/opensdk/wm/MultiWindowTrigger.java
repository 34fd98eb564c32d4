// Stand-in for the open multi-window SDK's trigger: split screen is the framework's adjacent
// launch; a plain Android phone can't pull an app out of split screen on request, and it reports
// no allowance changes to the observers kept here.
package com.itgsa.opensdk.wm;

import android.app.Activity;
import android.app.ActivityTaskManager;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.WeakHashMap;

public class MultiWindowTrigger {
    private final Map<Activity, ActivityMultiWindowAllowanceObserver> observers = new WeakHashMap<>();

    public boolean isDeviceSupport(Context context) {
        return ActivityTaskManager.supportsSplitScreenMultiWindow(context);
    }

    public void registerActivityMultiWindowAllowanceObserver(Activity activity, ActivityMultiWindowAllowanceObserver observer) {
        if (observer != null) {
            observers.put(activity, observer);
        }
    }

    public void unregisterActivityMultiWindowAllowanceObserver(Activity activity, ActivityMultiWindowAllowanceObserver observer) {
        observers.remove(activity);
    }

    public boolean requestSwitchToFullScreen(Activity activity) {
        return false;
    }

    /** Launches the request's intent, or the activity itself, beside the activity. */
    public boolean requestSwitchToSplitScreen(Activity activity, SplitScreenParams params) {
        if (!isDeviceSupport(activity)) {
            return false;
        }
        Intent intent;
        if (params.selfSplit) {
            intent = new Intent(activity.getIntent()).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else if (params.launchIntent != null) {
            intent = new Intent(params.launchIntent);
        } else {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }
}
