/*
 * Switches the GIF synthesis preview into the photo-adding editor state. It first updates the
 * preview play state through the manager's view model, then hands the manager's picture context
 * and the preview's root and editor views to the new state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.GifSynthesisPreviewState
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorState
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager

internal class GifPhotoAddStateLambda internal constructor(
    private val gifSynthesisManager: GifSynthesisDataManager,
    private val previewState: GifSynthesisPreviewState
) : () -> Unit {
    override fun invoke() {
        gifSynthesisManager.previewViewModel.updatePreviewPlayState(false, true)
        previewState.changeState(
            GifPhotoAddEditorState(
                gifSynthesisManager.pictureContext,
                previewState.mRootView,
                previewState.mPhotoEditorView
            )
        )
    }
}
