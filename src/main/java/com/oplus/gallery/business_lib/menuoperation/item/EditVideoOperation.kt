/*
 * Launches the video editor for one video chosen from a menu. onCheckAndPrepare pulls the
 * fragment, caller identity, optional fields and video Uri out of paramMap. onRun then calls
 * startVideoEditor, which fills the Intent inside Starter's intent callback and starts it with
 * request code 5. The outcome and the video Uri are reported for tracking.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.pm.ActivityInfo
import android.net.Uri

import androidx.fragment.app.Fragment

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.lang.ref.WeakReference
import java.util.HashMap

class EditVideoOperation(
    isTrackForSelectedItem: Boolean,
    paramMap: Map<String, Any>,
    callback: ((operationName: String, params: Map<String, Any?>) -> Unit)?
) : MenuOperation(isTrackForSelectedItem, paramMap, callback) {
    /**
     * All lateinit fields are filled by onCheckAndPrepare, and reading any of them before it
     * succeeds throws.
     */
    private lateinit var fragmentRef: WeakReference<Fragment>
    private var chainFrom: String? = null
    private lateinit var invoker: String
    private var mediaItemPath: String? = null
    private var mediaModelType: String? = null
    private lateinit var videoUri: Uri
    private lateinit var invokerToken: String
    private var initScreenOrientation: Int? = null

    /**
     * fragment, invoker, invoker_token and video_uri are required. A missing or mistyped entry
     * throws on the hard cast, is caught, is reported as failed_param_no_data, and makes the
     * method return false. The other entries are optional and may stay null.
     */
    override fun onCheckAndPrepare(): Boolean {
        try {
            fragmentRef =
                paramMap["fragment"] as WeakReference<Fragment>
            invoker = paramMap["invoker"] as String
            invokerToken = paramMap["invoker_token"] as String
            videoUri = paramMap["video_uri"] as Uri
            chainFrom = paramMap["chain_from"] as? String
            mediaModelType = paramMap["media_model_type"] as? String
            mediaItemPath = paramMap["media_item_path"] as? String
            initScreenOrientation =
                (paramMap["init_screen_orientation"] as? Int)
                    ?: ActivityInfo.SCREEN_ORIENTATION_USER
            return true
        } catch (e: Throwable) {
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_data"))
            GLog.e(TAG, "onCheckAndPrepare :", e)
            return false
        }
    }

    override fun onRun() {
        startVideoEditor()
    }

    override fun cancel() {}

    private fun startVideoEditor() {
        // If the fragment has been collected, the elvis branch reports failed_param_no_context
        // instead of starting anything.
        fragmentRef.get()?.let { fragment ->
            Starter.ActivityStarter(
                startContext = fragment,
                postCard = PostCard("router://videoeditor/video_editor_activity"),
                requestCode = 5
            ) { intent ->
                intent.apply {
                    action = AppBrandConstants.Action.ACTION_VIDEO_EDITOR
                    // Limits the Intent to components in this app's own package, so the action
                    // cannot resolve to another app.
                    setPackage(ContextGetter.context.packageName)
                    putExtra("invoker", invoker)
                    putExtra("invoker_token", invokerToken)
                    putExtra("chain_from", chainFrom)
                    putExtra("media_model_type", mediaModelType)
                    putExtra("media_item_path", mediaItemPath)
                    // Put only when non-null. After a successful prepare it always holds a value,
                    // defaulting to SCREEN_ORIENTATION_USER.
                    initScreenOrientation?.let { putExtra("init_screen_orientation", it) }
                    // Both are set in one call because setData alone clears any type and setType
                    // alone clears the data.
                    setDataAndType(videoUri, "video/*")
                }
            }.start()
            setResult()
        } ?: run {
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_context"))
            GLog.e(TAG, "onRun :activity is null")
        }
    }

    override fun getMenuTypeForTrack(): String = MENU_TYPE_FOR_TRACK

    override fun getImageAndVideoCountForTrack(): Pair<String?, String?> = getDefaultTrackCountPair()

    /**
     * Unlike the photo operation, the safe call here keeps a missing Uri as a real null instead of
     * the text "null".
     */
    override fun getCustomParamForTrack(): HashMap<String, String?> {
        val hashMap = HashMap<String, String?>()
        hashMap["content_uri"] =
            (paramMap["video_uri"] as? Uri)?.toString()
        return hashMap
    }

    companion object {
        private const val TAG = "EditVideoOperation"
        private const val MENU_TYPE_FOR_TRACK = "edit_video"
    }
}
