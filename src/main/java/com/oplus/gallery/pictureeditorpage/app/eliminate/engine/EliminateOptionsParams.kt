package com.oplus.gallery.pictureeditorpage.app.eliminate.engine

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo

/**
 * 消除请求参数
 *
 */
data class EliminateOptionsParams(
    val panoramicSegmentationInfo: PanoramicSegmentationInfo? = null,
    val textBitmap: Bitmap? = null,
    val eliminatePath: EliminatePath? = null,
    val passerbyInfo: PasserbyInfo? = null,
    val isEliminateAllPasserby: Boolean = false,
)
