/*
 * Configures an editing session as foreground, with a long-photo minimum ratio of 4.0 and a
 * maximum photo length equal to the render maximum texture size.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.photoeditor.common.Config

object SessionConfigurer3 : (SessionConfigScope) -> Unit {
    override fun invoke(config: SessionConfigScope) {
        config.isForeground = true
        config.longPhotoMinRatio = 4.0f
        config.photoMaxLength = Config.Render.maxTextureSize
    }
}
