/*
 * Redraws the camera watermark preview after a screen configuration change. It makes sure a
 * preview drawer exists, loads a background image chosen by screen mode and hands it to the
 * drawer. It then builds camera watermark info from the current style operator and draws it with
 * that style's frame and base image sizes. Style details are logged only while the master-style
 * debug property is on.
 */
package com.oplus.aiunit.vision

import android.graphics.BitmapFactory
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.watermark.masterstyle.toJsonString
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

internal fun WatermarkMasterVM.onCameraPreviewSizeChange(appUiConfig: AppUiResponder.AppUiConfig?) {
    // The drawer is created only when absent, so while one exists appUiConfig does not reach
    // createWatermarkPreviewDrawer.
    if (previewDrawer == null) {
        createWatermarkPreviewDrawer(appUiConfig)
    }
    // A null config, or any mode other than LARGE, falls back to the settings preview image.
    val drawableId = if (appUiConfig?.screenMode?.current == AppUiResponder.ScreenMode.LARGE) {
        R.drawable.watermark_camera_personalized_preview
    } else {
        R.drawable.watermark_camera_setting_preview
    }
    // The image is decoded anew on every call and given to the drawer before the watermark effect
    // is requested.
    val bitmap = BitmapFactory.decodeResource(app.resources, drawableId)
    previewDrawer?.updateBitmap(bitmap)
    if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
        GLog.d("WatermarkMasterVM", 3, "MasterStyleDebug:[onCameraPreviewSizeChange] currentStyleId:$pendingStyleId")
        GLog.d(
            "WatermarkMasterVM",
            3,
            "MasterStyleDebug:[onCameraPreviewSizeChange] currentStyleData:${styleOperator?.watermarkStyle?.toJsonString()}",
        )
    }
    val cameraWatermarkInfo = buildCameraWatermarkInfo(styleOperator)
    if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
        GLog.d(
            "WatermarkMasterVM",
            3,
            "MasterStyleDebug:[onCameraPreviewSizeChange] cameraWatermarkInfo:${cameraWatermarkInfo.aiWatermarkMasterParams?.watermarkMasterStyle?.toJsonString()}",
        )
    }
    // If styleOperator is null, both sizes are passed as null.
    val frameSize = styleOperator?.watermarkStyle?.frameSize
    val baseImageSize = styleOperator?.watermarkStyle?.baseImageSize
    previewDrawer?.doWatermarkEffect(
        WatermarkRecord.createAddWatermarkRecord(cameraWatermarkInfo, phoneInfo, false),
        frameSize,
        baseImageSize,
    )
}
