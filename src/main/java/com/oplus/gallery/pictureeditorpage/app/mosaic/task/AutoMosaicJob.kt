package com.oplus.gallery.pictureeditorpage.app.mosaic.task

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.AutoMosaicResult
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.IAutoMosaicEngine
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicEntry
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion

/**
 * A job to create the auto mosaic bitmap for the given regions.
 * @param autoMosaicEngine The engine to process the image, used to create mosaic bitmap.
 * @param regions The sensitive regions to be mosaic.
 * @param pattern The mosaic pattern.
 * @param isInverted Flag handed on to the result.
 */
internal class AutoMosaicJob(private val autoMosaicEngine: IAutoMosaicEngine,
                             private val regions: Set<SensitiveRegion>,
                             val pattern: MosaicEntry.Pattern,
                             private val isInverted: Boolean) : AsyncLoader.Job<AutoMosaicResult> {

    /**
     * Builds the mosaic bitmap on the loader thread. The last argument of AutoMosaicResult is the
     * success flag, and the bitmap stays null unless the engine produced one.
     */
    override fun onRun(jc: AsyncLoader.JobContext?): AutoMosaicResult {

        val startTime = System.currentTimeMillis()
        // An empty region set, a missing job context or a cancelled job all skip the engine. They
        // still report success, with a null bitmap.
        val result = if (regions.isNotEmpty() && jc != null && !jc.isCancelled) {
            val bitmap: Bitmap? = autoMosaicEngine.createMosaicBitmap(regions, pattern)

            if (bitmap == null) {
                // Only a null bitmap from the engine reports failure.
                AutoMosaicResult(null, isInverted, pattern, regions, false)
            } else {
                AutoMosaicResult(bitmap, isInverted, pattern, regions, true)
            }
        } else {
            AutoMosaicResult(null, isInverted, pattern, regions, true)
        }
        GLog.d(
            TAG,
            "onRun, time=${GLog.getTime(startTime)} isSuccess=${result.isSuccess} bitmap=${result.bitmap}"
        )
        return result
    }

    override fun onPrepare(): Boolean {
        return true
    }

    override fun onRelease(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "AutoMosaicJob"
    }
}
