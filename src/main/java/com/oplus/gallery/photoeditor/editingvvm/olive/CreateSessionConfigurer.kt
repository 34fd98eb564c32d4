/*
 * Sets up a new editing session as foreground, with a long-photo minimum ratio of 4.0 and the
 * photo length capped at the render texture size.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.photoeditor.common.Config

object CreateSessionConfigurer : (SessionConfigScope) -> Unit {
    override fun invoke(createSession: SessionConfigScope) {
        createSession.isForeground = true
        createSession.longPhotoMinRatio = 4.0f
        createSession.photoMaxLength = Config.Render.maxTextureSize
    }
}
