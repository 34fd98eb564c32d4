package com.oplus.gallery.standard_lib.codec

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.io.IOUtils
import java.io.File
import java.io.FileDescriptor
import java.io.InputStream
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Bitmap decoding helpers on the platform's BitmapFactory. A failed decode is logged and gives null
 * (or, for the bounds, options whose outWidth and outHeight stay -1).
 */
object DecodeUtils {
    private const val TAG = "DecodeUtils"

    /** Sample sizes up to this are powers of two; above it, multiples of it. */
    private const val POWER_OF_TWO_LIMIT = 8

    /** The bitmap config that decodes use and that GL textures take. */
    @JvmField
    val DECODE_CONFIG: Bitmap.Config = Bitmap.Config.ARGB_8888

    /**
     * The sample size for a wanted scale (target / source) that gives an image no larger than the
     * target: the next power of two at or above 1 / scale (then the next multiple of 8).
     */
    @JvmStatic
    fun computeSampleSize(scale: Float): Int {
        if (scale <= 0f) return 1
        val initialSize = max(1, ceil(1.0 / scale).toInt())
        return if (initialSize <= POWER_OF_TWO_LIMIT) {
            nextPowerOf2(initialSize)
        } else {
            (initialSize + POWER_OF_TWO_LIMIT - 1) / POWER_OF_TWO_LIMIT * POWER_OF_TWO_LIMIT
        }
    }

    /**
     * The sample size for a wanted scale (target / source) that gives an image no smaller than the
     * target: the power of two at or below 1 / scale (then the multiple of 8 below).
     */
    @JvmStatic
    fun computeSampleSizeLarger(scale: Float): Int {
        if (scale <= 0f) return 1
        val initialSize = floor(1.0 / scale).toInt()
        return when {
            initialSize <= 1 -> 1
            initialSize <= POWER_OF_TWO_LIMIT -> prevPowerOf2(initialSize)
            else -> initialSize / POWER_OF_TWO_LIMIT * POWER_OF_TWO_LIMIT
        }
    }

    @JvmStatic
    fun setOptionsMutable(options: BitmapFactory.Options?) {
        options?.inMutable = true
    }

    @JvmStatic
    fun decode(filePath: String?): Bitmap? {
        filePath ?: return null
        return guard("decode path") { BitmapFactory.decodeFile(filePath, newOptions()) }
    }

    /** Decodes the file sampled down so that it holds no more than maxPixels pixels. */
    @JvmStatic
    fun decode(filePath: String?, maxPixels: Long): Bitmap? {
        filePath ?: return null
        val options = decodeBounds(filePath, null)
        val pixels = options.outWidth.toLong() * options.outHeight
        if ((options.outWidth <= 0) || (options.outHeight <= 0)) return null
        options.inJustDecodeBounds = false
        options.inPreferredConfig = DECODE_CONFIG
        options.inSampleSize = if (pixels > maxPixels) computeSampleSize(sqrt(maxPixels.toDouble() / pixels).toFloat()) else 1
        return guard("decode path with limit") { BitmapFactory.decodeFile(filePath, options) }
    }

    /**
     * Decodes the file to fit within the target size, and adds "mimeType_widthxheight" of the
     * source to decodeInfo. Throws when the file can't be decoded.
     */
    @JvmStatic
    fun decode(file: File, targetWidth: Int, targetHeight: Int, decodeInfo: MutableList<String>): Bitmap {
        val options = decodeBounds(file.absolutePath, null)
        decodeInfo.add("${options.outMimeType}_${options.outWidth}x${options.outHeight}")
        check((options.outWidth > 0) && (options.outHeight > 0)) { "decode: no image in the file" }
        val scale = minOf(targetWidth.toFloat() / options.outWidth, targetHeight.toFloat() / options.outHeight)
        options.inJustDecodeBounds = false
        options.inPreferredConfig = DECODE_CONFIG
        options.inSampleSize = computeSampleSizeLarger(scale)
        val sampled = BitmapFactory.decodeFile(file.absolutePath, options) ?: error("decode: the file can't be decoded")
        val fitScale = minOf(targetWidth.toFloat() / sampled.width, targetHeight.toFloat() / sampled.height)
        if (fitScale >= 1f) return sampled
        val width = max(1, (sampled.width * fitScale).toInt())
        val height = max(1, (sampled.height * fitScale).toInt())
        return Bitmap.createScaledBitmap(sampled, width, height, true).also { if (it !== sampled) sampled.recycle() }
    }

    @JvmStatic
    fun decode(context: Context, uri: Uri?): Bitmap? {
        uri ?: return null
        return guard("decode uri") {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, newOptions()) }
        }
    }

    @JvmStatic
    fun decode(data: ByteArray?, offset: Int, length: Int, options: BitmapFactory.Options?): Bitmap? {
        data ?: return null
        return guard("decode bytes") { BitmapFactory.decodeByteArray(data, offset, length, options ?: newOptions()) }
    }

    @JvmStatic
    fun decode(fd: FileDescriptor?, options: BitmapFactory.Options?): Bitmap? {
        fd ?: return null
        return guard("decode fd") { BitmapFactory.decodeFileDescriptor(fd, null, options ?: newOptions()) }
    }

    @JvmStatic
    fun decode(input: InputStream?): Bitmap? {
        input ?: return null
        return guard("decode stream") { BitmapFactory.decodeStream(input, null, newOptions()) }
    }

    @JvmStatic
    fun decode(resources: Resources, id: Int): Bitmap? =
        guard("decode resource") { BitmapFactory.decodeResource(resources, id, newOptions()) }

    /** A drawable of the image at the path in the assets, or null. */
    @JvmStatic
    fun decodeDrawable(assets: AssetManager, path: String): Drawable? = guard("decode asset") {
        assets.open(path).use { input ->
            BitmapFactory.decodeStream(input, null, newOptions())?.let { BitmapDrawable(null, it) }
        }
    }

    @JvmStatic
    fun decodeBounds(filePath: String?, options: BitmapFactory.Options?): BitmapFactory.Options =
        bounds(options) { if (filePath != null) BitmapFactory.decodeFile(filePath, it) }

    @JvmStatic
    fun decodeBounds(fd: FileDescriptor?, options: BitmapFactory.Options?): BitmapFactory.Options =
        bounds(options) { if (fd != null) BitmapFactory.decodeFileDescriptor(fd, null, it) }

    @JvmStatic
    fun decodeBounds(input: InputStream?, options: BitmapFactory.Options?): BitmapFactory.Options =
        bounds(options) { if (input != null) BitmapFactory.decodeStream(input, null, it) }

    @JvmStatic
    fun decodeBounds(data: ByteArray?, offset: Int, length: Int, options: BitmapFactory.Options?): BitmapFactory.Options =
        bounds(options) { if (data != null) BitmapFactory.decodeByteArray(data, offset, length, it) }

    /** The bounds from the Uri, or from the path when the Uri can't be read. */
    @JvmStatic
    fun decodeBounds(context: Context, uri: Uri?, filePath: String?, options: BitmapFactory.Options?): BitmapFactory.Options {
        val result = bounds(options) {
            if (uri != null) context.contentResolver.openInputStream(uri)?.use { input -> BitmapFactory.decodeStream(input, null, it) }
        }
        return if ((result.outWidth > 0) && (result.outHeight > 0)) result else decodeBounds(filePath, result)
    }

    /**
     * A bitmap that GL can upload: one of DECODE_CONFIG (or RGB_565), copied when its config is
     * another or none. The given bitmap is recycled when it is copied.
     */
    @JvmStatic
    fun ensureGLCompatibleBitmap(bitmap: Bitmap?): Bitmap? {
        if ((bitmap == null) || bitmap.isRecycled) return bitmap
        val config = bitmap.config
        if ((config == DECODE_CONFIG) || (config == Bitmap.Config.RGB_565)) return bitmap
        val copy = bitmap.copy(DECODE_CONFIG, false) ?: return bitmap
        bitmap.recycle()
        return copy
    }

    /** A frame of the video, near its start: the closest frame when isExactFrame, else the closest key frame. */
    @JvmStatic
    fun decodeVideoThumbnail(pfd: ParcelFileDescriptor?, isExactFrame: Boolean): Bitmap? {
        pfd ?: return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(pfd.fileDescriptor)
            val option = if (isExactFrame) MediaMetadataRetriever.OPTION_CLOSEST else MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            retriever.getFrameAtTime(-1L, option)
        } catch (e: Exception) {
            GLog.e(TAG, "decodeVideoThumbnail failed: ${e.message}")
            null
        } finally {
            IOUtils.closeQuietly(retriever)
        }
    }

    /** The video's thumbnail, ready for GL. */
    @JvmStatic
    fun createVideoThumbnail(pfd: ParcelFileDescriptor?, isExactFrame: Boolean): Bitmap? =
        ensureGLCompatibleBitmap(decodeVideoThumbnail(pfd, isExactFrame))

    /** The app's region decoder over the descriptor when given, else over the path. */
    @JvmStatic
    fun getBitmapRegionDecoder(filePath: String?, fd: FileDescriptor?, shareable: Boolean): IRegionDecoder? {
        val decoder = when {
            fd != null -> com.oplus.gallery.standard_lib.codec.bitmap.BitmapRegionDecoder(fd)
            filePath != null -> com.oplus.gallery.standard_lib.codec.bitmap.BitmapRegionDecoder(filePath, shareable)
            else -> return null
        }
        return decoder.takeIf { it.isValid() }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getRegionDecoder(fd: FileDescriptor?, shareable: Boolean): BitmapRegionDecoder? {
        fd ?: return null
        return guard("getRegionDecoder") { BitmapRegionDecoder.newInstance(fd, shareable) }
    }

    private fun newOptions() = BitmapFactory.Options().apply { inPreferredConfig = DECODE_CONFIG }

    private inline fun bounds(options: BitmapFactory.Options?, decode: (BitmapFactory.Options) -> Unit): BitmapFactory.Options {
        val result = options ?: BitmapFactory.Options()
        result.inJustDecodeBounds = true
        runCatching { decode(result) }.onFailure { GLog.e(TAG, "decodeBounds failed: ${it.message}") }
        result.inJustDecodeBounds = false
        return result
    }

    private inline fun <T> guard(what: String, decode: () -> T?): T? =
        runCatching(decode).onFailure { GLog.e(TAG, "$what failed: ${it.message}") }.getOrNull()

    private fun nextPowerOf2(n: Int): Int {
        var value = 1
        while (value < n) value = value shl 1
        return value
    }

    private fun prevPowerOf2(n: Int): Int = Integer.highestOneBit(n)
}
