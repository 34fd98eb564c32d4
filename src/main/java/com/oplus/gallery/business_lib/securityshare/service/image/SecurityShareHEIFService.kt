/*
 * Creates cache copies of HEIF images for sharing, using one of two strategies picked by the
 * constructor flag. With the flag set, the source is converted to JPEG through the converter
 * wrapper, and if that fails it is decoded with BitmapFactory and compressed to JPEG. Without the
 * flag, the source is decoded to a bitmap and re-encoded as HEIF with HeifWriter. Both the cache
 * write and the privacy erasure are forwarded to the same strategy object.
 */
package com.oplus.gallery.business_lib.securityshare.service.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.heifwriter.HeifWriter

import com.oplus.gallery.addon.media.OplusHeifConverterWrapper
import com.oplus.gallery.business_lib.model.config.allowlist.HeifShareSupportAppConfig
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.securityshare.cache.SecurityShareCacheFileUtils
import com.oplus.gallery.business_lib.securityshare.service.base.ISecurityShareCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.io.IOUtils

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class SecurityShareHEIFService(
    private val useHeifConverter: Boolean
) : SecurityShareBaseImageService() {

    /**
     * Built on first use, so the strategy is fixed by the flag passed at construction and is
     * reused by every later call.
     */
    private val cacheService: ISecurityShareCacheService by lazy {
        if (useHeifConverter) JpegConverterCacheService() else HeifWriterCacheService()
    }

    override fun eraseCacheFilePrivacyInfo(
        cacheFilePath: String,
        keepAllCacheFile: Boolean,
        keepInformationForOplusUse: Boolean,
        keepOplusExifTagList: List<Int>
    ): Boolean {
        return cacheService.eraseCacheFilePrivacyInfo(cacheFilePath, keepAllCacheFile, keepInformationForOplusUse, keepOplusExifTagList)
    }

    override fun writeCacheFile(mediaItem: MediaItem, needTimeStamp: Boolean): String? {
        return cacheService.writeCacheFile(mediaItem, needTimeStamp)
    }

    private inner class JpegConverterCacheService : ISecurityShareCacheService {
        override fun eraseCacheFilePrivacyInfo(
            cacheFilePath: String,
            keepAllCacheFile: Boolean,
            keepInformationForOplusUse: Boolean,
            keepOplusExifTagList: List<Int>
        ): Boolean {
            return eraseImageCachePrivacyInfo(cacheFilePath, keepAllCacheFile, keepInformationForOplusUse, keepOplusExifTagList)
        }

        override fun writeCacheFile(mediaItem: MediaItem, needTimeStamp: Boolean): String? {
            val path = mediaItem.filePath
            // Without a timestamp the name comes from the source title plus ".jpg", so two sources
            // with the same title share one cache file and the later write replaces the earlier
            // one.
            val cacheSaveFilePath = if (needTimeStamp) SecurityShareCacheFileUtils.getSecurityCacheDir() + System.currentTimeMillis() + ".jpg"
            else SecurityShareCacheFileUtils.getSecurityCacheDir() + FilePathUtils.getTitle(path) + ".jpg"
            // This check only logs; a missing directory makes FileOutputStream throw, and the
            // catch below then returns null.
            if (!SecurityShareCacheFileUtils.checkCacheExists()) {
                GLog.e(LOG_TAG, "getCacheSaveFilePath !SecurityShareCacheFileUtils.checkCacheExists()")
            }
            var mFileIs: FileInputStream? = null
            var mFileOs: FileOutputStream? = null
            var mTranscodeIs: FileInputStream? = null
            var mTranscodeOs: FileOutputStream? = null
            try {
                mFileOs = FileOutputStream(cacheSaveFilePath)
                mFileIs = FileInputStream(path)
                // Streams the source through the converter at the configured JPEG quality; true
                // means the JPEG is complete in the cache file.
                val result = OplusHeifConverterWrapper.convertHeifToJpegFromStream(mFileIs, HeifShareSupportAppConfig.getConvertedJpegQuality(), mFileOs)
                if (result) {
                    GLog.d(LOG_TAG, "writeCacheFile result = $result")
                    return cacheSaveFilePath
                } else {
                    // Fall back to decoding the image and re-encoding it as JPEG
                    IOUtils.closeQuietly(mFileIs)
                    IOUtils.closeQuietly(mFileOs)
                    mTranscodeIs = FileInputStream(path)
                    mTranscodeOs = FileOutputStream(cacheSaveFilePath)
                    val bitmap = BitmapFactory.decodeStream(mTranscodeIs)
                    // An undecodable source gives a null bitmap, which makes result false, and the
                    // method falls through to return null.
                    val result = bitmap?.compress(Bitmap.CompressFormat.JPEG, HeifShareSupportAppConfig.getConvertedJpegQuality(), mTranscodeOs) == true
                    GLog.d(LOG_TAG, "writeCacheFile result = $result")
                    if (result) {
                        return cacheSaveFilePath
                    }
                }
            } catch (e: IOException) {
                GLog.e(LOG_TAG, "writeCacheFile data = " + PathMask.mask(path) + " to transcode stream: $e")
                return null
            } finally {
                // Runs on every exit, including the early returns, so streams from both attempts
                // get closed.
                IOUtils.closeQuietly(mFileIs)
                IOUtils.closeQuietly(mFileOs)
                IOUtils.closeQuietly(mTranscodeIs)
                IOUtils.closeQuietly(mTranscodeOs)
            }
            return null
        }
    }

    /**
     * Re-encodes the decoded image as HEIF; the output is named by the base class's
     * getCacheSaveFilePath.
     */
    private inner class HeifWriterCacheService : ISecurityShareCacheService {
        override fun writeCacheFile(mediaItem: MediaItem, needTimeStampSuffix: Boolean): String? {
            val startTime = System.currentTimeMillis()
            // Any exception from decoding, building or encoding becomes a failed Result, so this
            // method returns null instead of throwing.
            val result = runCatching {
                // An item that cannot be decoded ends as a successful null result, so it returns
                // null without an error log.
                val bitmap = decodeCacheBitmap(mediaItem) ?: return@runCatching null
                val savePath = getCacheSaveFilePath(mediaItem.filePath, needTimeStampSuffix)
                // The output uses the bitmap's own size and quality 96, and the item's rotation is
                // passed as HEIF rotation metadata, so the pixels are not rotated.
                val writer = HeifWriter.Builder(
                    savePath, bitmap.width, bitmap.height, HeifWriter.INPUT_MODE_BITMAP
                ).setQuality(96)
                    .setRotation(mediaItem.rotation)
                    .build()

                // use closes the writer even if stop throws; stop waits up to 5000 ms for encoding
                // to finish.
                writer.use {
                    it.start()
                    it.addBitmap(bitmap)
                    it.stop(5000L)
                }
                savePath
            }
            val path: String? = result.getOrNull()
            if (path != null) return path
            // Logs only when an exception was thrown, not when decoding returned null.
            result.exceptionOrNull()?.let {
                GLog.e(LOG_TAG, "writeCacheFile filePath = " + PathMask.mask(mediaItem.filePath), it)
            }
            GLog.d(LOG_TAG, "writeCacheFile cos time = ${System.currentTimeMillis() - startTime}")
            return null
        }

        override fun eraseCacheFilePrivacyInfo(
            cacheFilePath: String,
            keepAllCacheFile: Boolean,
            keepInformationForOplusUse: Boolean,
            keepOplusExifTagList: List<Int>
        ): Boolean {
            // Uses the interface's default implementation, since this inner class implements only
            // that interface.
            return super.eraseCacheFilePrivacyInfo(
                cacheFilePath,
                keepAllCacheFile,
                keepInformationForOplusUse,
                keepOplusExifTagList
            )
        }
    }

    companion object {
        private const val LOG_TAG = "SecurityShareHeifService"
    }
}
