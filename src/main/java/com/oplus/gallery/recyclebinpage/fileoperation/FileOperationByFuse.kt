/*
 * Performs recycle-bin batch operations directly on files by path. Moving into the bin does no
 * file work and returns the list unchanged. Permanent deletion removes the file at each entry's
 * oldFilePath, and restoring renames oldFilePath to newFilePath. Where a method does file work, it
 * records a result per entry in operationSuccessful and logs failures with the path masked. Each
 * method calls onComplete once, synchronously, with the list it received.
 */
package com.oplus.gallery.recyclebinpage.fileoperation

import android.content.Context
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.recyclebinpage.RecycleOperationEntry
import com.oplus.gallery.standard_lib.file.File

class FileOperationByFuse : IFileOperation {

    companion object {
        private const val TAG = "FileOperationByFuse"
    }

    override fun deleteFileToRecycleBatch(
        context: Context,
        recycleOperationEntryList: List<RecycleOperationEntry>,
        onComplete: (entryList: List<RecycleOperationEntry>) -> Unit
    ) {
        // No file is touched, and every entry's operationSuccessful keeps whatever value the
        // caller left in it.
        onComplete(recycleOperationEntryList)
    }

    override fun deleteRecycledFileBatch(
        context: Context,
        recycleOperationEntryList: List<RecycleOperationEntry>,
        onComplete: (entryList: List<RecycleOperationEntry>) -> Unit
    ) {
        recycleOperationEntryList.forEach { entry ->
            val file = File(entry.oldFilePath)
            // A file that no longer exists counts as deleted, so deleting the same entry again
            // reports success rather than failure.
            val deleteSuccessful = if (file.exists()) {
                file.delete()
            } else {
                true
            }
            if (!deleteSuccessful) {
                GLog.d(TAG, 3) { "deleteRecycledFileBatch, delete fail, path = ${PathMask.mask(entry.oldFilePath)}" }
            }
            entry.operationSuccessful = deleteSuccessful
        }
        onComplete(recycleOperationEntryList)
    }

    override fun restoreFileFromRecycleBatch(
        context: Context,
        recycleOperationEntryList: List<RecycleOperationEntry>,
        onComplete: (entryList: List<RecycleOperationEntry>) -> Unit
    ) {
        recycleOperationEntryList.forEach { entry ->
            val file = File(entry.oldFilePath)
            val newFile = File(entry.newFilePath)
            // The file moves from the entry's oldFilePath to its newFilePath. A failed rename sets
            // the flag to false and is only logged, and the loop goes on to the next entry.
            val restoreSuccessful = FileOperationUtils.renameTo(file, newFile)
            entry.operationSuccessful = restoreSuccessful
            if (!restoreSuccessful) {
                GLog.d(TAG, 3) { "restoreFileFromRecycleBatch, rename to fail, path = ${PathMask.mask(entry.oldFilePath)}" }
            }
        }
        onComplete(recycleOperationEntryList)
    }
}
