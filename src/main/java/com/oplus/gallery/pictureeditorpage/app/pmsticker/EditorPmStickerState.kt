/*
 * Editor state for the pm sticker page. It creates a PmStickerSheet whose save callback is the
 * page's UI controller, and it creates an EditorPmStickerUIController that holds this state. It
 * reports the page as scrollable but not touchable. It exposes the editable page's default display
 * rect, which the controller uses as the centre for new stickers.
 */
package com.oplus.gallery.pictureeditorpage.app.pmsticker

import android.graphics.RectF
import android.view.ViewGroup

import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

/**
 * The editor state of the pm sticker page.
 */
class EditorPmStickerState(
    context: PictureContext?,
    rootView: ViewGroup?,
    page: PhotoEditorView?
) : EditorBaseState(
    TAG,
    context,
    rootView,
    page
) {
    /**
     * The save callback is set only when the UI controller implements
     * DoodleSheet.DoodleSaveCallback. EditorPmStickerUIController does implement it.
     */
    override fun createSheet(): Sheet {
        val sheet: DoodleSheet = PmStickerSheet()
        val callback = getUIController()
        if (callback is DoodleSheet.DoodleSaveCallback) {
            sheet.setDoodleSaveCallback(callback)
        }
        return sheet
    }

    override fun createUIController(): EditorBaseUIController {
        // This state is passed in so the controller can call getDefaultDisplayRect.
        return EditorPmStickerUIController(mPictureContext, mRootView, this)
    }

    override fun isScrollable(): Boolean {
        return true
    }

    override fun isTouchable(): Boolean {
        return false
    }

    /**
     * @return the default display rect of the editable page.
     */
    fun getDefaultDisplayRect(): RectF {
        return mEditablePage.defaultDisplayRect
    }

    companion object {
        private const val TAG = "PmSticker"
    }
}
