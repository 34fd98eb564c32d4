/*
 * Shared Supplier constants that each return a fixed log message chosen by their index, so a
 * caller holding one gets the same text on every get call. Indices 0 to 10 each have their own
 * case. Any other index, including the REGULAR_TYPEFACE constant's 11, returns the Regular
 * typeface message.
 */
package com.oplus.aiunit.vision;

import java.util.function.Supplier;

/**
 * 静态字符串提供器
 */
public final class StaticStringSupplier implements Supplier {
    /**
     * 默认字形粗细画笔
     */
    public static final StaticStringSupplier DEFAULT_FONT_WEIGHT_PAINT = new StaticStringSupplier(0);
    /**
     * 无透明度画笔
     */
    public static final StaticStringSupplier NO_ALPHA_PAINT = new StaticStringSupplier(1);
    /**
     * 无渐变类型
     */
    public static final StaticStringSupplier NO_GRADIENT_TYPE = new StaticStringSupplier(2);
    /**
     * 初始化开始
     */
    public static final StaticStringSupplier INIT_START = new StaticStringSupplier(3);
    /**
     * 空水印文本
     */
    public static final StaticStringSupplier EMPTY_WATERMARK_TEXT = new StaticStringSupplier(4);
    /**
     * 空水印Bitmap
     */
    public static final StaticStringSupplier EMPTY_WATERMARK_BITMAP = new StaticStringSupplier(5);
    /**
     * 空美妆占位
     */
    public static final StaticStringSupplier NULL_MAKEUP_HOLD = new StaticStringSupplier(6);
    /**
     * 美妆文本
     */
    public static final StaticStringSupplier MAKEUP_TEXT = new StaticStringSupplier(7);
    /**
     * X美妆文本
     */
    public static final StaticStringSupplier MAKEUP_TEXT_X = new StaticStringSupplier(8);
    /**
     * 第二个空水印Bitmap
     */
    public static final StaticStringSupplier EMPTY_WATERMARK_BITMAP_SECOND = new StaticStringSupplier(9);
    /**
     * 孤独星球印刷字体
     */
    public static final StaticStringSupplier LONELY_PLANET_TYPEFACE = new StaticStringSupplier(10);
    /**
     * 常规字体
     */
    public static final StaticStringSupplier REGULAR_TYPEFACE = new StaticStringSupplier(11);
    /**
     * Selects the message in get; values outside 0 to 10 fall to the default case.
     */
    public final int index;

    /**
     * The public constructor allows instances beyond the twelve constants; two instances with the
     * same index return identical text.
     */
    public StaticStringSupplier(int index) {
        this.index = index;
    }

    /**
     * 返回对应的日志文本
     *
     * @return 日志文本
     */
    @Override
    public final Object get() {
        // Indices 5 and 9 return identical text, so the two empty watermark bitmap constants
        // cannot be told apart in logs.
        switch (this.index) {
            case 0:
                return "setTextPaint, default fontWeight";
            case 1:
                return "setTextPaint, do not have alpha";
            case 2:
                return "processTextColor, do not have gradientType";
            case 3:
                return "init: start";
            case 4:
                return "createWatermarkText, items are empty";
            case 5:
                return "createWatermarkBitmapHold, watermark need one element at least";
            case 6:
                return "createWatermarkMakeupBitmapHold, hold is null";
            case 7:
                return "createWatermarkMakeupText";
            case 8:
                return "createWatermarkMakeupText, X";
            case 9:
                return "createWatermarkBitmapHold, watermark need one element at least";
            case 10:
                return "create LonelyPlanet,/system/fonts/SysSans-En-Regular.ttf typeface successful";
            default:
                return "create Regular,/system/fonts/SysSans-En-Regular.ttf typeface successful";
        }
    }
}
