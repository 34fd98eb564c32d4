/*
 * Holds one shared-album media record and builds it in two ways. getSharedAlbumEntities reads
 * every remaining cursor row by column name. getSharedEntityByResponse builds a cover-only entity
 * from an album response and fills the rest with placeholder values. The type field uses
 * SharedAlbumFileResponse's TYPE_VIDEO and TYPE_IMAGE codes rather than the cursor's raw
 * media_type.
 */
package com.oplus.gallery.business_lib.sharedalbum

import android.database.Cursor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.io.IOUtils

data class SharedAlbumEntity(
    val itemId: String,
    val globalId: String?,
    val albumId: String,
    val userId: String,
    val md5: String,
    val fileId: String?,
    val filePath: String,
    val type: Int,
    val duration: Long,
    val height: Long,
    val width: Long,
    val size: Int,
    val check: Int,
    val createTime: Long,
    val uploadTime: Long,
    val orientation: Int,
    val albumOwnerUserId: String?,
    val checkPayload: String?
) {
    /**
     * DEFAULT_WIDTH and DEFAULT_HEIGHT give a 300 by 400 size to entities built by
     * getSharedEntityByResponse, which reads no dimensions from the response.
     */
    companion object {
        /**
         * 默认宽
         */
        const val DEFAULT_WIDTH = 300L

        /**
         * 默认高
         */
        const val DEFAULT_HEIGHT = 400L

        /**
         * Get data from cursor.
         *
         * @param cursor cursor
         * @return List<SharedAlbumEntity> A list of SharedAlbumEntity
         */
        fun getSharedAlbumEntities(cursor: Cursor?): List<SharedAlbumEntity> {
            // This method takes ownership of the cursor. The finally block closes it on every
            // path, including after a normal return, so callers must not reuse it afterwards.
            try {
                // A null cursor, or one with no rows, falls through to the empty list returned
                // below.
                cursor?.let {
                    if (it.count > 0) {
                        val entities = mutableListOf<SharedAlbumEntity>()
                        // Indexes are looked up once by column name before the loop, so each row
                        // is read by position and the column order in the query does not matter.
                        val mediaTypeIndex = it.getColumnIndex("media_type")
                        val itemIdIndex = it.getColumnIndex("_id")
                        val globalIdIndex = it.getColumnIndex("global_id")
                        val albumIdIndex = it.getColumnIndex("album_id")
                        val userIdIndex = it.getColumnIndex("user_id")
                        val md5Index = it.getColumnIndex("md5")
                        val sharedFileIdIndex = it.getColumnIndex("file_id")
                        val filePathIndex = it.getColumnIndex("file_path")
                        val durationIndex = it.getColumnIndex("duration")
                        val mediaHeightIndex = it.getColumnIndex("height")
                        val mediaWidthIndex = it.getColumnIndex("width")
                        val fileSizeIndex = it.getColumnIndex("file_size")
                        val fileCheckIndex = it.getColumnIndex("file_check")
                        val createTimeIndex = it.getColumnIndex("create_time")
                        val uploadTimeIndex = it.getColumnIndex("upload_time")
                        val orientationIndex = it.getColumnIndex("orientation")
                        val albumOwnerUserIdIndex =
                            it.getColumnIndex("album_user_id")
                        val checkPayloadIndex =
                            it.getColumnIndex("check_payload")

                        // moveToNext starts from the cursor's current position. A fresh cursor
                        // yields every row, while one that has already advanced skips the rows
                        // before it.
                        while (it.moveToNext()) {
                            val itemId = it.getString(itemIdIndex)
                            val globalId = it.getString(globalIdIndex)
                            val albumId = it.getString(albumIdIndex)
                            val userId = it.getString(userIdIndex)
                            val md5 = it.getString(md5Index)
                            val fileId = it.getString(sharedFileIdIndex)
                            val filePath = it.getString(filePathIndex)
                            val mediaType = it.getInt(mediaTypeIndex)
                            val duration = it.getLong(durationIndex)
                            val mediaHeight = it.getLong(mediaHeightIndex)
                            val mediaWidth = it.getLong(mediaWidthIndex)
                            // file_size and file_check are read as Int, matching the entity's Int
                            // size and check fields.
                            val fileSize = it.getInt(fileSizeIndex)
                            val fileCheck = it.getInt(fileCheckIndex)
                            val createTime = it.getLong(createTimeIndex)
                            val uploadTime = it.getLong(uploadTimeIndex)
                            val orientation = it.getInt(orientationIndex)
                            val albumOwnerUserId = it.getString(albumOwnerUserIdIndex)
                            val checkPayload = it.getString(checkPayloadIndex)
                            // Arguments are positional in constructor order, so the height value
                            // is passed before the width value.
                            val entity =
                                SharedAlbumEntity(
                                    itemId,
                                    globalId,
                                    albumId,
                                    userId,
                                    md5,
                                    fileId,
                                    filePath,
                                    // media type 3 in the cursor is a video
                                    when (mediaType) {
                                        // Any other media_type value, such as 1, maps to
                                        // TYPE_IMAGE (101), while 3 maps to TYPE_VIDEO (103).
                                        3 ->
                                            SharedAlbumFileResponse.TYPE_VIDEO
                                        else ->
                                            SharedAlbumFileResponse.TYPE_IMAGE
                                    },
                                    duration,
                                    mediaHeight,
                                    mediaWidth,
                                    fileSize,
                                    fileCheck,
                                    createTime,
                                    uploadTime,
                                    orientation,
                                    albumOwnerUserId,
                                    checkPayload
                                )
                            entities.add(entity)
                        }
                        // The list is returned from inside the try, so the finally block still
                        // closes the cursor before the list reaches the caller.
                        return entities
                    }
                }
                return emptyList()
            } catch (e: UnsupportedOperationException) {
                // Only UnsupportedOperationException is caught and logged here. Any other
                // exception propagates after the cursor has been closed.
                GLog.e("SharedAlbumEntity", "getShareMediaByCursor", e)
            } finally {
                IOUtils.closeQuietly(cursor)
            }
            // Reached only after the caught exception, so any rows added before the failure are
            // discarded.
            return emptyList()
        }

        /**
         * Get data from special response.
         *
         * @param album response
         * @return SharedAlbumEntity A SharedAlbumEntity
         */
        fun getSharedEntityByResponse(album: SharedAlbumResponse): SharedAlbumEntity {
            // itemId and albumId both take the album ID. Missing cover fields become empty strings
            // rather than null, and type defaults to TYPE_IMAGE. size, check and the times are
            // zero, and the dimensions use the defaults. albumOwnerUserId and checkPayload can
            // still be null.
            return SharedAlbumEntity(
                itemId = album.albumId ?: "",
                globalId = album.coverFile?.globalId ?: "",
                albumId = album.albumId ?: "",
                userId = album.coverFile?.userId ?: "",
                md5 = "",
                fileId = album.coverFile?.fileId ?: "",
                filePath = album.coverFile?.filePath ?: "",
                type = album.coverFile?.type ?: SharedAlbumFileResponse.TYPE_IMAGE,
                duration = 0,
                height = DEFAULT_HEIGHT,
                width = DEFAULT_WIDTH,
                size = 0,
                check = 0,
                createTime = 0,
                uploadTime = 0,
                orientation = album.coverFile?.orientation ?: 0,
                albumOwnerUserId = album.owner?.userId,
                checkPayload = null
            )
        }
    }
}
