/*
 * Dispatches a deferred action chosen by an integer kind code, so one Runnable class can be posted
 * for many unrelated UI targets. The constructor pairs an untyped target with an integer argument.
 * run() casts the target to the type that kind expects and passes the argument on as a position,
 * error code, offset or event. The kind and the target must agree, since a mismatched target
 * throws ClassCastException when run() executes, not when the runnable is created. Any kind not
 * listed, including 0, 1 and anything above 22, falls through to the load-control branch.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.core.callback.ConnectionCallback
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.item.HEIFImageTransformOperation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustmentSection
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSection
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveTrimView
import com.oplus.gallery.pictureeditorpage.app.adjustment.EditorAdjustmentUIController
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty.EditorAiIDPhotoBeautyUIController
import com.oplus.gallery.pictureeditorpage.app.enhance.EditorEnhanceTextState
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorUIController
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState
import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EditorPortraitBlurState
import com.oplus.gallery.pictureeditorpage.frame.EditorSaveListener
import com.oplus.gallery.photoeditor.R as PhotoEditorR
import com.oplus.gallery.sharepage.widget.ShareGalleryRecyclerView
import com.oplus.gallery.standard_lib.ui.scroller.FullScreenFastScroller
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.videoeditorpage.base.MusicTrimFragment
import com.oplus.supertext.core.view.supertext.SuperTextController
import com.oplus.tblplayer.TBLLoadControl
import com.oplus.gallery.searchpage.ui.ColorExpandableListView

/**
 * Runs one of several posted actions, selected by [kind], on [target] with [arg].
 */
class FocusScrollRunnable(private val target: Any, private val arg: Int, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            2 -> {
                // Every element of the list must be a ConnectionCallback, and each one is told, in
                // list order, that the connection failed with arg as the code.
                for (callback in target as List<*>) {
                    (callback as ConnectionCallback).onServiceConnectFailed(arg)
                }
            }
            3 -> {
                val operation = target as HEIFImageTransformOperation
                operation.dismissTransformProgressDialog()
                // arg picks the toast: 1 reports low memory, 2 and 3 report a conversion failure,
                // and any other value shows no toast. The failed result is set in every case.
                when (arg) {
                    1 -> ToastUtil.showShortToast(R.string.common_collage_low_memory_to_save)
                    2 -> ToastUtil.showShortToast(R.string.base_heif_convert_fail_content)
                    3 -> ToastUtil.showShortToast(R.string.base_heif_convert_fail_content)
                }
                operation.setResult("result_failed", null, MenuOperation.TrackResult("failed_unknown"))
            }
            4 -> (target as RecyclerView).smoothScrollToPosition(arg)
            5 -> {
                val notifier = target as PhotoPagerSection.SlotRectNotifier
                // The notifier's callback receives arg together with the pager's visible rect as
                // read when run() executes, not when the runnable was posted.
                notifier.onSlotVisibleRect.invoke(arg, notifier.pager.currentSlotVisibleRect)
            }
            6 -> (target as ThumbLineContract).focusPosition(arg)
            7 -> (target as AdjustmentSection).menuAdapter?.updateItemView(arg)
            8 -> (target as OliveSection).setCoverTipsView.updateMarginStart(arg)
            9 -> (target as OLiveTrimView).finishTrimNotify(arg)
            10 -> (target as EditorAdjustmentUIController).menuAdapter.updateItemView(arg)
            11 -> (target as EditorAiIDPhotoBeautyUIController).mListView?.scrollToPosition(arg)
            12 -> {
                val callback = target as EnhanceTextOcrCallback
                // The in-progress flag is cleared before the pending timeout messages with what =
                // 1 are removed and the loading dialog is dismissed, so an OCR error leaves no
                // timeout or dialog behind.
                callback.state.mOcrInProgress = false
                GLog.e("EditorEnhanceTextState", "clickOcr, ocrImage onError code = $arg")
                callback.state.mTimeoutHandler.removeMessages(1)
                EditorEnhanceTextState.dismissLoadingDialog(callback.state)
                ToastUtil.showShortToast(PhotoEditorR.string.picture3d_enhance_text_detect_fail)
            }
            13 -> (target as GifPhotoAddEditorUIController).photoMenuThumbAdapter.select(arg)
            14 -> (target as EditorGroupPhotoState).groupPhotoUIController?.saveFileFail(arg)
            15 -> (target as EditorOliveUIController).setCoverTipsView.updateMarginStart(arg)
            16 -> (target as EditorPortraitBlurState).mEditablePage?.saveFileFail(arg)
            17 -> (target as EditorSaveListener).state.mEditablePage?.saveFileFail(arg)
            // arg is the scroll distance in pixels, animated over 500 ms.
            18 -> (target as ColorExpandableListView).smoothScrollBy(arg, 500)
            19 -> FocusPositionSetupAction.scrollToFocusPosition(target as ShareGalleryRecyclerView, arg)
            20 -> (target as FullScreenFastScroller).onHideAnimationEnd(arg)
            21 -> {
                val fragment = target as MusicTrimFragment
                val listView = fragment.listView
                if (listView != null) {
                    // arg is an adapter position, and subtracting the first visible position gives
                    // the child index. For example, arg 12 with first visible position 10 gives
                    // child 2. A position that is off screen yields a null child, so nothing
                    // scrolls.
                    val childAt = listView.getChildAt(arg - listView.firstVisiblePosition)
                    if (childAt != null) {
                        val offset = childAt.bottom - listView.height
                        // This only scrolls when the child extends below the list, and by exactly
                        // that overhang. For example, a child bottom of 900 and a list height of
                        // 860 scroll by 40 over 100 ms.
                        if (offset > 0) {
                            listView.smoothScrollBy(offset, 100)
                        }
                    }
                }
            }
            22 -> {
                val controller = target as SuperTextController
                // The magnifier is measured at the mapped point's x, with arg as the y coordinate.
                controller.model.measureMagnifierPosition(controller.mappedPoint.x, arg)
            }
            else -> (target as TBLLoadControl).handleLoadEvent(arg)
        }
    }
}
