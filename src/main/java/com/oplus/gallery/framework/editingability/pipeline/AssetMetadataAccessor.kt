/*
 * Reads per-asset metadata for the editing pipeline: the EXIF orientation and user-comment flags,
 * and extended entries holding local HDR and Ultra HDR data. Every query looks up the asset's
 * frame provider through the AvAssetManager and asks it for one metadata key. This class keeps no
 * cache, so each call repeats the lookup and the parsing. ExifTagParser, ExifMetadataConvert,
 * ExtendedDataConvert or BitmapFactory turn the raw values into results. Bitmaps handed back
 * belong to the caller, who must recycle them, as test does.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.foundation.exif.utils.ExifTagParser
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.editing.asset.IAvAssetMetadata
import com.oplus.gallery.framework.editingability.asset.AvAsset
import com.oplus.gallery.framework.editingability.asset.AvAssetManager
import com.oplus.gallery.framework.editingability.codec.utils.CodecSupportConfig
import com.oplus.gallery.framework.editingability.util.debug

class AssetMetadataAccessor(private val avAssetManager: AvAssetManager) {
    /**
     * True when the extended "ultra.hdr.info" entry parses to a non-null pair, so the whole entry
     * is parsed just to answer this check.
     */
    fun isUltraHdrImage(asset: AvAsset): Boolean {
        return getUltraHdrPair(asset) != null
    }

    fun isLocalHdrImage(asset: AvAsset): Boolean {
        val parseTagFlags = (avAssetManager.findFrameProvider(asset)
            .getMetadata(IAvAssetMetadata.MetadataType.EXIF, "UserComment") as? String)
            .let { userComment -> ExifTagParser.parseTagFlags(userComment, vendorPrefixes) }
        // parseTagFlags returning -1 counts as not local HDR. Otherwise only the 0x40000 bit
        // decides: flags 0x40003 give 0x40000 and true, while 0x3 gives 0 and false.
        return if (parseTagFlags == -1) false else parseTagFlags and USER_COMMENT_LOCAL_HDR == USER_COMMENT_LOCAL_HDR
    }

    fun getDegree(asset: AvAsset): Int {
        return ExifMetadataConvert.INSTANCE.parseDegree(getOrientation(asset))
    }

    fun getOrientation(asset: AvAsset): Int {
        // A missing or non-string tag falls back to 1, but a string that is not a number makes
        // toInt throw.
        return (avAssetManager.findFrameProvider(asset)
            .getMetadata(IAvAssetMetadata.MetadataType.EXIF, "Orientation") as? String)?.toInt() ?: 1
    }

    fun getLocalHdrGrayImage(asset: AvAsset): Bitmap? {
        val byteArray = (avAssetManager.findFrameProvider(asset)
            .getMetadata(IAvAssetMetadata.MetadataType.EXTENDED, "local.hdr.linear.mask")) as? ByteArray
        return byteArray?.let {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = CodecSupportConfig.BITMAP_CONFIG_LOCAL_HDR
            // decodeByteArray returns null when the bytes are not a decodable image, so the result
            // can be null even when the entry exists.
            BitmapFactory.decodeByteArray(it, 0, it.size, options)
        }
    }

    fun getLocalHdrOriginGrayImage(asset: AvAsset): Bitmap? {
        val byteArray = (avAssetManager.findFrameProvider(asset)
            .getMetadata(IAvAssetMetadata.MetadataType.EXTENDED, "src.local.hdr.linear.mask"))
                as? ByteArray

        val extractedBitmap: Bitmap? = byteArray?.let {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = CodecSupportConfig.BITMAP_CONFIG_LOCAL_HDR
            BitmapFactory.decodeByteArray(it, 0, it.size, options)
        }
        // When strideAligned returns a different bitmap, the decoded one is no longer needed and
        // is recycled at once. When it returns the same object, that object is the result and must
        // stay alive.
        val destBitmap: Bitmap? = extractedBitmap?.let { source ->
            val target = BitmapUtils.strideAligned(source)
            if (source != target && !source.isRecycled) {
                source.recycle()
            }
            target
        }

        return destBitmap
    }

    fun getLocalHdrInfo(asset: AvAsset): ByteArray? {
        val metaData = avAssetManager.findFrameProvider(asset)
            .getMetadata(IAvAssetMetadata.MetadataType.EXTENDED, "local.hdr.meta.data")
        return metaData?.let(ExtendedDataConvert::parseLocalHdrInfo)
    }

    fun getUltraHdrGrayImage(asset: AvAsset): Bitmap? {
        // Returns a mutable copy of the parsed bitmap, which the caller owns and may edit or
        // recycle.
        return getUltraHdrPair(asset)?.first?.let { it.copy(it.config, true) }
    }

    fun getUltraHdrInfo(asset: AvAsset): UltraHdrInfo? {
        return getUltraHdrPair(asset)?.second
    }

    private fun getUltraHdrPair(asset: AvAsset): Pair<Bitmap, UltraHdrInfo?>? {
        val metaData = avAssetManager.findFrameProvider(asset)
            .getMetadata(IAvAssetMetadata.MetadataType.EXTENDED, "ultra.hdr.info")
        return metaData?.let(ExtendedDataConvert::parseUltraHdrInfo)
    }

    /**
     * Logs the result of each query for one asset and recycles every bitmap it receives, so
     * running it leaves no decoded images behind.
     */
    fun test(asset: AvAsset) {
        val degree = getDegree(asset)
        GLog.debug(TAG) { "[test] getDegree:$degree" }
        val ultraHdrImage = isUltraHdrImage(asset)
        GLog.debug(TAG) { "[test] isUltraHdrImage:$ultraHdrImage" }
        val ultraHdrGrayImage = getUltraHdrGrayImage(asset)
        GLog.debug(TAG) { "[test] getUltraHdrGrayImage:$ultraHdrGrayImage" }
        ultraHdrGrayImage?.recycle()
        val ultraHdrInfo = getUltraHdrInfo(asset)
        GLog.debug(TAG) { "[test] getUltraHdrInfo:$ultraHdrInfo" }
        val localHdrImage = isLocalHdrImage(asset)
        GLog.debug(TAG) { "[test] isLocalHdrImage:$localHdrImage" }
        val localHdrOriginGrayImage = getLocalHdrOriginGrayImage(asset)
        GLog.debug(TAG) { "[test] getLocalHdrOriginGrayImage:$localHdrOriginGrayImage" }
        localHdrOriginGrayImage?.recycle()
        val localHdrGrayImage = getLocalHdrGrayImage(asset)
        GLog.debug(TAG) { "[test] getLocalHdrGrayImage:$localHdrGrayImage" }
        localHdrGrayImage?.recycle()
    }

    companion object {
        const val TAG = "Pipe#AssetMetadataAccessor"
        private val vendorPrefixes = arrayOf("Oplus_", "oppo_")

        // Flag bit in the user comment tag marking a local HDR image
        private const val USER_COMMENT_LOCAL_HDR = 0x40000
    }
}
