/*
 * Process-wide singleton that tracks activities in three lists. tagActivityForeground and
 * tagActivityBackground register an activity, remove it from both queues, and append it to the
 * tail of one queue, so each queue stays ordered from oldest tag to newest. finishOldestActivity
 * finishes the head of the background queue, but only while at least two activities are
 * backgrounded. unregisterActivity drops an activity from all three lists. Every method
 * synchronizes on the instance.
 */
package com.oplus.gallery.collagepage;

import android.app.Activity;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ActivityKeeper {
    private static final String TAG = "ActivityKeeper";
    /**
     * Holds each registered activity once, until unregisterActivity removes it.
     */
    public List<Activity> registeredActivities = new LinkedList<>();
    /**
     * Head is the activity tagged foreground longest ago.
     */
    public Queue<Activity> foregroundActivities = new LinkedList<>();
    /**
     * Head is the oldest backgrounded activity, the one finishOldestActivity targets.
     */
    public Queue<Activity> backgroundActivities = new LinkedList<>();
    public static ActivityKeeper instance;

    /**
     * Created lazily on first call, under the class lock.
     */
    public static synchronized ActivityKeeper getInstance() {
        if (instance == null) {
            instance = new ActivityKeeper();
        }
        return instance;
    }

    public final synchronized void finishOldestActivity() {
        // Always leaves at least one background activity. With background [A, B], A is finished
        // and [B] remains; with only [A], nothing happens.
        if (backgroundActivities.size() <= 1) {
            return;
        }

        Activity toFinishActivity = backgroundActivities.peek();
        if (toFinishActivity == null) {
            return;
        }
        // An activity still present in the foreground queue is never finished.
        if (foregroundActivities.contains(toFinishActivity)) {
            return;
        }
        // Removed from the background queue only; it stays in registeredActivities until
        // unregisterActivity runs.
        backgroundActivities.remove(toFinishActivity);
        toFinishActivity.finish();
        GLog.i(TAG, "[finishOldestActivity] Activity (" + toFinishActivity.getClass().getSimpleName() +
                "#" + toFinishActivity.hashCode() + ") is finished by activity keeper");
        GLog.i(TAG, "[finishOldestActivity] Registered activity size: " + registeredActivities.size());
        GLog.i(TAG, "[finishOldestActivity] Foreground activity size: " + foregroundActivities.size());
        GLog.i(TAG, "[finishOldestActivity] Background activity size: " + backgroundActivities.size());
    }

    public final synchronized int getBackgroundActivitySize() {
        return backgroundActivities.size();
    }

    public final synchronized int getForegroundActivitySize() {
        return foregroundActivities.size();
    }

    public final synchronized void registerActivity(Activity activity) {
        if (activity != null) {
            GLog.i(TAG, "[registerActivity] Register activity (" + activity.getClass().getSimpleName() +
                    "#" + activity.hashCode() + ") to activity keeper");
            // Skips an activity that is already registered. The contains check is a linear scan of
            // the LinkedList.
            if (!registeredActivities.contains(activity)) {
                registeredActivities.add(activity);
            }
            GLog.i(TAG, "[registerActivity] Registered activity size: " + registeredActivities.size());
        }
    }

    public final synchronized void unregisterActivity(Activity activity) {
        if (activity != null) {
            GLog.i(TAG, "[unregisterActivity] Unregister activity (" + activity.getClass().getSimpleName() +
                    "#" + activity.hashCode() + ") from activity keeper");
            // Removing it from every list keeps a released activity from being finished later by
            // finishOldestActivity.
            registeredActivities.remove(activity);
            foregroundActivities.remove(activity);
            backgroundActivities.remove(activity);
            GLog.i(TAG, "[unregisterActivity] Registered activity size: " + registeredActivities.size());
        }
    }

    public final synchronized void tagActivityForeground(Activity activity) {
        if (activity != null) {
            GLog.i(TAG, "[tagActivityForeground] Tag activity (" + activity.getClass().getSimpleName() +
                    "#" + activity.hashCode() + ") to foreground");
            registerActivity(activity);
            // Removing before offering moves a re-tagged activity to the tail instead of adding a
            // duplicate; for example, foreground [A, B] becomes [B, A] when A is tagged again.
            backgroundActivities.remove(activity);
            foregroundActivities.remove(activity);
            foregroundActivities.offer(activity);
            GLog.i(TAG, "[tagActivityForeground] Foreground activity size: " + foregroundActivities.size());
        }
    }

    public final synchronized void tagActivityBackground(Activity activity) {
        if (activity != null) {
            GLog.i(TAG, "[tagActivityBackground] Tag activity (" + activity.getClass().getSimpleName() +
                    "#" + activity.hashCode() + ") to background");
            registerActivity(activity);
            foregroundActivities.remove(activity);
            backgroundActivities.remove(activity);
            // Same remove-then-offer order: an activity backgrounded again becomes the newest
            // entry, so it is the last to be finished.
            backgroundActivities.offer(activity);
            GLog.i(TAG, "[tagActivityBackground] Background activity size: " + backgroundActivities.size());
        }
    }
}
