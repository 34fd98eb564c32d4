/*
 * Configures an editing session as foreground work with long-photo and size limits.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.photoeditor.common.Config

object LongPhotoSessionConfigurer : (SessionConfigScope) -> Unit {
    override fun invoke(scope: SessionConfigScope) {
        val sessionConfigScope: SessionConfigScope = scope
        sessionConfigScope.isForeground = true
        // Photos whose aspect ratio is below 4.0 are not treated as long photos under this
        // setting.
        sessionConfigScope.longPhotoMinRatio = 4.0f
        // Caps photo length to the render texture size limit.
        sessionConfigScope.photoMaxLength = Config.Render.getMaxTextureSize()
    }
}
