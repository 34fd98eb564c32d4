/*
 * Opens the photo editor screen for one image picked from a menu. onCheckAndPrepare copies the
 * caller's paramMap into fields. onRun then calls startEditorActivity, which moves those fields
 * into a Bundle and starts the photo editor route through Starter with the chosen request code.
 * Each outcome goes to setResult with a track code: success, missing parameters, or a fragment
 * that is gone. For tracking, getCustomParamForTrack reads the media item again straight from
 * paramMap.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.pm.ActivityInfo
import android.graphics.ColorSpace
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.ui.transition.ITransitionBoundsProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.multiprocess.TransBitmapBinder
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent

import java.lang.ref.WeakReference
import java.util.HashMap

class EditPhotoOperation(
    isTrackForSelectedItem: Boolean,
    paramMap: Map<String, Any>,
    callback: ((operationName: String, params: Map<String, Any?>) -> Unit)?
) : MenuOperation(isTrackForSelectedItem, paramMap, callback) {

    /**
     * Held weakly so the operation does not keep the fragment alive. It is lateinit, so
     * onCheckAndPrepare must set it before onRun runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentRef: WeakReference<Fragment>
    private var isCshot = false
    private var mediaSetPath: String? = null
    private var editSkill: String? = null
    private var invoker: String? = null
    private var invokerToken: String? = null
    private var mediaModelType: String? = null
    private var chainFrom: String? = null
    private var fromPhotoPage = false
    private var editorFromPhoto: Boolean = false
    private var showBackTitle: Boolean = false
    private var supportLossLessCache: Boolean = false
    private var mediaItem: MediaItem? = null
    private var thumbnail: Drawable? = null
    private var colorSpace: ColorSpace? = null
    private var extras: Bundle? = null
    /**
     * Request code for starting the editor. onCheckAndPrepare overwrites it and falls back to 3
     * when the map has no Int under request_code.
     */
    private var requestCode = 3
    private var initScreenOrientation: Int? = null
    /**
     * The initial 0 does not last past onCheckAndPrepare. A missing or non-Long entry sets it to
     * null, and then no start time goes into the extras.
     */
    private var startEditorTime: Long? = 0
    private var hdrImageContent: IHdrImageContent? = null
    private var photoPositionProvider: ITransitionBoundsProvider? = null

    /**
     * Hard casts mark required entries: fragment and the five Boolean flags must be present with
     * the right type, because casting null to Boolean throws. Soft casts (as?) turn a missing or
     * mistyped entry into null. Any throw is caught, reported as failed_param_no_data, and the
     * method returns false.
     */
    override fun onCheckAndPrepare(): Boolean {
        try {
            fragmentRef = paramMap["fragment"] as WeakReference<Fragment>
            isCshot = paramMap["is_cshot"] as Boolean
            mediaSetPath = paramMap["media_set_path"] as? String
            editSkill = paramMap["edit_skill"] as? String
            invoker = paramMap["invoker"] as? String
            invokerToken = paramMap["invoker_token"] as? String
            mediaModelType = paramMap["media_model_type"] as? String
            chainFrom = paramMap["chain_from"] as? String
            fromPhotoPage = paramMap["from_photopage"] as Boolean
            editorFromPhoto = paramMap["editor_from_photo"] as Boolean
            showBackTitle = paramMap["show_back_title"] as Boolean
            supportLossLessCache = paramMap["support_loss_less_cache"] as Boolean
            mediaItem = paramMap["mediaItem"] as? MediaItem
            thumbnail = paramMap["thumbnail"] as? Drawable
            colorSpace = paramMap["color_space"] as? ColorSpace
            extras = paramMap["extras"] as? Bundle
            requestCode = (paramMap["request_code"] as? Int)
                ?: 3
            // After a successful prepare this is never null. A missing value becomes
            // SCREEN_ORIENTATION_USER, so the orientation extra is always written.
            initScreenOrientation =
                (paramMap["init_screen_orientation"] as? Int)
                    ?: ActivityInfo.SCREEN_ORIENTATION_USER
            hdrImageContent =
                paramMap["hdr_image_content"] as? IHdrImageContent
            startEditorTime = paramMap["start_editor_time"] as? Long
            photoPositionProvider =
                paramMap["photo_position_for_editor"] as? ITransitionBoundsProvider
            return true
        } catch (e: Throwable) {
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_data"))
            GLog.e(TAG, "onCheckAndPrepare :", e)
            return false
        }
    }

    override fun onRun() {
        startEditorActivity()
    }

    override fun cancel() {}

    private fun startEditorActivity() {
        // Holds the Fragment itself, which becomes the start context. It is null once the fragment
        // has been collected, and that case takes the failed_param_no_context branch below.
        val activity = fragmentRef.get()
        if (activity != null) {
            val editorExtras = Bundle()
            // Media details are added only when a MediaItem was passed. Without one, the editor
            // gets no uri, file path, item path or rotation.
            mediaItem?.let { mediaItem ->
                editorExtras.putString(EDITOR_IMAGE_URI, mediaItem.getContentUri().toString())
                editorExtras.putString(EDITOR_IMAGE_PATH, mediaItem.getFilePath())
                editorExtras.putString(EDITOR_MEDIA_ITEM_PATH, mediaItem.getPath().toString())
                editorExtras.putInt("rotation", mediaItem.getRotation())
            }
            // Bundle.putString accepts null, so optional fields that were never set are still
            // written as keys with null values.
            editorExtras.putString(EDITOR_MEDIA_SET_PATH, mediaSetPath)
            editorExtras.putString(INVOKER, invoker)
            editorExtras.putString(MEDIA_MODEL_TYPE, mediaModelType)
            editorExtras.putString(EDIT_SKILL, editSkill)
            editorExtras.putString(INVOKER_TOKEN, invokerToken)
            editorExtras.putString(CHAIN_FROM, chainFrom)
            editorExtras.putBoolean(EDIT_CSHOT, isCshot)
            editorExtras.putBoolean(FROM_PHOTO_PAGE, fromPhotoPage)
            editorExtras.putBoolean("editor_from_photo", editorFromPhoto)
            editorExtras.putBoolean("show_back_title", showBackTitle)
            editorExtras.putBoolean("support_loss_less_cache", supportLossLessCache)
            photoPositionProvider?.let {
                editorExtras.putParcelable("photo_position_for_editor", it)
            }
            // The Drawable is drawn into a Bitmap in the requested colour space and wrapped in a
            // TransBitmapBinder, so it is carried as a binder.
            thumbnail?.let {
                val bitmap = BitmapUtils.drawableToBitmap(it, colorSpace)
                editorExtras.putBinder("editor_thumbnail", TransBitmapBinder(bitmap!!))
            }
            editorExtras.putBundle("editor_extras", extras)
            initScreenOrientation?.let { editorExtras.putInt("init_screen_orientation", it) }
            // HDR content is split in two: the gray image goes as a binder and the metadata as a
            // parcelable.
            hdrImageContent?.let {
                editorExtras.putBinder("brighten_gray_image", TransBitmapBinder(it.grayImage))
                editorExtras.putParcelable("brighten_metadata", it.metadata)
            }
            startEditorTime?.let { editorExtras.putLong("start_editor_time", it) }
            val photoEditorCard = PostCard("router://picture3d/photoeditor_activity")
            Starter.ActivityStarter(
                startContext = activity,
                bundle = editorExtras,
                postCard = photoEditorCard,
                requestCode = requestCode
            ).start()
            // Passing 0 for both animations suppresses the default window transition. The call is
            // skipped when the fragment is no longer attached to an activity.
            activity.activity?.overridePendingTransition(0, 0)
            // Success is recorded as soon as start() returns, so it marks the launch, not the
            // editor's outcome.
            setResult("result_success", trackResult = TrackResult("success"))
        } else {
            GLog.e(TAG, "onRun :activity is null")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_context"))
        }
    }

    override fun getMenuTypeForTrack(): String = MENU_TYPE_FOR_TRACK

    override fun getImageAndVideoCountForTrack(): Pair<String?, String?> = getDefaultTrackCountPair()

    /**
     * let on this only builds the map. If no MediaItem was passed, the safe call yields null and
     * toString() on it stores the text "null", giving content_uri = "null".
     */
    override fun getCustomParamForTrack() = let {
        val hashMap = HashMap<String, String>()
        hashMap["content_uri"] =
            (paramMap["mediaItem"] as? MediaItem)?.getContentUri()
                .toString()
        hashMap
    }

    companion object {
        private const val TAG = "EditPhotoOperation"

        private const val EDITOR_IMAGE_URI = "editor_image_uri"
        private const val EDITOR_IMAGE_PATH = "editor_image_path"
        private const val EDITOR_MEDIA_SET_PATH = "editor_media_set_path"
        private const val EDITOR_MEDIA_ITEM_PATH = "editor_media_item_path"
        private const val EDIT_SKILL = "edit_skill"
        private const val INVOKER = "invoker"
        private const val INVOKER_TOKEN = "invoker_token"
        private const val MEDIA_MODEL_TYPE = "media_model_type"
        private const val CHAIN_FROM = "chain_from"
        private const val EDIT_CSHOT = "edit_cshot"
        private const val FROM_PHOTO_PAGE = "from_photopage"
        private const val MENU_TYPE_FOR_TRACK = "edit_photo"
    }
}
