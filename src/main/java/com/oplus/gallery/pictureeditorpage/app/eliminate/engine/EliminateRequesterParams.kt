package com.oplus.gallery.pictureeditorpage.app.eliminate.engine

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo

/**
 * 创建消除请求参数
 *
 */
data class EliminateRequesterParams(
    val texture: Texture,
    val bitmap: Bitmap,
    val path: EliminatePath? = null,
    val panoramicSegmentationInfo: PanoramicSegmentationInfo?,
    val textBitmap: Bitmap? = null,
    val passerbyInfo: PasserbyInfo? = null,
    val isEliminateAllPasserby: Boolean = false,
)
