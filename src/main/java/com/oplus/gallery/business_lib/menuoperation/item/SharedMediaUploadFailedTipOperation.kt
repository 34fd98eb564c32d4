/*
 * Shows a dialog explaining why a shared-album media item failed to upload. onCheckAndPrepare must
 * run first: it reads media_item and a weak activity reference from paramMap and fails with
 * result_error_no_data if either is missing. onRun then builds a confirm dialog whose message
 * depends on the item's fileCheck code and, for oversized files, its media type. A service error
 * gives Cancel and Retry buttons instead of a single OK, and the result is reported without
 * waiting for the user.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.lang.ref.WeakReference

class SharedMediaUploadFailedTipOperation(
    sync: Boolean,
    paramMap: Map<String?, Any?>,
    consumer: ((String, Map<String?, Any?>?) -> Unit)?
) : MenuOperation(sync, paramMap, consumer) {
    /**
     * Starts empty, so without a successful prepare no dialog is built.
     */
    private var activityRef: WeakReference<BaseActivity> = WeakReference(null)
    /**
     * Set while the message is chosen and read afterwards to pick the buttons, so the message must
     * be built before the buttons. It is never reset, so it stays true for any later dialog from
     * this instance.
     */
    private var hasServiceError = false

    internal var mediaItem: SharedMediaItem? = null

    private var confirmDialog: ConfirmDialog? = null

    /**
     * Counts only the path of media_item; returns null when it is absent, not a MediaItem, or has
     * no path.
     */
    override fun getImageAndVideoCountForTrack(): Pair<String?, String?>? {
        return (paramMap?.get("media_item") as? MediaItem)?.path?.let { path ->
            getImageAndVideoCount(arrayListOf(path))
        }
    }

    override fun getMenuTypeForTrack(): String {
        return "shared_media_upload_failed"
    }

    override fun getCustomParamForTrack(): MutableMap<String, String>? {
        return null
    }

    override fun onCheckAndPrepare(): Boolean {
        // `as?` binds tighter than `?:`, so a missing value or one of another type both reach the
        // error branch, which returns false from the method.
        mediaItem = paramMap?.get("media_item") as? SharedMediaItem ?: run {
            GLog.e(TAG, "onCheckAndPrepare, mediaItem is invalid")
            setResult(
                resultCode = "result_error_no_data",
                trackResult = TrackResult("failed_param_no_data", "mediaItem is invalid")
            )
            return false
        }

        // The cast checks only for WeakReference; the BaseActivity type argument is not checked at
        // runtime.
        activityRef = paramMap?.get("activity") as? WeakReference<BaseActivity> ?: run {
            GLog.e(TAG, "onCheckAndPrepare, BaseActivity is null")
            setResult(
                resultCode = "result_error_no_data",
                trackResult = TrackResult("failed_param_no_context")
            )
            return false
        }
        return true
    }

    override fun onRun() {
        showUploadFailedDialog()
    }

    private fun showUploadFailedDialog() {
        // Only logs; a new dialog is still built below.
        if (confirmDialog?.isShowing == true) {
            GLog.w(TAG, "onRun, confirmDialog: center dialog is showing")
        }

        // When the activity has been collected, the builder is skipped and confirmDialog becomes
        // null.
        confirmDialog = activityRef.get()?.let { activityBase ->
            val builder = ConfirmDialog.Builder(activityBase)
            builder.setTitle(R.string.base_shared_album_upload_failed_title)
            builder.setMessage(activityRef.get()?.let {
                // fileCheck: 2 review failed, 3 service error, 4 file over the size limit
                when (mediaItem?.fileCheck) {
                    2 -> it.getString(R.string.base_shared_album_upload_review_failed)
                    3 -> {
                        hasServiceError = true
                        it.getString(R.string.base_shared_album_upload_service_error)
                    }
                    4 -> {
                        // media type 3 is video; limits are 200 MB for videos and 50 MB for photos
                        if (mediaItem?.mediaType == 3) {
                            it.getString(R.string.base_shared_album_upload_larger_video, FilePathUtils.getUnitValue(activityRef.get(), 209715200L))
                        } else {
                            it.getString(R.string.base_shared_album_upload_larger_photo, FilePathUtils.getUnitValue(activityRef.get(), 52428800L))
                        }
                    }
                    else -> it.getString(R.string.base_shared_album_upload_review_failed)
                }
            })
            builder.setCanceledOnTouchOutside(false)

            // Reads the flag set during message selection above.
            if (hasServiceError) {
                builder.setNegativeButton(R.string.common_cancel)
                builder.setPositiveButton(R.string.common_retry) { _, _ ->
                }
            } else {
                builder.setPositiveButton(R.string.common_ok, null)
            }
            builder.build().show()
        }

        // Reports the default result right after showing, and also when no activity was available.
        setResult()
    }

    override fun cancel() {
        // no need to implement
    }

    companion object {
        private const val TAG = "SharedMediaUploadFailedTipOperation"
    }
}
