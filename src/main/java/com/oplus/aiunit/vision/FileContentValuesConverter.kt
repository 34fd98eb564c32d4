/*
 * Builds database content values for a file and ignores the converter's input value. Mode 0 yields
 * a short fixed set: tag flags and invalid cleared, plus the file's current size. Any other mode
 * delegates to the helper's local media image values for the same file.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.fileaccess.helper.ContentValuesHelper
import com.oplus.gallery.standard_lib.file.File

class FileContentValuesConverter(private val sourceFile: File, private val mode: Int) : IConvert<Void?, ContentValues?> {
    override fun convert(value: Void?): ContentValues? = when (mode) {
        // The values QuickImageMapManager.correctQuickImageToFinal writes for a final quick image.
        0 -> ContentValues().apply {
            put("tagflags", 0)
            // The size is read from disk at conversion time, so convert only after the file has
            // its final content.
            put("_size", sourceFile.file.length())
            put("invalid", 0)
        }
        else -> {
            val builderLocalMediaImageContentValues = ContentValuesHelper.builderLocalMediaImageContentValues(sourceFile)
            builderLocalMediaImageContentValues
        }
    }
}
