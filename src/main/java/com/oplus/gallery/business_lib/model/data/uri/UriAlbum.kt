package com.oplus.gallery.business_lib.model.data.uri

import android.content.ContentUris
import android.content.Context
import android.net.Uri

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil

/**
 * UriAlbum is a subclass of MediaAlbum that represents an album of media items provided by a list of Uris.
 * It can handle operations such as fetching media items and paths based on the given uris.
 *
 * @param context The application context, used to access system resources and services.
 * @param path The path of the media.
 */
open class UriAlbum(context: Context, path: Path) : MediaAlbum(context) {

    /**
     * uri list and mineTypes info(IMediaInputEntry).
     */
    private var inputEntry: UriInputEntry = UriInputEntry(emptyList(), emptyList())

    override fun getTag(): String {
        return "UriAlbum"
    }

    /**
     * Entries of any other type are ignored and the current entry is kept.
     */
    override fun setInputEntry(entry: IMediaInputEntry?) {
        (entry as? UriInputEntry)?.let {
            inputEntry = it
        }
    }

    override fun getInputEntry(): UriInputEntry {
        return inputEntry
    }

    init {
        setPath(path)
        registerNotifier(arrayOf(GalleryStore.GalleryMedia.getLocalContentUri()))
    }

    /**
     * Indexes are clamped to the uri list: with 10 uris, start 8 and count 5 give indexes 8..9. A
     * zero or negative count only logs and returns nothing.
     */
    override fun getPaths(start: Int, count: Int): List<Path> {
        val paths = mutableListOf<Path>()
        var allCount = getCount()
        if (allCount > 0) {
            val startRealIndex = MathUtil.clamp(start, 0, allCount - 1)
            val endRealIndex = MathUtil.clamp(start + count, 0, allCount)
            if (endRealIndex - startRealIndex > 0) {
                val subUris = getUris().subList(startRealIndex, endRealIndex)
                subUris.forEach { uri ->
                    val path = DataManager.findPathByUri(uri, null)
                    // Uris that do not resolve are skipped, so the result can be shorter than the
                    // requested range.
                    if (path != null) {
                        paths.add(path)
                    } else {
                        GLog.e(getTag(), "[getPaths] uri is invalid")
                    }
                }
            } else {
                GLog.e(
                    getTag(),
                    "[getPaths] error index, start = $start, " +
                        "count = $count, allCount = $allCount"
                )
            }
        }
        return paths
    }

    /**
     * Same clamping as getPaths; unresolved uris are dropped, so fewer items than requested may
     * come back.
     */
    override fun getSubMediaItem(start: Int, count: Int): List<MediaItem> {
        var allCount = getCount()
        if (allCount <= 0) {
            return emptyList()
        }

        val startRealIndex = MathUtil.clamp(start, 0, allCount - 1)
        val endRealIndex = MathUtil.clamp(start + count, 0, allCount)
        if (endRealIndex - startRealIndex <= 0) {
            GLog.e(
                getTag(),
                "[getSubMediaItem] error index, start = $start, " +
                    "count = $count, allCount = $allCount"
            )
            return emptyList()
        }

        val items = mutableListOf<MediaItem>()
        getUris().subList(startRealIndex, endRealIndex).forEach { uri ->
            getMediaItem(uri)?.let {
                items.add(it)
            } ?: GLog.e(getTag(), "[getSubMediaItem] uri is invalid")
        }
        return items
    }

    /**
     * Returns the raw uris of the clamped range without resolving them.
     */
    override fun getNeedSyncUris(start: Int, count: Int): Array<Uri> {
        val needSyncUris = mutableListOf<Uri>()
        val allCount = getCount()
        if (allCount > 0) {
            val startRealIndex = MathUtil.clamp(start, 0, allCount - 1)
            val endRealIndex = MathUtil.clamp(start + count, 0, allCount)
            if (endRealIndex - startRealIndex > 0) {
                needSyncUris.addAll(getUris().subList(startRealIndex, endRealIndex))
            } else {
                GLog.e(
                    getTag(),
                    "[getNeedSyncUris] error index, start = $start, " +
                        "count = $count, allCount = $allCount"
                )
            }
        }

        return needSyncUris.toTypedArray()
    }

    /**
     * The count is the size of the uri list; containsVirtual has no effect here.
     */
    override fun getSubMediaItemCount(containsVirtual: Boolean) = getUris().size

    /**
     * Retrieves a MediaItem based on a given URI.
     * This method fetches a media item by converting the URI into a Path and then retrieving the corresponding
     * MediaObject from the DataManager.
     *
     * If the retrieved MediaObject is a LocalMediaItem, it tries to fetch a more accurate MediaItem from the LocalAlbum
     * using the media item ID extracted from the URI.
     *
     * @param uri The Uri of the media item to be retrieved.
     * @return The MediaItem corresponding to the given Uri, if it exists; otherwise, null is returned.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun getMediaItem(uri: Uri): MediaItem? {
        var mediaItem: MediaItem? = null
        // Convert the URI to a Path using the DataManager.
        val path = DataManager.findPathByUri(uri, inputEntry.mimeTypeMap[uri])

        // If the path is found and the corresponding MediaObject is a MediaItem...
        (path?.let { DataManager.getMediaObject(it) } as? MediaItem)?.let { retrievedItem ->
            mediaItem = retrievedItem
            // ... and the retrieved MediaItem is a LocalMediaItem, try to fetch a more accurate MediaItem from LocalAlbum.
            if (retrievedItem is LocalMediaItem) {
                // ContentUris.parseId reads the trailing numeric segment of the uri as the local
                // media id.
                LocalAlbum.getMediaItemById(
                    inputEntry.mediaTypeSupport,
                    true,
                    listOf(ContentUris.parseId(uri).toInt())
                )?.get(0)?.let {
                    // If LocalAlbum finds nothing, the item from DataManager is kept.
                    mediaItem = it
                }
            }
        }

        return mediaItem
    }

    /**
     * Remove invalid uris from the uris list.
     *
     * @return True if invalid uris were removed, false otherwise.
     */
    fun removeInvalidUris(): Boolean {
        // Resolves every uri, so cost grows with the whole list, not with a page.
        val removeUris = getUris().filter { getMediaItem(it) == null }
        if (removeUris.isNotEmpty()) {
            GLog.w(getTag(), "checkAndRemoveInvalidUris, have invalid uri, remove them")
            removeUris.forEach {
                getUris().remove(it)
                // The mime map is trimmed too, so it holds no entries for removed uris.
                inputEntry.mimeTypeMap.remove(it)
            }
            return true
        }
        return false
    }

    /**
     * Get uris data.
     *
     * @return List of Uris.
     */
    fun getUris() = inputEntry.uris

    /**
     * Synchronized so concurrent reloads do not remove uris or bump the version at the same time.
     */
    @Synchronized
    override fun reload(): Long {
        // removeInvalidUris is the left operand, so it runs on every reload even when the album is
        // already dirty.
        if (removeInvalidUris() || isDirty) { // Check if there are invalid uris
            // A new version tells observers the content changed; otherwise the previous version is
            // returned unchanged.
            mDataVersion = MediaObject.nextVersionNumber()
        }
        return mDataVersion
    }

    /**
     * UriInputEntry is a subclass of IMediaInputEntry that represents the input parameters for a UriAlbum.
     * It contains a list of Uris and a list of MIME types.
     *
     * @param uris The list of Uris.
     * @param mimeTypes The list of MIME types.
     */
    class UriInputEntry(uris: List<Uri>, mimeTypes: List<String>) : IMediaInputEntry {
        /**
         * Items come from the uri list, not a query, so order, projection and where are empty.
         */
        override fun getOrder(): String = ""
        override fun setOrder(order: String?) {}
        override fun getProjection(): Array<String> = emptyArray()

        override fun getWhere(): String = ""

        /**
         * A given UriInputEntry has its uris and mime map replaced by this entry's; a null entry
         * yields a new UriInputEntry; any other entry type is returned unchanged.
         */
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            var resultEntry: IMediaInputEntry = entry ?: UriInputEntry(uris, mimeTypes)
            if (resultEntry is UriInputEntry) {
                resultEntry.uris.clear()
                resultEntry.uris.addAll(uris)
                resultEntry.mimeTypeMap.clear()
                mimeTypeMap.forEach { key, value ->
                    resultEntry.mimeTypeMap[key] = value
                }
            }
            return resultEntry
        }

        override fun getMediaTypeSupport(): Int {
            return 3
        }

        /**
         * toMutableList makes a new list, so removing invalid uris never alters the caller's list.
         */
        internal val uris = uris.toMutableList()
        val mimeTypes = mimeTypes
        internal val mimeTypeMap = hashMapOf<Uri, String>().apply {
            // Uris and mime types pair by index only when the sizes match; otherwise the map stays
            // empty and mime lookups return null.
            if (uris.size == mimeTypes.size) {
                uris.forEachIndexed { index, uri ->
                    put(uri, mimeTypes[index])
                }
            } else {
                GLog.w("UriAlbum", "UriInputEntry.init, uris.size not equal mimeTypes.size")
            }
        }
    }
}
