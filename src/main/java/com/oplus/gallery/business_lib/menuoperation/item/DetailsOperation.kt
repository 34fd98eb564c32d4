/*
 * Shows a details dialog for one media item. onCheckAndPrepare needs a MediaItem, a close callback
 * and a live BaseActivity from paramMap, and fails with result_error_no_data at the first missing
 * one. onRun passes this to the callback, then builds a DetailsHelper from the item's details and
 * content URI and shows it. A dialog close, cancel and close all hide the helper and pass null to
 * the callback. For type 1 items with a positive id and a file path, it also sends the time fields
 * to the media DB sync DM.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.DialogInterface
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.DetailsAction.IDetailsOperation
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.dialog.DetailsHelper
import com.oplus.gallery.foundation.util.debug.GLog

import java.lang.ref.WeakReference

class DetailsOperation(
    undoable: Boolean,
    paramMap: Map<String, Any>,
    onResultListener: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(undoable, paramMap, onResultListener),
    IDetailsOperation {
    companion object {
        private const val TAG = "DetailsOperation"
    }

    /**
     * Null until onRun; a close before then only calls the callback.
     */
    private var detailsHelper: DetailsHelper? = null
    /**
     * Gets this operation when the dialog opens and null when it closes.
     */
    internal var closeCallback: ((IDetailsOperation?) -> Unit)? = null
    private lateinit var mediaItem: MediaItem
    /**
     * A strong reference taken from the weak one during the check, held for the life of the
     * operation.
     */
    private lateinit var activity: BaseActivity

    override fun getMenuTypeForTrack(): String {
        return "details"
    }

    override fun onCheckAndPrepare(): Boolean {
        mediaItem = (paramMap["media_item"] as? MediaItem) ?: run {
            GLog.e(TAG, "onCheckAndPrepare, mediaItem is invalid")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_data", "mediaItem is invalid"))
            return false
        }
        @Suppress("UNCHECKED_CAST")
        closeCallback = (paramMap["details_operation_register"] as? (IDetailsOperation?) -> Unit) ?: run {
            GLog.e(TAG, "onCheckAndPrepare, closeCallbackRegister is null")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_data", "closeCallbackRegister is null"))
            return false
        }
        @Suppress("UNCHECKED_CAST")
        val ref = paramMap["activity"] as? WeakReference<BaseActivity>
        activity = ref?.get() ?: run {
            GLog.e(TAG, "onCheckAndPrepare, BaseActivity is null")
            setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_context"))
            return false
        }
        return true
    }

    override fun onRun() {
        // Runs before the dialog shows, so the receiver already holds this operation and can call
        // close on it.
        closeCallback?.invoke(this)
        // 获取MediaDetails
        val details = mediaItem.getDetails(activity.applicationContext)
        val contentUri = mediaItem.contentUri
        detailsHelper = DetailsHelper(activity, details, contentUri).apply {
            // Routes user dismissal through close(), the same path that cancel uses.
            setCloseListener(DetailsHelper.CloseListener { close() })
            show()
        }

        // 输出拍摄时间信息
        if (mediaItem.mediaId > 0 && mediaItem.mediaType == 1) {
            val file = mediaItem.filePath
            if (!file.isNullOrEmpty()) {
                // The times go in the units the item gives them: milliseconds for date taken,
                // seconds for date modified.
                ApiDmManager.getMediaDBSyncDM().debugImageDatetaken(
                    mediaItem.mediaId.toLong(),
                    mediaItem.filePath,
                    mediaItem.dateTakenInMs,
                    mediaItem.dateModifiedInSec
                )
            }
        }
    }

    override fun cancel() {
        close()
    }

    /**
     * Can run more than once, for example on dismissal and then on cancel; each call passes null
     * to the callback again.
     */
    override fun close() {
        detailsHelper?.hide()
        closeCallback?.invoke(null)
    }

    override fun getCustomParamForTrack(): Map<String, String>? = null
    override fun getImageAndVideoCountForTrack(): Pair<String?, String?>? {
        // Reads paramMap again instead of the lateinit field, so it works even if the check
        // failed; returns null if there is no item or path.
        return (paramMap["media_item"] as? MediaItem)?.path?.let {
            getImageAndVideoCount(arrayListOf(it))
        }
    }
}
