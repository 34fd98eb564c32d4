package com.oplus.gallery.framework.abilities.mediadbsync.sync

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.os.isMainProcess
import com.oplus.gallery.standard_lib.app.RescanScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

/**
 * A manager for scheduling and executing media rescan tasks.
 *
 * It handles task requests, ensures tasks are run only when necessary permissions are granted,
 * and manages a queue to prevent excessive concurrent operations.
 */
object RescanTaskManager {
    private const val TAG = "RescanTaskManager"
    
    /**
     * An atomic counter to track the number of pending rescan tasks.
     * It allows for a single task to be running and one to be waiting.
     */
    private val _runningCount = AtomicInteger()

    @VisibleForTesting
    val runningCount: AtomicInteger
        get() = _runningCount

    /**
     * Registered on first access to this object. Every foreground event then goes through the same
     * counter as direct requests.
     */
    init {
        // Add a listener to trigger rescan when the app comes to the foreground.
        ActivityLifecycle.addListener(object : LifecycleListenerAdapter() {
            override fun onForeground() {
                request()
            }
        })
    }

    /**
     * Requests a rescan task to be executed.
     *
     * The task is launched in a coroutine scope. It will only proceed if prerequisites are met,
     * such as having necessary permissions and running in the main process.
     */
    @JvmStatic
    fun request() {
        RescanScope.launch {
            if (canDoRescanTask()) {
                GLog.d(TAG, "run")
                // Loop to handle the scenario where a new request arrives while a task is running.
                do {
                    MediaStoreRescanTask().run()
                    val remaining = runningCount.decrementAndGet()
                    GLog.d(
                        TAG,
                        "run, runningCount = $remaining"
                    )
                } while (remaining > 0)
                GLog.d(TAG, "run, end")
            }
        }
    }

    @VisibleForTesting
    fun canDoRescanTask(): Boolean {
        // Check if necessary permissions are granted.
        if (!PermissionHelper.isNecessaryPermissionsGranted(ContextGetter.context)) {
            GLog.w(TAG, "request, isNecessaryPermissionsGranted false, return")
            return false
        }

        // Ensure the task is executed only in the main process.
        if (!isMainProcess()) {
            GLog.w(TAG, "request, current process in not main process , return")
            return false
        }

        // Atomically set the run count to 1 if it's 0, allowing the first task to start.
        if (runningCount.compareAndSet(0, 1)) {
            return true
        }
        // If a task is already running (count is 1), another request is queued (count becomes 2)
        // and picked up by the running loop. Any subsequent requests will be ignored.
        if (runningCount.compareAndSet(1, 2)) {
            GLog.d(TAG, "request, one running, add another one.")
            return false
        } else {
            GLog.d(TAG, "request, one waiting, no need more request.")
            return false
        }
    }
}
