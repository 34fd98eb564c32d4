/*
 * Builds a new HdrImageDrawable from a source bitmap and an existing drawable that holds a gray
 * mask and byte metadata. A new bitmap is allocated, and native mask2map fills it. The resulting
 * metadata comes from a GainMapMeta that is read back after the native call. A missing drawable,
 * non-byte metadata, a recycled bitmap, a failed allocation or any thrown error gives null.
 */
package com.oplus.gallery.jni.uhdr

import android.graphics.Bitmap
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack
import com.oplus.gallery.standard_lib.util.loadLibrary.LoadLibraryTool

@Suppress("UnusedPrivateMember", "ObjectPropertyName")
object UHdrConverter {
    private const val TAG = "UHdrConverter"
    init {
        LoadLibraryTool.loadLibrary("UhdrUtils-jni")
    }

    fun convert(source: Bitmap, hdrImageDrawable: HdrImageDrawable?): HdrImageDrawable? {
        if (hdrImageDrawable == null) {
            GLog.e(TAG, "convert lHdrImageDrawable is null.")
            return null
        }
        // The safe cast means a null metadata value or any type other than ByteArray ends the
        // conversion with null.
        val lHdrMetaData = hdrImageDrawable.metadata.metadata as? ByteArray
        if (lHdrMetaData == null) {
            GLog.e(TAG, "convert lHdrMetaData ${hdrImageDrawable.metadata.metadata}")
            return null
        }
        val lHdrMask = hdrImageDrawable.grayImage
        val gainMapMeta =  GainMapMeta()
        // The output takes the mask's width, height and config, not the source's.
        val uHdrBitmap = BitmapUtils.createBitmapWithErrorCatchRetry(lHdrMask.width, lHdrMask.height, lHdrMask.config)
        if (lHdrMask.isRecycled || source.isRecycled || uHdrBitmap == null || uHdrBitmap.isRecycled) {
            GLog.d(TAG, 3) { "convert: failed, lHdrMask = $lHdrMask , source = $source , uHdrBitmap = $uHdrBitmap" }
            return null
        }

        return try {
            val time = System.currentTimeMillis()
            GLog.d(TAG, 3) {
                "convert: lHdrMetaData size = ${lHdrMetaData.size} , gainMapMeta = $gainMapMeta , " +
                        "lHdrMask.isRecycled = ${lHdrMask.isRecycled} , source.isRecycled = ${source.isRecycled} " +
                        ", uHdrBitmap.isRecycled = ${uHdrBitmap.isRecycled}"
            }
            // The returned code is only logged, and the result is built whatever its value.
            val code =  mask2map(
                lHdrMetaData, gainMapMeta,
                lHdrMask, source, uHdrBitmap
            )
            GLog.d(TAG, 3) {
                "convert code:$code, cost time:${System.currentTimeMillis() - time}, source:${source.width}x${source.height} " +
                        "uHdrBitmap:${uHdrBitmap.width}x${uHdrBitmap.height}, $gainMapMeta"
            }

            // Because gainMapMeta is read only after mask2map returns, any values the native side
            // set in it carry into the new metadata; otherwise the defaults do.
            HdrImageDrawable(uHdrBitmap,UHdrMetadataPack(toUltraHdrInfo(gainMapMeta)))
        } catch (err: Throwable) {
            GLog.e(TAG, "convert: ${err.message}")
            null
        }
    }

    /**
     * Copies each field, in declaration order, into the UltraHdrInfo constructor.
     */
    private fun toUltraHdrInfo(gainMapMeta:  GainMapMeta): UltraHdrInfo {
        return UltraHdrInfo(
            gainMapMeta.ratioMin,
            gainMapMeta.ratioMax,
            gainMapMeta.gamma,
            gainMapMeta.epsilonSdr,
            gainMapMeta.epsilonHdr,
            gainMapMeta.displayRatioSdr,
            gainMapMeta.displayRatioHdr,
            gainMapMeta.scale
        )
    }

    @Suppress("detekt:LongParameterList")
    private external fun mask2map(
        metaData: ByteArray,
        gainMapMeta: GainMapMeta,
        sourceMask: Bitmap,
        mainBitmap: Bitmap,
        outputBitmap: Bitmap
    ): Int
}
