/*
 * Wraps the AI unit SegmentationClient to segment a panoramic bitmap and turn its output into
 * PanoramicSegmentationInfo. detect sends the image and reports any nonzero error code to
 * eliminate tracking. It rejects images whose long-to-short side ratio is above 2.5; otherwise
 * parseMask turns the returned mask bitmap, ids and English tags into a SegmentResult of
 * SegmentationLayers with per-layer areas. Content safety flags come from the specific code and
 * from whether a bitmap was returned. release and stop forward to the wrapped client on a worker
 * thread, and init does nothing.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.eraser.client.SegmentationClient
import com.oplus.aiunit.eraser.data.SegmentationResult
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toByteArray
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackHelper
import com.oplus.gallery.photoeditor.track.EditExceptionType
import kotlin.math.max
import kotlin.math.min

/**
 * The client of the panoramic segmentation.
 *
 * @param context The context used for the client.
 */
class PanoramicSegmentationClient(private val context: Context) {

    /**
     * Created with the instance and destroyed only by release, so detect must not be called after
     * release.
     */
    private val segmentationClient: SegmentationClient = SegmentationClient(context)

    /**
     * Parse the mask from the [mask].
     *
     * @param mask The mask to be parsed.
     * @return The parsed segmentation result or null if the [mask] can't be parsed.
     */
    private fun parseMask(mask: SegmentationResult): SegmentResult? {
        // If the bitmap, tags or ids are missing, parsing gives null, and detect then reports a
        // null segmentResult instead of failing.
        val maskBitmap = mask.bitmap ?: return null
        val tags = mask.data?.tags?.en ?: return null
        val ids = mask.data?.ids ?: return null
        val maskByteArray = maskBitmap.toByteArray()
        val layerAreaList = parseLayerArea(
            maskByteArray, tags.size
        )
        // Each id is paired with the tag at the same position, and entries with a null tag are
        // dropped; layerAreaList is indexed by the id value, not by the position.
        val segmentationLayers = ids.mapIndexed { index, i ->
            tags[index]?.let { SegmentationLayer(layerAreaList[i], i, it) }
        }.filterNotNull().toList()
        GLog.d(TAG, "[parseMask] layers:$segmentationLayers")

        return SegmentResult(
            mask = maskBitmap,
            maskArray = maskByteArray,
            maskMetaData = SegmentationMetadata(
                layers = segmentationLayers, labels = mask.data
            )
        )
    }

    /**
     * Detect the segmentation information from the panoramic image.
     *
     * @param image The panoramic image.
     * @return The segmentation information or null if the image can't be processed.
     */
    fun detect(image: Bitmap): PanoramicSegmentationInfo? = runCatching {
        val startDetect = System.currentTimeMillis()
        // This return exits detect itself with null, so a missing process result looks the same to
        // callers as a thrown error.
        val processResult = segmentationClient.process(image) ?: run {
            GLog.e(TAG, "[detect] error, processResult is null")
            return null
        }
        // The specific code wins over the general code, so at most one error event is tracked per
        // call.
        if (processResult.specificCode > 0) {
            EliminateTrackHelper.trackEliminateErrorEvent(
                EditExceptionType.CLOUD_EXCEPTION.ordinal, processResult.specificCode, processResult.msg
            )
        } else if (processResult.code > 0) {
            EliminateTrackHelper.trackEliminateErrorEvent(
                EditExceptionType.AIUNIT_EXCEPTION.ordinal, processResult.code, processResult.msg
            )
        }
        val minSize = min(image.width, image.height)
        val maxSize = max(image.width, image.height)
        // The minSize > 0 check avoids dividing by zero; e.g. 4000x1500 gives 2.67, which is
        // rejected, while 3000x1500 gives 2.0, which is accepted.
        val isSizeSupport = minSize > 0 && maxSize > 0 && maxSize / minSize.toFloat() <= PANORAMIC_IMAGE_RATIO_THRESHOLD
        if (!isSizeSupport) {
            GLog.d(TAG, "[detect] image size is not support,width:${image.width},height:${image.height}")
            // Unsupported images still carry the safety flags and codes, so callers can tell a
            // content refusal apart from a size refusal.
            return PanoramicSegmentationInfo(
                segmentResult = null,
                isContentSensitive = processResult.specificCode == TOS_CONTENT_SAFE_ERROR && processResult.bitmap == null ||
                        processResult.specificCode == ErrorCode.kErrorOperationNoPerm.value(),
                isContentDoubtful = processResult.specificCode == TOS_CONTENT_SAFE_ERROR && processResult.bitmap != null,
                isSizeSupport = false, code = processResult.code, specifyCode = processResult.specificCode
            )
        }
        // A parse failure is not fatal: the result is still returned with isSizeSupport true and a
        // null segmentResult.
        val segmentResult = parseMask(processResult)
        GLog.d(TAG, "[detect] cost time ${GLog.getTime(startDetect)}ms")
        if (segmentResult == null) {
            GLog.e(TAG, "[detect] parseMask error, process result is $processResult")
        }

        return PanoramicSegmentationInfo(
            segmentResult = segmentResult,
            isContentSensitive = processResult.specificCode == TOS_CONTENT_SAFE_ERROR && processResult.bitmap == null ||
                processResult.specificCode == ErrorCode.kErrorOperationNoPerm.value(),
            isContentDoubtful = processResult.specificCode == TOS_CONTENT_SAFE_ERROR && processResult.bitmap != null,
            isSizeSupport = true,
            code = processResult.code,
            specifyCode = processResult.specificCode
        )
    }.getOrElse { e ->
        GLog.e(TAG, "[detect] error", e)
        // Any exception from processing or parsing is logged and turned into null.
        null
    }

    /**
     * 是否为本地化
     */
    fun isLocalRunType(): Boolean {
        // Run type 0 means the segmentation runs on the device.
        return AISettings.getDetectData(context, SEGMENTATION).runType == 0
    }

    /**
     * Nothing to initialize.
     */
    fun init() {
    }

    /**
     * Release the segmentation client.
     */
    @WorkerThread
    fun release() {
        segmentationClient.destroy()
    }

    /**
     * Stop the segmentation client.
     */
    @WorkerThread
    fun stop() {
        segmentationClient.stop()
    }

    companion object {
        private const val TAG = "PanoramicSegmentationClient"
        /**
         * Detection key passed to AISettings by isLocalRunType to read the segmentation run type.
         */
        private const val SEGMENTATION = "aigc_segmentation"
        private const val TOS_CONTENT_SAFE_ERROR = 3000603
        private const val PANORAMIC_IMAGE_RATIO_THRESHOLD = 2.5
    }
}
