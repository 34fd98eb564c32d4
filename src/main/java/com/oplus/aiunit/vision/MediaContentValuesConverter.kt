/*
 * Fills the given ContentValues in place with media store columns for a saved group photo file and
 * returns that same instance. The input value is ignored.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoSaver
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

class MediaContentValuesConverter(
    private val contentValues: ContentValues,
    private val mediaId: Long,
    private val saveFile: File,
    private val saveParams: GroupPhotoSaver.SaveParams,
    private val tagFlags: Int
) : IConvert<Void, ContentValues> {
    override fun convert(value: Void?): ContentValues {
        contentValues.put("media_id", mediaId)
        contentValues.put("_data", saveFile.absolutePath)
        // Size is read from disk when convert runs, so the file must already be fully written.
        contentValues.put("_size", saveFile.length())
        contentValues.put("_display_name", saveFile.name)
        contentValues.put("title", FilePathUtils.getTitle(saveFile))
        contentValues.put("media_type", 1)
        contentValues.put("bucket_id", FilePathUtils.getBucketId(saveFile))
        contentValues.put("bucket_display_name", FilePathUtils.getBucketName(saveFile))
        // Zero marks the row as not pending, so the entry is visible once inserted.
        contentValues.put("is_pending", Integer.valueOf(0))
        // Orientation comes from the save parameters' rotation, not from the file itself.
        contentValues.put("orientation", Integer.valueOf(saveParams.rotation))
        contentValues.put("volume_name", FilePathUtils.getLocalVolumeName(saveFile.absolutePath))
        contentValues.put("relative_path", FilePathUtils.getRelativePath(saveFile.absolutePath))
        contentValues.put("tagflags", Integer.valueOf(tagFlags))
        return contentValues
    }
}
