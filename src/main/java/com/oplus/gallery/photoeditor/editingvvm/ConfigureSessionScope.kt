/*
 * Configures a new editing session as foreground, with a long-photo minimum ratio of 4 and a
 * maximum photo length equal to the render's maximum texture size.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.photoeditor.common.Config

private object ConfigureSessionScope : (SessionConfigScope) -> Unit {
    override fun invoke(createSession: SessionConfigScope) {
        createSession.isForeground = true
        createSession.longPhotoMinRatio = 4f
        createSession.photoMaxLength = Config.Render.maxTextureSize
    }
}
