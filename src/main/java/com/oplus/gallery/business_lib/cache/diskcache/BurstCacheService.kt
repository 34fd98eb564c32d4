/*
 * Reads images cached by the camera and tells whether a file was recently written as a cshot cache
 * file. When the app or the camera runs in a sandbox, the work goes through content URIs under the
 * camera authority. Otherwise it uses the image directory's .cshot marker file and a disk LRU
 * thumbnail loader. The cache URI prefix depends on whether the camera package-name constant is
 * empty, and is fixed once when the companion initializes. getQuickCacheData always takes the URI
 * path and decodes a down-sampled bitmap through decodeSampledBitmap.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.business_lib.helper.FastCaptureBitmapResizeHelper
import com.oplus.gallery.foundation.cache.diskcache.DiskLruCacheThumbNailLoader
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils

class BurstCacheService(val context: Context) {

    private val lockedUriPrefix = "content://${AppBrandConstants.Authority.AUTHORITY_CAMERA}/wallpaper/locked/"
    private val cacheUriPrefix = "content://${AppBrandConstants.Authority.AUTHORITY_CAMERA}$cachePathSuffix"

    /**
     * Makes two passes over the same descriptor: the first reads only the dimensions, and the
     * second decodes pixels. inSampleSize is set only when FastCaptureBitmapResizeHelper asks for
     * resizing; otherwise the image is decoded at full size.
     */
    private fun decodeSampledBitmap(fileDescriptor: ParcelFileDescriptor?, targetSize: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFileDescriptor(fileDescriptor?.fileDescriptor, null, options)
        if (FastCaptureBitmapResizeHelper.shouldResizeBitmap(options, targetSize)) {
            val sampleSize = ImageUtils.adviseSampleSize(options.outWidth, options.outHeight, targetSize, targetSize, false)
            options.inSampleSize = sampleSize
            GLog.d(TAG) {
                "decodeFileDescriptorWithResizeIfNeeded sampleSize is $sampleSize" +
                    ", targetSize: $targetSize" +
                    ", outWidth: ${options.outWidth}" +
                    ", outHeight: ${options.outHeight}"
            }
        }

        // Must be reset, or the second call would again return only bounds and no pixels.
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        return BitmapFactory.decodeFileDescriptor(fileDescriptor?.fileDescriptor, null, options)
    }

    /**
     * Takes the absolute difference, so timestamps up to 10,000 ms in the future count as well.
     * With now at 100,000, a time of 95,000 gives 5,000 and is recent, while 85,000 gives 15,000
     * and is not.
     */
    private fun isRecent(timeMill: Long): Boolean {
        return kotlin.math.abs(System.currentTimeMillis() - timeMill) <= 10_000
    }

    /**
     * check whether the file is a recently written cshot cache file
     */
    fun isCShotCacheFile(filePath: String, modifyTime: Long): Boolean {
        var isTempFile = false
        // or is the non-short-circuit Boolean operator, so both sandbox checks are evaluated.
        if (SandBoxUtils.isSandboxMode() or SandBoxUtils.isCameraInSandbox) {
            // The modify time is appended to the locked prefix; the file counts as temporary only
            // when the provider reports a non-empty type for that URI and the time is recent.
            val uri = Uri.parse("$lockedUriPrefix$modifyTime")
            val uriString = context.contentResolver.getType(uri)
            if (uriString != null && uriString.isNotEmpty() && isRecent(modifyTime)) {
                isTempFile = true
            }
        } else {
            val imageFile = File(filePath)
            val tempFile = File(imageFile.parent, ".cshot")
            // Any exception while reading the marker's time leaves the result false.
            runCatching {
                isTempFile = isRecent(tempFile.lastModified())
                GLog.d(TAG, "isCShotCacheFile filePath: $filePath isTempFile:$isTempFile")
            }.onFailure {
                GLog.d(TAG, "isCShotCacheFile filePath=$filePath err=${it.message}")
            }
        }
        return isTempFile
    }

    /**
     * get image local cache data
     *
     * @param localImageCaption The unique identifier for the local image cache.
     * @param uri The Uri of the image to retrieve data from. If null, the method will try to derive the Uri from the cache path.
     * @return The [Bitmap] of the image if found in the cache, or null if not found or an error occurs.
     */
    fun getImageCacheData(localImageCaption: String, uri: Uri? = null): Bitmap? {
        if (SandBoxUtils.isSandboxMode() or SandBoxUtils.isCameraInSandbox) {
            GLog.d(TAG, "getFastCaptureBitmapWhenCameraIsSandBox: picTitle = $localImageCaption")
            val cacheUri = uri ?: run {
                val uriString = "$cacheUriPrefix$localImageCaption.jpg"
                var cacheUri = Uri.parse(uriString)
                // With an empty camera package name, the string the resolver returns as the type
                // is parsed as the URI to decode; a missing or empty result returns null from the
                // whole method.
                if (AppBrandConstants.Package.PACKAGE_NAME_OP_CAMERA.isEmpty()) {
                    val uriString = context.contentResolver.getType(cacheUri)
                    if (uriString.isNullOrEmpty()) {
                        GLog.w(TAG, "getFastCaptureBitmapWhenCameraIsSandBox:uriString isEmpty")
                        return null
                    }
                    cacheUri = Uri.parse(uriString)
                }
                cacheUri
            }
            return DecodeUtils.decode(context, cacheUri)
        } else {
            // Outside the sandbox the caption alone is the lookup key and any passed uri is
            // ignored.
            return DiskLruCacheThumbNailLoader().loadDiskLruCacheThumbnail(localImageCaption)
        }
    }

    /**
     * get image cache from camera process with size limit
     *
     * @param picTitle pictureCaption
     * @param uri uri
     * @return bitmap
     */
    fun getQuickCacheData(picTitle: String, uri: Uri? = null, targetSize: Int): Bitmap? {
        val beginTime = System.currentTimeMillis()
        var fileDescriptor: ParcelFileDescriptor? = null
        // Unlike getImageCacheData, the built URI is always resolved through getType, and sandbox
        // mode is not checked here.
        val cacheUri = uri ?: run {
            val uriString = "$cacheUriPrefix$picTitle.jpg"
            val cacheUri = Uri.parse(uriString)
            val uriCacheString = context.contentResolver.getType(cacheUri)
            if (uriCacheString.isNullOrEmpty()) {
                GLog.e(TAG, "getQuickCacheData getQuickCacheData uriString isEmpty, uri = $uri")
                return null
            }
            Uri.parse(uriCacheString)
        }
        // Any exception from opening or decoding yields null, and the finally block closes the
        // descriptor whether decoding succeeds or fails.
        try {
            fileDescriptor = context.contentResolver.openFileDescriptor(cacheUri, "r")
            val bitmap = decodeSampledBitmap(fileDescriptor, targetSize)
            GLog.d(TAG, "getQuickCacheData total cost time = ${System.currentTimeMillis() - beginTime}")
            return bitmap
        } catch (exception: Exception) {
            GLog.e(TAG, "getQuickCacheData = ", exception)
            return null
        } finally {
            IOUtils.closeQuietly(fileDescriptor)
        }
    }

    companion object {
        private const val TAG = "BurstCacheService"
        const val MAX_LENGTH_DEFAULT = -1
        /**
         * Evaluated once when the companion object initializes, before any instance builds
         * cacheUriPrefix from it.
         */
        private val cachePathSuffix: String = let {
            val isPackageNameMatched = AppBrandConstants.Package.PACKAGE_NAME_OP_CAMERA.length > 0
            if (isPackageNameMatched) {
                "/external-cache-path/"
            } else {
                "/wallpaper/cache/"
            }
        }
    }
}
