/*
 * Marks a new editing session as foreground. It sets the long-photo minimum ratio to 4.0 and caps
 * photo length at the render texture size limit.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.photoeditor.common.Config

object CreateSessionConfigurator : (SessionConfigScope) -> Unit {
    override fun invoke(createSession: SessionConfigScope) {
        createSession.isForeground = true
        createSession.longPhotoMinRatio = 4.0f
        createSession.photoMaxLength = Config.Render.maxTextureSize
    }
}
