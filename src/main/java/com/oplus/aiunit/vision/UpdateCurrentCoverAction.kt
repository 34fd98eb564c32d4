package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController

/**
 * Makes the frame the user slid to the olive cover; the editor state saves it on done.
 */
class UpdateCurrentCoverAction(
    private val controller: EditorOliveUIController
) : () -> Unit {
    override fun invoke() {
        controller.coverPhotoTimeMs = controller.slidingCoverPhotoTimeMs
        controller.mEditorState.clickDone()
    }
}
