/*
 * Reads one album-rename row from a cursor whose columns follow PROJECTION, holds it in Gson-named
 * fields, and writes it back as ContentValues under the same four column names.
 */
package com.oplus.gallery.phoneclonepage.br.bean

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.annotations.SerializedName

/**
 * Columns are read by fixed position, so the cursor must come from a query using PROJECTION; any
 * other column order would put values into the wrong fields.
 */
class AlbumRenameItem(cursor: Cursor) {
    @SerializedName("bucket_id")
    @JvmField
    var bucketId: Int = cursor.getInt(INDEX_BUCKET_ID)

    @SerializedName("custom_name")
    @JvmField
    var customName: String? = cursor.getString(INDEX_CUSTOM_NAME)

    @SerializedName("rename_time")
    @JvmField
    var renameTime: Long = cursor.getLong(INDEX_RENAME_TIME)

    @SerializedName("folder_path")
    @JvmField
    var folderPath: String? = cursor.getString(INDEX_FOLDER_PATH)

    fun toContentValues(): ContentValues {
        val projection = ContentValues()
        projection.put("bucket_id", bucketId)
        projection.put("custom_name", customName)
        projection.put("rename_time", renameTime)
        projection.put("folder_path", folderPath)
        return projection
    }

    companion object {
        /**
         * Indices 0 to 3 must match the order of names in PROJECTION.
         */
        const val INDEX_BUCKET_ID: Int = 0

        const val INDEX_CUSTOM_NAME: Int = 1

        const val INDEX_RENAME_TIME: Int = 2

        const val INDEX_FOLDER_PATH: Int = 3

        @JvmStatic
        val PROJECTION: Array<String> =
            arrayOf("bucket_id", "custom_name", "rename_time", "folder_path")
    }
}
