/*
 * Sets only its own id and title, keeping AIRepairStrategy's page level, unlike the level-0
 * specific variant.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import com.oplus.gallery.photoeditor.R

/**
 * AI 去反光：AI 修图页面，从编辑页进入（层级随菜单分区）。
 */
class AIDeReflectionStrategy : AIRepairStrategy() {
    override val strategyID: Int = R.id.strategy_ai_dereflection

    override val strategyNameRes: Int = R.string.picture3d_editor_text_ai_repair_introduction_eliminate_reflections_title
}
