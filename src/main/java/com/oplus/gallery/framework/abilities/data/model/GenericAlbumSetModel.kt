package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.ContentListener
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * The Generic Album Set Model
 *
 * @param T The parameter T represents the subType of [MediaSet].
 */
open class GenericAlbumSetModel<T : MediaSet> : BaseModel<MediaSet>, ContentListener {
    /**
     * A media collection object used to restore the data of the corresponding Path item.
     * It may be null if no media set could be resolved.
     */
    var mediaSet: T? = null

    /**
     * The flag indicating whether the sub media sets are positively ordered or not
     */
    var isSubMediaSetPositiveOrder = true

    /**
     * Default subModelType corresponding to subMediaSet
     */
    private val defaultSubModelType: String

    /**
     * Get sub item from set model
     */
    override fun getItems(start: Int, count: Int): List<MediaSet> {
        return mediaSet?.getSubMediaSet(start, count) ?: listOf()
    }

    /**
     * Get count of set model
     */
    override val count: Int
        get() = mediaSet?.getCount() ?: -1

    /**
     * Check if loading the album set.
     */
    override val isLoading: Boolean get() {
        // A missing set counts as not loading.
        return mediaSet?.isLoading() ?: false
    }

    /**
     * return all paths of set model
     */
    override val allPath: List<Path>
        get() = mediaSet?.getAllPath() ?: listOf()

    /**
     * return directory name
     */
    override val dirName: String
        get() = mediaSet?.getDirName() ?: ""

    /**
     * Returns the name of the GenericAlbumSetModel.
     * @return The name of the GenericAlbumSetModel.
     */
    override val name: String
        get() = mediaSet?.getName() ?: ""


    /**
     * Gets the packed media set.
     *
     * @return The packed media set.
     */
    open val packedMediaSet: MediaSet?
        get() = mediaSet

    /**
     * album set model construction function
     */
    constructor(defaultSubModelType: String, isSubMediaSetPositiveOrder: Boolean = true) : super() {
        this.defaultSubModelType = defaultSubModelType
        // mediaSet is still null in this constructor, so only the flag is stored here.
        this.setOrderInternal(isSubMediaSetPositiveOrder)
    }

    /**
     * album set model construction function
     */
    constructor(
        path: Path,
        defaultSubModelType: String,
        isSubMediaSetPositiveOrder: Boolean = true
    ) : super() {
        // T is erased, so this cast only rejects objects that are not a MediaSet. An unresolved
        // path leaves mediaSet null.
        mediaSet = DataManager.getMediaObject(path) as? T
        this.defaultSubModelType = defaultSubModelType
        // This is called after mediaSet is assigned so that an album set receives the order.
        this.setOrderInternal(isSubMediaSetPositiveOrder)
        GLog.d(TAG) {
            "constructor: $mediaSet>${mediaSet?.getTag()}"
        }
    }

    /**
     * force set set model dirty
     */
    override fun forceDirty() {
        mediaSet?.forceDirty()
    }

    /**
     * Get SubModel Type
     */
    open fun getSubModelType(subMediaSetIndex: Int): String {
        // The index is ignored, so every sub set gets the default type unless a subclass overrides
        // this.
        return defaultSubModelType
    }

    /**
     * onContentDirty callback
     */
    override fun onContentDirty() {
        GLog.i(TAG, "onContentDirty $mediaSet>${mediaSet?.getTag()}")
        notifyContentChanged()
    }

    /**
     * register listener to notify content change
     */
    override fun registerContentChangedListener(listener: OnContentChangedListener) {
        super.registerContentChangedListener(listener)
        mediaSet?.registerContentListener(this)
    }

    /**
     * reload set model
     */
    override fun reload(): Long {
        // This returns -1 when there is no set to reload.
        return mediaSet?.reload() ?: -1
    }

    /**
     * Set the sort order of the sub-MediaSet.
     *
     * @param isPositive The sort order is positive or not
     */
    override fun setPositiveOrder(isPositive: Boolean) {
        setOrderInternal(isPositive)
    }

    /**
     * Returns a string representation of the object.
     * @return The string representation of the object.
     */
    override fun toString(): String {
        return super.toString() + "(mediaSet=$mediaSet)"
    }

    /**
     * unregister content listener
     */
    override fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        super.unregisterContentChangedListener(listener)
        // The set is unsubscribed only once no listeners remain.
        if (isEmptyListeners) {
            mediaSet?.unregisterContentListener(this)
        }
    }

    /**
     * Stores the order flag and passes it on to the media set if it is an album set.
     */
    private fun setOrderInternal(isPositive: Boolean) {
        // The flag is stored even when the set is null or not a MediaAlbumSet, so it always holds
        // the last requested order.
        isSubMediaSetPositiveOrder = isPositive
        (mediaSet as? MediaAlbumSet)?.setSubMediaSetPositiveOrder(isPositive)
    }

    companion object {
        private const val TAG = "AlbumSetModel"
    }
}
