/*
 * Carries one edit-info row between JSON and a database row. The Gson names and the ContentValues
 * keys are the same four column names, so a parsed record can be written back directly.
 */
package com.oplus.gallery.phoneclonepage.br

import android.annotation.SuppressLint
import android.content.ContentValues

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

@SuppressLint("Range")
class EditInfoBRData(
    @SerializedName("_data")
    var data: String? = "",
    @SerializedName("_original_data")
    var originalData: String? = "",
    @SerializedName("content_edit_data")
    var contentEditData: String? = "",
    @SerializedName("invalid")
    var invalid: Int? = 0
) {

    val contentValues: ContentValues
        get() = ContentValues().apply {
            put("_data", data)
            put("_original_data", originalData)
            put("content_edit_data", contentEditData)
            put("invalid", invalid)
        }

    override fun toString(): String {
        // Logs only the display names of the three paths, not the full paths.
        return StringBuilder("[data=")
            .append(FilePathUtils.getDisplayName(data))
            .append(",originalData=")
            .append(FilePathUtils.getDisplayName(originalData))
            .append(",contentEditData=")
            .append(FilePathUtils.getDisplayName(contentEditData))
            .append(",invalid=")
            .append(invalid)
            .append(']')
            .toString()
    }
}
