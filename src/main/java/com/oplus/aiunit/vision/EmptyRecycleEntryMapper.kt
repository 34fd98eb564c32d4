package com.oplus.aiunit.vision

import com.oplus.gallery.recyclebinpage.RecycleOperationEntry
import com.oplus.gallery.recyclebinpage.fileoperation.FileOperationType

object EmptyRecycleEntryMapper : (FileOperationType) -> List<RecycleOperationEntry> {

    /** Invokes the function and returns an empty list of RecycleOperationEntry.
     *
     * @param fileOperationType The file operation type.
     * @return A new empty list.
     */
    override fun invoke(fileOperationType: FileOperationType): List<RecycleOperationEntry> {
        // Each call returns a new mutable ArrayList, so a caller may add to it without touching
        // other results.
        return ArrayList<RecycleOperationEntry>()
    }
}
