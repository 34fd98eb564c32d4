/*
 * Computes crop rectangles for a bitmap at requested aspect ratios by way of the CvCrop engine.
 * init copies three model files from assets into the app's files directory, hands their paths to
 * cvCrop.init and records success in initialized; if that throws, it deletes the copies and tries
 * once more. getCropRects turns the bitmap into bytes and asks getOptimalCropRect for each ratio
 * under a lock, feeding found rects back into a shared map. When the debug reverse flag is set and
 * the target orientation opposes the image's, a 1:1 rect is found, enlarged and cropped again.
 * releaseSdk frees the engine and clears initialized.
 */
package com.oplus.gallery.foundation.cvimageprocess.autocrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.cv.imageapi.crop.CvCrop
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.copyOfRegion
import com.oplus.gallery.foundation.util.ext.toByteArray
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.math.max
import kotlin.math.min

class AutoCropImpl : IAutoCrop {

    private val cvCrop: CvCrop = CvCrop()
    /**
     * Set only by the result of cvCrop.init and cleared by releaseSdk; while false, getCropRect
     * returns null without calling the engine.
     */
    private var initialized: Boolean = false

    /**
     * Removes a copied model so the next loadModel copies it afresh from assets.
     */
    private fun deleteCachedModel(context: Context, name: String) {
        val modelFile = File(context.filesDir.absolutePath, name)
        if (modelFile.exists()) {
            modelFile.delete()
        }
    }

    /**
     * Sends a one-element ratio array to the engine and accepts the answer only if exactly one
     * rect per ratio comes back, else logs and returns null.
     */
    private fun getCropRect(
        data: ByteArray, width: Int, height: Int, ratio: CropRatio, faceRects: Array<Rect>?,
    ): Rect? {
        val ratios = arrayOf(ratio)
        val result: Array<Rect>? = if (!initialized) {
            GLog.e(TAG, "getCropRectArrayInternal, init failed! return null")
            null
        } else {
            val startTime = System.currentTimeMillis()
            val cropRects: Array<Rect>? = cvCrop.getCropRegions(data, width, height,
                ratios.map { it.aspectRatio }.toFloatArray(), faceRects)
            if (cropRects != null && cropRects.size == ratios.size) {
                GLog.d(TAG) {
                    "getCropRect. cost=${System.currentTimeMillis() - startTime}ms" +
                        ", wh=${width}x${height}, ${getPrintInfo(ratios, cropRects)}"
                }
                cropRects
            } else {
                GLog.e(TAG) { "getCropRect. Failed! wh=${width}x${height}, ${getPrintInfo(ratios, cropRects)}" }
                null
            }
        }
        return result?.getOrNull(0)
    }

    /**
     * Returns null for zero or negative sizes. Otherwise it crops directly unless the debug
     * reverse flag is on and the image and target disagree in orientation, e.g. 4000x3000 (1.33,
     * landscape) against 9:16 (0.56, portrait).
     */
    private fun getOptimalCropRect(
        data: ByteArray, width: Int, height: Int,
        ratio: CropRatio, ratio11Cache: Map<CropRatio, Rect?>,
        faceRects: Array<Rect>?,
    ): Rect? {
        // bad case: if width/height is 0.
        if (width <= 0 || height <= 0) {
            GLog.e(TAG) { "getOptimalCropRect. Width#${width} or height#${height} is 0. Skip." }
            return null
        }

        if (!GProperty.DEBUG_REVERSE_AUTO_CROP
            || !CropRatio.isReverseRatio(width.toFloat() / height, ratio.aspectRatio)
        ) {
            // get cropRect directly.
            return getCropRect(data, width, height, ratio, faceRects)
        }

        // Reverse cropping has occurred. Only support to solve 1:1 ratio.
        val ratio11Rect = if (ratio11Cache.containsKey(CropRatio.RATIO_1_1)) {
            // containsKey rather than a null test, so a cached null for 1:1 is reused instead of
            // calling the engine again.
            ratio11Cache[CropRatio.RATIO_1_1]
        } else {
            getCropRect(data, width, height, CropRatio.RATIO_1_1, faceRects)
        }
        ratio11Rect?.let {
            val cropRect1x1 = BitmapUtils.enlargeCropRect(width, height, it)
            // Enlarge the crop rect to 120%, limited to the bitmap.
            val scaledCropRect = cropRect1x1.scaleWithLimit(SCALE_VALUE_REVERSE,
                Rect(0, 0, width, height))
            scaledCropRect?.let {
                // A valid region yields face rects clipped to it and shifted into its coordinates,
                // since intersect trims each copy to the overlap and faces outside are dropped.
                val resultCrop = if (!it.isEmpty && Rect(0, 0, width, height).contains(it)) {
                    // Can get faceRect intersected with cropRect, and offset with cropRect 1:1.
                    val relativeFaceRect = faceRects?.mapNotNull { Rect(it).takeIf { it.intersect(scaledCropRect) }
                        ?.apply { offset(-scaledCropRect.left, -scaledCropRect.top) } }?.toTypedArray()
                    // Extract only the scaled region of the image.
                    val scaledCrop = data.copyOfRegion(width, height, scaledCropRect, 4)
                    // The sub-image result is shifted back by the region's corner, e.g. left 100
                    // and top 50 turn a rect at (10,20) into (110,70).
                    getCropRect(scaledCrop, scaledCropRect.width(), scaledCropRect.height(),
                        ratio, relativeFaceRect)?.apply { offset(scaledCropRect.left, scaledCropRect.top) }
                } else {
                    GLog.e(TAG) { "getOptimalCropRect. Invalid rect=$scaledCropRect, wh=${width}x${height}. Skip." }
                    null
                }
                GLog.d(TAG) {
                    "getOptimalCropRect. Reverse cropping has occurred!" +
                        " wh=${width}x${height}, targetRatio=${ratio.typeName}" +
                        ", ratio1x1Rect=${scaledCropRect}, result=${resultCrop}"
                }
                return resultCrop
            }
        }

        // Reached only when no 1:1 rect exists, since scaleWithLimit always returns a Rect.
        GLog.e(TAG) { "getOptimalCropRect. Can't get 1x1 cropRect when reverse cropping occurred. Skip." }
        return null
    }

    /**
     * Any model that cannot be copied returns false before the engine is touched; engine result
     * code 0 counts as success.
     */
    private fun initIfNeed(context: Context, isNeedRetry: Boolean): Boolean {
        // load model
        val backbone = loadModel(context, "crop_backbone.opnn") ?: return false
        val destModel = loadModel(context, "dest.opnn") ?: return false
        val taskModel = loadModel(context, "crop_task.opnn") ?: return false
        var isInitSuccess = false
        // init cv imageapi
        runCatching {
            synchronized(this@AutoCropImpl) {
                if (GProperty.DEBUG_AUTO_CROP) {
                    cvCrop.setDebug()
                    GLog.d(TAG, 5) { "initIfNeed version:${cvCrop.getVersion()}" }
                }
                // Paths go in backbone, task, dest order, not the order they were loaded in.
                val resultCode = cvCrop.init(backbone, taskModel, destModel)
                isInitSuccess = resultCode == 0
                initialized = isInitSuccess
                if (!isInitSuccess) {
                    GLog.e(TAG, 3) { "initIfNeed, failed! resultCode=${resultCode}" }
                }
            }
        }.onFailure {
            GLog.e(TAG, 3, "initIfNeed isNeedRetry:${isNeedRetry} error:", it)
            if (isNeedRetry) {
                deleteCachedModel(context, "crop_backbone.opnn")
                deleteCachedModel(context, "dest.opnn")
                deleteCachedModel(context, "crop_task.opnn")
                // Passing false limits this to a single retry after the cached models are deleted.
                return initIfNeed(context, false)
            }
        }
        return isInitSuccess
    }

    /**
     * Copies assets crop/<name> into the files directory only when no file of that name is there
     * yet, then returns its absolute path; an existing file is used as it stands, and a failed
     * copy returns null.
     */
    private fun loadModel(context: Context, name: String): String? {
        val model = File(context.filesDir.absolutePath, name)
        if (!model.exists()) {
            var fos: FileOutputStream? = null
            var `is`: InputStream? = null
            try {
                `is` = context.assets.open("crop" + File.separator + name)
                fos = FileOutputStream(model.file)
                val buffer = ByteArray(4096)
                var len: Int
                while (`is`.read(buffer).also { len = it } != -1) {
                    fos.write(buffer, 0, len)
                }
                fos.flush()
            } catch (e: Throwable) {
                GLog.e(TAG, "loadModel $name fail, error", e)
                return null
            } finally {
                IOUtils.closeQuietly(`is`, fos)
            }
        }
        return model.absolutePath
    }

    /**
     * Found rects are stored in a copy of existCropRects, so a 1:1 rect found earlier in types is
     * reused by a later reverse ratio. Ratios with no rect are dropped, so the result can be
     * shorter than types and its indexes then no longer match. Any exception gives null.
     */
    override fun getCropRects(
        bitmap: Bitmap,
        types: Array<CropRatio>,
        existCropRects: Map<CropRatio, Rect?>,
        faceRects: Array<Rect>?,
    ): Array<Rect>? {
        return runCatching {
            val data = bitmap.toByteArray()
            val cropResultArray = existCropRects.toMutableMap()
            // Shares the lock with init and releaseSdk, so cropping cannot overlap engine setup or
            // release.
            synchronized(this@AutoCropImpl) {
                types.mapNotNull {
                    getOptimalCropRect(data, bitmap.width, bitmap.height, it,
                        cropResultArray, faceRects)
                        ?.also { cropRect -> cropResultArray[it] = cropRect }
                }.toTypedArray()
            }
        }.onFailure {
            GLog.e(TAG, "getCropRects. Failed!", it)
        }.getOrNull()
    }

    override fun init(context: Context): Boolean {
        return initIfNeed(context, true)
    }

    override fun releaseSdk() {
        runCatching {
            synchronized(this@AutoCropImpl) {
                cvCrop.release()
                initialized = false
            }
        }.onFailure {
            GLog.e(TAG, "releaseSdk error:", it)
        }
    }

    //[start]******************************************* Companion *********************************************
    companion object {
        private const val TAG = "AutoCropImpl"
        /**
         * Grows the 1:1 rect by 20% before the second crop.
         */
        private const val SCALE_VALUE_REVERSE = 1.2f

        /**
         * Logs each requested ratio beside the ratio and rect produced at the same index, with -1
         * when the rect is missing or has zero height.
         */
        internal fun getPrintInfo(ratios: Array<CropRatio>, rects: Array<Rect>?): String {
            val builder = StringBuilder()
            builder.append("inRatio|outRatio|outRect:")
            ratios.forEachIndexed { index, ratio ->
                val outRect = rects?.getOrNull(index) ?: Rect()
                val outRatio = if (outRect.height() > 0) outRect.width().toFloat() / outRect.height() else -1.0f
                builder.append(" [${ratio.aspectRatio}|${outRatio}|${outRect}]")
            }
            return builder.toString()
        }

        /**
         * Mutates the receiver, moving each side out by half the extra size and clamping to
         * limitRect, e.g. 100x100 at (200,200) with 1.2 becomes (190,190,310,310); empty or
         * out-of-bounds rects come back unchanged.
         */
        private fun Rect.scaleWithLimit(scale: Float, limitRect: Rect): Rect {
            if (!isEmpty && limitRect.contains(this)) {
                val scanBorderWOffset = (width() * (scale - 1.0f) / 2f).toInt()
                val scanBorderHOffset = (height() * (scale - 1.0f) / 2f).toInt()
                left = max(left - scanBorderWOffset, limitRect.left)
                top = max(top - scanBorderHOffset, limitRect.top)
                right = min(right + scanBorderWOffset, limitRect.right)
                bottom = min(bottom + scanBorderHOffset, limitRect.bottom)
            }
            return this
        }
    }
    //[end]******************************************* Companion *********************************************
}
