/*
 * Groups the string names of video effects and of their properties, plus a few default values,
 * into nested holder classes. FxNameKey holds effect names, each class ending in PropertyKey holds
 * the property names for one kind of effect, and the PropertyValue classes hold values.
 * OliveVideoFilterEditorImp relies on two of them: it passes LUT_KYE's text "Lut" when it appends
 * its effect, and it writes DATA_FILE_PATH and the text "Intensity" on that effect. Every class
 * has a static INSTANCE, but all other members are static constants.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.constant;

import org.jetbrains.annotations.NotNull;

public final class OliveVideoEditEffectsProperty {
    /**
     * Shared instance; the class has only nested types and carries no state of its own.
     */
    public static final OliveVideoEditEffectsProperty INSTANCE = new OliveVideoEditEffectsProperty();

    public static final class BasicImageAdjustPropertyKey {
        public static final BasicImageAdjustPropertyKey INSTANCE = new BasicImageAdjustPropertyKey();
        public static final String BRIGHTNESS = "Brightness";
        public static final String CONTRAST = "Contrast";
        public static final String SATURATION = "Saturation";
        public static final String HIGHLIGHT = "Highlight";
        public static final String SHADOW = "Shadow";
        /**
         * The text is the single word "Blackpoint", unlike the two-word constant name.
         */
        public static final String BLACK_POINT = "Blackpoint";
        public static final String BRILLIANCE = "Brilliance";
        public static final String EXPOSURE = "Exposure";
        public static final String VIBRANCE = "Vibrance";
        public static final String VIDEO_MODE = "Video Mode";
    }

    public static final class DefinitionPropertyKey {
        public static final DefinitionPropertyKey INSTANCE = new DefinitionPropertyKey();
        /**
         * The text "Intensity" is the same here as in DenoisePropertyKey, FilterLutPropertyKey and
         * VignettePropertyKey, so these constants are equal as strings.
         */
        public static final String INTENSITY = "Intensity";
    }

    public static final class DenoisePropertyKey {
        public static final DenoisePropertyKey INSTANCE = new DenoisePropertyKey();
        public static final String INTENSITY = "Intensity";
        public static final String TYPE = "Type";
    }

    public static final class FilterLutPropertyKey {
        public static final String DATA_FILE_PATH = "Data File Path";
        public static final String INTENSITY = "Intensity";
        public static final FilterLutPropertyKey INSTANCE = new FilterLutPropertyKey();
    }

    public static final class FxNameKey {
        /**
         * These are effect names, not property keys.
         */
        public static final String BASIC_IMAGE_ADJUST_KYE = "BasicImageAdjust";
        public static final String CROP = "Crop";
        public static final String DEFINITION_KYE = "Definition";

        @NotNull
        public static final String DENOISE_KYE = "Denoise";
        public static final FxNameKey INSTANCE = new FxNameKey();
        public static final String LUT_KYE = "Lut";

        @NotNull
        public static final String SHARPEN_KYE = "Sharpen";
        public static final String TINT_KYE = "Tint";
        public static final String TRANSFORM_2D = "Transform 2D";
        public static final String VIGNETTE_KYE = "Vivid Vignette";
    }

    public static final class SharpenPropertyKey {
        public static final String AMOUNT = "Amount";
        public static final SharpenPropertyKey INSTANCE = new SharpenPropertyKey();
        public static final String RADIUS = "Radius";
    }

    public static final class SharpenPropertyValue {
        public static final SharpenPropertyValue INSTANCE = new SharpenPropertyValue();
        /**
         * This value is a float, while the scale values in Transform2DPropertyValue are doubles.
         */
        public static final float DEFAULT_RADIUS = 5.0f;
    }

    public static final class TintPropertyKey {
        public static final TintPropertyKey INSTANCE = new TintPropertyKey();
        public static final String TEMPERATURE = "Temperature";

        @NotNull
        public static final String TINT = "Tint";
    }

    /**
     * The keys with a TEX_ prefix are separate strings from their plain forms, for example "Tex
     * Scale X" versus "Scale X".
     */
    public static final class Transform2DPropertyKey {
        public static final String CUSTOM_MATRIX = "Custom Matrix";
        public static final String FILL_MODE = "Fill Mode";
        public static final Transform2DPropertyKey INSTANCE = new Transform2DPropertyKey();
        public static final String TEX_TRANS_X = "Tex Trans X";
        public static final String TEX_TRANS_Y = "Tex Trans Y";
        public static final String TEX_SCALE_X = "Tex Scale X";
        public static final String TEX_SCALE_Y = "Tex Scale Y";
        public static final String TEX_ROTATION = "Tex Rotation";
        public static final String TEX_ANCHOR_X = "Tex Anchor X";
        public static final String TEX_ANCHOR_Y = "Tex Anchor Y";
        public static final String ROTATION_X = "Rotation X";
        public static final String ROTATION_Y = "Rotation Y";
        public static final String ANCHOR_X = "Anchor X";
        public static final String ANCHOR_Y = "Anchor Y";
        public static final String OPACITY = "Opacity";
        public static final String ROTATION = "Rotation";
        public static final String SCALE_X = "Scale X";
        public static final String SCALE_Y = "Scale Y";
        public static final String TRANS_X = "Trans X";
        public static final String TRANS_Y = "Trans Y";
        /**
         * The text is just "Transform", which is distinct from FxNameKey.TRANSFORM_2D, "Transform
         * 2D".
         */
        public static final String ATTACHMENT_TRANSFORM = "Transform";
    }

    public static final class Transform2DPropertyValue {
        public static final String FULL_TRANSFORM = "Full Transform";
        public static final Transform2DPropertyValue INSTANCE = new Transform2DPropertyValue();
        public static final String ASPECT_FIT = "Aspect Fit";
        public static final double SCALE_X_DEFAULT_VALUE = 1.0d;
        /**
         * A scale of -1 on x reflects the image across its vertical axis, while 1 leaves it
         * unscaled.
         */
        public static final double SCALE_X_MIRROR_VALUE = -1.0d;
    }

    public static final class TransformCropPropertyKey {
        public static final String BOUNDING_LEFT = "Bounding Left";
        public static final String BOUNDING_RIGHT = "Bounding Right";
        public static final String BOUNDING_TOP = "Bounding Top";
        /**
         * These two keys use camel case and MASK_TYPE uses an underscore, unlike the keys with
         * spaces around them.
         */
        public static final String CROP_PER_ASSET_ASPECT_RATIO = "cropperAssetAspectRatio";
        public static final String CROP_PER_RATIO = "cropperRatio";
        public static final TransformCropPropertyKey INSTANCE = new TransformCropPropertyKey();
        public static final String BOUNDING_BOTTOM = "Bounding Bottom";
        public static final String MASK_TYPE = "Mask_TYPE";
    }

    public static final class VignettePropertyKey {
        public static final VignettePropertyKey INSTANCE = new VignettePropertyKey();
        public static final String INTENSITY = "Intensity";
    }
}
