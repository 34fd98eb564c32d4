package com.oplus.gallery.framework.abilities.watermark.processor

import android.content.Context
import android.graphics.Canvas
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

/**
 * 水印绘制接口
 */
interface IWatermarkDraw{
    /**
     * 添加水印层
     * @param watermarkInfo: 绘制所需的信息
     * @param scale: 缩放比例
     * @param canvas: 需要绘制的画布
     * @param canvasWidth: 画布的宽度
     * @param canvasHeight: 画布的高度
     * @param useBlackBackground: 是否使用暗色
     */
    fun addWatermarkImpl(
        watermarkInfo: WatermarkInfo,
        scale: Float,
        canvas: Canvas,
        canvasWidth: Int,
        canvasHeight: Int,
        useBlackBackground: Boolean? = false
    );

    /**
     * Returns the watermark band height in pixels at the given scale.
     */
    fun getWatermarkHeight(context: Context, scale: Float) : Float

    /**
     * Returns the scale to apply to a canvas of this width and height.
     */
    fun getWatermarkRealScale(width: Float, height: Float): Float
}
