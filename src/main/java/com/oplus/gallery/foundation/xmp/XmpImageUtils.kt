package com.oplus.gallery.foundation.xmp

import android.content.ContentResolver
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import java.io.FileInputStream
import java.io.InputStream

object XmpImageUtils {
    private const val TAG = "ImageUtils"

    /**
     * Reads the XMP metadata from the image stream.
     * @param stream the image stream.
     * @return the XMP container, or null if the stream is null or holds no XMP metadata
     */
    @JvmStatic
    fun createFromStream(stream: InputStream?): XmpContainer? {
        // A null stream falls through to the log line, and so does a stream holding no XMP.
        stream?.let {
            SimpleXmpContainer.create(it)?.let { xmpContainer ->
                return xmpContainer
            }
        }
        GLog.e(TAG, "readXmpMetadata() - No stream to check")
        return null
    }

    @JvmStatic
    fun readXmpMetadata(imagePath: String?): XmpContainer? {
        return try {
            // The stream is closed by use; a null path makes the FileInputStream constructor
            // throw, which yields null.
            FileInputStream(imagePath).use {
                createFromStream(it)
            }
        } catch (e: Exception) {
            GLog.w(TAG, "readXmpMetadata() - e:", e)
            null
        }
    }

    @JvmStatic
    fun readXmpMetadata(resolver: ContentResolver, uri: Uri): XmpContainer? {
        return try {
            // openInputStream may return null; use accepts it and createFromStream then returns
            // null.
            resolver.openInputStream(uri).use {
                createFromStream(it)
            }
        } catch (e: Exception) {
            GLog.w(TAG, "readXmpMetadata() - e:", e)
            null
        }
    }
}
