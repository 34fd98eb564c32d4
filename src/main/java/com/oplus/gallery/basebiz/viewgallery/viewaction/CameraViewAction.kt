/*
 * Opens the picture page for items coming from a camera review action or from camera and
 * photo-recognition results. `onHandleIntent` first filters on the action or the `media-from`
 * source, then locates the item path. It reads the keyguard state, which chooses between locked
 * and unlocked camera albums and also decides the model type. Subclasses can change the page
 * through `routerName`.
 */
package com.oplus.gallery.basebiz.viewgallery.viewaction

import android.content.Intent
import android.os.Bundle

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getValidScreenOrientationOrDefault
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

import java.lang.ref.WeakReference

/**
 * Open so subclasses can supply a different `routerName`.
 */
open class CameraViewAction(activity: BaseActivity, intentFilter: IntentFilter) :
    ViewAction(activity, intentFilter) {

    companion object {
        private const val CAMERA_ROUTERS = "router://picture3d/picture_fragment"
    }

    override val tag: String
        get() = "CameraViewAction"

    open val routerName: String
        get() = CAMERA_ROUTERS

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        // The brand review-camera action is accepted without looking at extras. Any other action
        // needs `media-from` to be `from_camera` or `from_ai_id_photo`, compared ignoring case.
        val isCameraAction =
            AppBrandConstants.Action.ACTION_REVIEW_CAMERA.equals(intent.action, ignoreCase = true)
        if (isCameraAction) {
            // do nothing
        } else {
            val from = IntentUtils.getStringExtra(intent, "media-from")
            val isMiaqResult =
                "from_camera".equals(from, ignoreCase = true)
            val isPhotoRecognitionResult =
                "from_ai_id_photo".equals(from, ignoreCase = true)
            if (!isMiaqResult && !isPhotoRecognitionResult) {
                return false
            }
        }

        // An intent without a resolvable item path is declined.
        val itemPath = intent.findItemPath() ?: return false
        val isLocked = KeyguardManagerUtils.isKeyguardLocked()
        val extra = Bundle()
        // An item is treated as a video when its parent path is the local video item path.
        val isVideo = itemPath.parent == LocalVideo.ITEM_PATH
        // The share model needs all four conditions: unlocked, not the first gallery entry,
        // Android R or later, and not a video. A locked screen or a video always gives
        // `/Ext/Model`.
        val isFromShareModel = !isLocked && !BusinessLibHelper.isFirstEnterGallery
                && ApiLevelUtil.isAtLeastAndroidR() && !isVideo
        // Locked and unlocked sessions browse different camera album paths.
        val containerSet: Path = if (isLocked) {
            SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA
        } else {
            SourceConstants.Local.PATH_ALBUM_EXT_UNLOCK_CAMERA
        }
        extra.run {
            putString(
                "media_model_type",
                if (isFromShareModel) {
                    "/Share/Model"
                } else {
                    "/Ext/Model"
                }
            )
            putString("media-set-path", containerSet.toString())
            putString("media-item-path", itemPath.toString())
            putBoolean("from-external", true)
            putString("current_page", "from_camera")
            putInt(
                "init_screen_orientation",
                IntentUtils.getIntExtra(
                    intent, "init_screen_orientation",
                    2
                ).getValidScreenOrientationOrDefault()
            )
            putBoolean(
                "enable_thumbLine_preview",
                IntentUtils.getBooleanExtra(
                    intent,
                    "enable_thumbLine_preview",
                    true
                )
            )
            // Asks the page to finish the activity when it closes.
            putBoolean("key_force_finish_activity", true)
        }
        // The result of `startFragment` is not checked. The method reports the intent as handled
        // once it gets this far.
        startFragment(routerName, extra)
        LaunchExitPopupTrackHelper.trackSendEnterGalleryPhotoPage(WeakReference(activity))
        GLog.d("CameraViewAction", "onHandleIntent, handle by CameraViewAction.isLocked=$isLocked")
        return true
    }

    /**
     * Besides the review actions, this filter accepts the voice category, but only file and
     * content schemes.
     */
    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        intentFilter
            .action(Intent.ACTION_VIEW)
            .action("com.android.camera.action.REVIEW")
            .action(AppBrandConstants.Action.ACTION_REVIEW_CAMERA)
            .category(Intent.CATEGORY_DEFAULT)
            .category(Intent.CATEGORY_VOICE)
            .scheme("file")
            .scheme("content")
            .mimeType("image/*")
            .mimeType("video/*")
    }
}
