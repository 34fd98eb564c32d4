/*
 * Writes byte-array extension entries into the image at source. The first addExtensionData opens
 * the Uri in "rw" mode, rewinds it, wraps it in a read-write container and keeps one editor that
 * later calls reuse. commit applies the editor's pending entries, and release closes the container
 * and resets state so a later add opens the file again. No method here is synchronized.
 */
package com.oplus.gallery.framework.editingability.codec.image.extend

import android.content.Context
import android.net.Uri
import android.system.Os
import android.system.OsConstants
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.error

class ImageExtendedDataWriter(val application: Context, val source: Uri) {
    private var opened: Boolean = false
    private var container: FileExtendedContainer? = null
    private var editor: FileExtendedContainer.Editor? = null

    fun addExtensionData(key: String, data: Any?): Boolean {
        // Non-ByteArray data, null included, returns false without opening the file.
        val value = data as? ByteArray ?: return false

        if (!opened) {
            // Set before the open attempt, so a failed open is not retried until release; every
            // add until then returns false.
            opened = true
            val fd = runCatching { application.contentResolver.openFileDescriptor(source, "rw") }
                .onFailure { throwable -> GLog.error(LOG_TAG) { "commit, open asset error, $throwable" } }
                .getOrNull()
            if (fd == null) {
                GLog.error(LOG_TAG) { "addExtensionData, not start yet, should not access source $source" }
            } else {
                // Rewind to the start before the container reads the file.
                Os.lseek(fd.fileDescriptor, 0L, OsConstants.SEEK_SET)
                container = FileExtendedContainer().apply {
                    setDataSource(fd, OpenFileMode.MODE_READ_AND_WRITE, true)
                    editor = editor()
                }
            }
        }
        // Gives false when no editor exists, such as after a failed open.
        return editor?.addExtensionData(key, value) ?: false
    }

    fun commit(): Boolean {
        // Before any successful open, and after release, this returns false.
        return editor?.commit() ?: false
    }

    fun release() {
        opened = false
        container?.close()
        container = null
        editor = null
    }

    companion object {
        private const val LOG_TAG: String = "Codec#ImageExtendedDataWriter"
    }
}
