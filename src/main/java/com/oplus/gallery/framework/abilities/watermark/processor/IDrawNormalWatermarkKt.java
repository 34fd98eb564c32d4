/*
 * Line-count constants, three and two, for how many lines the second row of watermark text shows.
 */
package com.oplus.gallery.framework.abilities.watermark.processor;

public final class IDrawNormalWatermarkKt {
    /**
     * 二排文案显示三行
     */
    public static final int SECOND_LINE_TEXT_SHOW_COUNT_THREE = 3;
    /**
     * 二排文案显示两行
     */
    public static final int SECOND_LINE_TEXT_SHOW_COUNT_TWO = 2;
}
