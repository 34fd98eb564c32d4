/*
 * Hosts the GIF photo-add editor inside the picture editor's state framework. Its sheet and UI
 * controller come from factory overrides. Cancel, done and activity results are passed on to that
 * controller. Touch and scroll are turned off for this state.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

/**
 * The state of interacting with selecting and handling gif synthesis photo.
 */
class GifPhotoAddEditorState(pictureContext: PictureContext, parent: ViewGroup?, bottomSheetView: PhotoEditorView?) :
    EditorBaseState(TAG, pictureContext, parent, bottomSheetView) {

    override fun isTouchable(): Boolean = false

    override fun isScrollable(): Boolean = false

    override fun createSheet(): Sheet {
        return GifPhotoAddEditorSheet()
    }

    override fun createUIController(): EditorBaseUIController {
        return GifPhotoAddEditorUIController(mPictureContext, mRootView, this)
    }

    override fun clickCancel(view: View?) {
        // The base cancel handling runs first; only then is the controller told.
        super.clickCancel(view)
        (mUIController as? GifPhotoAddEditorUIController)?.clickCancel()
    }

    /**
     * The controller finishes its work first. Both bars are then made unclickable so no second tap
     * can reach a state that is being finished.
     */
    override fun clickDone() {
        (mUIController as? GifPhotoAddEditorUIController)?.clickDone()
        setToolBarClickable(false)
        setBottomActionBarClickable(false)
        mEditablePage.editorStateManager.finish(this)
    }

    val editorPhotoPage: EditablePhotoPage?
        get() = mEditablePage

    fun onStateResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (mUIController as? GifPhotoAddEditorUIController)?.onStateResult(requestCode, resultCode, data)
    }

    companion object {
        const val TAG = "GifPhotoAddEditor"
    }

}
