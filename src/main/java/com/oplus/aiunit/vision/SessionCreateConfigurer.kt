/*
 * Shared session-creation settings: each call marks the scope as foreground, sets
 * longPhotoMinRatio to 4, and caps photoMaxLength at the render config's maxTextureSize.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.session.SessionConfigScope
import com.oplus.gallery.photoeditor.common.Config

/**
 * 会话创建配置
 */
object SessionCreateConfigurer : (SessionConfigScope) -> Unit {
    override fun invoke(value: SessionConfigScope) {
        value.isForeground = true
        value.longPhotoMinRatio = 4f
        value.photoMaxLength = Config.Render.maxTextureSize
    }
}
