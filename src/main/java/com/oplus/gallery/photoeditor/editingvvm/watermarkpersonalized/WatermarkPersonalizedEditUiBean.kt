package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.graphics.Bitmap
import android.util.Size
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.framework.abilities.watermark.FrameBackgroundColor
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAnimatorUpdater
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditCompositionItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditPictureItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem

/**
 * ViewModel 与 View 之间的通讯参数
 *
 * @param id 参数的id类型 [WatermarkPersonalizedEditUiBeanId]
 * @param watermarkStyleId 当前水印样式的id
 * @param frameBackgroundColor 当前选中的背景色
 * @param styleSupportBgColors 当前水印样式支持的背景色列表
 * @param deletePosition 删除水印的pos
 * @param addPictureItem 添加/更换水印图片item
 * @param pictureEditList 请求图片列表
 * @param textEditList 请求文字列表
 * @param customTextItem 自定义文字item
 * @param compositionSelectedPosition 组合水印选中的pos
 * @param changeJson 模版样式
 *
 */
data class WatermarkPersonalizedEditUiBean(
    var id: WatermarkPersonalizedEditUiBeanId = WatermarkPersonalizedEditUiBeanId.NONE,
    var watermarkStyleId: String? = null,
    var frameBackgroundColor: FrameBackgroundColor = FrameBackgroundColor.WHITE,
    var styleSupportBgColors: List<FrameBackgroundColor> = mutableListOf(),
    var colorfulBgBitmap: Bitmap? = null,
    var deletePosition: Int = -1,

    var addPictureItem: WatermarkPersonalizedEditPictureItem? = null,
    var picSelectedPosition: Int = -1,
    var textSelectedPosition: Int = -1,
    var pictureEditList: MutableList<WatermarkPersonalizedEditPictureItem>? = null,
    var textEditList: MutableList<WatermarkPersonalizedEditTextItem>? = null,
    var customTextItem: WatermarkPersonalizedEditTextItem? = null,
    var compositionSelectedPosition: Int = 3,
    var compositionTextSize: Int = 1,
    var compositionEditList: List<WatermarkPersonalizedEditCompositionItem>? = null,
    var operatingAnimatorUpdater: OperatingAnimatorUpdater? = null,
    var changeJson: WatermarkJson? = null,
    var cameraPreviewBitmap: Bitmap? = null,
    var cameraPreviewSize: Size? = null,
    var appUiConfig: AppUiResponder.AppUiConfig? = null
)
