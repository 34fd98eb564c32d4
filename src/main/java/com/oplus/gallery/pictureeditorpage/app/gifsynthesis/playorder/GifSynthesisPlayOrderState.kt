/*
 * Editor state for choosing the GIF play order. On create it takes the shared preview view model
 * from the page's GIF synthesis manager, and it builds the sheet and UI controller for this step.
 * Each phase reports to the view model with an OperateMode: create re-sends the current order as
 * EDIT, cancel sends CANCEL with ORDER_POSITIVE, and done sends APPLY with the current order
 * before finishing this state.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.playorder

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.PlayOrder
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

/**
 * GIF 合成播放顺序 State
 *
 */
class GifSynthesisPlayOrderState(context: PictureContext?, rootView: ViewGroup?,
    photoEditView: PhotoEditorView?) : EditorBaseState("GifSynthesisPlayOrder", context, rootView, photoEditView) {
    /**
     * Null until create runs, or when the page has no GIF synthesis manager. Every use goes
     * through ?., so calls made before then do nothing.
     */
    private var viewModel: GifSynthesisViewModel? = null
    val editorPhotoPage: EditablePhotoPage?
        get() = mEditablePage

    override fun isTouchable(): Boolean {
        return true
    }

    override fun isScrollable(): Boolean {
        return false
    }

    override fun create() {
        super.create()
        viewModel = editorPhotoPage?.getGifSynthesisManager()?.previewViewModel
        viewModel?.let { it.updatePreviewPlayOrder(OperateMode.EDIT, it.previewPlayOrder) }
    }

    override fun createSheet(): Sheet {
        return GifSynthesisPlayOrderSheet()
    }

    override fun createUIController(): EditorBaseUIController {
        return GifSynthesisPlayOrderUIController(mPictureContext, mRootView, this)
    }

    public override fun clickCancel(view: View?) {
        GLog.d(TAG, "clickCancel")
        viewModel?.updatePreviewPlayOrder(OperateMode.CANCEL, PlayOrder.ORDER_POSITIVE)
        super.clickCancel(view)
    }

    public override fun clickDone() {
        GLog.d(TAG, "clickDone")
        // Both bars are disabled before applying and finishing, so further taps cannot reach this
        // state while it closes.
        setToolBarClickable(false)
        setBottomActionBarClickable(false)
        viewModel?.let { it.updatePreviewPlayOrder(OperateMode.APPLY, it.previewPlayOrder) }
        mEditablePage.getEditorStateManager().finish(this)
    }

    override fun onBackPressed(): Boolean {
        GLog.d(TAG, "onBackPressed")
        // Returns true after the base handling, so this state always reports the back press as
        // consumed.
        super.onBackPressed()
        return true
    }

    companion object {
        private const val TAG = "GifSynthesisPlayOrderState"
    }
}
