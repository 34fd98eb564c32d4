package com.oplus.gallery.foundation.util.ext

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Handler
import android.view.Display

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

/**
 * Force the night mode of the resources' configuration on or off.
 */
fun Context.forceUpdateDarkMode(isDarkMode: Boolean) {
    val configuration = resources.configuration
    // Clears the opposite night bit before setting the new one. The other uiMode bits are kept.
    configuration.uiMode = if (isDarkMode) {
        (configuration.uiMode and Configuration.UI_MODE_NIGHT_NO.inv()) or Configuration.UI_MODE_NIGHT_YES
    } else {
        (configuration.uiMode and Configuration.UI_MODE_NIGHT_YES.inv()) or Configuration.UI_MODE_NIGHT_NO
    }
    resources.updateConfiguration(configuration, resources.displayMetrics)
}

/**
 * Get the [Display] this context is associated with.
 */
fun Context.getDisplayOrNull(): Display? = runCatching { display }.getOrNull()

/**
 * Whether this context is on the default display. A context without display counts as the default one.
 */
fun Context.isOnDefaultDisplay(): Boolean {
    // A context without a display falls back to DEFAULT_DISPLAY and so returns true.
    return (getDisplayOrNull()?.displayId ?: Display.DEFAULT_DISPLAY) == Display.DEFAULT_DISPLAY
}

/**
 * Whether a service of [serviceClass] is running. Returns false on any error.
 */
fun Context?.isServiceRunning(serviceClass: Class<*>): Boolean {
    return runCatching {
        val name = serviceClass.name
        // A null context gives a null manager and therefore false.
        val manager = this?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Int.MAX_VALUE removes the count limit. The match is on class name only, not package.
        manager?.getRunningServices(Int.MAX_VALUE)?.firstOrNull { it.service.className == name } != null
    }.onFailure {
        GLog.e(TAG, "isServiceRunning, e = ${it.message}")
    }.getOrDefault(false)
}

/**
 * If Context is Activity, then it checks whether the activity is invalid.
 */
fun Context?.isActivityInvalid(): Boolean {
    // Smart cast makes this call the Activity overload, not a recursion. Non-Activity contexts,
    // including null and wrappers around an Activity, return false.
    return this is Activity && isActivityInvalid()
}

/**
 * Invalid Activity or not.
 */
fun Activity?.isActivityInvalid(): Boolean = this == null || isFinishing || isDestroyed

/**
 * Registers the BroadcastReceiver without receiving broadcast from other apps.
 */
fun Context.registerNotExportedReceiver(
    receiver: BroadcastReceiver?,
    filter: IntentFilter,
    broadcastPermission: String?,
    scheduler: Handler?
) = when {
    // The export flags exist only from Android T. Older releases register without one, keeping
    // their default exposure.
    ApiLevelUtil.isAtLeastAndroidT() -> registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_NOT_EXPORTED)
    else -> registerReceiver(receiver, filter, broadcastPermission, scheduler)
}

/**
 * Registers the BroadcastReceiver that can receiver broadcasts from other apps.
 */
fun Context.registerExportedReceiver(
    receiver: BroadcastReceiver?,
    filter: IntentFilter?,
    broadcastPermission: String?,
    scheduler: Handler?
) = when {
    // Same version split as above, with RECEIVER_EXPORTED.
    ApiLevelUtil.isAtLeastAndroidT() -> registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED)
    else -> registerReceiver(receiver, filter, broadcastPermission, scheduler)
}

/**
 * Registers the BroadcastReceiver that can receiver broadcasts from other apps.
 */
fun Context.registerExportedReceiver(
    receiver: BroadcastReceiver?,
    filter: IntentFilter
) = when {
    // With no permission or handler, any app may send and onReceive runs on the main thread.
    ApiLevelUtil.isAtLeastAndroidT() -> registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
    else -> registerReceiver(receiver, filter)
}

/**
 * A failed start, such as ActivityNotFoundException, is only logged, so the caller gets no signal.
 */
fun Context.safeStartActivity(intent: Intent) {
    try {
        startActivity(intent)
    } catch (e: Throwable) {
        GLog.e(TAG, "safeStartActivity, e = ${e.message}")
    }
}

private const val TAG = "ContextExt"
