package com.oplus.gallery.framework.abilities.data.model

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.ContentListener
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.timeline.BasePickedAlbum
import com.oplus.gallery.business_lib.model.data.base.timeline.TimelineAlbum
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.model.data.local.utils.AlbumOrder
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Model of a single album, backed by a [MediaSet].
 *
 * @param T The parameter T represents the subType of [MediaSet].
 */
open class GenericAlbumModel<T : MediaSet> : BaseModel<MediaItem>, ContentListener {
    /**
     * A media collection object used to restore the data of the corresponding Path item.
     * It may be null if no media set could be resolved.
     */
    var mediaSet: T? = null

    /**
     * Returns a list of all paths in the model.
     */
    override val allPath: List<Path>
        get() = mediaSet?.getAllPath() ?: listOf()

    /**
     * Returns the total number of items in the model.
     */
    override val count: Int
        get() = mediaSet?.getCount() ?: -1

    /**
     * Returns a list of cover items in the model.
     */
    override val coverItems: List<MediaItem>
        get() = mediaSet?.getCoverItems() ?: listOf()

    /**
     * Returns the directory name for the model.
     */
    override val dirName: String
        get() = mediaSet?.getDirName() ?: ""

    /**
     * Returns the name of the model.
     */
    override val name: String
        get() = mediaSet?.getName() ?: ""

    /**
     * Returns the packed media set for the model.
     */
    open val packedMediaSet: MediaSet?
        get() = mediaSet

    /**
     * Returns the path for the media set in the model.
     */
    val path: Path?
        get() = mediaSet?.getPath()

    /**
     * Returns the sort order for the media set in the model.
     */
    val sortOrder: Int
        get() = mediaSet?.getSortOrder() ?: 0

    /**
     * Returns the specified count bundle for the media set in the model.
     */
    override val specifiedCount: Bundle
        get() = mediaSet?.let { set ->
            val bundle = Bundle()
            // The request flag is put in before the set fills the bundle. The result is the bundle
            // the set returns, or an empty Bundle when there is no set.
            bundle.putInt("key_require_specified_count", 7)
            set.getSpecifiedCount(bundle)
        } ?: Bundle()

    /**
     * Returns true if the album supports ordering in the model.
     */
    val isAlbumSupportOrder: Boolean
        get() = MediaSetUtils.supportAlbumOrder(mediaSet)

    /**
     * Returns true if the album supports setting a cover in the model.
     */
    val isSupportSetCover: Boolean
        get() = MediaSetUtils.supportSetCover(mediaSet)

    /**
     * Returns the tag for the model.
     */
    override fun getTag(): String = "GenericAlbumModel"

    /**
     * Constructs a generic album model item without a media set.
     */
    constructor() : super()

    /**
     * Constructs an generic album model item with related media set by the media set path.
     * Note: If the given [path] is not legal, or the data of the corresponding album has been destroyed,
     * the [mediaSet] cannot be matched and assigned.
     * If you want to ensure that it cannot be empty after constructing a generic album model item, you
     * need to confirm that the [path] is legal and the data of the corresponding album is complete.
     *
     * @param modelType The name of the specific model type.
     */
    constructor(modelType: String, path: Path, isSubMediaSetPositiveOrder: Boolean = true) : super(modelType) {
        // T is erased, so this cast only rejects objects that are not a MediaSet. An illegal path
        // or destroyed album data leaves mediaSet null.
        mediaSet = DataManager.getMediaObject(path) as? T
        // This runs after mediaSet is resolved so the default order reaches the set. With no set
        // it does nothing.
        setOrderInternal(isSubMediaSetPositiveOrder)
    }

    /**
     * Sets the model as dirty.
     */
    override fun forceDirty() {
        mediaSet?.forceDirty()
    }

    /**
     * Returns the index of the specified item in the model.
     *
     * @param path The path of the item to search for.
     * @param hint The hint index.
     * @return The index of the item or -1 if not found.
     */
    override fun getIndexOfItem(path: Path, hint: Int): Int {
        return when (mediaSet) {
            is LocalAlbum, is TimelineAlbum -> {
                // In this branch a picked timeline album uses the plain lookup, while local albums
                // and other timeline albums use the high-performance lookup. mediaSet is a var, so
                // it is not smart-cast, and each call keeps its own -1 fallback.
                if (mediaSet !is LocalAlbum && mediaSet is BasePickedAlbum) {
                    mediaSet?.getIndexOfItem(path, hint) ?: -1
                } else {
                    mediaSet?.getIndexOfItemHighPerformance(path, hint) ?: -1
                }
            }
            else -> mediaSet?.getIndexOfItem(path, hint) ?: -1
        }
    }

    /**
     * Returns the index of the specified item in the model with an offset.
     *
     * @param offset The offset index.
     * @param path The path to find the item.
     * @param hint The hint index.
     * @return The index of the item with offset or -1 if not found.
     */
    override fun getIndexOfItemOffset(offset: Int, path: Path?, hint: Int): Int {
        return mediaSet?.getIndexOfItemOffset(offset, path, hint) ?: -1
    }

    /**
     * Returns a list of items within the specified range.
     *
     * @param start The starting index.
     * @param count The number of items to retrieve.
     * @return A list of items within the specified range.
     */
    override fun getItems(start: Int, count: Int): List<MediaItem> {
        return mediaSet?.getSubMediaItem(start, count) ?: listOf()
    }

    /**
     * Get the item count of memories
     */
    open fun getMemoriesItemCount(): Int {
        // This returns -1 when there is no set, while the item getters fall back to an empty list.
        return mediaSet?.getMemoriesItemCount() ?: -1
    }

    /**
     * Get the memories items
     */
    open fun getMemoriesMediaItem(start: Int, count: Int): List<MediaItem> {
        return mediaSet?.getMemoriesMediaItem(start, count) ?: emptyList()
    }

    /**
     * Returns a list of paths within the specified range.
     *
     * @param start The starting index.
     * @param count The number of paths to retrieve.
     * @return A list of paths within the specified range.
     */
    override fun getPaths(start: Int, count: Int): List<Path> {
        return mediaSet?.getPaths(start, count) ?: listOf()
    }

    /**
     * Called when the content of the model is dirty.
     */
    override fun onContentDirty() {
        GLog.d(getTag(), "onContentDirty hash=${hashCode()} $mediaSet>${mediaSet?.getTag()}")
        // Set changes are forwarded to this model's own listeners.
        notifyContentChanged()
    }

    /**
     * Registers a listener for content changes.
     *
     * @param listener The listener to register.
     */
    override fun registerContentChangedListener(listener: OnContentChangedListener) {
        super.registerContentChangedListener(listener)
        // The model registers itself with the set each time a listener is added, so set changes
        // arrive through onContentDirty.
        mediaSet?.registerContentListener(this)
    }

    /**
     * Reloads the model.
     *
     * @return The reload result of the media set, or -1 if there is none.
     */
    override fun reload(): Long {
        // This returns -1 when there is no set to reload.
        return mediaSet?.reload() ?: -1
    }

    /**
     * replace mediaSet by album path
     */
    fun replaceMediaSetByAlbumPath(albumPath: Path) {
        val newMediaSet = DataManager.getMediaObject(albumPath) as? MediaSet
        // The sets are compared with equals, so replacing a set with an equal one leaves the model
        // untouched.
        if (mediaSet != newMediaSet) {
            // sync some info
            mediaSet?.copyTo(newMediaSet)
            // The old set has already copied its info across before mediaSet is swapped. A path
            // that resolves to no set leaves mediaSet null.
            @Suppress("UNCHECKED_CAST")
            mediaSet = newMediaSet as T?
        }
    }

    /**
     * Replaces all cover items in the model.
     * @param covers The list of items to replace the cover items with.
     * @return true if set success, else false.
     * */
    override fun setCoverItems(covers: List<CoverItem>): Boolean {
        return mediaSet?.setCoverItems(covers) ?: false
    }


    /**
     * Set the order on query
     *
     * @param isPositive The sort order is positive or not
     */
    override fun setPositiveOrder(isPositive: Boolean) {
        setOrderInternal(isPositive)
    }

    /**
     * set sort order
     *
     * @param sortOrder sort order type
     * @param isPositive is positive
     */
    suspend fun setSortOrder(sortOrder: Int, isPositive: Boolean): Boolean {
        // A missing set or a rejected sort order returns false. On success only a MediaAlbum also
        // gets the matching order clause, and other sets still return true.
        return if (mediaSet?.setSortOrder(sortOrder) == true) {
            (mediaSet as? MediaAlbum)?.setOrder(AlbumOrder.getOrderClause(isPositive, sortOrder))
            true
        } else {
            false
        }
    }
    /**
     * Returns the string representation of the object.
     */
    override fun toString(): String {
        return super.toString() + "(mediaSet=$mediaSet)"
    }

    /**
     * Unregisters a listener for content changes.
     *
     * @param listener The listener to unregister.
     */
    override fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        super.unregisterContentChangedListener(listener)
        // The set stays subscribed while any listener remains and is detached only when the last
        // one is removed.
        if (isEmptyListeners) {
            mediaSet?.unregisterContentListener(this)
        }
    }

    /**
     * Sets the order of items in the model.
     *
     * @param isPositive The boolean indicating whether the order is positive or not.
     */
    open fun setOrderInternal(isPositive: Boolean) {
        // Only a MediaAlbum carries an order, so for other sets or no set this is a no-op.
        if (mediaSet is MediaAlbum) {
            (mediaSet as MediaAlbum).let {
                it.setOrder(it.getDefaultOrder(isPositive))
            }
        }
    }
    companion object
}
