package com.oplus.gallery.photoeditor.editingvvm.airepair

import com.oplus.gallery.photoeditor.R

/**
 * AI 去反光，直接进入的独立页面。
 */
class AIDeReflectionSpecificStrategy : AIRepairStrategy() {
    override val strategyID: Int = R.id.strategy_specific_ai_dereflection

    override val strategyNameRes: Int = R.string.picture3d_editor_text_ai_repair_introduction_eliminate_reflections_title

    // Opened directly from outside the editing page, so it is the bottom page (level 0).
    override val pageLevel: Int = 0
}
