package com.oplus.ocs.ipu.watermark;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The constant class in watermark.
 */
public class WatermarkConstant {
    /**
     * Default empty string.
     */
    public static final String EMPTY_STRING = "";
    /**
     * string to replace the last character of text.
     */
    public static final String ELLIPSIS = "...";
    /**
     * Separator between text parts.
     */
    public static final String INTERVAL_SYMBOL = " ";
    /**
     * makeup custom watermark offset on the y axis.
     */
    public static final float MAEUP_CUSTOM_OFFSET_Y = 3F;
    /**
     * makeup watermark default scale.
     */
    public static final float MAKEUP_WATERMARK_DEFAULT_SCALE = 4F;
    /**
     * makeup watermark top scale.
     */
    public static final float MAKE_UP_TOP_SCALE = 0.05F;
    /**
     * makeup watermark left scale.
     */
    public static final float MAKE_UP_LEFT_SCALE = 0.05F;
    /**
     * makeup watermark right scale.
     */
    public static final float MAKE_UP_RIGHT_SCALE = 0.05F;
    /**
     * makeup watermark bottom scale.
     */
    public static final float MAKE_UP_BOTTOM_SCALE = 0.27F;
    /**
     * Watermark base design height.
     */
    public static final float OPLUS_R_BASE_DESIGN_HEIGHT = 656F;

    /**
     * Normal watermark base design height.
     */
    public static final float OPLUS_R_NORMAL_BASE_DESIGN_HEIGHT = 984F;

    /**
     * street watermark type base design height.
     */
    public static final float OPLUS_R_STREET_WATERMARK_HEIGHT = 94F;
    /**
     * In order to convert the int type calculation result into float type.
     */
    public static final float CAST_TO_FLOAT = 1.0F;
    /**
     * Watermark custom master name.
     */
    public static final String MAKE_UP_CUSTOM_MASTER = "Bobbi Brown";
    /**
     * Camera package name.
     */
    public static final String CAMERA_PACKAGE_NAME = "com.oplus.camera";

    /**
     * Version of the Watermark product.
     */
    public static final String VERSION = "2.0.8";

    /**
     * Annotation that defines watermark location.
     */
    @StringDef({WatermarkPosition.WATERMARK_POSITION_LEFT_TOP, WatermarkPosition.WATERMARK_POSITION_RIGHT_TOP,
            WatermarkPosition.WATERMARK_POSITION_LEFT_BOTTOM, WatermarkPosition.WATERMARK_POSITION_RIGHT_BOTTOM,
            WatermarkPosition.WATERMARK_POSITION_BOTTOM_CENTER, WatermarkPosition.WATERMARK_POSITION_CENTER})
    public @interface WatermarkPosition {
        /**
         * ic_watermark at top left corner.
         */
        String WATERMARK_POSITION_LEFT_TOP = "upper_left_corner";
        /**
         * ic_watermark at top right corner.
         */
        String WATERMARK_POSITION_RIGHT_TOP = "upper_right_corner";
        /**
         * ic_watermark at bottom left corner.
         */
        String WATERMARK_POSITION_LEFT_BOTTOM = "bottom_left_corner";
        /**
         * ic_watermark at bottom right corner.
         */
        String WATERMARK_POSITION_RIGHT_BOTTOM = "bottom_right_corner";
        /**
         * ic_watermark at bottom center.
         */
        String WATERMARK_POSITION_BOTTOM_CENTER = "bottom_center";
        /**
         * ic_watermark at center.
         */
        String WATERMARK_POSITION_CENTER = "center";
    }

    /**
     * Frame watermark style.
     */
    public enum FrameWatermarkStyle {
        /**
         * No frame watermark.
         */
        NONE,
        /**
         * General style frame.
         */
        GENERAL,
        /**
         * Hasselblad style frame.
         */
        HASSELBLAD,
        /**
         * Lonely planet style frame.
         */
        LONELY_PLANET,
        /**
         * Border color style frame.
         */
        COLOR_WATERMARK
    }

    /**
     * The annotation defines the direction of the picture.
     */
    public @interface Orientation {
        /**
         * Unknown direction.
         */
        int ORIENTATION_UNKNOWN = -1;
        /**
         * No rotating direction.
         */
        int ORIENTATION_0 = 0;
        /**
         * The picture is rotated 90° clockwise.
         */
        int ORIENTATION_90 = 90;
        /**
         * The picture is rotated 180° clockwise.
         */
        int ORIENTATION_180 = 180;
        /**
         * The picture is rotated 270° clockwise.
         */
        int ORIENTATION_270 = 270;
        /**
         * The picture is rotated 315° clockwise.
         */
        int ORIENTATION_315 = 315;
        /**
         * The picture is rotated 360° clockwise.
         */
        int ORIENTATION_360 = 360;
        /**
         * The picture is rotated 80° clockwise.
         */
        int ORIENTATION_80 = 80;
        /**
         * The picture is rotated 45° clockwise.
         */
        int ORIENTATION_45 = 45;
        /**
         * The picture is rotated 135° clockwise.
         */
        int ORIENTATION_135 = 135;
        /**
         * The picture is rotated 165° clockwise.
         */
        int ORIENTATION_165 = 165;
        /**
         * The picture is rotated 225° clockwise.
         */
        int ORIENTATION_225 = 225;
    }

    /**
     * Bitmap compositing mode.
     */
    public @interface CompositionType {
        /**
         * Taking pictures in portrait orientation.
         */
        int PORTRAIT = 0;
        /**
         * Taking pictures in horizontal orientation.
         */
        int LANDSCAPE = 1;
    }

    /**
     * Defines the direction of the watermarked base.
     */
    public @interface DisplayRect {
        /**
         * Direction of baseline on the left.
         */
        int WATERMARK_DISPLAY_RECT_LEFT = 0;
        /**
         * Direction of baseline on the top.
         */
        int WATERMARK_DISPLAY_RECT_TOP = 1;
        /**
         * Direction of baseline on the right.
         */
        int WATERMARK_DISPLAY_RECT_RIGHT = 2;
        /**
         * Direction of baseline on the bottom.
         */
        int WATERMARK_DISPLAY_RECT_BOTTOM = 3;
    }

    /**
     * Defines the watermark types.
     */
    public @interface WatermarkTypes {
        /**
         * Invalid watermark.
         */
        int WATERMARK_TYPE_INVALID = -1;
        /**
         * Normal watermark.
         */
        int WATERMARK_TYPE_COMMON = 0;
        /**
         * Realme normal watermark.
         */
        int WATERMARK_TYPE_RM_COMMON = 1;
        /**
         * Makeup watermark.
         */
        int WATERMARK_TYPE_MAKEUP = 2;
        /**
         * Hasselblad normal watermark.
         */
        int WATERMARK_TYPE_HASSELBLAD_NORMAL = 3;
        /**
         * Hasselblad custom watermark.
         */
        int WATERMARK_TYPE_HASSELBLAD_CUSTOM = 4;
        /**
         * Lonely planet watermark.
         */
        int WATERMARK_TYPE_LONELY_PLANET = 5;
        /**
         * Street watermark.
         */
        int WATERMARK_TYPE_STREET = 6;
        /**
         * Border color watermark.
         */
        int WATERMARK_TYPE_BOARDER_COLOR = 7;
        /**
         * Festival watermark.
         */
        int WATERMARK_TYPE_FESTIVAL = 8;
        /**
         * AI watermark.
         */
        int WATERMARK_TYPE_AI_WATERMARK_MASTER = 9;
    }

    /**
     * Defines the watermark mode.
     */
    public @interface WatermarkMode {
        /**
         * Single image mode and high resolution picture watermark.
         */
        int WATERMARK_PHOTO_TYPE = 0;
        /**
         * Common video mode.
         */
        int WATERMARK_COMMON_VIDEO_TYPE = 1;
        /**
         * Movie mode.
         */
        int WATERMARK_MOVIE_TYPE = 2;
        /**
         * Hasselblad Xpan mode.
         */
        int WATERMARK_HASSELBLAD_XPAN_TYPE = 3;
    }

    /**
     * The scope the watermark applies to.
     */
    @StringDef({WatermarkApplyScope.WATERMARK_APPLY_SCOPE_ALL, WatermarkApplyScope.WATERMARK_APPLY_SCOPE_PHOTO,
            WatermarkApplyScope.WATERMARK_APPLY_SCOPE_VIDEO})
    public @interface WatermarkApplyScope {
        /**
         * All watermark scope.
         */
        String WATERMARK_APPLY_SCOPE_ALL = "All";
        /**
         * Photo watermark scope.
         */
        String WATERMARK_APPLY_SCOPE_PHOTO = "Photo";
        /**
         * Video watermark scope.
         */
        String WATERMARK_APPLY_SCOPE_VIDEO = "Video";
    }

    /**
     * The watermark font size keyword.
     */
    @StringDef({WatermarkFontSize.WATERMARK_SIZE_SMALL, WatermarkFontSize.WATERMARK_SIZE_MEDIUM,
            WatermarkFontSize.WATERMARK_SIZE_LARGE})
    public @interface WatermarkFontSize {
        /**
         * small watermark size.
         */
        String WATERMARK_SIZE_SMALL = "Small";
        /**
         * Medium watermark size .
         */
        String WATERMARK_SIZE_MEDIUM = "Medium";
        /**
         * Large watermark size.
         */
        String WATERMARK_SIZE_LARGE = "Large";
    }

    /**
     * The borderColor keyword.
     */
    @StringDef({WatermarkBorderColor.BOARDER_COLOR_WHITE, WatermarkBorderColor.BOARDER_COLOR_BLACK})
    public @interface WatermarkBorderColor {
        /**
         * watermark border color White.
         */
        String BOARDER_COLOR_WHITE = "white";
        /**
         * watermark border color Black.
         */
        String BOARDER_COLOR_BLACK = "black";
    }

    /**
     * The borderColor index.
     */
    @IntDef({WatermarkBorderColorIndex.BOARDER_COLOR_INDEX_WHITE, WatermarkBorderColorIndex.BOARDER_COLOR_INDEX_BLACK})
    public @interface WatermarkBorderColorIndex {
        /**
         * watermark border color White index.
         */
        int BOARDER_COLOR_INDEX_WHITE = 0;
        /**
         * watermark border color Black index.
         */
        int BOARDER_COLOR_INDEX_BLACK = 1;
    }

    /**
     * The font size index.
     */
    @IntDef({
        // Allowed values for an int annotated with WatermarkFontSizeIndex. The three constants run
        // 0, 1, 2 with no gaps, so they can index a three-entry array directly, and their numeric
        // order matches small, default, large. The string keywords in WatermarkFontSize call the
        // middle size "Medium", but here it is named DEFAULT. IntDef is only checked by lint, so
        // any other int still compiles and passes through. Adding a size means adding it both here
        // and in the constants below, keeping the values contiguous if they are used as indices.
        // With no @Retention given, the annotation keeps the default CLASS retention.
        WatermarkFontSizeIndex.WATERMARK_SIZE_INDEX_SMALL, WatermarkFontSizeIndex.WATERMARK_SIZE_INDEX_DEFAULT,
        WatermarkFontSizeIndex.WATERMARK_SIZE_INDEX_LARGE
    })
    public @interface WatermarkFontSizeIndex {
        /**
         * small watermark size .
         */
        int WATERMARK_SIZE_INDEX_SMALL = 0;
        /**
         * default watermark size.
         */
        int WATERMARK_SIZE_INDEX_DEFAULT = 1;
        /**
         * large watermark size.
         */
        int WATERMARK_SIZE_INDEX_LARGE = 2;
    }

    /**
     * Annotation: Sub watermark type.
     */
    @IntDef({SubWatermarkType.DEFAULT, SubWatermarkType.HYPER_IMAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubWatermarkType {
        /**
         * Default type.
         */
        int DEFAULT = 0;
        /**
         * Hyper image type.
         */
        int HYPER_IMAGE = 1;
    }

    /**
     * Makeup types.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MakeUpType.MAKEUP_TYPE_FIRST_LOVE, MakeUpType.MAKEUP_TYPE_ORANGE_CRUSH, MakeUpType.MAKEUP_TYPE_NONE,
            MakeUpType.MAKEUP_TYPE_SPARKLING_SEA, MakeUpType.MAKEUP_TYPE_VIOLET_SHIMMER,
            MakeUpType.MAKEUP_TYPE_GROOMED, MakeUpType.MAKEUP_TYPE_RED_VELVET, MakeUpType.MAKEUP_TYPE_ORIGINAL_RED_VELVET,
            MakeUpType.MAKEUP_TYPE_SMOKEY, MakeUpType.MAKEUP_TYPE_ROSY_NUDE, MakeUpType.MAKEUP_TYPE_PEACH_PINK,
            MakeUpType.MAKEUP_TYPE_MIDNIGHT, MakeUpType.MAKEUP_TYPE_UNIQUE_EYES, MakeUpType.MAKEUP_TYPE_DREAM,
            MakeUpType.MAKEUP_TYPE_SNOW})
    public @interface MakeUpType {
        /**
         * Makeup type "First Love".
         */
        String MAKEUP_TYPE_FIRST_LOVE = "first_love";
        /**
         * Makeup type "Orange Crush".
         */
        String MAKEUP_TYPE_ORANGE_CRUSH = "orange_crush";
        /**
         * no makeup makeup watermark.
         */
        String MAKEUP_TYPE_NONE = "none";
        /**
         * Makeup type "Sparkling Sea".
         */
        String MAKEUP_TYPE_SPARKLING_SEA = "sparkling_sea";
        /**
         * Makeup type "Violet Shimmer".
         */
        String MAKEUP_TYPE_VIOLET_SHIMMER = "violet_shimmer";
        /**
         * Makeup type "Groomed".
         */
        String MAKEUP_TYPE_GROOMED = "groomed";
        /**
         * Makeup type "Red Velvet" (new).
         */
        String MAKEUP_TYPE_RED_VELVET = "new_year";
        /**
         * Makeup type original "Red Velvet".
         */
        String MAKEUP_TYPE_ORIGINAL_RED_VELVET = "red_velvet";
        /**
         * Makeup type "Smokey".
         */
        String MAKEUP_TYPE_SMOKEY = "smokey";
        /**
         * Makeup type "Rosy Nude".
         */
        String MAKEUP_TYPE_ROSY_NUDE = "rosy_nude";
        /**
         * Makeup type "Peach Pink".
         */
        String MAKEUP_TYPE_PEACH_PINK = "peach_pink";
        /**
         * Makeup type "Midnight".
         */
        String MAKEUP_TYPE_MIDNIGHT = "midnight";
        /**
         * Makeup type "Unique Eyes".
         */
        String MAKEUP_TYPE_UNIQUE_EYES = "unique_eyes";
        /**
         * Makeup type "Dream".
         */
        String MAKEUP_TYPE_DREAM = "dream";
        /**
         * Makeup type "Snow".
         */
        String MAKEUP_TYPE_SNOW = "snow";
    }

    /**
     * The annotation defines the switch.
     */
    @Retention(RetentionPolicy.CLASS)
    @StringDef({SwitchValue.ON, SwitchValue.OFF})
    public @interface SwitchValue {
        /**
         * switch off.
         */
        String OFF = "off";
        /**
         * switch on.
         */
        String ON = "on";
    }
}
