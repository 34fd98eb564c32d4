/*
 * Plugs the AI filter step into the shared editor state machine by supplying its own UI controller
 * and sheet, disabling scrolling while keeping touch on. Back presses, done clicks, focus changes
 * and newly picked style images are routed to the controller or the sheet. A back press first
 * leaves the controller's manage state before falling through to base handling. Done runs the base
 * handling, then records a sheet event only when a non-origin filter is selected.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter

import android.net.Uri
import android.view.ViewGroup
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

class EditorAiFilterState(
    pictureContext: PictureContext?,
    rootView: ViewGroup?,
    ep: PhotoEditorView?
) : EditorBaseState("AiFilter", pictureContext, rootView, ep) {

    override fun createUIController(): EditorBaseUIController {
        return EditorAiFilterUIController(mPictureContext, mRootView, this)
    }

    override fun createSheet(): Sheet {
        return AiFilterSheet()
    }

    override fun isScrollable(): Boolean {
        return false
    }

    override fun isTouchable(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        val aiFilterUIController: EditorAiFilterUIController? =
            if (getUIController() is EditorAiFilterUIController) getUIController() as EditorAiFilterUIController? else null
        var consume: Boolean
        // While the controller is in manage state, a back press only exits that state and is
        // reported as consumed; otherwise the base handler's result is returned.
        if (aiFilterUIController != null && aiFilterUIController.isManageState()) {
            consume = true
            (if (getUIController() is EditorAiFilterUIController) getUIController() as EditorAiFilterUIController? else null)?.setManageState(false)
        } else {
            consume = super.onBackPressed()
        }

        return consume
    }

    override fun clickDone() {
        // The base done handling runs first, so it still happens when the controller is absent or
        // the origin filter is kept.
        super.clickDone()
        val aiFilterUIController: EditorAiFilterUIController? =
            if (getUIController() is EditorAiFilterUIController) getUIController() as EditorAiFilterUIController? else null
        var isOriginFilterSelected: Boolean? = null
        if (aiFilterUIController != null) {
            isOriginFilterSelected = aiFilterUIController.isOriginFilterSelected()
        }

        var tmpStr = "clickDone, isOriginFilterSelected = $isOriginFilterSelected"
        GLog.d("EditorAiFilterState", tmpStr)
        // A missing controller leaves this null, which skips the event just as selecting the
        // origin filter does.
        if (isOriginFilterSelected != null && !isOriginFilterSelected) {
            PictureEditTrackHelper.pushSheetEventId("17".toInt())
        }
    }

    override fun focusChange(hasFocus: Boolean) {
        // Focus changes reach only the sheet; with no sheet the call does nothing.
        if (mSheet != null) {
            mSheet!!.focusChange(hasFocus)
        }
    }

    /**
     * The image is forwarded only when the current sheet is an AiFilterSheet; otherwise the call
     * is dropped.
     */
    fun onGetNewStyle(selectedImageUri: Uri) {
        (if (mSheet is AiFilterSheet) mSheet as AiFilterSheet? else null)?.onGetNewStyle(selectedImageUri)
    }

    companion object
}
