/*
 * Declares string constants that identify editing plugins and their metadata providers. Every
 * interface field is assigned from the Companion field with the same name, so both access paths
 * yield identical strings. Most constants come in pairs: a short snake_case plugin id such as
 * "adjustment_plugin", and a _META_PROVIDER value holding a fully qualified provider class name. A
 * few further short ids, including CPU, GPU and IPU, have no provider counterpart.
 */
package com.oplus.gallery.framework.abilities.editing.bootstrap;

import org.jetbrains.annotations.NotNull;

public interface IAlgoConst {
    /**
     * Interface fields are implicitly public static final, so this gives Java callers the single
     * Companion instance without using Companion.INSTANCE directly.
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Both sides are compile-time constant strings, so javac inlines them into callers. Changing a
     * value in Companion therefore needs the callers to be recompiled too.
     */
    String ADJUST = Companion.ADJUST;
    String ADJUST_META_PROVIDER =
            Companion.ADJUST_META_PROVIDER;
    String AIELIMINATE = Companion.AIELIMINATE;
    String AIELIMINATE_META_PROVIDER =
            Companion.AIELIMINATE_META_PROVIDER;
    /**
     * AIGRAFFITI's provider is spelled AI_GRAFFITI_META_PROVIDER, not AIGRAFFITI_META_PROVIDER as
     * the other pairs would suggest.
     */
    String AIGRAFFITI = Companion.AIGRAFFITI;
    String AIHD = Companion.AIHD;
    String AIHD_META_PROVIDER = Companion.AIHD_META_PROVIDER;
    String AIREPAIR = Companion.AIREPAIR;
    String AIREPAIR_META_PROVIDER = Companion.AIREPAIR_META_PROVIDER;
    String AIWATERMARK = Companion.AIWATERMARK;
    String AIWATERMARK_META_PROVIDER =
            Companion.AIWATERMARK_META_PROVIDER;
    String AI_GRAFFITI_META_PROVIDER =
            Companion.AI_GRAFFITI_META_PROVIDER;
    String BORDER = Companion.BORDER;
    String BORDER_META_PROVIDER =
            Companion.BORDER_META_PROVIDER;
    /**
     * CPU, GPU and IPU are short lowercase ids with no _META_PROVIDER partner, unlike the plugin
     * constants around them.
     */
    String CPU = Companion.CPU;
    String FILTER = Companion.FILTER;
    String FILTER_IPU = Companion.FILTER_IPU;
    String FILTER_IPU_META_PROVIDER =
            Companion.FILTER_IPU_META_PROVIDER;
    String FILTER_META_PROVIDER = Companion.FILTER_META_PROVIDER;
    String GPU = Companion.GPU;
    String IMAGE_QUALITY_ENHANCE = Companion.IMAGE_QUALITY_ENHANCE;
    String IMAGE_QUALITY_ENHANCE_META_PROVIDER =
            Companion.IMAGE_QUALITY_ENHANCE_META_PROVIDER;
    String IMAGE_REPLACE = Companion.IMAGE_REPLACE;
    String IMAGE_REPLACE_META_PROVIDER =
            Companion.IMAGE_REPLACE_META_PROVIDER;
    String IPU = Companion.IPU;
    String MAGICELIMINATE = Companion.MAGICELIMINATE;
    String MAGICELIMINATE_META_PROVIDER =
            Companion.MAGICELIMINATE_META_PROVIDER;
    String MEICAM = Companion.MEICAM;
    String MOSAIC = Companion.MOSAIC;
    String MOSAIC_META_PROVIDER = Companion.MOSAIC_META_PROVIDER;
    String OPPO = Companion.OPPO;
    /**
     * REPAIR holds "empty_plugin", and its provider is the empty plugin's class. A search by
     * string value will not find the word repair.
     */
    String REPAIR = Companion.REPAIR;
    String REPAIR_META_PROVIDER = Companion.REPAIR_META_PROVIDER;
    String TEXTURE_BLEND =
            Companion.TEXTURE_BLEND;
    String TEXTURE_BLEND_META_PROVIDER =
            Companion.TEXTURE_BLEND_META_PROVIDER;
    String TRANSFORM = Companion.TRANSFORM;
    String TRANSFORM_META_PROVIDER =
            Companion.TRANSFORM_META_PROVIDER;
    String BEAUTY = Companion.BEAUTY;
    String BEAUTY_META_PROVIDER = Companion.BEAUTY_META_PROVIDER;
    String BLUR = Companion.BLUR;
    String BLUR_META_PROVIDER = Companion.BLUR_META_PROVIDER;
    String WATERMARK = Companion.WATERMARK;
    String WATERMARK_META_PROVIDER = Companion.WATERMARK_META_PROVIDER;

    /**
     * Holds the literal values that the interface fields copy. Edit values here, since the
     * interface side only mirrors these.
     */
    public static final class Companion {
        public static final @NotNull String ADJUST = "adjustment_plugin";
        /**
         * Provider values are plain strings, so nothing at compile time ties them to real classes.
         * Renaming or moving a provider class requires updating its string by hand.
         */
        public static final @NotNull String ADJUST_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.adjustment.provider.AdjustmentPluginMetaProvider";
        public static final @NotNull String AIELIMINATE = "ai_eliminate_plugin";
        public static final @NotNull String AIELIMINATE_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.aieliminate.provider.AIEliminatePluginMetaProvider";
        public static final @NotNull String AIGRAFFITI = "ai_graffiti_plugin";

        public static final @NotNull String AIHD = "aihd_plugin";
        public static final @NotNull String AIHD_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.aihd.provider.AihdPluginMetaProvider";
        public static final @NotNull String AIREPAIR = "ai_repair_plugin";
        /**
         * AIREPAIR's provider, like IMAGE_QUALITY_ENHANCE's, sits directly in its feature package.
         * The other providers all sit in a .provider subpackage.
         */
        public static final @NotNull String AIREPAIR_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.airepair.AIRepairPluginMetaProvider";
        public static final @NotNull String AIWATERMARK = "ai_watermark_plugin";
        public static final @NotNull String AIWATERMARK_META_PROVIDER =
                "com.oplus.tbluniformeditor.plugins.aiwatermark.provider.AIWatermarkPluginMetaProvider";
        public static final @NotNull String AI_GRAFFITI_META_PROVIDER =
                "com.oplus.tbluniformeditor.plugins.aigraffiti.provider.AIGraffitiPluginMetaProvider";
        public static final @NotNull String BORDER = "photoframe_plugin";
        public static final @NotNull String BORDER_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.photoframe.provider.PhotoframePluginMetaProvider";
        public static final @NotNull String CPU = "cpu";
        public static final @NotNull String FILTER = "filter_plugin";
        public static final @NotNull String FILTER_IPU = "ipu_filter_plugin";
        public static final @NotNull String FILTER_IPU_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.ipufilter.provider.IpuFilterPluginMetaProvider";
        public static final @NotNull String FILTER_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.filter.provider.FilterPluginMetaProvider";
        public static final @NotNull String GPU = "gpu";
        public static final @NotNull String IMAGE_QUALITY_ENHANCE = "image_quality_enhance_plugin";
        public static final @NotNull String IMAGE_QUALITY_ENHANCE_META_PROVIDER =
                "com.oplus.tbluniformeditor.plugins.imagequalityenhance.ImageQualityEnhancePluginMetaProvider";
        public static final @NotNull String IMAGE_REPLACE = "image_replace_plugin";
        public static final @NotNull String IMAGE_REPLACE_META_PROVIDER =
                "com.oplus.tbluniformeditor.plugins.imagereplace.provider.ImageReplacePluginMetaProvider";
        public static final @NotNull String IPU = "ipu";
        public static final @NotNull String MAGICELIMINATE = "magic_eliminate_plugin";
        public static final @NotNull String MAGICELIMINATE_META_PROVIDER =
                "com.oplus.tbluniformeditor.plugins.magiceliminate.provider.MagicEliminatePluginMetaProvider";
        public static final @NotNull String MEICAM = "meicam";
        public static final @NotNull String MOSAIC = "mosaic_plugin";
        public static final @NotNull String MOSAIC_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.mosaic.provider.MosaicPluginMetaProvider";
        public static final @NotNull String OPPO = "oppo";
        public static final @NotNull String REPAIR = "empty_plugin";
        public static final @NotNull String REPAIR_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.empty.provider.EmptyPluginMetaProvider";
        public static final @NotNull String TEXTURE_BLEND = "texture_blend_plugin";
        public static final @NotNull String TEXTURE_BLEND_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.textureblend.provider.TextureBlendPluginMetaProvider";
        public static final @NotNull String TRANSFORM = "transform_plugin";
        public static final @NotNull String TRANSFORM_META_PROVIDER = "com.oplus.tbluniformeditor.plugins.transform.provider.TransformPluginMetaProvider";

        public static final @NotNull String BLUR = "blur_plugin";
        public static final @NotNull String BEAUTY = "beauty_plugin";
        public static final @NotNull String BEAUTY_META_PROVIDER =
                "com.oplus.tbluniformeditor.plugins.beauty.provider.BeautyPluginMetaProvider";
        public static final @NotNull String BLUR_META_PROVIDER =
                "com.oplus.tbluniformeditor.plugins.blur.provider.BlurPluginMetaProvider";
        public static final @NotNull String WATERMARK = "watermark_plugin";
        public static final @NotNull String WATERMARK_META_PROVIDER =
                "com.oplus.tbluniformeditor.plugins.watermark.provider.WatermarkPluginMetaProvider";
        /**
         * Declared after the constants. The constants are compile-time values, so they do not
         * depend on this field's initialisation order.
         */
        public static final Companion INSTANCE = new Companion();
    }
}
