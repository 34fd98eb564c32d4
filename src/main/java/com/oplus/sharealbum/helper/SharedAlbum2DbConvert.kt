/*
 * Flattens a SharedAlbumResponse into ContentValues under the column names that
 * Cursor2SharedAlbumListConvert reads back. The creator, cover file and count map are stored as
 * JSON text, and the master flag is stored as 1 or 0.
 */
package com.oplus.sharealbum.helper

import android.content.ContentValues

import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.text.JsonUtil

class SharedAlbum2DbConvert : IConvert<SharedAlbumResponse, ContentValues> {
    companion object {
        const val TAG = "SharedAlbum2DbConvert"
    }

    override fun convert(original: SharedAlbumResponse): ContentValues {
        val value = ContentValues().apply {
            put("_id", original.albumId)
            put("album_name", original.albumName)
            put("album_creator", JsonUtil.toJson(original.owner))
            put("is_album_creator", if (original.master) 1 else 0)
            put("album_type", original.type)
            put("album_cover_file", JsonUtil.toJson(original.coverFile))
            put("album_count_map", JsonUtil.toJson(original.counts))
            put("album_file_count", original.allCount)
            put("change_name", original.changeName)
            put("change_cover", original.changeCover)
            put("invite_other", original.inviteOther)
            put("upload_file", original.uploadFile)
            put("save_time", original.extSaveTime)
            // Every row written here gets priority 1; the read-side converter never reads this
            // column.
            put("priority", 1)
        }
        return value
    }
}
