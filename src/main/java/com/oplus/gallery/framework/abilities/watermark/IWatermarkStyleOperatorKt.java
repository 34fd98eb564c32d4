/*
 * Holds the string keys that name watermark style attributes, grouped by the inline comments into
 * common, background, text, image and margin attributes. The key strings carry no type marker; the
 * type is known only from the constant's prefix (BOOL_, INT_, FLOAT_, STRING_, STRING_LIST_,
 * FLOAT_LIST_). Any two constants must keep distinct strings, because the key string alone tells
 * one attribute from another.
 */
package com.oplus.gallery.framework.abilities.watermark;

import org.jetbrains.annotations.NotNull;

/**
 * 通用的水印风格操作器， 用于调整水印风格 / Universal watermark style operator for adjusting watermark style.
 */
public final class IWatermarkStyleOperatorKt {
    /**
     * Together with BOOL_ATTR_IS_EXTEND_MODEL, this key names the same (modelSuffix,
     * isExtendModel) pair that the user config loader methods take as their lookup arguments.
     */
    @NotNull
    public static final String STRING_ATTR_MODEL_SUFFIX = "modelSuffix";

    // --- 水印通用属性 / Common watermark attributes ---
    @NotNull
    public static final String BOOL_ATTR_EDITABLE = "editable";
    @NotNull
    public static final String BOOL_ATTR_VISIBLE = "visible";
    /**
     * 厂商自带水印扩展模版标记 / OEM watermark template flag.
     */
    @NotNull
    public static final String BOOL_ATTR_IS_EXTEND_MODEL = "isExtendModel";

    // --- 背景相关属性 / Background-related attributes ---
    @NotNull
    public static final String INT_ATTR_BG_TYPE = "backgroundType";
    /**
     * Differs from STRING_LIST_ATTR_COLOR ("colors") by one letter: this key is for a single color
     * string, the other for a list of them.
     */
    @NotNull
    public static final String STRING_ATTR_BG_COLOR = "color";
    @NotNull
    public static final String INT_ATTR_GRADIENT_TYPE = "gradientType";
    @NotNull
    public static final String STRING_ATTR_BG_PATH = "backgroundPath";
    /**
     * 缩略图来源类型 / Thumbnail source type.
     */
    @NotNull
    public static final String INT_ATTR_THUMB_SOURCE_TYPE = "thumbnailSourceType";
    @NotNull
    public static final String STRING_ATTR_BG_RES_NAME = "backgroundResName";
    /**
     * The entries of this list pair by index with those under FLOAT_LIST_ATTR_COLOR_POSITIONS, so
     * the two lists should stay the same length.
     */
    @NotNull
    public static final String STRING_LIST_ATTR_COLOR = "colors";
    @NotNull
    public static final String FLOAT_LIST_ATTR_COLOR_POSITIONS = "colorPositions";

    /**
     * 存储缩略图 / Storage thumbnail bitmap.
     */
    @NotNull
    public static final String STRING_ATTR_THUMBNAIL_BITMAP = "thumbnailBitmap";

    // --- 文字相关属性 / Text-related attributes ---
    @NotNull
    public static final String INT_ATTR_TEXT_SOURCE = "textSource";
    @NotNull
    public static final String STRING_ATTR_CONTENT = "content";
    @NotNull
    public static final String STRING_ATTR_AI_CONTENT = "aiContent";
    @NotNull
    public static final String STRING_ATTR_FONT = "font";
    /**
     * Text size has two separate keys, this int one and FLOAT_ATTR_TEXT_SIZE ("elementTextSize"),
     * so they are stored and read apart.
     */
    @NotNull
    public static final String INT_ATTR_TEXT_SIZE = "textSize";
    @NotNull
    public static final String FLOAT_ATTR_TEXT_SIZE = "elementTextSize";
    @NotNull
    public static final String INT_ATTR_FONT_TYPE = "fontType";
    @NotNull
    public static final String INT_ATTR_TEXT_POSITION = "textPosition";
    @NotNull
    public static final String FLOAT_ATTR_BORDER_X = "borderX";
    @NotNull
    public static final String FLOAT_ATTR_BORDER_Y = "borderY";

    // --- 图片相关属性 / Image-related attributes
    @NotNull
    public static final String INT_ATTR_BITMAP_SOURCE_TYPE = "bitmapSourceType";
    @NotNull
    public static final String STRING_ATTR_BITMAP_RES_NAME = "bitmapResName";
    @NotNull
    public static final String STRING_ATTR_BITMAP = "bitmap";

    // --- 边界边距属性 / Border and margin attributes ---
    @NotNull
    public static final String FLOAT_ATTR_TOP_MARGIN = "topMargin";
    /**
     * The four margin keys share the float prefix and are independent entries.
     */
    @NotNull
    public static final String FLOAT_ATTR_BOTTOM_MARGIN = "bottomMargin";
    @NotNull
    public static final String FLOAT_ATTR_LEFT_MARGIN = "leftMargin";
    @NotNull
    public static final String FLOAT_ATTR_RIGHT_MARGIN = "rightMargin";


    /**
     * 是否启用布局对齐 / Whether layout gravity is enabled.
     */
    @NotNull
    public static final String BOOL_ATTR_LAYOUT_GRAVITY_ENABLE = "layoutGravityEnable";
    /**
     * 图片对齐方式 / Image alignment mode.
     */
    @NotNull
    public static final String STRING_ATTR_BITMAP_GRAVITY = "gravity";
}
