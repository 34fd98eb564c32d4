package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output

import android.graphics.Bitmap
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack

/**
 * 输出数据实体。
 *
 * @property contentBitmap 内容图像数据。
 * @property gainmap Gainmap 数据。
 * @property uHdrMetadataPack U-HDR 元数据包。
 */
data class OutputData(
    val contentBitmap: Bitmap? = null,
    val gainmap: Bitmap? = null,
    val uHdrMetadataPack: UHdrMetadataPack? = null
)
