/*
 * Stores PanoramicSegmentationInfo history by turning each info into an EliminateSaveEntry through
 * save, and rebuilding an info from an entry through load. save writes the segmentation mask bytes
 * to a file and keeps the path, mask size, metadata and content flags in the entry. load reads
 * those bytes back into an ALPHA_8 bitmap when the entry shows that a mask was written. An entry
 * with isValid false stands for a null info, and load returns null for it.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.cache

import android.content.Context
import android.graphics.Bitmap

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.fillByteArray
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.SegmentResult
import com.oplus.gallery.pictureeditorpage.frame.ExtendCacheStack

/**
 * 缓存[PanoramicSegmentationInfo]的画布
 */
internal class PanoramicSegmentationStack(context: Context) :
    ExtendCacheStack<PanoramicSegmentationInfo, EliminateSaveEntry>(context, Companion.hashCode().toString()) {

    override val tag = "PanoramicSegmentationStack"

    /**
     * When the caller still holds the info, it is returned as is. The entry is used only to
     * rebuild an info that is missing.
     */
    override fun load(info: PanoramicSegmentationInfo?, saveEntry: EliminateSaveEntry): PanoramicSegmentationInfo? {
        if (info != null) return info
        if (!saveEntry.isValid) {
            GLog.d(TAG, "[saveEntry] saveEntry is invalid, so return null")
            return null
        }
        val maskSavePath: String? = saveEntry.maskBitmapPath
        // The mask file is read only when both sizes are positive and a path exists. save records
        // 0 by 0 when there was no segment result, so such an entry takes the else branch. It
        // comes back with a null segmentResult but keeps its flags.
        if (saveEntry.maskWidth > 0 && saveEntry.maskHeight > 0 && maskSavePath != null) {
            val maskArray = FileOperationUtils.fileToByte(maskSavePath)
            // If the file cannot be read, the content flags and codes are still restored, so the
            // caller keeps the status without the mask.
            if (maskArray == null) {
                GLog.e(TAG, "[load] can't not load maskArray")
                return PanoramicSegmentationInfo(
                    segmentResult = null,
                    isContentSensitive = saveEntry.isContentSensitive,
                    isContentDoubtful = saveEntry.isContentDoubtful,
                    isSizeSupport = saveEntry.isSizeSupport,
                    code = saveEntry.code,
                    specifyCode = saveEntry.specifyCode
                )
            }
            // A pooled ALPHA_8 bitmap of the recorded size is used when one is available;
            // otherwise a new one is created. ALPHA_8 holds one byte per pixel, so a 100 by 50
            // mask covers 5000 bytes of maskArray.
            val usableBitmap = BitmapPools.getBitmap(
                saveEntry.maskWidth,
                saveEntry.maskHeight, Bitmap.Config.ALPHA_8
            )
                ?: Bitmap.createBitmap(saveEntry.maskWidth, saveEntry.maskHeight, Bitmap.Config.ALPHA_8)
            usableBitmap.fillByteArray(maskArray)
            val maskMetaData = saveEntry.maskMetadata
            // Without metadata no SegmentResult is built, and the filled bitmap is not passed into
            // the result.
            val segmentResult = if (maskMetaData == null) null else {
                SegmentResult(usableBitmap, maskArray, maskMetaData)
            }

            return PanoramicSegmentationInfo(
                segmentResult,
                saveEntry.isContentSensitive,
                saveEntry.isContentDoubtful,
                saveEntry.isSizeSupport,
                saveEntry.code,
                saveEntry.specifyCode
            )
        } else {
            GLog.d(TAG, "[load] can't not load mask, saveEntry:$saveEntry")
            return PanoramicSegmentationInfo(
                segmentResult = null,
                isContentSensitive = saveEntry.isContentSensitive,
                isContentDoubtful = saveEntry.isContentDoubtful,
                isSizeSupport = saveEntry.isSizeSupport,
                code = saveEntry.code,
                specifyCode = saveEntry.specifyCode
            )
        }
    }

    override fun save(info: PanoramicSegmentationInfo?, entry: EliminateSaveEntry?): EliminateSaveEntry? {
        // An existing entry's path is reused, so the same file is overwritten. A new path is
        // requested only when there is no earlier entry or it has no path.
        val maskSavePath: String = entry?.maskBitmapPath ?: requestFilePath()


        // A null info is recorded as an invalid entry, which load turns back into null. The path
        // is still kept in the entry.
        if (info == null) {
            GLog.d(TAG, "[save] don't save, because inputData is null")
            return EliminateSaveEntry(
                maskBitmapPath = maskSavePath,
                maskMetadata = null,
                maskHeight = 0,
                maskWidth = 0,
                isContentSensitive = false,
                isContentDoubtful = false,
                isSizeSupport = true,
                code = 0,
                specifyCode = 0,
                isValid = false
            )
        }

        // With a segment result, the mask bytes are written to the path and the mask bitmap's size
        // is stored so load can rebuild it. Without a result, sizes of 0 mark that no mask was
        // written. The entry still stays valid, so the flags and codes are kept.
        val saveEntry =
            info.segmentResult?.let { segmentResult ->
                FileOperationUtils.byteToFile(segmentResult.maskArray, maskSavePath)
                EliminateSaveEntry(
                    maskBitmapPath = maskSavePath,
                    maskMetadata = segmentResult.maskMetaData,
                    maskHeight = segmentResult.mask.height,
                    maskWidth = segmentResult.mask.width,
                    isContentSensitive = info.isContentSensitive,
                    isContentDoubtful = info.isContentDoubtful,
                    isSizeSupport = info.isSizeSupport,
                    code = info.code,
                    specifyCode = info.specifyCode,
                    isValid = true
                )
            }
                ?: EliminateSaveEntry(
                    maskBitmapPath = maskSavePath,
                    maskMetadata = null,
                    maskHeight = 0,
                    maskWidth = 0,
                    isContentSensitive = info.isContentSensitive,
                    isContentDoubtful = info.isContentDoubtful,
                    isSizeSupport = info.isSizeSupport,
                    code = info.code,
                    specifyCode = info.specifyCode,
                    isValid = true
                )
        return saveEntry
    }

    companion object {
        private const val TAG = "PanoramicSegmentationStack"
    }
}
