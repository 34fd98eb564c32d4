/*
 * Fills a caller-owned ContentValues with media-row columns for a file an editor task has just
 * saved, and returns that same instance. The kind value decides which type the untyped task is
 * cast to and which branch runs. Kinds 0 and 1 build columns with LocalColumnsCvsBuilder and copy
 * latitude, longitude and sync_status from origin values stored in the task's saveData. Any other
 * kind writes raw column names and takes location and sync status from SaveFileTask fields. The
 * secondary constructor always passes kind 2.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.database.builder.LocalColumnsCvsBuilder
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveTargetFileDbTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.OliveSaveFileDbTask
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * Fills [values] with the media columns of a saved file.
 * [kind] selects the task: 0 for [SaveTargetFileDbTask], 1 for [OliveSaveFileDbTask], otherwise [SaveFileTask].
 */
class SaveFileContentValuesConverter(
    private val task: Any,
    private val mediaId: Long,
    private val saveFile: File,
    private val values: ContentValues,
    private val kind: Int,
) : IConvert<Void, ContentValues> {

    /**
     * Creates a converter for a [SaveFileTask].
     */
    constructor(task: SaveFileTask, values: ContentValues, mediaId: Long, saveFile: File) : this(
        task, mediaId, saveFile, values, 2
    )

    /**
     * The argument is ignored; size and path come from the file at call time, so a later call
     * rewrites the same values with fresh data.
     */
    override fun convert(it: Void?): ContentValues {
        when (kind) {
            0 -> {
                // A task whose type does not match kind throws ClassCastException here.
                val saveTask = task as SaveTargetFileDbTask
                // putAll overwrites keys already in values and keeps the others.
                values.putAll(LocalColumnsCvsBuilder().run {
                    setMediaId(mediaId)
                    setData(saveFile.absolutePath)
                    setSize(saveFile.length())
                    setDisplayName(saveFile.name)
                    // 1 is MediaStore's image media type.
                    setMediaType(1)
                    setBucketName(FilePathUtils.getBucketName(saveFile))
                    // 0 marks the row as no longer pending, so it is visible to media queries.
                    setIsPending(0)
                    setVolumeName(FilePathUtils.getLocalVolumeName(saveFile.absolutePath))
                    setRelativePath(FilePathUtils.getRelativePath(saveFile.absolutePath))

                    // Title and bucket id are set only when non-null here, whereas the else branch
                    // puts them even when null.
                    FilePathUtils.getTitle(saveFile)?.let {
                        setTitle(it)
                    }

                    FilePathUtils.getBucketId(saveFile)?.let {
                        setBucketId(it)
                    }

                    // Without origin values under this key, location and sync status are not set
                    // at all; a key missing inside them yields null from getAsDouble or
                    // getAsInteger, which is passed on.
                    saveTask.saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", "SaveTargetFileDbTask")?.let {
                        val latitude = it.getAsDouble("latitude")
                        val longitude = it.getAsDouble("longitude")
                        val syncStatus = it.getAsInteger("sync_status")

                        setLatitude(latitude).setLongitude(longitude).setSyncStatus(syncStatus)
                    }
                    build()
                })
            }
            1 -> {
                // Same as kind 0 apart from the cast and the tag passed to find.
                val saveTask = task as OliveSaveFileDbTask
                values.putAll(LocalColumnsCvsBuilder().run {
                    setMediaId(mediaId)
                    setData(saveFile.absolutePath)
                    setSize(saveFile.length())
                    setDisplayName(saveFile.name)
                    setMediaType(1)
                    setBucketName(FilePathUtils.getBucketName(saveFile))
                    setIsPending(0)
                    setVolumeName(FilePathUtils.getLocalVolumeName(saveFile.absolutePath))
                    setRelativePath(FilePathUtils.getRelativePath(saveFile.absolutePath))

                    FilePathUtils.getTitle(saveFile)?.let {
                        setTitle(it)
                    }

                    FilePathUtils.getBucketId(saveFile)?.let {
                        setBucketId(it)
                    }

                    saveTask.saveData.find<ContentValues>("KEY_ORIGIN_CONTENT_VALUES", "OliveSaveFileDbTask")
                        ?.let {
                            val latitude = it.getAsDouble("latitude")
                            val longitude = it.getAsDouble("longitude")
                            val syncStatus = it.getAsInteger("sync_status")

                            setLatitude(latitude).setLongitude(longitude).setSyncStatus(syncStatus)
                        }
                    build()
                })
            }
            else -> {
                // Reached with kind 2 from the secondary constructor or with any value other than
                // 0 or 1.
                val saveTask = task as SaveFileTask
                values.run {
                    put("media_id", mediaId)
                    put("_data", saveFile.absolutePath)
                    put("_size", saveFile.length())
                    put("_display_name", saveFile.name)
                    // A null title or bucket id is stored as an explicit null column.
                    put("title", FilePathUtils.getTitle(saveFile))
                    put("media_type", 1)
                    put("bucket_id", FilePathUtils.getBucketId(saveFile))
                    put("bucket_display_name", FilePathUtils.getBucketName(saveFile))
                    put("is_pending", 0)
                    put("volume_name", FilePathUtils.getLocalVolumeName(saveFile.absolutePath))
                    put("relative_path", FilePathUtils.getRelativePath(saveFile.absolutePath))
                    // mLatLng needs at least two entries: index 0 is latitude and index 1 is
                    // longitude.
                    put("latitude", saveTask.mLatLng[0])
                    put("longitude", saveTask.mLatLng[1])
                    put("sync_status", saveTask.mSyncStatus)
                }
            }
        }
        // The returned object is the constructor's values instance, not a copy.
        return values
    }
}
