package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.helper.BitmapSaveHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapSaveUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Debug output of the layer recognition: the images one recognition worked on are written as PNGs
 * with one time stamp to the same folder as [AIEliminateDebug], so they can be compared by hand.
 */
internal object LightCycleEliminateUtils {
    private const val TAG = "LightCycleEliminateUtils"
    private val debugDir = "${OplusEnvironment.getInternalPath()}/Gallery"

    /**
     * Saves the panoramic segmentation mask, the selected mask and the source image.
     */
    fun saveResultDebugImage(segmentResult: SegmentResult, maskBitmap: Bitmap, bitmap: Bitmap) {
        val time = System.currentTimeMillis()
        save(segmentResult.mask, "eli_${time}_segment")
        save(maskBitmap, "eli_${time}_mask")
        save(bitmap, "eli_${time}_source")
    }

    private fun save(bitmap: Bitmap, name: String) {
        val file = BitmapSaveHelper.getSaveFile(ContextGetter.context, File(debugDir), name, Bitmap.CompressFormat.PNG)
        if (BitmapSaveUtils.saveBitmap(bitmap, null, file, Bitmap.CompressFormat.PNG, 100) == null) {
            GLog.w(TAG, "[save] failed: $name")
        }
    }
}
