/*
 * Tracks the app's activities as a singleton set of activity lifecycle callbacks. Each created
 * activity is held by weak reference until its destroy callback, and a count of started minus
 * stopped activities gives the foreground state. Every callback is forwarded to registered
 * listeners. When the count moves from 0 to 1, listeners also get onForeground; when it returns
 * from 1 to 0, they get onBackground. Listener changes and exitGallery run on
 * Dispatchers.UI.immediate.
 */
package com.oplus.gallery.foundation.uikit.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.oplus.aiunit.vision.AddActivityLog
import com.oplus.aiunit.vision.RemoveActivityLog
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ActivityLifecycle : Application.ActivityLifecycleCallbacks {

    private const val TAG = "ActivityLifecycle"

    /**
     * A copy-on-write list, so forwarding loops iterate a snapshot even if a listener is added or
     * removed during a callback.
     */
    private val listeners = CopyOnWriteArrayList<LifecycleListener>()

    interface LifecycleListener {

        fun onCreated(activity: Activity, savedInstanceState: Bundle?)

        fun onDestroyed(activity: Activity)

        fun onResumed(activity: Activity)

        fun onPaused(activity: Activity)

        fun onStarted(activity: Activity)

        fun onStopped(activity: Activity)

        fun onForeground()

        fun onBackground()
    }

    /**
     * Example: A starts (1, foreground), B starts (2), A stops (1, no background), B stops (0,
     * background).
     */
    private var startedActivityCount = 0

    /**
     * Weak references keep the list from holding activities alive; entries are added on create and
     * removed on destroy.
     */
    private val activityRefs = mutableListOf<WeakReference<Activity>>()

    /**
     * 返回已创建且尚未回调 onDestroy 的 activity 引用列表的副本
     */
    val activityList: List<WeakReference<Activity>>
        @JvmName("activityListOf")
        get() {
            // Returns a new list, so callers cannot change the tracked references.
            return activityRefs.toList()
        }

    /**
     * The same copy as [activityList], in the function form most callers use.
     */
    fun getActivityList(): List<WeakReference<Activity>> = activityList

    /**
     * References whose activity was already collected give null, so nothing is finished for them,
     * though the null is still logged.
     */
    fun exitGallery() {
        AppScope.launch(Dispatchers.UI.immediate) {
            activityRefs.forEach { activityRef ->
                val activity = activityRef.get()
                GLog.i(TAG) { "exitGallery: remove activity = $activity" }
                activity?.finish()
            }
        }
    }

    val isRunningForeground: Boolean
        @JvmName("runningForegroundOf")
        get() = startedActivityCount > 0

    /**
     * The same as [isRunningForeground], in the function form 17 callers (and Java) use.
     */
    @JvmStatic
    fun isRunningForeground(): Boolean = isRunningForeground

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        GLog.d(TAG, "onActivityCreated")
        GLog.d(TAG, null, AddActivityLog(activity))

        activityRefs.add(WeakReference(activity))
        listeners.forEach {
            it.onCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
        GLog.d(TAG) { "onActivityStarted, mActivityCount: $startedActivityCount" }

        // Each listener gets onStarted then onForeground before the next listener is called.
        if (startedActivityCount == 1) {
            listeners.forEach {
                it.onStarted(activity)
                it.onForeground()
            }
        } else {
            listeners.forEach {
                it.onStarted(activity)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        GLog.d(TAG, "onActivityResumed")
        listeners.forEach {
            it.onResumed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        GLog.d(TAG, "onActivityPaused")
        listeners.forEach {
            it.onPaused(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount--
        GLog.d(TAG) { "onActivityStopped, mActivityCount: $startedActivityCount" }

        // Mirrors onActivityStarted: each listener gets onStopped then onBackground when the last
        // started activity stops.
        if (startedActivityCount == 0) {
            listeners.forEach {
                it.onStopped(activity)
                it.onBackground()
            }
        } else {
            listeners.forEach {
                it.onStopped(activity)
            }
        }

        if (startedActivityCount == 0) {
            GLog.d(TAG, "onActivityStopped, onBackground")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        GLog.d(TAG, "onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        GLog.d(TAG, "onActivityDestroyed")
        listeners.forEach {
            it.onDestroyed(activity)
        }


        // Only the first reference whose referent is this exact instance (===) is removed;
        // references already cleared by the collector are not removed here.
        with(activityRefs.iterator()) {
            while (hasNext()) {
                if (next().get() === activity) {
                    GLog.d(TAG, null, RemoveActivityLog(activity))
                    remove()
                    break
                }
            }
        }

        // Exit tracking is sent only when no activity is started at destroy time, for example when
        // the last activity is destroyed after it has stopped.
        if (startedActivityCount == 0) {
            LaunchExitPopupTrackHelper.trackSendExitGallery(WeakReference(activity))
        }
    }

    /**
     * A null listener is ignored; a listener added twice is kept twice and receives each event
     * twice.
     */
    fun addListener(listener: LifecycleListener?) {
        AppScope.launch(Dispatchers.UI.immediate) {
            listener ?: return@launch
            listeners.add(listener)
        }
    }

    fun removeListener(listener: LifecycleListener?) {
        AppScope.launch(Dispatchers.UI.immediate) {
            // Removes one occurrence, so a listener added twice needs two removals.
            listener ?: return@launch
            listeners.remove(listener)
        }
    }
}
