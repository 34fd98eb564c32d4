/*
 * Resolves a file's MIME type by asking the ContentResolver first and falling back to the
 * extension table, and tests whether a type is an image.
 */
package com.oplus.aiwidgets.sdk.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File

internal object FileUtils {

    @JvmStatic
    fun getMimeType(context: Context, file: File): String? {
        val contentResolver: ContentResolver = context.contentResolver
        return contentResolver.getType(Uri.fromFile(file))
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(
                    file.absolutePath
                ).let {
                    // If the URL parser yields no extension, the text after the last dot of the
                    // file name is used instead.
                    if (it.isNullOrEmpty()) file.extension else it
                }
            )
    }

    @JvmStatic
    fun isImageFileByMimeType(it: String) = it.startsWith("image/")
}
