/*
 * Declares opening an image by Uri or by path, defaulting to read mode, with closing inherited
 * from Closeable; both opens are marked for worker threads.
 */
package com.oplus.gallery.photoeditor.util.filter

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import java.io.Closeable

internal interface IFilterFileAccessor: Closeable {

    @WorkerThread
    fun open(context: Context, uri: Uri, openFileMode: OpenFileMode = OpenFileMode.MODE_READ): Boolean

    @WorkerThread
    fun open(context: Context, filePath: String, openFileMode: OpenFileMode = OpenFileMode.MODE_READ): Boolean
}
