/*
 * Group photo file handle that opens by content URI or by path, reports success as a Boolean and
 * is released with close.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.content.Context
import android.net.Uri

import androidx.annotation.WorkerThread

import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode

import java.io.Closeable

interface IGPFileAccessor : Closeable {

    /**
     * The open mode defaults to reading.
     */
    @WorkerThread
    fun open(context: Context, uri: Uri, openFileMode: OpenFileMode = OpenFileMode.MODE_READ): Boolean

    @WorkerThread
    fun open(context: Context, path: String, openFileMode: OpenFileMode = OpenFileMode.MODE_READ): Boolean
}
