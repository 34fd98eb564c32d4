/*
 * Adds two helpers to the gallery File type: one turns the file into a Uri of the requested kind,
 * the other lists the files under a directory, optionally sorted by last-modified time. For a
 * media Uri the file is created if it is missing and then handed to the media scanner. The Uri
 * comes from the scanner's callback.
 */
package com.oplus.gallery.business_lib.util

import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.UriType
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import kotlin.jvm.internal.Ref

/**
 * 从File转换到Uri的方法
 * @param context application Context
 * @param uriType Uri routingType
 * @return android.net.Uri
 */
fun File.convertUri(context: Context, uriType: UriType): Uri? {
    return when (uriType) {
        UriType.MEDIA_URI -> {
            // Holds the Uri set inside the scanner callback. It is read right after the scan call,
            // so it is null if the callback has not run by then.
            val mediaUriRef = Ref.ObjectRef<Uri>()
            val start = System.currentTimeMillis()
            this.runCatching {
                // A missing file is created empty so the scanner has something to register. A
                // failure is only logged, and the scan still goes ahead.
                if (!this.exists()) createNewFile()
            }.onFailure {
                GLog.w("FileExt", "FileExt", it, 3) { "[convertUri] createNewFile failed:" }
            }
            MediaStoreScannerHelper.scanFileByMediaStoreSingle(context, this.path, true) { _, uri ->
                mediaUriRef.element = uri
            }
            val costTime = System.currentTimeMillis() - start
            GLog.d("FileExt", 3) { "[convertUri] mediaUri=${mediaUriRef.element} costTime=$costTime ms." }
            mediaUriRef.element
        }

        UriType.CONTENT_URI -> {
            GalleryFileProvider.fromFile(context, this)
        }

        else -> {
            // Any other UriType falls back to the file's own toUri conversion.
            this.toUri()
        }
    }
}

/**
 * 读取目录下的所有文件
 * @param orderByTime true 按修改时间降序，false 按修改时间升序，null 不排序
 */
fun File.readFileList(orderByTime: Boolean? = null): List<File> {
    // A path that is not a directory, or does not exist, yields an empty list.
    if (!this.isDirectory) {
        return mutableListOf()
    }
    val logDir = mutableListOf<File>()
    // Only entries that are files are kept, each wrapped in this File type.
    file.walk().filter { it.isFile }.forEach {
        logDir.add(File(it))
    }
    return when (orderByTime) {
        true -> {
            // The attributes are read inside the sort selector, so a file removed after the walk
            // makes Files.readAttributes throw an IOException out of this method.
            logDir.sortedByDescending {
                Files.readAttributes(Paths.get(it.absolutePath), BasicFileAttributes::class.java).lastModifiedTime()
            }
        }

        false -> {
            logDir.sortedBy {
                Files.readAttributes(Paths.get(it.absolutePath), BasicFileAttributes::class.java).lastModifiedTime()
            }
        }

        else -> logDir
    }
}
