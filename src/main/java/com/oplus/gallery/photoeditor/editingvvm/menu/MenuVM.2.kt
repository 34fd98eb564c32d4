package com.oplus.gallery.photoeditor.editingvvm.menu

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.template.editor.data.CornerTipType
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo
import com.oplus.gallery.photoeditor.R

/**
 * 标记菜单中的新功能项
 *
 * @return 标记后的菜单数据
 */
private fun List<EditorMenuItemViewData>.markNewFunction(): List<EditorMenuItemViewData> {
    // Read once before the loop, so every item in this pass sees the same support flag.
    val isSupportAiFaceHd = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_face_hd")
    for (data in this) {
        when (data.viewId) {
            R.id.strategy_aihd -> {
                // When unsupported, the item keeps its default text, icon and tips.
                if (isSupportAiFaceHd) {
                    data.textId = R.string.picture3d_editor_text_ai_face_hd
                    data.iconResId = R.drawable.picture3d_editor_ic_ai_face_hd
                    data.isIconTopTipsShow = true
                    data.cornerTipType = CornerTipType.BATE
                }
            }

            // Written on every call, true or false, so the tip clears once the first use is
            // recorded.
            R.id.strategy_ai_graffiti -> data.isCornerTipsShow = isFirstUseAIGraffiti()
        }
    }
    // Items are changed in place and the same list is returned, so anyone holding these item
    // objects sees the new values.
    return this
}

/**
 * 获取匹配特效
 *
 * @return 匹配后的特效
 */
fun Int.getMatchEffect(): AvEffect? {
    return when (this) {
        R.id.strategy_beauty -> AvEffect.BeautyEffect
        R.id.strategy_mosaic -> AvEffect.MosaicEffect
        R.id.strategy_adjustment -> AvEffect.AdjustEffect
        R.id.strategy_filter -> AvEffect.FilterEffect
        R.id.strategy_transform -> AvEffect.TransformEffect
        R.id.strategy_watermark -> AvEffect.WatermarkEffect
        // All watermark entries share WatermarkEffect, so match() is true for each of their ids at
        // once. The two AI repair ids below share AiRepairEffect in the same way.
        R.id.strategy_watermark_master -> AvEffect.WatermarkEffect
        R.id.strategy_watermark_camera -> AvEffect.WatermarkEffect
        R.id.strategy_hasselblad_watermark -> AvEffect.WatermarkEffect
        R.id.strategy_ai_deblur -> AvEffect.AiRepairEffect
        R.id.strategy_ai_dereflection -> AvEffect.AiRepairEffect
        R.id.strategy_image_quality_enhance -> AvEffect.ImageQualityEnhanceEffect
        R.id.strategy_blur -> AvEffect.BlurEffect
        R.id.strategy_sticker -> AvEffect.StickerEffect
        R.id.strategy_text -> AvEffect.TextEffect
        R.id.strategy_doodle -> AvEffect.DoodleEffect
        R.id.strategy_border -> AvEffect.BorderEffect
        R.id.strategy_aihd -> AvEffect.AihdEffect
        R.id.strategy_ai_eliminate -> AvEffect.AiEliminateEffect
        R.id.strategy_eliminate_pen -> AvEffect.MagicEliminateEffect
        R.id.strategy_pm_sticker -> AvEffect.PmStickerEffect
        R.id.strategy_olive -> AvEffect.OliveEffect
        R.id.strategy_repair -> AvEffect.RepairEffect
        R.id.strategy_ai_graffiti -> AvEffect.AiGraffitiEffect
        else -> null
    }
}

/**
 * 白名单数据
 */
val whitelist: Set<Int>
    get() = setOf(
        R.id.strategy_olive
    )

/**
 * 是否第一次使用AI涂鸦
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun isFirstUseAIGraffiti(): Boolean {
    return ConfigAbilityWrapper.getBoolean("is_first_use_ai_graffiti", true, false)
}

/**
 * 效果是否匹配视图标识
 *
 * @param viewId 视图标识
 * @return 是否匹配
 */
fun IAvEffectInfo.match(viewId: Int): Boolean {
    // An unmapped viewId gives null, so it matches only an effect that is itself null.
    return effect == viewId.getMatchEffect()
}

/**
 * 菜单数据去重，当前原样返回
 */
private fun List<EditorMenuItemViewData>.filterDuplicate(): List<EditorMenuItemViewData> {
    return this
}
