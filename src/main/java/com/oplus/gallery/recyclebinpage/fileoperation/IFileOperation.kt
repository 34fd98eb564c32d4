/*
 * Declares three batch operations over lists of RecycleOperationEntry, each taking an
 * updateEntries callback, plus a factory that picks an implementation from a FileOperationType.
 */
package com.oplus.gallery.recyclebinpage.fileoperation

import android.content.Context
import com.oplus.gallery.recyclebinpage.RecycleOperationEntry

interface IFileOperation {
    fun deleteRecycledFileBatch(context: Context, entries: List<RecycleOperationEntry>, updateEntries: (List<RecycleOperationEntry>) -> Unit)

    fun restoreFileFromRecycleBatch(context: Context, entries: List<RecycleOperationEntry>, updateEntries: (List<RecycleOperationEntry>) -> Unit)

    fun deleteFileToRecycleBatch(context: Context, entries: List<RecycleOperationEntry>, updateEntries: (List<RecycleOperationEntry>) -> Unit)

    companion object {
        // Builds a new operator on each call; any type other than FUSE or MEDIASTORE yields null,
        // which callers must handle.
        fun getFileOperator(operationType: FileOperationType): IFileOperation? {
            return when (operationType) {
                FileOperationType.FUSE -> FileOperationByFuse()

                FileOperationType.MEDIASTORE -> FileOperationByMediaStore()

                else -> null
            }
        }
    }
}
