/*
 * Opens the router's view-gallery activity from a fragment passed in the parameter map.
 * onCheckAndPrepare stores a weak fragment reference, an optional request code, a package name and
 * a result uri, and reports result_success itself. onRun then starts the activity with
 * Starter.ActivityStarter, passing a ViewIntentBuilder built from this operation, and turns off
 * the transition animation. packageName and saveResultUri are internal, so code in the same module
 * can read them.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.net.Uri
import com.oplus.aiunit.vision.ViewIntentBuilder
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import java.lang.ref.WeakReference

class LnSViewSaveResultOperation(
    isTracked: Boolean,
    paramMap: Map<String, Any?>,
    callback: ((String, Map<String, Any?>) -> Unit)?
) : MenuOperation(isTracked, paramMap, callback) {

    private var fragmentRef: WeakReference<BaseFragment>? = null
    private var requestCode: Int? = null
    internal var packageName: String? = null
    internal var saveResultUri: Uri? = null

    override fun onCheckAndPrepare(): Boolean {
        val result = runCatching {
            // Only the reference is checked here; whether its fragment still exists is checked in
            // onRun.
            fragmentRef = paramMap["action_lns_fragment_ref"] as? WeakReference<BaseFragment>
            if (fragmentRef == null) {
                GLog.e(TAG) { LOG_NEED_ACTIVITY }
                setResult(resultCode = "result_failed", skipTrack = true)
                // This is a non-local return out of the inline runCatching, so onSuccess does not
                // run and no success result is reported.
                return false
            }

            // A missing or non-Int value leaves requestCode null, which is passed on to the
            // starter as is.
            requestCode = paramMap["action_lns_request_code"] as? Int
            packageName = paramMap["action_lns_package_name"] as? String
            saveResultUri = paramMap["action_lns_save_result_uri"] as? Uri
        }.onFailure { throwable ->
            setResult(resultCode = "result_failed", skipTrack = true)
            GLog.e(TAG, throwable) { LOG_PREPARE_FAILED }
        }.onSuccess {
            // Success is reported during prepare, so onRun only ever reports a failure.
            setResult("result_success")
        }
        return result.isSuccess
    }

    override fun onRun() {
        val fragment = fragmentRef?.get()
        // Null when either the fragment or its activity is gone.
        val transitionOverridden = fragment?.let {
            Starter.ActivityStarter(
                it,
                postCard = PostCard("router://main/view_gallery_activity"),
                requestCode = requestCode,
                intentConfigurator = ViewIntentBuilder(this)
            ).start()
            // The let block's value is this call's result. It is Unit when the activity exists and
            // null otherwise, so a fragment without an activity reaches the failure branch after
            // start() has already run.
            it.activity?.overridePendingTransition(0, 0)
        }
        if (transitionOverridden == null) {
            GLog.e(TAG) { LOG_NEED_FRAGMENT }
            // This path reports result_error_no_data, while prepare failures report result_failed.
            setResult(resultCode = "result_error_no_data", skipTrack = true)
        }
    }

    override fun cancel() {
        // no-op
    }

    override fun getMenuTypeForTrack(): String {
        return "default_null"
    }

    override fun getImageAndVideoCountForTrack() = getDefaultTrackCountPair()

    override fun getCustomParamForTrack(): Map<String, String?>? {
        return null
    }

    companion object {
        private const val TAG = "LnSViewSaveResultOperation"
        private const val LOG_NEED_ACTIVITY = "[onCheckAndPrepare] fail, cause activity = null"
        private const val LOG_NEED_FRAGMENT = "[onRun] fail, cause fragment is null"
        private const val LOG_PREPARE_FAILED = "[onCheckAndPrepare] fail, exception: "
    }
}
