/*
 * Declares the typed per-request keys a caller fills in for a watermark run: screen size,
 * watermark placement and size, background settings, preview orientation, the beauty-makeup
 * region, and the watermark image layers as bitmaps. Each key binds a string name to a value
 * class, and a value travels under that string name. Placement and size come in a scalar form and
 * an int[] form (border x, border y, width, height, reference width), so several values can go
 * under one key. The bitmap layers are a whole buffer plus top, right, bottom, overlay and
 * background pieces.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark.key;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.RequestKey;

/**
 * Unlike WatermarkInitKey, this holder does not extend BaseInitKey and only holds static
 * constants. Almost every key passes null as its third constructor argument; only the buffer
 * format passes 0 and the black-background flag passes false. The switches are typed differently:
 * the AI master watermark switch is a Boolean, while the makeup switch is an Integer. The
 * orientation and display-size keys use the names "orientation" and "display_metrics_*" without
 * the watermark prefix the other keys carry. The background colour and background path are
 * Strings, while the background image itself goes through a Bitmap key.
 */
public class WatermarkProcessKey {
    /***
     * 手机横向像素
     */
    public static final RequestKey<Integer> WATERMARK_DISPLAY_WIDTH =
            new RequestKey<>("display_metrics_width", Integer.class, null);

    /***
     * 手机纵向像素
     */
    public static final RequestKey<Integer> WATERMARK_DISPLAY_HEIGHT =
            new RequestKey<>("display_metrics_height", Integer.class, null);

    /***
     * 水印边框横向位置
     */
    public static final RequestKey<Integer> WATERMARK_BORDER_X =
            new RequestKey<>("watermark_border_x", Integer.class, null);

    /***
     * 水印边框横向位置数组
     */
    public static final RequestKey<int[]> WATERMARK_BORDER_X_ARRAY =
            new RequestKey<>("watermark_border_x_array", int[].class, null);

    /***
     * 水印边框纵向位置
     */
    public static final RequestKey<Integer> WATERMARK_BORDER_Y =
            new RequestKey<>("watermark_border_y", Integer.class, null);

    /***
     * 水印边框纵向位置数组
     */
    public static final RequestKey<int[]> WATERMARK_BORDER_Y_ARRAY =
            new RequestKey<>("watermark_border_Y_array", int[].class, null);

    /***
     * 水印宽度
     */
    public static final RequestKey<Integer> WATERMARK_WIDTH =
            new RequestKey<>("watermark_width", Integer.class, null);

    /***
     * 水印宽度数组
     */
    public static final RequestKey<int[]> WATERMARK_WIDTH_ARRAY =
            new RequestKey<>("watermark_width_array", int[].class, null);

    /***
     * 水印高度
     */
    public static final RequestKey<Integer> WATERMARK_HEIGHT =
            new RequestKey<>("watermark_height", Integer.class, null);

    /***
     * 水印高度数组
     */
    public static final RequestKey<int[]> WATERMARK_HEIGHT_ARRAY =
            new RequestKey<>("watermark_height_array", int[].class, null);

    /**
     * AI 水印是否开启
     */
    public static final RequestKey<Boolean> AI_MASTER_WATERMARK_ENABLE =
            new RequestKey<>("ai_master_watermark_enable", Boolean.class, null);

    /***
     * 背景类型
     */
    public static final RequestKey<Integer> WATERMARK_BACKGROUND_TYPE =
            new RequestKey<>("watermark_background_type", Integer.class, null);

    /***
     * 背景颜色
     */
    public static final RequestKey<String> WATERMARK_BACKGROUND_COLOR =
            new RequestKey<>("watermark_background_color", String.class, null);

    /***
     * 图片地址
     */
    public static final RequestKey<String> WATERMARK_BACKGROUND_PATH =
            new RequestKey<>("watermark_background_path", String.class, null);

    /***
     * refwidth
     */
    public static final RequestKey<Integer> WATERMARK_REF_WIDTH =
            new RequestKey<>("watermark_refwidth", Integer.class, null);

    /***
     * refwidth数组
     */
    public static final RequestKey<int[]> WATERMARK_REF_WIDTH_ARRAY =
            new RequestKey<>("watermark_refwidth_array", int[].class, null);

    /***
     * preview方向
     */
    public static final RequestKey<Integer> WATERMARK_ORIENTATION =
            new RequestKey<>("orientation", Integer.class, null);

    /***
     * 美颜美妆是否打开
     */
    public static final RequestKey<Integer> WATERMARK_MAKEUP_ENABLE =
            new RequestKey<>("watermark_makeup_enable", Integer.class, null);

    /***
     * 美颜美妆宽
     */
    public static final RequestKey<Integer> WATERMARK_MAKEUP_WIDTH =
            new RequestKey<>("watermark_makeup_width", Integer.class, null);

    /***
     * 美颜美妆高
     */
    public static final RequestKey<Integer> WATERMARK_MAKEUP_HEIGHT =
            new RequestKey<>("watermark_makeup_height", Integer.class, null);

    /***
     * 美颜美妆横向偏移
     */
    public static final RequestKey<Integer> WATERMARK_MAKEUP_X =
            new RequestKey<>("watermark_makeup_x", Integer.class, null);

    /***
     * 美颜美妆纵向偏移
     */
    public static final RequestKey<Integer> WATERMARK_MAKEUP_Y =
            new RequestKey<>("watermark_makeup_y", Integer.class, null);

    /***
     * 水印buff
     */
    public static final RequestKey<Bitmap> WATERMARK_BUFFER =
            new RequestKey<>("slogan_buff_image_data", Bitmap.class, null);

    /***
     * 顶部水印buffer
     */
    public static final RequestKey<Bitmap> WATERMARK_BUFFER_TOP =
            new RequestKey<>("slogan_buff_image_data_top", Bitmap.class, null);

    /***
     * 右侧水印buffer
     */
    public static final RequestKey<Bitmap> WATERMARK_BUFFER_RIGHT =
            new RequestKey<>("slogan_buff_image_data_right", Bitmap.class, null);

    /***
     * 底部水印buffer
     */
    public static final RequestKey<Bitmap> WATERMARK_BUFFER_BOTTOM =
            new RequestKey<>("slogan_buff_image_data_bottom", Bitmap.class, null);

    /***
     * 覆盖式水印buffer
     */
    public static final RequestKey<Bitmap> WATERMARK_BUFFER_OVERLAY =
            new RequestKey<>("slogan_buff_image_data_overlay", Bitmap.class, null);

    /***
     * 背景图片
     */
    public static final RequestKey<Bitmap> WATERMARK_BUFFER_BACKGROUND =
            new RequestKey<>("slogan_buff_image_data_background", Bitmap.class, null);

    /***
     * 水印buffer format
     */
    public static final RequestKey<Integer> WATERMARK_BUFFER_FORMAT =
            new RequestKey<>("slogan_buff_format", Integer.class, 0);

    /***
     * 使用黑色背景的key
     */
    public static final RequestKey<Boolean> KEY_WATERMARK_COLOR_USE_BLACK_BG =
            new RequestKey<>("watermark_color_use_black_background", Boolean.class, false);

}
