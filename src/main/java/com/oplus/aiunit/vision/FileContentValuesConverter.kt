package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.business_lib.cshot.QuickImageMapManager
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.fileaccess.helper.ContentValuesHelper
import com.oplus.gallery.standard_lib.file.File

/**
 * Mode 0 builds quick-image values. Every other mode ignores value and builds local media image
 * values from sourceFile.
 */
class FileContentValuesConverter(private val sourceFile: File, private val mode: Int) : IConvert<Void?, ContentValues?> {
    override fun convert(value: Void?): ContentValues? = when (mode) {
        // value must be null, because Void has no instances. Any other value makes the cast throw.
        0 -> QuickImageMapManager.CorrectQuickImageAction.buildQuickFileValues(sourceFile, value as Void?)
        else -> {
            val builderLocalMediaImageContentValues = ContentValuesHelper.builderLocalMediaImageContentValues(sourceFile)
            builderLocalMediaImageContentValues
        }
    }
}
