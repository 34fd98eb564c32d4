/*
 * Sets up the background step of the ID-photo editor on top of EditorAiIDPhotoBaseState. It
 * supplies the background UI controller and AiIDPhotoBackgroundSheet. Cancel and save clicks are
 * tracked as background events before the base handling runs. Scrolling and touch on the photo
 * view are turned off for this step.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.background

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

class EditorAiIDPhotoBackgroundState(
    pictureContext: PictureContext?,
    root: ViewGroup?,
    photoView: PhotoEditorView?
) : EditorAiIDPhotoBaseState(NAME, pictureContext, root, photoView) {

    override fun createUIController(): EditorBaseUIController {
        return EditorAiIDPhotoBackgroundUIController(mPictureContext, mRootView, this)
    }

    override fun createSheet(): Sheet {
        return AiIDPhotoBackgroundSheet()
    }

    override fun clickCancel(view: View?) {
        PictureEditTrackHelper.trackAiIDPhotoSubpageBtnClick("background", "cancel")
        super.clickCancel(view)
    }

    override fun clickDone() {
        PictureEditTrackHelper.trackAiIDPhotoSubpageBtnClick("background", "save")
        super.clickDone()
    }

    override fun isScrollable() = false
    override fun isTouchable() = false

    companion object {
        /**
         * Passed to the base constructor as this state's name.
         */
        const val NAME = "Background"
    }
}
