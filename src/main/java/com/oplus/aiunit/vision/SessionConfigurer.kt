/*
 * Configures an editing session scope: marks it foreground, sets a long-photo minimum ratio of 4.0
 * and caps photo length.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.photoeditor.common.Config

object SessionConfigurer : (SessionConfigScope) -> Unit {
    override fun invoke(scope: SessionConfigScope) {
        scope.isForeground = true
        scope.longPhotoMinRatio = 4.0f
        // Config is read on each invoke, so the current max texture size is used.
        scope.photoMaxLength = Config.Render.maxTextureSize
    }
}
