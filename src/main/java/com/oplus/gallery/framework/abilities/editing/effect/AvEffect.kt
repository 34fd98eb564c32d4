/*
 * Defines a closed set of editing effect kinds, each a singleton object identified by its name
 * string, plus descriptors for effect arguments. Callers can hold an effect object directly or
 * recover it from a stored name through getEffect, which checks the name against each object's
 * name in turn and yields null when none matches. The companion constants repeat some of these
 * names as compile-time strings.
 */
package com.oplus.gallery.framework.abilities.editing.effect

sealed class AvEffect {
    /**
     * 特效名称
     */
    abstract val name: String

    /**
     * This is an open val rather than an abstract one, so any kind that does not override it
     * reports false.
     */
    open val needCache: Boolean = false

    companion object {
        /**
         * Each constant must equal the matching object's name for a lookup through getEffect to
         * succeed. For example, WATERMARK_EFFECT is "WaterMarkEffect" with a capital M, the same
         * as WatermarkEffect.name.
         */
        const val ADJUST_EFFECT = "AdjustEffect"
        const val BEAUTY_EFFECT = "BeautyEffect"
        const val BLUR_EFFECT = "BlurEffect"
        const val DOODLE_EFFECT = "DoodleEffect"
        const val FILTER_EFFECT = "FilterEffect"
        const val MOSAIC_EFFECT = "MosaicEffect"
        const val MAGIC_ELIMINATE_EFFECT = "MagicEliminateEffect"
        const val OLIVE_EFFECT = "OliveEffect"
        const val PM_STICKER_EFFECT = "PmStickerEffect"
        const val BORDER_EFFECT = "BorderEffect"
        const val STICKER_EFFECT = "StickerEffect"
        const val AI_ELIMINATE_EFFECT = "AiEliminateEffect"
        const val AI_REPAIR_EFFECT = "AiRepairEffect"
        const val WATERMARK_EFFECT = "WaterMarkEffect"
        const val TRANSFORM_EFFECT = "TransformEffect"
        const val TEXT_EFFECT = "TextEffect"
        const val IMAGE_QUALITY_ENHANCE_EFFECT = "ImageQualityEnhanceEffect"

        /**
         * 根据特效名称获取特效，未知名称返回null
         */
        fun getEffect(effectName: String) = when (effectName) {
            // Branches compare strings with equals, exactly and case-sensitively.
            // "WaterMarkEffect" yields WatermarkEffect, while "WatermarkEffect" or "filtereffect"
            // fall through to null. All names here are distinct, so the order of the branches does
            // not change the result. A newly added object needs its own branch, or its name
            // resolves to null.
            AdjustEffect.name -> AdjustEffect
            FilterEffect.name -> FilterEffect
            ImageReplaceEffect.name -> ImageReplaceEffect
            BlurEffect.name -> BlurEffect
            MosaicEffect.name -> MosaicEffect
            MagicEliminateEffect.name -> MagicEliminateEffect
            DoodleEffect.name -> DoodleEffect
            AiGraffitiEffect.name -> AiGraffitiEffect
            BorderEffect.name -> BorderEffect
            StickerEffect.name -> StickerEffect
            PmStickerEffect.name -> PmStickerEffect
            AiEliminateEffect.name -> AiEliminateEffect
            AiRepairEffect.name -> AiRepairEffect
            RepairEffect.name -> RepairEffect
            AiWatermarkEffect.name -> AiWatermarkEffect
            WatermarkEffect.name -> WatermarkEffect
            TransformEffect.name -> TransformEffect
            OliveEffect.name -> OliveEffect
            AihdEffect.name -> AihdEffect
            BeautyEffect.name -> BeautyEffect
            TextEffect.name -> TextEffect
            ImageQualityEnhanceEffect.name -> ImageQualityEnhanceEffect
            // Transition names such as "FadeInOutEffect" have no branch here, so getEffect returns
            // null for them.
            TextureBlendEffect.name -> TextureBlendEffect
            else -> null
        }
    }

    /**
     * 调节
     */
    object AdjustEffect : AvEffect() {
        override val name: String = "AdjustEffect"
    }

    /**
     * 图片替换
     */
    object ImageReplaceEffect : AvEffect() {
        override val name: String = "ImageReplaceEffect"
    }

    /**
     * 模糊
     */
    object BlurEffect : AvEffect() {
        override val name: String = "BlurEffect"
    }

    /**
     * 马赛克
     */
    object MosaicEffect : AvEffect() {
        override val name: String = "MosaicEffect"
    }

    /**
     * 魔法消除
     */
    object MagicEliminateEffect : AvEffect() {
        override val name: String = "MagicEliminateEffect"
    }

    /**
     * 涂鸦
     */
    object DoodleEffect : AvEffect() {
        override val name: String = "DoodleEffect"
    }

    /**
     * AI涂鸦
     */
    object AiGraffitiEffect : AvEffect() {
        override val name: String = "AiGraffitiEffect"
    }

    /**
     * 边框
     */
    object BorderEffect : AvEffect() {
        override val name: String = "BorderEffect"
    }

    object StickerEffect : AvEffect() {
        override val name: String = "StickerEffect"
    }

    /**
     * 贴纸
     */
    object PmStickerEffect : AvEffect() {
        override val name: String = "PmStickerEffect"
    }

    /**
     * 文字
     */
    object TextEffect : AvEffect() {
        override val name: String = "TextEffect"
    }

    /**
     * 智能消除
     */
    object AiEliminateEffect : AvEffect() {
        override val name: String = "AiEliminateEffect"
    }

    /**
     * 智能修除
     */
    object AiRepairEffect : AvEffect() {
        override val name: String = "AiRepairEffect"
    }

    /**
     * 修复
     */
    object RepairEffect : AvEffect() {
        override val name: String = "RepairEffect"
    }

    /**
     * 智能水印
     */
    object AiWatermarkEffect : AvEffect() {
        override val name: String = "AiWatermarkEffect"
    }

    /**
     * 水印
     */
    object WatermarkEffect : AvEffect() {
        override val name: String = "WaterMarkEffect"
    }

    /**
     * 美颜
     */
    object BeautyEffect : AvEffect() {
        override val name: String = "BeautyEffect"
    }

    /**
     * 裁切图
     */
    object TransformEffect : AvEffect() {
        override val name: String = "TransformEffect"
    }

    /**
     * 滤镜
     */
    object FilterEffect : AvEffect() {
        override val name: String = "FilterEffect"
        /**
         * This is the only kind in this file that overrides needCache to true.
         */
        override val needCache = true
    }

    /**
     * 图片增强
     */
    object ImageQualityEnhanceEffect : AvEffect() {
        override val name: String = "ImageQualityEnhanceEffect"
    }

    /**
     * Olive特效
     */
    object OliveEffect : AvEffect() {
        override val name: String = "OliveEffect"
    }

    /**
     * Aihd能力
     */
    object AihdEffect : AvEffect() {
        override val name: String = "AihdEffect"
    }

    /**
     * 纹理混合
     */
    object TextureBlendEffect : AvEffect() {
        override val name: String = "TextureBlendEffect"
    }

    /**
     * Data class equality and hashing cover all four fields, so two arguments that differ only in
     * handle or extras are treated as distinct.
     */
    data class Argument(
        val name: String,
        val handle: String,
        val type: ArgumentType,
        val extras: String
    )

    enum class ArgumentType {
        STRING, BOOL, INT, FLOAT, UNKNOWN
    }

    /**
     * Every object and transition inherits this, so FilterEffect prints
     * AvEffect(name='FilterEffect') and FadeTransition prints AvEffect(name='FadeInOutEffect').
     */
    override fun toString() = "AvEffect(name='$name')"
}
