/*
 * Represents a card case album backed by the card case directory. The constructor builds a plain
 * LocalAlbumEntry from that directory's bucket path and cached bucket ids, then sets the stored
 * name and registers for changes on three uris. The display name comes from a string resource, the
 * album id is filled in on first request, and the cover list is padded so it is never empty.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.file.Dir

/**
 * Whole card case album.
 */
class CardCaseAlbum(
    application: Context,
    path: Path,
    mediaTypeSupport: Int,
    isSort: Boolean = false
) : LocalAlbum(path, application, mediaTypeSupport) {
    override fun getTag(): String = "CardCaseAlbum"

    override fun getAlbumId(): Int {
        // A zero id counts as unset and is replaced by the fixed card case id on the first call;
        // an id that is already nonzero is kept.
        if (mAlbumId == 0) {
            setAlbumId(Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID)
        }
        return mAlbumId
    }

    override fun isSelfAlbum(): Boolean = true

    override fun getName(): String =
        mApplication.resources.getString(R.string.model_title_card_case)

    override fun getSortId(): Int = Constants.Album.VirtualAlbum.CARD_CASE_SORT_ID

    /**
     * Get album cover items use for multi album display.
     * An empty item is added when the album has no cover.
     *
     * @return album cover item list
     */
    override fun getCoverItems(): List<MediaItem> {
        val cover = super.getCoverItems().toMutableList()
        if (cover.isNotEmpty()) {
            return cover
        }
        cover.add(MediaItem.EMPTY_ITEM)
        return cover
    }

    /**
     * Infix bit calls run left to right: bit 0x10000000 is cleared, bit 0x400000000 is set, then
     * bits 0x1000000000 and 0x40000000000000 are cleared; the later masks do not touch the bit
     * that was set.
     */
    override fun getSupportedOperations(): Long =
        (super.getSupportedOperations() and 0x10000000L.inv()
            or 0x400000000L) and
            0x1000000000L.inv() and
            0x40000000000000L.inv()

    companion object {
        /**
         * Card case directory path
         */
        @JvmStatic
        val CARD_CASE_DIR: Dir = Constants.Album.CardCase.CARD_CASE_DIR

        /**
         * Card case cshot directory path
         */
        @JvmStatic
        val CARD_CASE_CSHOT_DIR: Dir = Constants.Album.CardCase.CARD_CASE_CSHOT_DIR

        /**
         * Album name set when the album is created
         */
        const val CARD_CASE_ALBUM_NAME = "随身卡包（Card case）"

        /**
         * Watched uris
         */
        val WATCH_URIS: Array<Uri> = arrayOf(
            GalleryStore.GalleryMedia.getLocalContentUri(),
            DataManager.TIME_NODE_ALBUM_RELOAD_URI,
            DataManager.CARD_CASE_RELOAD_URI
        )
    }

    init {
        val inputEntry = LocalAlbumEntry(
            mMediaTypeSupport,
            CARD_CASE_DIR.getBucketPath(),
            BucketIdsCacheHelper.getCardCaseBucketIds(),
            getDefaultOrder(!isSort)
        )
        setInputEntry(inputEntry)
        // setName stores CARD_CASE_ALBUM_NAME, while getName returns the localized resource title.
        setName(CARD_CASE_ALBUM_NAME)
        // Listens to WATCH_URIS, which are the local media content uri and the two DataManager
        // reload uris; true is passed on as given.
        registerNotifier(WATCH_URIS, true)
    }
}
