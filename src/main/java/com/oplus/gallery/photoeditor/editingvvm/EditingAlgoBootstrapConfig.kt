/*
 * Supplies the effect-to-plugin-key map through the onBaseSetupAdd override; each key comes from
 * the private plugin helper, built from a plugin name and its meta provider path. Several effects
 * can share one key, as the texture blend entries show, so the map's values are not unique. The
 * map is built anew on each call.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoConst
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * The algorithm plugins of the editing session: the base set, and the plugins of the editor's other
 * menu items (MenuVM's getMatchEffect) and records. Text, doodle and the stickers blend their texture
 * onto the photo (cmd_texture_blend), so they run on the texture blend plugin.
 */
class EditingAlgoBootstrapConfig : BaseAlgoBootstrapConfig() {

    /**
     * Five effects map to the same texture blend key; adding an effect means choosing its
     * IAlgoConst name and meta provider pair here, and mapOf keeps the last value if an AvEffect
     * key repeats.
     */
    override fun onBaseSetupAdd(): Map<AvEffect, String> = mapOf(
        AvEffect.BeautyEffect to plugin(IAlgoConst.BEAUTY, IAlgoConst.BEAUTY_META_PROVIDER),
        AvEffect.MosaicEffect to plugin(IAlgoConst.MOSAIC, IAlgoConst.MOSAIC_META_PROVIDER),
        AvEffect.BlurEffect to plugin(IAlgoConst.BLUR, IAlgoConst.BLUR_META_PROVIDER),
        AvEffect.BorderEffect to plugin(IAlgoConst.BORDER, IAlgoConst.BORDER_META_PROVIDER),
        AvEffect.TextureBlendEffect to plugin(IAlgoConst.TEXTURE_BLEND, IAlgoConst.TEXTURE_BLEND_META_PROVIDER),
        AvEffect.TextEffect to plugin(IAlgoConst.TEXTURE_BLEND, IAlgoConst.TEXTURE_BLEND_META_PROVIDER),
        AvEffect.DoodleEffect to plugin(IAlgoConst.TEXTURE_BLEND, IAlgoConst.TEXTURE_BLEND_META_PROVIDER),
        AvEffect.StickerEffect to plugin(IAlgoConst.TEXTURE_BLEND, IAlgoConst.TEXTURE_BLEND_META_PROVIDER),
        AvEffect.PmStickerEffect to plugin(IAlgoConst.TEXTURE_BLEND, IAlgoConst.TEXTURE_BLEND_META_PROVIDER),
        AvEffect.AiEliminateEffect to plugin(IAlgoConst.AIELIMINATE, IAlgoConst.AIELIMINATE_META_PROVIDER),
        AvEffect.MagicEliminateEffect to plugin(IAlgoConst.MAGICELIMINATE, IAlgoConst.MAGICELIMINATE_META_PROVIDER),
        AvEffect.RepairEffect to plugin(IAlgoConst.REPAIR, IAlgoConst.REPAIR_META_PROVIDER),
        AvEffect.AiRepairEffect to plugin(IAlgoConst.AIREPAIR, IAlgoConst.AIREPAIR_META_PROVIDER),
        AvEffect.AihdEffect to plugin(IAlgoConst.AIHD, IAlgoConst.AIHD_META_PROVIDER),
        AvEffect.AiGraffitiEffect to plugin(IAlgoConst.AIGRAFFITI, IAlgoConst.AI_GRAFFITI_META_PROVIDER),
        AvEffect.AiWatermarkEffect to plugin(IAlgoConst.AIWATERMARK, IAlgoConst.AIWATERMARK_META_PROVIDER),
        AvEffect.ImageQualityEnhanceEffect to
                plugin(IAlgoConst.IMAGE_QUALITY_ENHANCE, IAlgoConst.IMAGE_QUALITY_ENHANCE_META_PROVIDER)
    )

    /**
     * Fixes the vendor constant, version 1L and the GPU for every plugin, so only the name and the
     * meta provider path vary between keys.
     */
    private fun plugin(name: String, metaProviderPath: String): String =
        formatAlgoInfoKey(IAlgoConst.OPPO, name, 1L, IAlgoConst.GPU, metaProviderPath)
}
