/*
 * Writes timing traces and logs for the photo page when it is opened from the camera. A finish
 * request starts a trace section with id 2L, and the end of the exit transition closes it. The
 * first rendering of a high-quality focus item leaves a full-image marker just once. The
 * camera-origin checks read the exit and invokeFrom arguments of the shared PhotoViewModel, while
 * tracePictureCompletedIfNeeded traces thumbnail completion for any origin.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * 用于打印从相机进入大图页及退出时的耗时 trace
 */
class PhotoPageDebugger(private val viewModel: PhotoViewModel) {
    /**
     * Empty until a camera-origin notification copies cameraTag into it; it prefixes every log and
     * trace label built here.
     */
    private var currentTag: String = ""

    /**
     * 是否已经记录显示全图的时间
     */
    private var fullImageTraced = false

    /**
     * 打印退出图库动画结束的时间
     */
    fun notifyExitTransitionEnd() {
        // Uses the same guard as notifyRequestFinishPageBegin, so the trace is ended only when a
        // matching section could have been begun.
        val isFinishSelf = viewModel.inputArguments.exit.value?.isFinishSelf
        val parentPage = viewModel.inputArguments.invokeFrom.value?.parentPage
        if (isFinishSelf == true && !parentPage.isNullOrEmpty() && parentPage == "from_camera") {
            GLog.e(TAG, "${currentTag}Test $currentTag traceEnd")
            GTrace.traceEnd(2L)
        }
    }

    /**
     * 打印请求退出图库的时间
     */
    fun notifyRequestFinishPageBegin() {
        val isFinishSelf = viewModel.inputArguments.exit.value?.isFinishSelf
        val parentPage = viewModel.inputArguments.invokeFrom.value?.parentPage
        if (isFinishSelf == true && !parentPage.isNullOrEmpty() && parentPage == "from_camera") {
            currentTag = cameraTag
            // Opens the 2L section that notifyExitTransitionEnd closes, so this call must come
            // first for begin and end to pair up.
            GTrace.traceBegin(
                2L,
                currentTag + "Test back to $currentTag from Gallery"
            )
            GLog.e(
                TAG,
                "${currentTag}Test back to $currentTag from Gallery"
            )
        }
    }

    /**
     * 打印全图显示出来的时间
     */
    @Suppress("SpreadOperator")
    fun notifyRenderingStatusChange(status: PhotoSlot.RenderingStatus) {
        val parentPage = viewModel.inputArguments.invokeFrom.value?.parentPage
        if (!parentPage.isNullOrEmpty() && parentPage == "from_camera") {
            currentTag = cameraTag
            val currentItemExtraData = viewModel.dataLoading.getFocusItemViewData()
            // Picks the quick flag first, then the tmp flag, else HIGH, so both flags true gives
            // MEDIUM. A missing focus item or null extraAttrs leaves this null, which never
            // matches HIGH.
            val contentQuality =
                currentItemExtraData?.extraAttrs?.run {
                    when {
                        getBoolean("result_key_is_fast_capture_temporary_quick", false) -> {
                            PhotoItemViewData.ContentQuality.MEDIUM
                        }
                        getBoolean("result_key_is_fast_capture_temporary_tmp", false) -> {
                            PhotoItemViewData.ContentQuality.LOW
                        }
                        else -> {
                            PhotoItemViewData.ContentQuality.HIGH
                        }
                    }
                }
            // Any status other than NoReady counts as displayed. Setting fullImageTraced first
            // makes later status changes skip this block for the life of this debugger.
            if (contentQuality == PhotoItemViewData.ContentQuality.HIGH && status != PhotoSlot.RenderingStatus.NoReady && !fullImageTraced) {
                fullImageTraced = true
                // Begin and end wrap only the log call, giving a point marker rather than a
                // measured span.
                GTrace.traceBegin(2L, "${currentTag}Test loaded full image from $currentTag")
                GLog.e(TAG, "${currentTag}Test loaded full image from $currentTag")
                GTrace.traceEnd(2L)
                GLog.e(
                    TAG,
                    "${currentTag}Test $currentTag View Picture End"
                )
                if (GProperty.DEBUG_FIRST_PICTURE_COMPLETE) {
                    ToastUtil.showShortToast("大图第一帧绘制！！！")
                }
            }
        }
    }

    /**
     * Starts as CAMERA_TAG and is not reassigned anywhere in this class.
     */
    private var cameraTag: String = CAMERA_TAG

    @Suppress("SpreadOperator")
    fun tracePictureCompletedIfNeeded(
        slot: Int,
        oldStatus: PhotoSlot.RenderingStatus,
        newStatus: PhotoSlot.RenderingStatus
    ) {
        // Unlike the camera checks, this reads the item's own contentQuality and ignores which
        // page opened the viewer.
        val itemViewData =
            viewModel.dataLoading.getFocusItemViewData() ?: return
        val contentQuality: PhotoItemViewData.ContentQuality =
            itemViewData.contentQuality
        val oldThumbnailReady =
            oldStatus.contains(PhotoSlot.RenderingStatus.ThumbnailReady)
        val newThumbnailReady =
            newStatus.contains(PhotoSlot.RenderingStatus.ThumbnailReady)
        // Fires only on the change into ThumbnailReady. Old NoReady with a new status containing
        // ThumbnailReady traces, but an old status that already had it does not, so repeated
        // updates add nothing.
        if (contentQuality == PhotoItemViewData.ContentQuality.HIGH && !oldThumbnailReady && newThumbnailReady) {
            // Label and log text are passed as lambdas, so their strings are built only when
            // invoked.
            GTrace.trace(
                { "loadedFullImage-$slot-${itemViewData.mediaId}" },
                { GLog.d(TAG) { "[${::tracePictureCompletedIfNeeded.name}] slot: $slot, mediaId: ${itemViewData.mediaId}" } }
            )
        }
    }

    companion object {
        private const val TAG = "PhotoPageDebugger"

        private const val CAMERA_TAG = "Camera"
    }
}
