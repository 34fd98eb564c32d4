/*
 * Turns gallery media into Source objects, and Source objects into CastMediaSource objects, for
 * DLNA casting. getBitmapMediaSource writes a bitmap as a JPEG into a projection folder under the
 * app cache. It then builds a Source that points at that file. toSource builds a Source from an
 * adapter's path, content Uri and MIME type instead. toCastMediaSource copies a Source's fields
 * into the SDK type. The cache folder is created lazily on first use of tempDirPath and is shared
 * by every call on the same instance.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.cast.service.sdk.config.CastMediaSource
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.text.TextUtil
import com.oplus.gallery.framework.abilities.cast.ICastSourceAdapter
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileOutputStream
import java.util.Locale

class SourceConverter {
    /**
     * Runs only once, on first access. The mkdirs result is not checked, so getBitmapMediaSource
     * checks the folder again itself.
     */
    private val tempDirLazy = lazy {
        val dirPath = "${ContextGetter.context.cacheDir.path}${File.separator}projection"
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return@lazy dirPath
    }
    val tempDirPath: String
        get() = tempDirLazy.value

    companion object {
        private const val TAG = "SourceConverter"
        private val compressFormat = Bitmap.CompressFormat.JPEG
    }

    /**
     * Returns null when info is missing or invalid, when the temp directory cannot be created,
     * or when the bitmap cannot be written to the cached file.
     */
    fun getBitmapMediaSource(info: BitmapInfo?, grantBitmapUriCallback: (File) -> Uri?): Source? {
        // Covers both a null info and a failed checkValid, because a null receiver yields null,
        // which is not equal to true.
        if (info?.checkValid() != true) {
            return null
        }
        // The same path and modified date always give the same name, so a cached JPEG is found
        // again, while a changed date gives a new entry. For example, hash 123 and date 456 give
        // 123-456. ENGLISH keeps the digits ASCII.
        val fileName = String.format(Locale.ENGLISH, "%d-%d", info.filePath.hashCode(), info.modifiedDate)
        val tempFilePath = "$tempDirPath${File.separator}$fileName.jpg"
        var tempFile = File(tempFilePath)
        val tempDirFile = File(tempDirPath)
        // The lazy block ran once only, so the folder may have been removed since then. It is
        // recreated here, and the call gives up if it is still missing.
        if (!tempDirFile.exists()) {
            GLog.d(TAG, "getBitmapMediaSource, tempDirFile is not exist, and mkSuccess:${tempDirFile.mkdirs()}")
            if (!tempDirFile.exists()) {
                return null
            }
        }
        // An existing file is reused without compressing again. A compress failure is logged,
        // the partial file is removed and null is returned.
        if (!tempFile.exists()) {
            // Exceptions from opening the stream or compressing become false through getOrDefault,
            // and use closes the stream either way.
            val compressed = runCatching {
                FileOutputStream(tempFile.file).use { outputStream ->
                    val result = info.bitmap.compress(compressFormat, 90, outputStream)
                    outputStream.flush()
                    result
                }
            }.onFailure { GLog.e(TAG, "getBitmapMediaSource", it) }.getOrDefault(false)
            if (!compressed) {
                tempFile.file.delete()
                return null
            }
        }
        val source = Source()
        source.mediaType = 1
        source.mimeType = "image/jpeg"
        source.fileSuffix = "jpg"
        source.fileName = fileName
        // The caller turns the cached file into a Uri, which may be null and is stored as is.
        source.setLocalSourceUri(grantBitmapUriCallback(tempFile))
        source.setFilePath(tempFilePath)
        return source
    }

    fun toCastMediaSource(source: Source): CastMediaSource {
        val castSource = CastMediaSource()
        castSource.setSourceApp("gallery")
        castSource.setLocalSourceUri(source.getLocalSourceUri())
        castSource.setFileName(source.getFileName())
        castSource.setMimeType(source.getMimeType())
        // The start position is divided by 1000, so 5000 becomes 5.
        castSource.setStartPosition(source.getStartPosition() / 1000)
        castSource.setFileSuffix(source.getFileSuffix())
        // Media types 1, 2 and 3 pass through unchanged, and any other value is sent as -1.
        when (source.getMediaType()) {
            1 -> {
                castSource.setMediaType(1)
            }

            2 -> {
                castSource.setMediaType(2)
            }

            3 -> {
                castSource.setMediaType(3)
            }

            else -> {
                castSource.setMediaType(-1)
            }
        }
        return castSource
    }

    fun toSource(
        adapter: ICastSourceAdapter,
        index: Int,
        mimeType: String?,
    ): Source? {
        // Only image and video MIME types go further. Below, images get media type 1 and videos
        // get 3.
        if (!MimeTypeUtils.isVideo(mimeType) && !MimeTypeUtils.isImage(mimeType)) {
            return null
        }
        val path = adapter.getFilePath(index)
        // A null or empty path rejects the item before any Source is built. The display name and
        // suffix set below are both derived from this path.
        if (path.isNullOrEmpty()) {
            return null
        }
        val mediaSource = Source()

        mediaSource.setLocalSourceUri(adapter.getContentUri(index))
        mediaSource.mediaType = if (MimeTypeUtils.isImage(mimeType)) 1 else 3
        mediaSource.setMimeType(mimeType)
        mediaSource.setFileName(FilePathUtils.getDisplayName(path))
        mediaSource.setFileSuffix(TextUtil.getFileSuffix(path))
        mediaSource.setFilePath(path)
        return mediaSource
    }
}
