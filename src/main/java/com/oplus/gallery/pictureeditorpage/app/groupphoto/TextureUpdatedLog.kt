/*
 * Builds, when invoked, the log line confirming a texture update, showing the sheet's post-effect
 * texture and the optimization state.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

/**
 * postEffectTexture is read from the sheet inside invoke, so the line shows the texture current
 * when the text is built, not at construction.
 */
internal class TextureUpdatedLog(
    private val sheet: GroupPhotoSheet,
    private val optState: GroupPhotoOptState
) : () -> String {
    override fun invoke(): String =
        "[updateTextureByOptimizationState] texture has been updated. postTexture=${sheet.postEffectTexture}, state=$optState."
}
