/*
 * Extension functions that bind a FileExtendedContainer to a file given by uri or path. The path
 * overload turns OpenFileMode into a mode type, opens a descriptor through FileAccessManager and
 * hands it to the container; the descriptor is closed when that fails or returns false, and left
 * open on success.
 */
@file:JvmName("FileExtendedContainerExtKt")

package com.oplus.gallery.foundation.fileaccess.extension

import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog

private const val TAG = "FileExtendedContainerExt"

const val FILE_EXTENDED_CONTAINER_TAG = "wtmk"

fun FileExtendedContainer.setDataSource(context: Context, uri: Uri): Boolean {
    return setDataSource(context, uri, OpenFileMode.MODE_READ)
}

/**
 * controlMode is passed as the media id only when greater than 0, so 42 becomes "42" and -1
 * becomes null.
 */
fun FileExtendedContainer.setDataSource(
    context: Context,
    path: String,
    controlMode: Int = -1,
    openFileMode: OpenFileMode = OpenFileMode.MODE_READ
): Boolean {
    // 0 opens read only, 2 opens for read and write
    val modeType = when (openFileMode) {
        OpenFileMode.MODE_READ -> 0
        else -> 2
    }
    val request = OpenFileRequest.Builder()
        .setFile(path)
        .setModeType(modeType)
        .setMediaId(if (controlMode > 0) controlMode.toString() else null)
        .builder()
    runCatching {
        FileAccessManager.getInstance().openFile(context, request)?.let {
            // On an exception the descriptor is closed first, then the rethrow reaches the outer
            // runCatching, which logs it and returns false.
            val success = runCatching { setDataSource(it, openFileMode, true) }.getOrElse { e ->
                it.close()
                throw e
            }
            GLog.e(TAG, "Set data source with file path success? $success.")
            if (!success) {
                it.close()
            }
            return success
        } ?: GLog.e(TAG, "Open file path failed with null value returned.")
    }.onFailure {
        GLog.e(TAG, "Open file path failed with exception ${it.message}")
    }
    return false
}
