/*
 * Converts a folder rename into database ContentValues, one column for each constructor field.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues

import com.oplus.gallery.foundation.dbaccess.convert.IConvert

internal class RenameFolderConverter(
    private val bucketId: Int,
    private val folderPath: String,
    private val customName: String?,
    private val renameTime: Long,
) : IConvert<Void?, ContentValues> {
    /**
     * The input is ignored, and each call returns a fresh ContentValues. A null customName is
     * stored as a null column value.
     */
    override fun convert(obj: Void?): ContentValues = ContentValues().also {
        it.put("bucket_id", bucketId)
        it.put("folder_path", folderPath)
        it.put("custom_name", customName)
        it.put("rename_time", renameTime)
    }
}
