/*
 * Runs the speed page of GIF synthesis and reports the preview play interval to the view model at
 * each stage, each time passing the view model's current interval. It sends EDIT when the state is
 * created, APPLY on done and CANCEL on cancel. It builds the speed UI controller and sheet, and
 * editorPhotoPage is how the controller reaches the page and its view model.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.speed

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

/**
 * Gif合成编辑菜单-速度页面状态
 */
class GifSynthesisSpeedState(pictureContext: PictureContext?, rootView: ViewGroup?, editorView: PhotoEditorView?) :
    EditorBaseState("GifSynthesisSpeed", pictureContext, rootView, editorView) {

    /**
     * The parent's cancel handling runs before the view model is told to cancel.
     */
    override fun clickCancel(view: View?) {
        super.clickCancel(view)
        GLog.d(TAG, "clickCancel")
        // 以取消模式通知ViewModel当前播放间隔
        editorPhotoPage?.gifSynthesisManager?.previewViewModel?.let { viewModel ->
            viewModel.updatePreviewPlayInterval(OperateMode.CANCEL, viewModel.previewPlayIntervalInSecond)
        }
    }

    /**
     * After APPLY is sent, the toolbar and the bottom action bar are made unclickable before the
     * state manager finishes this state.
     */
    override fun clickDone() {
        GLog.d(TAG, "clickDone")
        // 通知ViewModel完成播放速度调整
        editorPhotoPage?.gifSynthesisManager?.previewViewModel?.let { viewModel ->
            viewModel.updatePreviewPlayInterval(OperateMode.APPLY, viewModel.previewPlayIntervalInSecond)
        }

        // 禁止ToolBar的按钮点击
        setToolBarClickable(false)
        setBottomActionBarClickable(false)
        mEditablePage.getEditorStateManager().finish(this)
    }

    override fun createUIController(): EditorBaseUIController =
        GifSynthesisSpeedUIController(mPictureContext, mRootView, this)

    override fun createSheet(): Sheet = GifSynthesisSpeedSheet()

    override fun isTouchable(): Boolean = true

    /**
     * Returns true after the parent's handling in every case, so the back press counts as handled
     * here.
     */
    override fun onBackPressed(): Boolean {
        GLog.d(TAG, "onBackPressed")
        super.onBackPressed()
        return true
    }

    override fun create() {
        super.create()
        editorPhotoPage?.gifSynthesisManager?.previewViewModel?.let { viewModel ->
            viewModel.updatePreviewPlayInterval(OperateMode.EDIT, viewModel.previewPlayIntervalInSecond)
        }
    }

    /**
     * 不支持滚动
     */
    override fun isScrollable(): Boolean = false

    /**
     * 拿到图片编辑页面
     */
    val editorPhotoPage: EditablePhotoPage?
        get() = mEditablePage

    companion object {
        private const val TAG = "GifSynthesisSpeedState"
    }
}
