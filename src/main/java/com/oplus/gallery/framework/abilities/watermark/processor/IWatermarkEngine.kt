package com.oplus.gallery.framework.abilities.watermark.processor

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

/**
 * 水印编辑引擎的抽象
 */
interface IWatermarkEngine {
    /**
     * 添加水印图层
     *
     * @param bitmap           需要添加水印的图片
     * @param watermarkInfo    水印需要的相关内容
     *
     * @return 添加完水印的图片
     */
    fun addWatermarkContent(
        bitmap: Bitmap,
        watermarkInfo: WatermarkInfo, useBlackBackground: Boolean = false
    ): WatermarkEditResult

    /**
     * 添加水印背景图层
     *
     * @param context        应用Context
     * @param bitmap         需要添加水印背景的图片
     * @param position       水印位置
     * @param springFestival 水印背景所需参数
     *
     * @return 添加完水印背景的图片
     */
    fun addWatermarkBackground(
        context: Context, bitmap: Bitmap, position: Int,
        springFestival: SpringFestivalStyle?
    ): WatermarkEditResult

    /**
     * 移除水印图层
     *
     * @param bitmap           需要移除水印的图片
     * @param watermarkInfo    水印需要的相关内容
     * @param transparentBgBitmap 背景图
     *
     * @return 移除水印后的结果
     */
    fun removeWatermark(
        bitmap: Bitmap,
        watermarkInfo: WatermarkInfo,
        transparentBgBitmap: Bitmap?,
    ): WatermarkEditResult
}
