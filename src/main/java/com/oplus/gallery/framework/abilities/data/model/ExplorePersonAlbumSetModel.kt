/*
 * Exposes the explore-page person album set, fetched from DataManager at a fixed path, as an
 * album-set model. Count, paths, name and reload are passed straight to that set. getItems checks
 * the requested range before asking the set for sub-media sets. This model registers itself as the
 * set's content listener when a listener is added, and unregisters once isEmptyListeners is true.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.person.set.ExplorePersonAlbumSet
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 探索页相簿model
 */
class ExplorePersonAlbumSetModel(positiveOrder: Boolean) : AlbumSetModel("/Person/PersonAlbum", positiveOrder) {

    /**
     * The cast throws if the object at that path is not an ExplorePersonAlbumSet.
     */
    private val personAlbumSet: ExplorePersonAlbumSet =
        DataManager.getMediaObject(SourceConstants.Person.PATH_SET_PERSON_EXPLORE) as ExplorePersonAlbumSet

    init {
        // The order is applied once, at construction.
        personAlbumSet.isSubMediaSetPositiveOrder = positiveOrder
    }

    override val allPath: List<Path> get() {
        return personAlbumSet.allPath
    }

    override val count: Int get() {
        return personAlbumSet.count
    }

    override fun getItems(start: Int, count: Int): List<MediaSet> {
        val allCount = this.count
        // Out-of-range requests are rejected, not clamped. Example: allCount 10, start 8, count 5
        // gives 13 > 10, so an empty list is returned.
        if (start < 0 || count < 1 || start + count > allCount) {
            GLog.w(TAG, "getItems exception, start = $start, count = $count, allCount = $allCount")
            return emptyList()
        }

        return personAlbumSet.getSubMediaSet(start, count)
    }

    override val name: String get() {
        return personAlbumSet.name
    }

    override fun registerContentChangedListener(listener: OnContentChangedListener) {
        super.registerContentChangedListener(listener)
        // The set gets this model, not the listener, so its changes reach listeners through this
        // model.
        personAlbumSet.registerContentListener(this)
    }

    override fun reload(): Long {
        return personAlbumSet.reload()
    }

    override fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        super.unregisterContentChangedListener(listener)
        // The set listener is dropped only after the last listener is removed.
        if (isEmptyListeners) {
            personAlbumSet.unregisterContentListener(this)
        }
    }

    companion object {
        const val TAG = "ExplorePersonAlbumSetModel"
    }
}
