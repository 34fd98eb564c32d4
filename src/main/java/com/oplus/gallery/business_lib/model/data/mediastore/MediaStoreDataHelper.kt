/*
 * Fetches media records from the platform MediaStore provider. One method fills in a gallery media
 * item from a content URI when the given item lacks an id or file path. The other looks up a file
 * path by media id, including trashed and pending rows. Both methods log any query exception and
 * fall back to the input item or null.
 */
package com.oplus.gallery.business_lib.model.data.mediastore

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object MediaStoreDataHelper {
    private const val TAG = "MediaStoreDataHelper"

    fun getMediaItem(context: Context, localMediaItem: MediaItem?, baseUri: Uri, path: Path): MediaItem? {
        var mediaItem: MediaItem? = localMediaItem
        // The query runs only when the item is null, has a non-positive id or has an empty file
        // path; otherwise the given item is returned untouched.
        if (mediaItem == null || mediaItem.mediaId <= 0 || TextUtils.isEmpty(mediaItem.filePath)) {
            try {
                val cursor = context.contentResolver.query(baseUri,
                        LocalMediaItem.PROJECTION_MEDIA_STORE, null, null)
                if (cursor == null) {
                    return mediaItem
                }
                // Only the first row is read. The cached object for path is preferred over
                // creating one, and if neither resolves to a LocalMediaItem the result becomes
                // null even though a row existed.
                mediaItem = cursor.use {
                    if (it.count > 0 && it.moveToNext()) {
                        var data = DataManager.peekMediaObject(path) as? LocalMediaItem
                        if (data == null) {
                            data = DataManager.getMediaObject(path) as? LocalMediaItem
                        }
                        data?.loadFromCursorMediaStore(it)
                        return@use data
                    }
                    // An empty cursor keeps the original item, which may itself be null.
                    return@use mediaItem
                }
            } catch (e: Exception) {
                GLog.e(TAG, "getMediaItem", e)
            }
        }
        return mediaItem
    }

    /**
     * [type] 1 queries the images table, 3 the videos table, anything else the files table.
     */
    @JvmOverloads
    fun getIsTrashedFilePathByMediaId(mediaId: String, type: Int = 0,
                                      volumeName: String = MediaStore.VOLUME_EXTERNAL_PRIMARY): String? {
        return try {
            val context = ContextGetter.context
            val contentResolver = context.contentResolver
            val uri: Uri = when (type) {
                1 -> MediaStore.Images.Media.getContentUri(volumeName)
                3 -> MediaStore.Video.Media.getContentUri(volumeName)
                else -> MediaStore.Files.getContentUri(volumeName)
            }
            val projection = arrayOf(MediaStore.MediaColumns.DATA)
            val queryArgs = Bundle()
            // Match flags of 1 include trashed and pending rows, so a file moved to trash still
            // yields its path.
            queryArgs.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, 1)
            // The id is bound as a selection argument rather than concatenated into the SQL.
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.MediaColumns._ID + " = ?")
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(mediaId))
            queryArgs.putInt(MediaStore.QUERY_ARG_MATCH_PENDING, 1)
            val cursor = contentResolver.query(uri, projection, queryArgs, null)
            if (cursor == null) {
                return null
            }
            cursor.use {
                if (it.count > 0 && it.moveToFirst()) {
                    it.getString(0)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            GLog.e(TAG, "getIsTrashedFilePathByMediaId, error: ", e)
            null
        }
    }
}
