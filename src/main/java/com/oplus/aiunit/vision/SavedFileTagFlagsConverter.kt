/*
 * Produces the ContentValues for updating a saved file's row: tagflags set to the given flags and
 * _size set to the file's length, read during convert.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.standard_lib.file.File

class SavedFileTagFlagsConverter(
    private val tagFlags: Int,
    private val saveFile: File,
    private val kind: Int,
) : IConvert<Void?, ContentValues> {

    override fun convert(raw: Void?): ContentValues {
        // Each kind, 0, 1 or any other, yields the same two columns.
        when (kind) {
            0 -> {
                raw as Void?
                return ContentValues().apply {
                    put("tagflags", tagFlags)
                    // Length is read at conversion time, so writes to the file made before convert
                    // runs are counted.
                    put("_size", saveFile.length())
                }
            }
            1 -> {
                raw as Void?
                return ContentValues().apply {
                    put("tagflags", tagFlags)
                    put("_size", saveFile.length())
                }
            }
            else -> {
                raw as Void?
                return ContentValues().apply {
                    put("tagflags", tagFlags)
                    put("_size", saveFile.length())
                }
            }
        }
    }
}
