/*
 * Checks the parameters for a projection menu action and, when run, reports success if the stored
 * activity still exists. onCheckAndPrepare reads the weak activity reference and checks the type
 * of the request code. On the first value that is missing it writes an error result and returns
 * false. onRun then checks the activity again through the weak reference before calling setResult
 * with no arguments.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

/**
 * Projection menu operation. It checks that an activity reference and a request code are given,
 * and [onRun] sets the result directly.
 */
class ProjectionOperation(
    isEnabled: Boolean,
    paramMap: Map<String, Any>,
    callback: ((resultCode: String, result: Map<String, Any>?) -> Unit)?
) : MenuOperation(isEnabled, paramMap, callback) {
    /**
     * This field is set only by onCheckAndPrepare, so runOperation finds it null unless
     * preparation has succeeded. It is held weakly, so runOperation must call get() again.
     */
    private var activityRef: WeakReference<Activity>? = null

    override fun onCheckAndPrepare(): Boolean {
        (paramMap["activity_ref"] as? WeakReference<Activity>)?.let { activity ->
            activityRef = activity
        } ?: run {
            GLog.e(TAG, "onCheckAndPrepare, Activity is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context")
            )
            return false
        }

        // The request code is only type-checked here and is not kept. A missing key or a non-Int
        // value, such as a Long, fails with failed_param_no_data.
        if (paramMap["request_code"] !is Int) {
            GLog.e(TAG, "onCheckAndPrepare, request Code is null")
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data")
            )
            return false
        }
        return true
    }

    override fun onRun() {
        runOperation()
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getMenuTypeForTrack(): String {
        return "projection"
    }

    override fun getCustomParamForTrack(): Map<String, String?>? {
        return null
    }

    private fun runOperation() {
        // The activity can be collected between preparation and run. A cleared reference reports
        // the same no-context error as a missing parameter.
        activityRef?.get()?.let {
            setResult()
        } ?: run {
            setResult(
                "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context")
            )
        }
    }

    override fun cancel() {

    }

    companion object {
        const val TAG = "ProjectionOperation"

        /**
         * project request code
         */
        const val DEFAULT_REQUEST_CODE = -1
    }
}
