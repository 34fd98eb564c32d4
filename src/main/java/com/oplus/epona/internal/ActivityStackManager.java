/*
 * Tracks an application's activities as a stack of weak references. The lifecycle callbacks that
 * attach registers push each created activity and remove it again when it is destroyed.
 * getCurrentActivity then reads the top entry, which is the most recently created activity still
 * on the stack. The callbacks lock on the manager instance while they change the stack, but
 * getCurrentActivity reads it without that lock.
 */
package com.oplus.epona.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStackManager {
    /**
     * Entries are weak references, so an activity can be collected while its entry is still on the
     * stack; get on that entry then returns null.
     */
    public final Stack<WeakReference<Activity>> activityStack = new Stack<>();
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            synchronized (ActivityStackManager.this) {
                if (activity != null) {
                    activityStack.push(new WeakReference<>(activity));
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityStackManager.this) {
                if (activity != null) {
                    int size = activityStack.size();
                    // Scans from the top down, so if the same activity appears twice only the
                    // newest entry is removed; with size 3 the loop checks indices 2, 1 and 0.
                    while (--size  >= 0) {
                        try {
                            WeakReference<Activity> weakActivity = activityStack.get(size);
                            if (weakActivity == null) {
                                continue;
                            }
                            Activity tmp = weakActivity.get();
                            // Matches by instance. Entries whose
                            // activity was already collected are skipped and stay in the stack.
                            if (tmp == activity) {
                                // The loop stops right after removing, so the shifted indices are
                                // never read.
                                activityStack.remove(size);
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // 无需实现
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 无需实现
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // 无需实现
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 无需实现
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // 无需实现
        }
    };

    /**
     * Only activities created after this call reach the stack; a null application registers
     * nothing.
     */
    public void attach(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public Activity getCurrentActivity() {
        try {
            if (activityStack.size() > 0) {

                // If the top activity was collected, this returns null even when older entries
                // still hold live activities.
                return activityStack.get(activityStack.size() - 1).get();
            }
        } catch (Exception e) {
            // Any exception while reading the top entry yields null.
            return null;
        }
        return null;
    }
}
