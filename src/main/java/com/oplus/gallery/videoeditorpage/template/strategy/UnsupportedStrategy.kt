/*
 * Both callbacks are empty, so a template entry handled by this class leaves the engine unchanged.
 */
package com.oplus.gallery.videoeditorpage.template.strategy

import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility
import com.oplus.gallery.framework.abilities.videoedit.strategy.TemplateStrategy

/**
 * 不支持的模板特征，直接返回
 */
class UnsupportedStrategy : TemplateStrategy() {
    override fun installEffects(videoEngineManager: IVideoEditAbility) {
        // not use this now
    }

    override fun applyTo(videoEngineManager: IVideoEditAbility, directory: String?) {
        // not use this now
    }
}
