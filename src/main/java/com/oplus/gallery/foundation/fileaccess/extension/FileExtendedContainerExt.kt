package com.oplus.gallery.foundation.fileaccess.extension

import android.content.Context
import com.oplus.breakpad.BreakpadUtil
import com.oplus.breakpad.runNativeGuarding
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import java.io.File

object FileExtendedContainerExt {

    private const val TAG = "FileExtendedContainerExt"

    /**
     * Erase extensions data from the file at the given path.
     */
    @JvmStatic
    fun eraseExtensionData(
        context: Context,
        path: String
    ): Boolean {
        // use closes the container on every path, including the early return.
        FileExtendedContainer().use { container ->
            if (container.setDataSource(context, path, openFileMode = OpenFileMode.MODE_READ_AND_WRITE)) {
                val success = container.eraseExtensionData()
                GLog.d(TAG, "Erase data with uri success ? $success.")
                return success
            }
        }
        return false
    }

    /**
     * Get the file's origin data length, without the FileExtendedContainer data.
     * Falls back to the file's length when the container can't be read.
     *
     * @param context context
     * @param path file path
     * @param mediaId media id of the file, only used when greater than 0
     * @return origin file length
     */
    @JvmStatic
    fun getOriginDataLength(context: Context, path: String, mediaId: Int = -1): Int {
        // An empty path returns 0 without opening anything.
        if (path.isEmpty()) {
            GLog.w(TAG, "getOriginDataLength: path is empty or null , return 0")
            return 0
        }

        FileExtendedContainer().use { container ->
            val isExtendedData = runNativeGuarding(
                "getOriginDataLength",
                BreakpadUtil.generateKey(path, 0L)
            ) {
                container.setDataSource(context, path, mediaId, OpenFileMode.MODE_READ)
            }.onNativeFailure {
                GLog.w(TAG, "getOriginDataLength: crash file = ${PathMask.mask(path)}")
            }.getOrNull() ?: false
            if (isExtendedData) {
                // Read while the container is still open, before use closes it.
                return container.originalDataLength.toInt()
            }
        }
        GLog.d(TAG, "getOriginDataLength: read fileExtendedContainer failed , return file's length.")
        // toInt keeps only the low 32 bits, so lengths above Int.MAX_VALUE do not come back as the
        // true length.
        return File(path).length().toInt()
    }
}
