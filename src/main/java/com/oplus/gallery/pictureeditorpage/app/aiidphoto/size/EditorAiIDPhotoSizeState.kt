/*
 * Sets up the ID-photo size step on top of the shared ID-photo base state. It supplies a size
 * sheet and an EditorAiIDPhotoSizeUIController, and logs cancel and save taps under "size" before
 * passing them to the base handlers. It also reports the step as neither scrollable nor touchable.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.size

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

/**
 * 证件照尺寸的编辑状态
 */
class EditorAiIDPhotoSizeState(context: PictureContext?, group: ViewGroup?, view: PhotoEditorView?) : EditorAiIDPhotoBaseState(TAG, context, group, view) {

    override fun createSheet(): Sheet {
        return AiIDPhotoSizeSheet()
    }

    override fun clickCancel(view: View?) {
        PictureEditTrackHelper.trackAiIDPhotoSubpageBtnClick("size", "cancel")
        super.clickCancel(view)
    }

    override fun clickDone() {
        PictureEditTrackHelper.trackAiIDPhotoSubpageBtnClick("size", "save")
        super.clickDone()
    }

    override fun createUIController(): EditorBaseUIController {
        // The controller is handed this state, and it reaches it later as mEditorState, for
        // example in onUiConfigChanged.
        return EditorAiIDPhotoSizeUIController(mPictureContext, mRootView, this)
    }

    override fun isScrollable(): Boolean = false

    override fun isTouchable(): Boolean = false

    companion object {
        private const val TAG = "Size"
    }
}
