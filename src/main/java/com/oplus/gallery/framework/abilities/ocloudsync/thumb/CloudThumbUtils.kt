/*
 * Produces JPEG thumbnails of local gallery images for cloud sync. generateThumbImage checks that
 * the record is a local original image and reads its bounds. It picks a sample size from the
 * GallerySlimLimitHelper slim values and may scale the decoded bitmap down to targetSize. It then
 * writes the bitmap through ensureDirectory and saveBitmapToFile into the internal ocloud
 * directory. transformToJpg takes the same directory and save path, but decodes the full image
 * through decodeThumbnail and uses a temporary name. Most failures are logged and returned as
 * null; exceptions outside the caught types propagate.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.thumb

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.isLocalFileOriginal
import android.graphics.Canvas
import android.graphics.Paint
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import com.oplus.gallery.business_lib.model.config.allowlist.GallerySlimLimitHelper
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.abs
import kotlin.math.roundToInt

object CloudThumbUtils {
    private const val TAG = "CloudThumbUtils"
    /**
     * Byte gap under which a generated thumbnail's file length counts as too close to the
     * original's mLocalSize to be worth keeping; 10240 bytes is 10 KiB.
     */
    const val DIFF_THRESHOLD_ORIGIN_AND_THUMB = 10240

    /**
     * Decodes the image at imagePath at full size with no decode options. The descriptor from
     * FileAccessManager is closed by use after decoding. Returns null when the file cannot be
     * opened, when decoding yields nothing, or when any exception is thrown, which runCatching
     * logs instead of propagating.
     */
    @JvmStatic
    fun decodeThumbnail(imagePath: String): Bitmap? {
        return runCatching {
            val openRequest = OpenFileRequest.Builder()
                .setImage(true)
                .setFile(imagePath)
                .builder()
            FileAccessManager.getInstance().openFile(ContextGetter.context, openRequest)?.use {
                DecodeUtils.decode(it.fileDescriptor, null)
            }?.let {
                // A non-local return that leaves decodeThumbnail with the bitmap; the log below is
                // reached both when opening failed and when decode returned null.
                return it
            }
            GLog.w(TAG, "[decodeThumbnail] open file failed.")
            return null
        }.onFailure {
            GLog.w(TAG, "[decodeThumbnail] error=$it")
        }.getOrNull()
    }

    /**
     * Makes sure path is a directory. An existing directory is left alone. A plain file in the way
     * is first renamed with the current millisecond time appended, or deleted if the rename fails,
     * and mkdirs then runs. Every failure is only logged, so callers may still find the directory
     * missing.
     */
    @JvmStatic
    fun ensureDirectory(path: String) {
        File(path).apply {
            if (exists()) {
                if (!isDirectory) {
                    GLog.d(TAG, "[ensureDirectory] directory is actually a normal file! ")
                    if (renameTo(File("$path${System.currentTimeMillis()}"))) {
                        if (!mkdirs()) {
                            GLog.e(TAG, "[ensureDirectory] mkdirs failed 1.")
                        }
                    } else {
                        GLog.d(TAG, "[ensureDirectory] directory is actually a normal file and rename failed! ")
                        if (delete()) {
                            if (!mkdirs()) {
                                GLog.e(TAG, "[ensureDirectory] mkdirs failed. 2")
                            }
                        } else {
                            GLog.d(TAG, "[ensureDirectory] directory is actually a normal file and delete failed! ")
                        }
                    }
                }
            } else {
                if (!mkdirs()) {
                    GLog.e(TAG, "[ensureDirectory] mkdirs failed. 3")
                }
            }
        }
    }

    /**
     * Scales `bmp` by `scalePercent`, recycling `bmp` if `recycle` is set.
     *
     * @return the scaled bitmap, or `bmp` itself when the size does not change;
     */
    @JvmStatic
    fun scaleBitmap(bmp: Bitmap, scalePercent: Float, recycle: Boolean): Bitmap {
        // Each side is rounded separately, e.g. 4000×3000 at 0.25 gives 1000×750.
        val width = (bmp.width * scalePercent).roundToInt()
        val height = (bmp.height * scalePercent).roundToInt()
        // When the rounded size equals the source, bmp is returned as is and is not recycled even
        // if recycle is true.
        if (width == bmp.width && height == bmp.height) {
            return bmp
        }
        // A source with no known config falls back to ARGB_8888.
        val target = Bitmap.createBitmap(width, height, bmp.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(target)
        // Scaling the canvas lets drawBitmap at the origin fill the smaller target, and the filter
        // flag smooths the resampling.
        canvas.scale(scalePercent, scalePercent)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        canvas.drawBitmap(bmp, 0f, 0f, paint)
        // Recycling happens only after drawing, because drawBitmap reads the pixels of bmp.
        if (recycle) {
            bmp.recycle()
        }
        return target
    }

    /**
     * Compresses `bmp` as JPEG into `file`.
     *
     * @return `file` if it exists or could be created (it is deleted again when compressing fails), otherwise null;
     */
    @JvmStatic
    fun saveBitmapToFile(bmp: Bitmap, file: File): File? {
        // result stays null only on the file creation failures below. Once the file exists it is
        // returned even if compressing later fails and deletes it, so callers check exists() on
        // it.
        var result: File? = null
        var saveSuccess = false
        if (!file.exists()) {
            try {
                // A false result here is only logged; the exists check below decides whether to go
                // on.
                if (!file.createNewFile()) {
                    GLog.e(TAG, "[saveBitmapToFile] create new file failed!")
                }
            } catch (e: IOException) {
                GLog.e(TAG, "[saveBitmapToFile] fail to create new file", e)
                return result
            }
        }
        if (!file.exists() || !file.isFile) {
            GLog.e(TAG, "[saveBitmapToFile] cannot create file: ${file.absolutePath}")
            return result
        }
        result = file
        // ownerOnly set to false makes the file readable and writable by all users, not just the
        // owner; failures are only logged.
        if (!file.setReadable(true, false)) {
            GLog.d(TAG, "[saveBitmapToFile] setReadable failed.")
        }
        if (!file.setWritable(true, false)) {
            GLog.d(TAG, "[saveBitmapToFile] setWritable failed.")
        }
        try {
            // FileOutputStream truncates previous content, so an existing file is overwritten; the
            // JPEG quality is 90.
            FileOutputStream(file.file).use {
                saveSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
        } catch (e: IOException) {
            GLog.e(TAG, "[saveBitmapToFile] fail to save image", e)
        } finally {
            // failed
            if (!saveSuccess) {
                // Runs both on a false compress result and after an IOException, so no partial
                // JPEG is left behind.
                file.delete()
            }
        }
        return result
    }

    /**
     * Returns a saved thumbnail file for imageFile. It returns null when the record is not an
     * image or not the local original, is too small to slim, or cannot be decoded or saved. It
     * also returns null when the result is too close in size to the original.
     */
    @JvmStatic
    fun generateThumbImage(imageFile: ImageFile): File? {
        if (!imageFile.isImage()) {
            return null
        }
        if (!imageFile.isLocalFileOriginal(imageFile)) {
            return null
        }
        val sourcePath = imageFile.mData
        val targetSize = GallerySlimLimitHelper.getSlimValues().targetSize
        val bmp = if (TextUtils.isEmpty(sourcePath)) {
            null
        } else run decodeThumbnail@{
            // Declared outside try so that finally closes it on every exit, including the early
            // labelled returns.
            var descriptor: ParcelFileDescriptor? = null
            try {
                // A null descriptor ends the labelled block with null.
                descriptor = FileAccessManager.getInstance().openFile(
                    ContextGetter.context,
                    OpenFileRequest.Builder().setFile(sourcePath).setImage(1).setModeType(
                        2
                    ).builder()
                ) ?: return@decodeThumbnail null
                // Reads only the dimensions; the same options object is reused later for the real
                // decode.
                val options = DecodeUtils.decodeBounds(descriptor.fileDescriptor, null)
                // -1 means no scaling after decoding; only the regular-aspect branch changes it.
                var degradeScaleRatio = -1f
                val longSide = options.outWidth.coerceAtLeast(options.outHeight)
                val shortSide = options.outWidth.coerceAtMost(options.outHeight)
                // Regular-aspect images take the first branch. With a zero short side the division
                // gives infinity or NaN, the comparison is false, and the long-image branch is
                // taken.
                if ((longSide / shortSide.toFloat()) < GallerySlimLimitHelper.getSlimValues().aspectRatio) {
                    // Example with a targetSize of 1000: a 4000×3000 photo passes, its ratio is
                    // 0.25, and computeSampleSizeLarger turns that ratio into the decode sample
                    // size.
                    if (longSide <= GallerySlimLimitHelper.getSlimValues().targetSize) {
                        // skipping file is too small to generate thumbnail
                        return@decodeThumbnail null
                    }
                    // degrade to targetSize
                    degradeScaleRatio = targetSize / options.outWidth.coerceAtLeast(options.outHeight).toFloat()
                    // can exec degraded option
                    options.inSampleSize = DecodeUtils.computeSampleSizeLarger(degradeScaleRatio)
                } else {
                    // Long images are never scaled after decoding; they are only subsampled by
                    // ratioBig or ratioMiddle, chosen by thresholdBigImage.
                    if (longSide <= GallerySlimLimitHelper.getSlimValues().thresholdLong || shortSide <= GallerySlimLimitHelper.getSlimValues().thresholdShort) {
                        // skipping file whose long or short side is too small to generate thumbnail
                        return@decodeThumbnail null
                    }
                    // the long image need not to try scaled
                    if (longSide > GallerySlimLimitHelper.getSlimValues().thresholdBigImage) {
                        options.inSampleSize = GallerySlimLimitHelper.getSlimValues().ratioBig
                    } else {
                        options.inSampleSize = GallerySlimLimitHelper.getSlimValues().ratioMiddle
                    }
                }
                // Switches the reused options from reading bounds only to a full pixel decode with
                // the chosen inSampleSize.
                options.inJustDecodeBounds = false
                val slimBmp = DecodeUtils.decode(descriptor.fileDescriptor, options)

                slimBmp?.let {
                    // The ratio is recomputed from the decoded bitmap because subsampling has
                    // already shrunk it. For example, a decode to 2000×1500 with targetSize 1000
                    // gives 0.5 and a 1000×750 result, while a ratio of 1 or more keeps the
                    // bitmap.
                    var bitmap = it
                    // Execute degrade
                    if (degradeScaleRatio != -1f) {
                        // size determined by the longer side
                        degradeScaleRatio = targetSize / bitmap.width.coerceAtLeast(bitmap.height).toFloat()
                        // scaleBitmap recycles the intermediate decoded bitmap here.
                        bitmap = if (degradeScaleRatio < 1.0) {
                            scaleBitmap(bitmap, degradeScaleRatio, true)
                        } else {
                            bitmap
                        }
                    }
                    GLog.v(TAG, "[decodeThumbnail] size=${options.inSampleSize}, thumb=${bitmap.width}*${bitmap.height}")
                    return@decodeThumbnail DecodeUtils.ensureGLCompatibleBitmap(bitmap)
                }
            } catch (e: FileNotFoundException) {
                // Only these two exception types are caught; others leave generateThumbImage after
                // finally closes the descriptor.
                GLog.w(TAG, "[decodeThumbnail] ex=$e")
            } catch (e: IllegalArgumentException) {
                GLog.w(TAG, "[decodeThumbnail] ex=$e")
            } finally {
                IOUtils.closeQuietly(descriptor)
            }
            // Reached when the decode returned null or after a caught exception.
            return@decodeThumbnail null
        }
        if (bmp != null) {
            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                GLog.v(TAG, "[generateThumbImage] mediaId=${imageFile.mMediaId}, bmp=$bmp")
            }
            // ensure that the folder exists
            val dirPath = OplusEnvironment.getInternalPath() + AppBrandConstants.Path.PATH_GALLERY_OCLOUD
            // The thumbnail file is named after mGlobalId, so generating again for the same record
            // overwrites the earlier file.
            ensureDirectory(dirPath)
            // save bitmap to file, if fail, return null
            val resFile =
                saveBitmapToFile(
                    bmp,
                    File(
                        dirPath,
                        imageFile.mGlobalId
                    )
                ) ?: run {
                GLog.e(TAG, "[generateThumbImage] save bitmap to file failed!")
                return null
            }
            // save bitmap to file succeed
            if (resFile.exists()) {
                // Example: a 2,000,000-byte original and a 1,995,000-byte thumbnail differ by
                // 5,000, which is under 10240, so the thumbnail is dropped.
                if (abs(resFile.length() - imageFile.mLocalSize) < DIFF_THRESHOLD_ORIGIN_AND_THUMB) {
                    if (resFile.delete()) {
                        GLog.e(TAG, "[generateThumbImage] the thumbnail is too small to be used directly")
                        return null
                    }
                    GLog.e(TAG, "[generateThumbImage] File.delete failed. mediaId=${imageFile.mMediaId}")
                }
                // use copyReWriteExif copy file to thumbFile
                CloudFileUtil.copyReWriteExif(
                    imageFile,
                    resFile.absolutePath,
                    false
                )
                return resFile
            }
        } else {
            GLog.e(TAG, "[generateThumbImage] decode thumbnail failed!")
        }
        // Also reached when compressing failed and saveBitmapToFile deleted the file it still
        // returned.
        return null
    }

    /**
     * Re-encodes the image at path as a full-size JPEG in the ocloud directory. The name comes
     * from the path's hash and the current time, and a negative hash gives a leading minus sign.
     * Returns null when the source is missing, when decoding or saving fails, or when any
     * Throwable is thrown; in that last case the target file is deleted if it had been named.
     */
    @JvmStatic
    fun transformToJpg(path: String): File? {
        var targetFile: File? = null
        // srcFile is not exist
        if (!File(path).exists()) {
            return targetFile
        }
        @Suppress("TooGenericExceptionCaught")
        try {
            val decodeBitmap = decodeThumbnail(path) ?: return targetFile
            val dirPath =
                "${OplusEnvironment.getInternalPath()}${AppBrandConstants.Path.PATH_GALLERY_OCLOUD}"
            ensureDirectory(dirPath)
            val finalFile =
                "${path.hashCode()}_${System.currentTimeMillis()}.temp.jpg"
            targetFile = File(File(dirPath), finalFile)
            // takeIf drops a result whose file was deleted after a failed compress.
            return saveBitmapToFile(decodeBitmap, targetFile)?.takeIf { it.exists() }
        } catch (e: Throwable) {
            GLog.d(TAG, "[transformToJpg] error=$e")
            // if save failed, delete unused file.
            if (targetFile != null && !targetFile.delete()) {
                GLog.d(TAG, "[transformToJpg] delete file failed.")
            }
        }
        return null
    }
}
