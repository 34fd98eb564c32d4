/*
 * Holds int constants for master style watermark layout: orientation, side directions, rotation
 * angles, overlay positions and overlay text sizes. The groups reuse the same small numbers, so a
 * value only has meaning next to the field it was read from.
 */
package com.oplus.gallery.framework.abilities.watermark.masterstyle;

/**
 * 水印样式类型
 */
public final class WatermarkBitmapKt {
    /** 水印内容 */
    public static final int ORI_HORIZONTAL = 0x0;            // 横向水印
    public static final int ORI_VERTICAL = 0x1;              // 纵向水印
    /**
     * The side codes run 0 to 3 in the order left, top, right, bottom, and OVERLAY takes the next
     * free value, 4.
     */
    public static final int LEFT = 0;      // 向左
    public static final int TOP = 1;      // 向上
    public static final int RIGHT = 2;      // 向右
    public static final int BOTTOM = 3;      // 向下
    public static final int OVERLAY = 4; //层叠

    // 0-正北，90-正东，负值-正西
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_MINUS_90 = -90;

    // 位置参数0-9
    public static final int OVERLAY_POSITION_LEFT_TOP = 0;
    /**
     * Positions 0 to 5 follow the same order as the ordinals of WatermarkPosition, from LEFT_TOP
     * to RIGHT_BOTTOM; values 6 to 9 have no entry there.
     */
    public static final int OVERLAY_POSITION_LEFT_BOTTOM = 1;
    public static final int OVERLAY_POSITION_CENTER = 2;
    public static final int OVERLAY_POSITION_BOTTOM_CENTER = 3;
    public static final int OVERLAY_POSITION_RIGHT_TOP = 4;
    public static final int OVERLAY_POSITION_RIGHT_BOTTOM = 5;
    public static final int OVERLAY_POSITION_TOP_CENTER = 6; //logo不居中，顶部居中
    public static final int OVERLAY_POSITION_BOTTOM_LINE_CENTER = 7; //监管后的底部横线居中
    public static final int OVERLAY_POSITION_TOP_LINE_CENTER = 8; //监管后的顶部横线居中
    public static final int OVERLAY_POSITION_LINE_CENTER = 9; //监管后的横线居中

    // 文字大小0-2
    public static final int OVERLAY_TEXT_SIZE_SMALL = 0;
    /**
     * These values match the ordinals of WatermarkTextSize, so SMALL is 0, MEDIUM is 1 and LARGE
     * is 2.
     */
    public static final int OVERLAY_TEXT_SIZE_MIDDLE = 1;
    public static final int OVERLAY_TEXT_SIZE_BIG = 2;
}
