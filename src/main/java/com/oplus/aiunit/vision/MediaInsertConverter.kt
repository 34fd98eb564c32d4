/*
 * Fills in media-store style ContentValues for a file about to be inserted, or, in the last
 * branch, turns a cursor of album rows into a list of album entries. The three fields are untyped
 * and are reinterpreted by each action branch, so the caller must pass the types that branch casts
 * to. The secondary constructor only reorders its arguments so that the values, file and media id
 * land in the fields the branches expect.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import android.database.Cursor
import android.provider.MediaStore
import android.provider.MediaStore.Audio
import com.oplus.gallery.foundation.database.album.getAlbumTableColumnIndexMap
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

public class MediaInsertConverter(
    private val value0: Any,
    private val value1: Long,
    private val value2: Any,
    private val action: Int
) : IConvert<Any?, Any?> {
    /**
     * Uses the same action codes as the primary constructor; the file is stored in value2 and the
     * media id in value1.
     */
    public constructor(values: ContentValues, file: File, mediaId: Long, action: Int) : this(values, mediaId, file, action)

    public override fun convert(p0: Any?): Any? {
        when (action) {
            // Image entry: written as not pending (IS_PENDING 0), with volume and relative path
            // derived from the file's absolute path, but with no DATA column.
            0 -> {
                val __cv = value0 as ContentValues
                val __mid = value1
                val __file = value2 as File
                __cv.put("media_id", __mid)
                __cv.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                __cv.put(MediaStore.Files.FileColumns.BUCKET_ID, FilePathUtils.getBucketId(__file))
                __cv.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(__file))
                __cv.put(MediaStore.Files.FileColumns.IS_PENDING, 0)
                __cv.put(Audio.Media.VOLUME_NAME, FilePathUtils.getLocalVolumeName(__file.absolutePath))
                __cv.put(Audio.Media.RELATIVE_PATH, FilePathUtils.getRelativePath(__file.absolutePath))
                return __cv
            }
            // Video entry: records the absolute path as DATA and stays pending (IS_PENDING 1) with
            // no relative path; branch 2 writes the same columns.
            1 -> {
                val __cv = value0 as ContentValues
                val __file = value2 as File
                val __mid = value1
                __cv.put(MediaStore.Files.FileColumns.DATA, __file.absolutePath)
                __cv.put("media_id", __mid)
                __cv.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                __cv.put(MediaStore.Files.FileColumns.BUCKET_ID, FilePathUtils.getBucketId(__file))
                __cv.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(__file))
                __cv.put(Audio.Media.VOLUME_NAME, FilePathUtils.getLocalVolumeName(__file.absolutePath))
                __cv.put(MediaStore.Files.FileColumns.IS_PENDING, 1)
                return __cv
            }
            2 -> {
                val __cv = value0 as ContentValues
                val __file = value2 as File
                val __mid = value1
                __cv.put(MediaStore.Files.FileColumns.DATA, __file.absolutePath)
                __cv.put("media_id", __mid)
                __cv.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                __cv.put(MediaStore.Files.FileColumns.BUCKET_ID, FilePathUtils.getBucketId(__file))
                __cv.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, FilePathUtils.getBucketName(__file))
                __cv.put(Audio.Media.VOLUME_NAME, FilePathUtils.getLocalVolumeName(__file.absolutePath))
                __cv.put(MediaStore.Files.FileColumns.IS_PENDING, 1)
                return __cv
            }
            else -> {
                // For any other action, value0 is the output list, value1 is only logged, value2
                // is the fallback entry, and the convert argument must be a Cursor.
                val outPositionAlbums = value0 as MutableList<OperationAlbumEntry>
                val __permyriadStart = value1
                val titleAlbum = value2 as OperationAlbumEntry
                val __cs = p0 as Cursor
                // The column index map is built once and reused for every row; each moveToNext
                // adds one entry, so rows are appended after anything the list already held.
                val __map = getAlbumTableColumnIndexMap(__cs)
                while (__cs.moveToNext()) {
                    val albumEntry = OperationAlbumEntry.createAlbumEntry(__map, __cs)
                    outPositionAlbums.add(albumEntry)
                }
                GLog.d("AlbumCacheDataUpdater", 3) { "PositionAlbumQueryLogger(positionAlbum=$outPositionAlbums, $__permyriadStart)" }

                // Fall back to the title album when no positioned album was found
                if (outPositionAlbums.isEmpty()) {
                    // Because of this fallback, the returned list always holds at least one entry.
                    outPositionAlbums.add(titleAlbum)
                }
                return outPositionAlbums
            }
        }
    }
}
