/*
 * Presents an album chooser over a child cache-album model that composeChildModel obtains from
 * DataRepository with bit 0x2000 added to mode. When bit 0x80 is set, getItems puts a create entry
 * at position 0 and shifts child indexes by one. It also notes where the first TitleAlbum falls
 * and, once setNewAlbumName has given a name, inserts a temporary EmptyNewAlbum just after it. The
 * insert moves one slot further when a CardCaseAlbum has been seen. loadAndSortAlbumSets only
 * resets flags, so the next getItems recomputes these positions. count adds one for each extra
 * entry.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.model.data.local.set.EmptyNewAlbum
import com.oplus.gallery.business_lib.model.data.local.set.TitleAlbum
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel

/**
 * 相册选择的Model
 */
class AllSelectableAlbumSetModel(
    mode: Int,
    isRequestLoading: Boolean,
    modelName: String = ""
) : SortableAlbumSetModel(mode, "/Local/AllSelectableSet", isRequestLoading, modelName) {
    companion object {
        private const val TAG = "AllSelectableAlbumSetModel"

        private const val INVALID_INDEX = -1
        private const val INCREMENT_ONE = 1
        private const val INCREMENT_TWO = 2
    }

    override val logTag: String
        get() = TAG

    /**
     * Absolute position of the first TitleAlbum, computed as start plus its list index, and -1
     * until one is found.
     */
    var moreAlbumTitleIndex = INVALID_INDEX
        private set
    /**
     * Position of that TitleAlbum within the list built by getItems, which dealNewAlbum uses as
     * its anchor.
     */
    private var moreAlbumTitleIndexInList = INVALID_INDEX
    private var needFindMoreIndex = false
    /**
     * Lets the temporary album be inserted at most once per loadAndSortAlbumSets cycle. It starts
     * false, so a name set before the first cycle is not shown yet.
     */
    private var needReloadNewAlbumName = false
    private var newAlbumName: String? = null

    /**
     * Sticky once a CardCaseAlbum is seen, until loadAndSortAlbumSets clears it.
     */
    private var cardCaseAlbumExist = false
    private var cacheAlbumSetModel: AllCacheAlbumSetModel? = null

    private fun dealNewAlbum(albumList: MutableList<MediaSet>) {
        if (!shouldAddNewTempAlbum() || !needReloadNewAlbumName) {
            return
        }
        val emptyNewAlbum = DataManager.getMediaSet(
            SourceConstants.Local.PATH_ALBUM_EMPTY_ANY.appendParams(newAlbumName)) as EmptyNewAlbum
        // Example: with the title at list index 3, the album goes to index 4, or to 5 when a card
        // case exists.
        val insertIndex =
            if (cardCaseAlbumExist) moreAlbumTitleIndexInList + INCREMENT_TWO
            else moreAlbumTitleIndexInList + INCREMENT_ONE
        // An index past the end appends instead, which avoids an out-of-range insert.
        if (insertIndex >= albumList.size) {
            albumList.add(emptyNewAlbum)
        } else {
            albumList.add(insertIndex, emptyNewAlbum)
        }
        needReloadNewAlbumName = false
        GLog.d(TAG, "dealNewAlbum. Add TempNewAlbum successful. InsertIndex=$insertIndex")
    }

    private fun isAppendToMode(): Boolean {
        return mode and 0x80 != 0
    }

    private fun shouldAddNewTempAlbum(): Boolean {
        return newAlbumName != null && moreAlbumTitleIndexInList != INVALID_INDEX
    }

    override fun composeChildModel(): MutableList<BaseModel<out MediaObject>> {
        val bundle = Bundle()
        bundle.putInt("mode", mode or 0x2000)
        bundle.putBoolean("is_positive_order", isSubMediaSetPositiveOrder)
        val childModels = arrayListOf<BaseModel<out MediaObject>>()
        // On failure the child list is empty and cacheAlbumSetModel stays null, so count returns
        // -1.
        runCatching {
            val subModel: BaseModel<MediaSet> = DataRepository.getAlbumSetModel("Local/CacheAlbum", bundle)
            // Kept only when the returned model really is an AllCacheAlbumSetModel, but the child
            // is added either way.
            cacheAlbumSetModel = subModel as? AllCacheAlbumSetModel
            childModels.add(subModel)
        }.onFailure {
            GLog.e(TAG) { "composeChildModel: get cacheAlbum err" }
        }
        return childModels
    }

    override val count: Int get() {
        // Returns -1 when there is no child model.
        val currentResultSize = cacheAlbumSetModel?.count ?: return INVALID_INDEX
        var count = currentResultSize
        // The extras counted here match what getItems adds: the create entry and the temporary
        // album.
        if (isAppendToMode()) {
            count += INCREMENT_ONE
        }
        if (shouldAddNewTempAlbum()) {
            count += INCREMENT_ONE
        }
        GLog.d(TAG) { "getCount. count=$count" }
        return count
    }

    override fun getItems(start: Int, count: Int): MutableList<MediaSet> {
        val albumList = arrayListOf<MediaSet>()
        var currentStart = start
        var currentCount = count

        // The create entry appears only on the first page.
        if (currentStart == 0 && isAppendToMode()) {
            val newAlbum = DataManager.getMediaSet(SourceConstants.Local.PATH_ALBUM_CREATE_ANY)
            if (newAlbum != null) {
                needFindMoreIndex = true
                albumList.add(0, newAlbum)
            }
        }

        // The create entry takes position 0, so child indexes are shifted down by one. For
        // example, start=0, count=10 reads child (0, 9); start=5, count=10 reads child (4, 10).
        currentStart = (currentStart - 1).coerceAtLeast(0)
        currentCount = if (start == 0) {
            currentCount - 1
        } else {
            currentCount
        }

        // On the first page a count of 1 or less leaves nothing for the child, which is then not
        // queried.
        if (currentCount > 0) {
            val mediaSetList = cacheAlbumSetModel?.getItems(currentStart, currentCount) ?: listOf()
            albumList.addAll(mediaSetList)
        }

        if (needFindMoreIndex) {
            val index = albumList.indexOfFirst {
                it is TitleAlbum
            }
            if (index != INVALID_INDEX) {
                moreAlbumTitleIndexInList = index
                // Example: start 0 with the title at list index 3 gives 3. Once found, the search
                // stops until the next reset.
                moreAlbumTitleIndex = start + moreAlbumTitleIndexInList
                needFindMoreIndex = false
            }
        }

        if (cardCaseAlbumExist.not()) {
            val index = albumList.indexOfFirst {
                it is CardCaseAlbum
            }
            cardCaseAlbumExist = index != INVALID_INDEX
        }

        // Runs after the title and card-case checks so the insert index uses this page's findings.
        dealNewAlbum(albumList)
        return albumList
    }

    override fun loadAndSortAlbumSets() {
        // Sets flags only, and the positions are rebuilt on the next getItems.
        needFindMoreIndex = true
        needReloadNewAlbumName = true
        cardCaseAlbumExist = false
    }

    fun setNewAlbumName(name: String) {
        GLog.d(TAG, "setNewAlbumName. name=$name")
        this.newAlbumName = name
    }

    /**
     * 对dataModel 取消注册监听 [ContentChangedListener]
     */
    fun unregisterContentChangedListener() {
        // The base class's model, which may be null, in which case nothing happens.
        model?.unregisterContentChangedListener(this)
    }

    fun getNewAlbumIndex(): Int {
        // Mirrors the offset in dealNewAlbum but on the absolute index. For example, a title at 3
        // gives 4, or 5 with a card case.
        return if (cardCaseAlbumExist) moreAlbumTitleIndex + INCREMENT_TWO else moreAlbumTitleIndex + INCREMENT_ONE
    }
}
