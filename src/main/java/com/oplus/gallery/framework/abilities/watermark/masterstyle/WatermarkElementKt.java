/*
 * Collects the string and int constants that describe master style watermark elements: content
 * kinds, bitmap and font sources, font weights, shapes, gradients, text sources, space use, scale
 * types, photo parameter parts and anchor names. Each group is its own code space. For example, 0
 * means a resource name in BITMAP_TYPE but a file path in FONT_TYPE. Several groups use -1 for
 * none, which leaves 0 free for a real choice.
 */
package com.oplus.gallery.framework.abilities.watermark.masterstyle;

import org.jetbrains.annotations.NotNull;

public final class WatermarkElementKt {
    @NotNull
    public static final String CONTENT_TYPE_TEXT = "text";
    @NotNull
    public static final String CONTENT_TYPE_IMAGE = "image";
    @NotNull
    public static final String CONTENT_TYPE_ELEMENTS = "elements";
    @NotNull
    public static final String CONTENT_TYPE_SHAPE = "shape";
    @NotNull
    public static final String CONTENT_TYPE_SPACE = "space";

    /**
     * The -1 value for none here is also used by FONT_STYLE_NONE, GRADIENT_TYPE_NONE and
     * TEXT_SOURCE_NONE.
     */
    public static final int BITMAP_TYPE_NONE      = -1;
    public static final int BITMAP_TYPE_RES_NAME  = 0;
    public static final int BITMAP_TYPE_FILEPATH  = 1;
    public static final int BITMAP_TYPE_URL       = 2;
    public static final int BITMAP_TYPE_PROVIDER  = 3;

    /**
     * These are numbered apart from the FONT_TYPE values below, so 1 means TTF here but a file
     * name there.
     */
    public static final int FONT_FILE_TYPE_TTC = 0;
    public static final int FONT_FILE_TYPE_TTF = 1;
    public static final int FONT_FILE_TYPE_OTF = 2;

    /**
     * This group declares only its none value.
     */
    public static final int FONT_STYLE_NONE         = -1;

    public static final int FONT_TYPE_FILE_PATH     = 0;
    public static final int FONT_TYPE_FILE_NAME     = 1;
    public static final int FONT_TYPE_URL           = 2;

    /**
     * Weights step by 100 from 100 to 900, the common numeric font weight scale, so NORMAL is 400
     * and BOLD is 700.
     */
    public static final int FONT_WEIGHT_THIN        = 100;
    public static final int FONT_WEIGHT_EXTRA_LIGHT = 200;
    public static final int FONT_WEIGHT_LIGHT       = 300;
    public static final int FONT_WEIGHT_NORMAL      = 400;
    public static final int FONT_WEIGHT_MEDIUM      = 500;
    public static final int FONT_WEIGHT_SEMI_BOLD   = 600;
    public static final int FONT_WEIGHT_BOLD        = 700;
    public static final int FONT_WEIGHT_EXTRA_BOLD  = 800;
    public static final int FONT_WEIGHT_BLACK       = 900;

    @NotNull
    public static final String SHAPE_RECTANGLE = "rectangle";
    @NotNull
    public static final String SHAPE_CIRCLE = "circle";

    /**
     * Values 0 to 2 are the linear, radial and sweep kinds in that order, and -1 means no
     * gradient.
     */
    public static final int GRADIENT_TYPE_NONE              = -1;
    public static final int GRADIENT_TYPE_LINEAR            = 0;
    public static final int GRADIENT_TYPE_RADIAL            = 1;
    public static final int GRADIENT_TYPE_SWEEP             = 2;

    /**
     * Values run from 0 to 6, with -1 for none. TIME_LOCATION at 2 sits just before the separate
     * time and location sources at 3 and 4.
     */
    public static final int TEXT_SOURCE_NONE            = -1;
    public static final int TEXT_SOURCE_MODEL           = 0;        // 使用配置的Text
    public static final int TEXT_SOURCE_IMAGE_PARAMS    = 1;        // 模板内的MAPPING_KET内取的字段
    public static final int TEXT_SOURCE_TIME_LOCATION   = 2;
    public static final int TEXT_SOURCE_TIME            = 3;        // 拍摄时间
    public static final int TEXT_SOURCE_LOCATION        = 4;        // 拍照位置
    public static final int TEXT_SOURCE_AI_CAPTION      = 5;        // AI Caption
    public static final int TEXT_SOURCE_CUSTOM          = 6;        // CustomText

    @NotNull
    public static final String SPACE_USE_OCCUPY = "occupy";       // 模板math_top/bottom/vertical计算后的剩余空间
    @NotNull
    public static final String SPACE_USE_LEFT_ALIGN = "leftAlign";       // 从左对齐的后一个元素
    @NotNull
    public static final String SPACE_USE_RIGHT_ALIGN = "rightAlign";       // 从右对齐的前一个元素
    /**
     * The vertical values topAlign and bottomAlign mirror leftAlign and rightAlign. All of these
     * are camelCase strings that must match exactly.
     */
    @NotNull
    public static final String SPACE_USE_TOP_ALIGN = "topAlign";
    @NotNull
    public static final String SPACE_USE_BOTTOM_ALIGN = "bottomAlign";

    /**
     * The center variants take 0 to 2 and the fit variants 3 to 5, so map them by name and not by
     * any outside numbering.
     */
    public static final int SCALE_TYPE_CENTER               = 0;
    public static final int SCALE_TYPE_CENTER_CROP          = 1;
    public static final int SCALE_TYPE_CENTER_INSIDE        = 2;
    public static final int SCALE_TYPE_FIT_CENTER           = 3;
    public static final int SCALE_TYPE_FIT_START            = 4;
    public static final int SCALE_TYPE_FIT_END              = 5;

    @NotNull
    public static final String SOURCE_PART_ISO_VALUE = "ISOValue";            // ISO值
    @NotNull
    public static final String SOURCE_PART_ISO_TITLE = "ISOTitle";            // ISO


    @NotNull
    public static final String SOURCE_PART_MM_VALUE = "MMValue";            // MM值
    @NotNull
    public static final String SOURCE_PART_MM_TITLE = "MMTitle";            // MM

    @NotNull
    public static final String SOURCE_PART_F_VALUE = "FValue";              // F值
    @NotNull
    public static final String SOURCE_PART_F_TITLE = "FTitle";

    @NotNull
    public static final String SOURCE_PART_S_VALUE = "SValue";              // S值
    @NotNull
    public static final String SOURCE_PART_S_TITLE = "STitle";

    /**
     * Spelled with a capital N, unlike the lowercase content type strings, so a match needs this
     * exact form.
     */
    @NotNull
    public static final String SOURCE_PART_NONE = "None";           //不显示

    /**
     * 基于leftTop window的相对系数，不含margin
     * null：此方向基于左侧/上侧定位坐标，计算时在xy轴方向的坐标 += width/height * coordinates[0]
     * leftTop：左右/上下都基于左侧/上侧坐标，在x轴方向“+= width * coordinates[0]”，y轴方向"+= height * coordinates[1]"；
     * rightBottom：左右/上下都基于右侧/下侧坐标，在x轴方向“+= width * coordinates[0]”，y轴方向"+= height * coordinates[1]"，但在计算rightBottom时x/y轴都增加width/height，因此算回顶点时需要"-= width/height"
     * center：中心对齐，在计算rightBottom时都增加width/height，算回顶点时"-= width/height / 2"
     * none：直接指定偏移系数，单位为window的宽/高，偏移方向为从左到右或从绿上到下，或者可将负值翻转为从右到左或从下到上，正值则放弃
     * top*和bottom*：左右对齐顶部居中/底部居中
     * leftVertical/rightVertical*：上下对齐，左对齐左侧居中/右对齐右侧居中
     */
    @NotNull
    public static final String LEFT_TOP                 = "leftTop";
    @NotNull
    public static final String RIGHT_TOP                = "rightTop";
    @NotNull
    public static final String LEFT_BOTTOM              = "leftBottom";
    @NotNull
    public static final String RIGHT_BOTTOM             = "rightBottom";
    /**
     * The horizontal center anchors use the short form horCenter in their string values.
     */
    @NotNull
    public static final String TOP_HORIZONTAL_CENTER    = "topHorCenter";
    @NotNull
    public static final String HORIZONTAL_CENTER        = "horCenter";
    @NotNull
    public static final String BOTTOM_HORIZONTAL_CENTER = "bottomHorCenter";
    /**
     * The vertical center anchors spell out Vertical, so their values do not mirror the horCenter
     * form.
     */
    @NotNull
    public static final String LEFT_VERTICAL_CENTER     = "leftVerticalCenter";
    @NotNull
    public static final String RIGHT_VERTICAL_CENTER    = "rightVerticalCenter";
    @NotNull
    public static final String VERTICAL_CENTER          = "verticalCenter";
    /**
     * The plain center anchor is the last one declared and is separate from the one-axis horCenter
     * and verticalCenter values.
     */
    @NotNull
    public static final String CENTER                   = "center";
}
