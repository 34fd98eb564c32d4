/*
 * Reacts only to the first activity created after registration: it reports that activity to
 * GStartup, arranges a CPU-idle callback for it, and then unregisters itself. The other lifecycle
 * callbacks do nothing.
 */
package com.oplus.gallery.foundation.gstartup

import android.app.Activity
import android.app.Application
import android.os.Bundle

class StartupLifecycleCallbacks(private val application: Application) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        GStartup.dispatchOnLaunchActivityCreated(activity)
        // The idle callback is tied to this activity, which is later passed to dispatchOnCPUIdle.
        CPUIdleDetector.doOnCPUIdle(activity) {
            GStartup.dispatchOnCPUIdle(activity)
        }
        // Unregistering here means any later activity is never treated as the launch activity.
        application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }

    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    override fun onActivityResumed(activity: Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }

    override fun onActivityStarted(activity: Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity) {
        // no-op
    }
}
