package com.oplus.gallery.pictureeditorpage.app.mosaic.processor

import android.graphics.Bitmap
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion

/**
 * 自动马赛克的结果
 */
data class AutoMosaicResult(
    val bitmap: Bitmap?,
    val needPushStack: Boolean,
    val pattern: MosaicEntry.Pattern,
    val mosaicRegions: Set<SensitiveRegion>,
    val isSuccess: Boolean
)
