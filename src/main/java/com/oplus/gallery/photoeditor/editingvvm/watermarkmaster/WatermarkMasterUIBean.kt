/*
 * Holds the screen state for the watermark master editor in one mutable data class: privacy-dialog
 * flags, the active watermark and its texture size, the selected type and style with download
 * status and progress, list data for the type, style and privacy menus, and camera-supplied
 * parameters and preview. An id of type WatermarkMasterUiBeanId tags each instance.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import android.graphics.Bitmap
import android.util.Size
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.framework.abilities.watermark.file.AiWatermarkMasterParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData

/**
 * Every property is a var with a default, so a bean can be built with only some fields set and
 * changed in place later. Nullable fields start as null. isSupportFormatForHassel is a nullable
 * Boolean, so null is a third state beside true and false.
 */
data class WatermarkMasterUIBean(
    var id: WatermarkMasterUiBeanId = WatermarkMasterUiBeanId.NONE,

    //隐私弹窗
    var needShowPrivacyDialog: Boolean = false,
    var needShowRestrictType: Boolean = false,
    var privacyContentText: String? = null,
    var privacyLastSelectPosition: Int = 0,

    //临时保存海选机型对格式的支持
    var isSupportFormatForHassel: Boolean? = null,

    //当前Watermark水印数据
    var currentWatermarkInfo: WatermarkInfo? = null,

    //图片实际大小
    var textureSize: Size? = null,

    //以下为Tab与生效水印数据
    var selectTypeId: Int = 0,
    var animType: Int = -1, // 视频类型Watermark动画类型

    var watermarkTypeListViewData: List<EditorMenuItemViewData>? = null,
    var watermarkStyleListViewData: List<WatermarkStyleItemViewData>? = null,
    var privacyWatermarkListViewData: List<EditorMenuItemViewData>? = null,

    // 通过相机传递的水印数据
    var watermarkCameraResult: AiWatermarkMasterParams? = null,

    var watermarkStyleId: String? = null,  //标准水印article_id
    var watermarkStyleStatus: ItemStatus = ItemStatus.DEFAULT,
    var watermarkStyleProgress: Float = 0f,

    var videoStyleId: String? = null, // 当前选中的视频水印id（同样对应标准水印article_id）
    var cameraPreviewBitmap: Bitmap? = null,
    var cameraPreviewSize: Size? = null,

    var appUiConfig: AppUiResponder.AppUiConfig? = null,
    var applyStyleId: String? = null
)
