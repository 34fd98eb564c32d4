/*
 * Gives the app one shared ActivityManager, plus helpers built on it and on the current Activity.
 * They read this app's task list, memory info and foreground state, find which app launched an
 * activity, hide a task from recents, and end the process. The ActivityManager is created lazily
 * from ContextGetter.context, which must be set before the first call.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.lang.reflect.Field;
import java.util.List;

public class ActivityManagerUtils {

    private static final String TAG = "ActivityManagerUtils";

    /**
     * Volatile so that the double-checked lazy init in getActivityManager publishes a fully built
     * reference to other threads.
     */
    public static volatile ActivityManager activityManager = null;

    public static ActivityManager getActivityManager() {
        if (activityManager == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // fetching the service.
            synchronized (ActivityManager.class) {
                if (activityManager == null) {
                    activityManager = (ActivityManager) ContextGetter.context.getSystemService(Context.ACTIVITY_SERVICE);
                }
            }
        }
        return activityManager;
    }

    /**
     * 退出Gallery
     */
    public static void forceStopGallery(Context context) {
        GLog.w(TAG, "forceStopGallery");
        try {
            // Kills this process by its own pid; System.exit and the catch only matter if the kill
            // call returns.
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            VisionLogHelper.logError("forceStopGallery exception:", e, TAG);
        }
    }

    public static String getCallPackage(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            GLog.e(TAG, "getCallPackage--activity or intent is null");
            return null;
        }
        Uri uri = activity.getReferrer();
        if (uri != null) {
            return uri.getAuthority();
        }
        return null;
    }

    public static RecentTaskInfo getTopTaskInfo() {
        // getAppTasks lists only this app's tasks; the first is taken as the top task, and null is
        // returned when there are none.
        List<ActivityManager.AppTask> tasks = getActivityManager().getAppTasks();
        RecentTaskInfo taskInfo = null;
        if (tasks != null && !tasks.isEmpty()) {
            taskInfo = tasks.get(0).getTaskInfo();
        }
        return taskInfo;
    }

    public static boolean isTopInteractiveApp() {
        // True only when the screen is interactive and the app is in the foreground.
        return PowerManagerUtils.isInteractive()
                && ActivityLifecycle.isRunningForeground();
    }

    public static MemoryInfo getMemoryInfo() {
        ActivityManager manager = getActivityManager();
        MemoryInfo info = new MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }

    /**
     * Reads Activity's private mReferrer field by reflection; any failure, such as a missing or
     * inaccessible field, is logged and returns null.
     */
    public static String reflectGetReferrer(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            Class<?> activityClass = Class.forName("android.app.Activity");
            Field field = activityClass.getDeclaredField("mReferrer");
            if (field != null) {
                field.setAccessible(true);
                String referrer = (String) field.get(activity);
                return referrer;
            }
        } catch (Exception e) {
            GLog.e(TAG, "reflectGetReferrer error");
        }
        return null;
    }

    public static void setExcludeFromRecent(Context context, boolean excludeFromRecent) {
        if (context == null) {
            GLog.w(TAG, 3, "[setExcludeFromRecent] Context is null");
            return;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }

        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        // Tasks are matched by comparing the top activity's class name with the context's own
        // class, so context should be the activity itself; only the first matching task is
        // changed.
        String thisClzName = context.getClass().getName();
        for (ActivityManager.AppTask appTask : tasks) {
            if (null == appTask) {
                continue;
            }
            RecentTaskInfo taskInfo = appTask.getTaskInfo();
            if (null == taskInfo) {
                continue;
            }
            ComponentName name = taskInfo.topActivity;
            if (null != name && TextUtils.equals(name.getClassName(), thisClzName)) {
                appTask.setExcludeFromRecents(excludeFromRecent);
                break;
            }
        }
    }
}
