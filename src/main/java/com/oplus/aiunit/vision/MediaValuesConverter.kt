/*
 * Fills the caller's ContentValues with media-store columns that describe a saved image file, then
 * returns that same instance and ignores the source argument. Path-derived fields come from
 * FilePathUtils. The single dateTakenMillis value supplies both the second-based date columns and
 * the millisecond datetaken column.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.business_lib.cshot.ExportFastCShotImageManager
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

internal class MediaValuesConverter(
    private val contentValues: ContentValues,
    private val mediaId: Long,
    private val saveFile: File,
    private val dateTakenMillis: Long
) : IConvert<Void, ContentValues> {
    override fun convert(source: Void?): ContentValues {
        val manager = ExportFastCShotImageManager
        // Writes into the supplied instance, so the caller's ContentValues is mutated, and any
        // existing keys with these names are overwritten.
        val cValues = contentValues
        cValues.put("media_id", mediaId)
        cValues.put("_data", saveFile.absolutePath)
        cValues.put("_size", saveFile.length())
        cValues.put("_display_name", saveFile.name)
        cValues.put("title", FilePathUtils.getTitle(saveFile))
        // In MediaStore, media_type 1 is the image type.
        cValues.put("media_type", 1)
        cValues.put("bucket_id", FilePathUtils.getBucketId(saveFile))
        cValues.put("bucket_display_name", FilePathUtils.getBucketName(saveFile))
        // A value of 0 marks the row as not pending, so it is visible to other readers once
        // inserted.
        cValues.put("is_pending", 0)
        cValues.put("volume_name", FilePathUtils.getLocalVolumeName(saveFile.absolutePath))
        cValues.put("relative_path", FilePathUtils.getRelativePath(saveFile.absolutePath))
        // Integer division truncates, so 1999 ms becomes 1 s. The date_added and date_modified
        // columns take seconds, while datetaken keeps milliseconds.
        val seconds = dateTakenMillis / 1000
        cValues.put("date_added", seconds)
        cValues.put("date_modified", seconds)
        cValues.put("datetaken", dateTakenMillis)
        return cValues
    }
}
