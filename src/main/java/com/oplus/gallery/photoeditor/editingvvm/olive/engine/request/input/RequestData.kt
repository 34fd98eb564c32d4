/*
 * Bundles an input bitmap and its Uri with an id, a creation time in ms and an optional callback.
 * OriginalInfo holds the source bitmap and, when present, its gain map and UHDR metadata for
 * building results.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack

data class RequestData(
    val id: Long,
    val timestamp: Long = System.currentTimeMillis(),
    val callBack : RequestDataCallBack? = null,
    val originalInfo: OriginalInfo,
    val inputBitmap: Bitmap,
    val imageUri: Uri
) {

    /**
     * 原始图片的信息，为results中的内容提供支持
     * @param originalBitmap 原始bitmap
     * @param originGainMap 原始增益图
     * @param originUHdrMetadataPack 原始UHDRMetaDataPack
     */
    data class OriginalInfo(
        val originalBitmap: Bitmap,
        val originGainMap: Bitmap? = null,
        val originUHdrMetadataPack: UHdrMetadataPack? = null
    )
}
