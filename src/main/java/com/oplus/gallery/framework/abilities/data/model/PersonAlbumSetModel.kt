/*
 * Shows the named person albums followed by a single trailing "other" entry, which appears only
 * when the other-person set is non-empty. count, allPath, getItems and prepareCoverItems all keep
 * this layout: indices below personAlbumSet's count map to person albums, and the next index maps
 * to otherPersonAlbumSet. The model registers itself as the content listener of both sets. reload
 * refreshes both of them.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.person.set.OtherPersonAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbumSet
import com.oplus.gallery.foundation.util.debug.GLog

class PersonAlbumSetModel(fromLocationTab: Boolean) : AlbumSetModel("/Person/PersonAlbum", fromLocationTab) {

    /**
     * Both sets are fetched once at construction; a different type at either path throws
     * ClassCastException.
     */
    val personAlbumSet =
        DataManager.getMediaObject(SourceConstants.Person.PATH_SET_PERSON_NORMAL) as PersonAlbumSet

    val otherPersonAlbumSet =
        DataManager.getMediaObject(SourceConstants.Person.PATH_SET_PERSON_OTHER) as OtherPersonAlbumSet

    init {
        // The tab flag sets the sub-album order of both sets.
        personAlbumSet.isSubMediaSetPositiveOrder = fromLocationTab
        otherPersonAlbumSet.isSubMediaSetPositiveOrder = fromLocationTab
    }

    override val count: Int get() =
        if (otherPersonAlbumSet.getCount() > 0) personAlbumSet.getCount() + 1 else personAlbumSet.getCount()

    override fun registerContentChangedListener(listener: OnContentChangedListener) {
        super.registerContentChangedListener(listener)
        // This model is registered with both sets on every call. It is unregistered only after the
        // last listener is removed.
        personAlbumSet.registerContentListener(this)
        otherPersonAlbumSet.registerContentListener(this)
    }

    override fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        super.unregisterContentChangedListener(listener)
        // Checked after the base class has removed the listener, so the sets are detached when the
        // last one goes.
        if (isEmptyListeners) {
            personAlbumSet.unregisterContentListener(this)
            otherPersonAlbumSet.unregisterContentListener(this)
        }
    }

    override val name: String get() {
        return personAlbumSet.getName() ?: ""
    }

    override fun getItems(start: Int, count: Int): List<MediaSet> {
        val allCount = this.count
        if (start < 0 || count < 1 || start + count > allCount) {
            GLog.w(TAG, "getItems exception, start = $start, count = $count, allCount = $allCount")
            return emptyList()
        }
        val subMediaSet = mutableListOf<MediaSet>()
        val personCount = personAlbumSet.getCount()
        // Example: 5 persons plus other gives 6. With start 3 and count 3, validCount is 2, so
        // persons 3 and 4 are returned, then the other set.
        val validCount = count.coerceAtMost(personCount - start)
        if (validCount > 0) {
            subMediaSet.addAll(personAlbumSet.getSubMediaSet(start, validCount))
            // The bounds check limits any overflow past the person albums to one slot, which can
            // only be the other set.
            if (count - validCount > 0) {
                subMediaSet.add(otherPersonAlbumSet)
            }
        } else {
            // Reached only when start equals personCount and the other set exists, per the bounds
            // check.
            subMediaSet.add(otherPersonAlbumSet)
        }
        return subMediaSet
    }

    override val allPath: MutableList<Path> get() {
        val paths = mutableListOf<Path>()
        paths.addAll(personAlbumSet.allPath)
        if (otherPersonAlbumSet.getCount() > 0) {
            paths.add(otherPersonAlbumSet.path)
        }
        return paths
    }

    override fun prepareCoverItems(start: Int, count: Int) {
        // Once a range crosses the end of the person albums, the other set prepares up to
        // COVER_COUNT covers from its start.
        if ((start + count) <= personAlbumSet.getCount()) {
            personAlbumSet.prepareCoverItemsBatch(start, count)
        } else {
            personAlbumSet.prepareCoverItemsBatch(start, personAlbumSet.getCount() - start)
            otherPersonAlbumSet.prepareCoverItemsBatch(0, COVER_COUNT.coerceAtMost(otherPersonAlbumSet.getCount()))
        }
    }

    override fun reload(): Long {
        // The result is the sum of both sets' reload values.
        return personAlbumSet.reload() + otherPersonAlbumSet.reload()
    }

    companion object {
        private const val TAG = "PersonAlbumSetModel"

        private const val COVER_COUNT = 4
    }
}
