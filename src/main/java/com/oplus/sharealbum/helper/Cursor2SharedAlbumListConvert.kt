/*
 * Turns a cursor of shared-album rows into SharedAlbumResponse objects, using the same column
 * names that SharedAlbum2DbConvert writes. The single convert method looks up every column index
 * once and then walks the rows. For each row it decodes the creator, cover file and count map from
 * JSON text, and asks the thumbnail cache whether the cover thumbnail is already stored locally.
 * The caching ability is fetched before any row is read and closed after the loop. A failure
 * partway through stops reading but still returns the rows built so far.
 */
package com.oplus.sharealbum.helper

import android.database.Cursor

import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumFileResponse
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumUserResponse
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.caching.CacheOptions
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.key.SharedMediaCacheKey
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class Cursor2SharedAlbumListConvert : IConvert<Cursor, List<SharedAlbumResponse>> {
    companion object {
        const val TAG = "Cursor2SharedAlbumListConvert"
    }

    override fun convert(input: Cursor?): List<SharedAlbumResponse> {
        val list = mutableListOf<SharedAlbumResponse>()
        // A null or empty cursor returns an empty list without ever fetching the caching ability.
        if (input == null || input.count <= 0) {
            return list
        }
        // The safe cast gives null when the application context is not a GalleryApplication; that
        // case and an unavailable ability both return an empty list before any row is read.
        val cachingAbility : ICachingAbility? = (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(ICachingAbility::class.java)
        if (cachingAbility == null) {
            return list
        }
        try {
            // Column indexes are resolved once before the loop rather than on every row.
            val albumIdColumnIndex = input.getColumnIndex("_id")
            val albumNameColumnIndex = input.getColumnIndex("album_name")
            val ownerColumnIndex = input.getColumnIndex("album_creator")
            val isMasterColumnIndex = input.getColumnIndex("is_album_creator")
            val typeColumnIndex = input.getColumnIndex("album_type")
            val coverFileColumnIndex = input.getColumnIndex("album_cover_file")
            val countsColumnIndex = input.getColumnIndex("album_count_map")
            val allCountColumnIndex = input.getColumnIndex("album_file_count")
            val changeNameColumnIndex = input.getColumnIndex("change_name")
            val changeCoverColumnIndex = input.getColumnIndex("change_cover")
            val inviteOtherColumnIndex = input.getColumnIndex("invite_other")
            val uploadFileColumnIndex = input.getColumnIndex("upload_file")
            val extSaveTimeColumnIndex = input.getColumnIndex("save_time")
            // Reading starts from the cursor's current position, so a freshly returned cursor
            // yields every row in order.
            while (input.moveToNext()) {
                val response = SharedAlbumResponse()
                response.albumId = input.getString(albumIdColumnIndex)
                response.albumName = input.getString(albumNameColumnIndex)
                response.owner = JsonUtil.fromJson(input.getString(ownerColumnIndex), SharedAlbumUserResponse::class.java)
                // Only a stored 1 counts as creator, matching the 1 or 0 that
                // SharedAlbum2DbConvert writes.
                response.master = input.getInt(isMasterColumnIndex) == 1
                response.type = input.getInt(typeColumnIndex)
                response.coverFile = JsonUtil.fromJson(input.getString(coverFileColumnIndex), SharedAlbumFileResponse::class.java)
                // The anonymous TypeToken keeps the generic Map<String, Int> type so the JSON text
                // can be parsed into that map.
                response.counts = JsonUtil.fromJson(input.getString(countsColumnIndex), object : TypeToken<Map<String, Int>>() {}.type)
                response.allCount = input.getInt(allCountColumnIndex)
                response.changeName = input.getInt(changeNameColumnIndex)
                response.changeCover = input.getInt(changeCoverColumnIndex)
                response.inviteOther = input.getInt(inviteOtherColumnIndex)
                response.uploadFile = input.getInt(uploadFileColumnIndex)
                response.extSaveTime = input.getLong(extSaveTimeColumnIndex)
                // True only when the cover file and its fileId are present, a thumbnail cache
                // exists and it reports the key as cached; a null anywhere along that chain ends
                // as false through the == true comparison.
                response.isCoverThumbnailDownloaded =
                    response.coverFile?.fileId?.let {
                        cachingAbility.thumbnailCache?.exists(SharedMediaCacheKey(it), CacheOptions(1))
                    } == true
                list.add(response)
            }
        } catch (exception: Throwable) {
            GLog.e(TAG, "convert, error: ${exception.message}")
        }
        // Reached after both normal and caught-failure paths, but not after the two early returns
        // above, neither of which holds an ability to release.
        cachingAbility.close()
        return list
    }
}
