/*
 * Opens the app's settings screen through the router, using an activity held by weak reference.
 * onCheckAndPrepare takes that reference from paramMap and reports a no-context result if the
 * entry is missing or has the wrong type. onRun then builds the navigation arguments and starts
 * the settings route in a new task. It reports success, or the same no-context result if the
 * activity has already been collected. onRun must follow a successful prepare, because activityRef
 * is lateinit and reading it earlier throws.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.oplus.gallery.basebiz.R as BizBaseR
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import java.lang.ref.WeakReference

class GoToSettingOperation(
    enabled: Boolean,
    paramMap: Map<String, Any>,
    callback: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(enabled, paramMap, callback) {

    companion object {
        private const val TAG = "GoToSettingOperation"
        private const val KEY_ACTIVITY = "activity"
        /**
         * Boolean argument key that onRun always sets to true in the launch arguments.
         */
        const val KEY_OPEN_SETTING_FROM_GALLERY = "open_setting_from_gallery"
    }

    private lateinit var activityRef: WeakReference<Activity>

    override fun getMenuTypeForTrack(): String {
        return "go_to_settings"
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    override fun onCheckAndPrepare(): Boolean {
        // A null or missing entry also fails here, because the non-null cast throws on null. The
        // Activity type argument is not checked at runtime.
        return runCatching {
            activityRef = paramMap[KEY_ACTIVITY] as WeakReference<Activity>
        }.onFailure {
            GLog.e(TAG, "onCheckAndPrepare :", it)
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context"),
            )
        }.isSuccess
    }

    override fun onRun() {
        // The activity may have been garbage collected since prepare, so a null here is reported
        // as a failure instead of launching.
        val activity = activityRef.get()
        if (activity != null) {
            val args = Bundle()
            args.putString(
                "navigate_parent_package",
                activity.packageName
            )
            args.putString(
                "navigate_title_text",
                activity.getString(BizBaseR.string.common_back)
            )
            args.putInt(
                "activity-animation",
                3
            )
            args.putBoolean(KEY_OPEN_SETTING_FROM_GALLERY, true)
            Starter.ActivityStarter(
                activity,
                args,
                PostCard("router://setting/settings_activity"),
                intentConfigurator = { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            ).start()
            setResult()
        } else {
            GLog.e(TAG, "onRun :activity is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context"),
            )
        }
    }

    override fun cancel() {

    }
}
