package com.oplus.gallery.framework.abilities.watermark.file

import android.graphics.RectF
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import org.json.JSONObject

/**
 * AI水印大师参数类
 *
 * @property pluginName 插件名
 * @property styleId 大师水印样式Id
 * @property styleJsonObject 样式JSON文件对象
 * @property watermarkMasterStyle 大师水印样式
 * @property overlayDisplayRectF 水印覆盖层相对于视图的范围
 * @property imageDisplayRectF 原图相对于视图的范围
 * @property videoDisplayRectF 视频图片相对于视图的范围
 */
data class AiWatermarkMasterParams(
    val pluginName: String? = null, // 插件名
    val styleId: String? = null,
    val styleJsonObject: JSONObject?,
    val watermarkMasterStyle: WatermarkMasterStyle?,
    val overlayDisplayRectF: RectF? = null, // 水印覆盖层相对于视图范围
    val imageDisplayRectF: RectF? = null, // 原图相对于视图范围
    val videoDisplayRectF: RectF? = null, // 视频图片相对于视图范围
)
