package com.oplus.gallery.foundation.uikit.lifecycle

import android.app.Activity
import android.os.Bundle

/**
 * Gives every LifecycleListener callback an empty body, so a subclass overrides only the events it
 * needs before being passed to ActivityLifecycle.addListener.
 */
abstract class LifecycleListenerAdapter : ActivityLifecycle.LifecycleListener {

    override fun onCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onDestroyed(activity: Activity) {}

    override fun onResumed(activity: Activity) {}

    override fun onPaused(activity: Activity) {}

    override fun onStarted(activity: Activity) {}

    override fun onStopped(activity: Activity) {}

    override fun onForeground() {}

    override fun onBackground() {}
}
