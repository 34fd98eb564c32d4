package com.oplus.gallery.foundation.util.media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.util.Locale

/**
 * Reads the kind of a media item from its mime type ("image/jpeg", "video/mp4", ...). A null or
 * blank mime type is of no kind.
 */
object MimeTypeUtils {
    private const val IMAGE_PREFIX = "image/"
    private const val VIDEO_PREFIX = "video/"
    private const val SUFFIX_SEPARATOR = '.'
    private const val MEDIA_TYPE_IMAGE = 1
    private const val MEDIA_TYPE_VIDEO = 3

    private val RAW_SUFFIXES = setOf(
        "dng", "x-adobe-dng", "raw", "x-raw", "cr2", "x-canon-cr2", "nef", "x-nikon-nef", "nrw", "x-nikon-nrw",
        "arw", "x-sony-arw", "orf", "x-olympus-orf", "rw2", "x-panasonic-rw2", "pef", "x-pentax-pef",
        "srw", "x-samsung-srw", "raf", "x-fuji-raf"
    )

    /** Extra suffix pairs that the platform's table lacks. */
    private val EXTRA_SUFFIXES = mapOf(
        "image/heic" to "heic", "image/heif" to "heif", "image/webp" to "webp", "image/x-icon" to "ico",
        "image/vnd.microsoft.icon" to "ico", "image/x-ms-bmp" to "bmp", "image/dng" to "dng",
        "image/x-adobe-dng" to "dng", "image/tiff" to "tiff", "video/3gpp" to "3gp", "video/quicktime" to "mov"
    )

    private fun normalize(mimeType: String?): String = mimeType?.trim()?.lowercase(Locale.ROOT) ?: ""

    @JvmStatic
    fun isImage(mimeType: String?): Boolean = normalize(mimeType).startsWith(IMAGE_PREFIX)

    @JvmStatic
    fun isVideo(mimeType: String?): Boolean = normalize(mimeType).startsWith(VIDEO_PREFIX)

    @JvmStatic
    fun isJpeg(mimeType: String?): Boolean = normalize(mimeType).let { it == "image/jpeg" || it == "image/jpg" }

    @JvmStatic
    fun isPng(mimeType: String?): Boolean = normalize(mimeType) == "image/png"

    @JvmStatic
    fun isGif(mimeType: String?): Boolean = normalize(mimeType) == "image/gif"

    @JvmStatic
    fun isWebp(mimeType: String?): Boolean = normalize(mimeType) == "image/webp"

    @JvmStatic
    fun isBmp(mimeType: String?): Boolean = normalize(mimeType).let {
        it == "image/bmp" || it == "image/x-ms-bmp" || it == "image/x-bmp"
    }

    @JvmStatic
    fun isHeifOrHeic(mimeType: String?): Boolean = normalize(mimeType).let {
        it == "image/heif" || it == "image/heic" || it == "image/heif-sequence" || it == "image/heic-sequence"
    }

    @JvmStatic
    fun isTiff(mimeType: String?): Boolean = normalize(mimeType).let { it == "image/tiff" || it == "image/tif" }

    @JvmStatic
    fun isIcon(mimeType: String?): Boolean = normalize(mimeType).let {
        it == "image/x-icon" || it == "image/vnd.microsoft.icon" || it == "image/ico"
    }

    /** A raw camera image: image/ with a raw format after it (image/x-adobe-dng, image/x-sony-arw, ...). */
    @JvmStatic
    fun isRaw(mimeType: String?): Boolean = normalize(mimeType).let {
        it.startsWith(IMAGE_PREFIX) && (it.removePrefix(IMAGE_PREFIX) in RAW_SUFFIXES)
    }

    /** Formats that keep an alpha channel when decoded. */
    @JvmStatic
    fun isImageSupportAlphaChannel(mimeType: String?): Boolean =
        isPng(mimeType) || isWebp(mimeType) || isGif(mimeType) || isIcon(mimeType) || isHeifOrHeic(mimeType)

    /** Whether the mime type ends with the given suffix, ignoring case ("image/x-adobe-dng" ends with "dng"). */
    @JvmStatic
    fun endsWidthSuffix(mimeType: String?, suffix: String): Boolean =
        normalize(mimeType).endsWith(suffix.lowercase(Locale.ROOT))

    /** The file suffix (without the dot) of a mime type, or null when none is known. */
    @JvmStatic
    fun getSuffixByMimeType(mimeType: String?): String? {
        val type = normalize(mimeType)
        if (type.isEmpty()) return null
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: EXTRA_SUFFIXES[type]
    }

    /** Whether the last segment of the Uri ends with a known file suffix. */
    @JvmStatic
    fun uriHasSuffix(uri: Uri?): Boolean {
        val segment = uri?.lastPathSegment ?: return false
        val index = segment.lastIndexOf(SUFFIX_SEPARATOR)
        if ((index < 0) || (index == segment.length - 1)) return false
        val suffix = segment.substring(index + 1).lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().hasExtension(suffix) || EXTRA_SUFFIXES.containsValue(suffix)
    }

    /** The mime type of a file path from its suffix, or defaultMimeType when the suffix is unknown. */
    @JvmStatic
    fun getMimeType(path: String?, defaultMimeType: String?): String? {
        val index = path?.lastIndexOf(SUFFIX_SEPARATOR) ?: -1
        if ((path == null) || (index < 0)) return defaultMimeType
        val suffix = path.substring(index + 1).lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
            ?: EXTRA_SUFFIXES.entries.firstOrNull { it.value == suffix }?.key
            ?: defaultMimeType
    }

    /**
     * The mime type of a file path from its suffix; when the suffix is unknown, the generic type of
     * the media store's media type (1 image, 3 video), else null.
     */
    @JvmStatic
    fun getMimeType(path: String?, mediaType: Int): String? = getMimeType(path, null) ?: when (mediaType) {
        MEDIA_TYPE_IMAGE -> "image/*"
        MEDIA_TYPE_VIDEO -> "video/*"
        else -> null
    }

    /** The mime type of a Uri: the resolver's type for a content Uri, else from the path's suffix. */
    @JvmStatic
    fun getMimeType(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            runCatching { context.contentResolver.getType(uri) }.getOrNull()?.let { return it }
        }
        return getMimeType(uri.path, null)
    }
}
