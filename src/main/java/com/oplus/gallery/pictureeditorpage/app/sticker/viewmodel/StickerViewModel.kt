/*
 * Holds the sticker panel's state: the recent list, the custom list, the leading item shown before
 * each, and the current pager page. The init block collects repository flows on the IO dispatcher
 * and posts each emission into the list LiveData. stickerByPosition switches its source whenever
 * setCurrentPagerPosition is called. Selection methods rebuild and repost these lists, while the
 * count, delete and select-all methods read their current values. Writes reach the database and
 * files through coroutines in viewModelScope, so they stop when the ViewModel is cleared.
 */
package com.oplus.gallery.pictureeditorpage.app.sticker.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.BatchStickerRequestCoroutine
import com.oplus.aiunit.vision.DeleteStickersTask
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.lifecycle.SingleLiveEvent
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerDatabase
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerViewModel(application: Application) : BaseViewModel(application) {

    private val recentPagerPosition = Position(0)

    private val customPagerPosition = Position(1)

    internal val stickerRepository: StickerRepository = StickerRepository(
        StickerDatabase.getDatabase(context).stickerItemDao(),
        StickerDatabase.getDatabase(context).stickerCategoryDao()
    )

    /**
     * Fed from the init collector and reposted by the recent selection methods; the public
     * recentStickerItems exposes it read-only.
     */
    private val recentStickersLiveData: MutableLiveData<List<StickerItem>> =
        MutableLiveData<List<StickerItem>>()

    val recentStickerItems: LiveData<List<StickerItem>> = recentStickersLiveData

    /**
     * Holds the custom category's items in reverse order, as set in init; the custom selection
     * methods repost edited copies.
     */
    private val customStickersLiveData: MutableLiveData<List<StickerItem>> =
        MutableLiveData<List<StickerItem>>()

    val customStickerItems: LiveData<List<StickerItem>> = customStickersLiveData

    // Leading item shown before the recent stickers
    private val deleteStickerItem = MutableLiveData<StickerItem>()

    // Leading item shown before the custom stickers
    private val customEnterItem = MutableLiveData<StickerItem>()

    /**
     * Stays empty until setCurrentPagerPosition runs, so stickerByPosition emits nothing before
     * the first page is set.
     */
    private val currentPagerPosition = MutableLiveData<Position>()

    private val lookUpStickerEvent = SingleLiveEvent<StickerItem>()
    val lookUpSticker: LiveData<StickerItem> = lookUpStickerEvent

    // Stickers of the current pager page, keyed by the page position
    val stickerByPosition: LiveData<Map<Int, List<StickerItem>>> = currentPagerPosition.switchMap {
        when (it) {
            recentPagerPosition -> {
                recentStickersLiveData.map { stickers ->
                    val tempList = ArrayList<StickerItem>()
                    deleteStickerItem.value?.let { item -> tempList.add(item) }
                    tempList.addAll(stickers.take(14))
                    mapOf(recentPagerPosition.value to tempList)
                }
            }

            customPagerPosition -> {
                customStickersLiveData.map {
                    val tempList = ArrayList<StickerItem>()
                    customEnterItem.value?.let { item -> tempList.add(item) }
                    tempList.addAll(it)
                    mapOf(customPagerPosition.value to tempList)
                }
            }

            else -> {
                stickerRepository.getStickerItemByCategoryIdFlow(it.value)
                    .asLiveData().map { categoryWithSticker ->
                        mapOf(categoryWithSticker.category.position to categoryWithSticker.stickerList)
                    }
            }
        }
    }

    init {
        // launchIn(this) attaches both collectors to this launched coroutine, so they keep running
        // until viewModelScope is cancelled. postValue is needed because these writes happen off
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            deleteStickerItem.postValue(stickerRepository.getDeleteStickerItem())
            customEnterItem.postValue(StickerItem().apply {
                name = "sticker-enter-custom"
                position = 0
                stickerCategoryId = "custom"
                thumbnailPath = "ic_sticker_enter_custom"
                buildIn = 2
            })
            stickerRepository.getRecentStickerCategoryFlow()
                .onEach {
                    recentStickersLiveData.postValue(it)
                }.launchIn(this)
            stickerRepository.getStickerItemByCategoryIdFlow(customPagerPosition.value)
                .onEach { customStickersLiveData.postValue(it.stickerList.asReversed()) }
                .launchIn(this)
        }
    }

    /**
     * Each call returns a new LiveData over a fresh repository flow.
     */
    fun allStickerCategory(): LiveData<List<StickerCategory>> {
        return stickerRepository.getAllStickerCategoryFlow().asLiveData()
    }

    /**
     * Posts a new list of copies rather than editing the posted items. postValue is applied later
     * on the main thread, so a value read right after this call still returns the old list.
     */
    fun clickRecentSelectAll(isSelectAll: Boolean) {
        val newRecentList = arrayListOf<StickerItem>()
        recentStickerItems.value?.forEach {
            val new = it.copy()
            new.isSelected = isSelectAll
            newRecentList.add(new)
        }
        recentStickersLiveData.postValue(newRecentList)
    }

    fun clickRecentSingleSticker(id: Int) {
        val newRecentList = arrayListOf<StickerItem>()
        recentStickerItems.value?.forEach {
            val new = it.copy()
            if (new.id == id) {
                new.isSelected = !new.isSelected
            }
            newRecentList.add(new)
        }
        recentStickersLiveData.postValue(newRecentList)
    }
    /**
     * Resets selection only; it does not change selectViewVisible.
     */
    fun clearRecentSelectedState(){
        val newRecentList = arrayListOf<StickerItem>()
        recentStickerItems.value?.forEach {
            val new = it.copy()
            new.isSelected = false
            newRecentList.add(new)
        }
        recentStickersLiveData.postValue(newRecentList)
    }

    /**
     * Besides clearing selection, this flips selectViewVisible on every item, the same toggle that
     * changeItemSelectViewVisible applies.
     */
    fun clearCustomSelectedState(){
        val newCustomList = arrayListOf<StickerItem>()
        customStickerItems.value?.forEach {
            val new = it.copy()
            new.isSelected = false
            new.selectViewVisible = !new.selectViewVisible
            newCustomList.add(new)
        }
        customStickersLiveData.postValue(newCustomList)
    }
    fun changeItemSelectViewVisible() {
        val newCustomList = arrayListOf<StickerItem>()
        customStickerItems.value?.forEach {
            val new = it.copy()
            new.selectViewVisible = !new.selectViewVisible
            newCustomList.add(new)
        }
        customStickersLiveData.postValue(newCustomList)
    }

    fun clickCustomSelectAll(isSelectAll: Boolean) {
        val newCustomList = arrayListOf<StickerItem>()
        customStickerItems.value?.forEach {
            val new = it.copy()
            new.isSelected = isSelectAll
            newCustomList.add(new)
        }
        customStickersLiveData.postValue(newCustomList)
    }

    fun clickCustomSingleSticker(id: Int) {
        val newCustomList = arrayListOf<StickerItem>()
        customStickerItems.value?.forEach {
            val new = it.copy()
            if (new.id == id) {
                new.isSelected = !new.isSelected
            }
            newCustomList.add(new)
        }
        customStickersLiveData.postValue(newCustomList)
    }

    /**
     * Returns 0 while no list has been posted yet.
     */
    fun getRecentSelectCount(): Int {
        return recentStickerItems.value?.count { it.isSelected } ?: 0
    }

    fun getCustomSelectCount(): Int {
        return customStickerItems.value?.count { it.isSelected } ?: 0
    }

    fun getCustomStickerCount(): Int {
        return customStickerItems.value?.size ?: 0
    }

    /**
     * Returns the total count of custom stickers and the count of selected ones to delete.
     */
    fun deleteCustomStickers(): Pair<Int, Int> {
        // Example: 5 custom stickers with 2 selected return Pair(5, 2). The delete task is
        // launched only when at least one item is selected.
        val count = customStickerItems.value?.size ?: 0
        var needDeleteCount = 0
        val needDeleteList = customStickerItems.value?.filter { it.isSelected }
            ?.also { needDeleteCount = it.size }
            ?.map {
                it.id
            }
        val needDeleteFileList = customStickerItems.value?.filter { it.isSelected }
            ?.also { needDeleteCount = it.size }
            ?.map {
                "${context.filesDir.path}/${it.filePath}"
            }

        if (!needDeleteList.isNullOrEmpty()) {
            viewModelScope.launch(
                Dispatchers.IO,
                block = DeleteStickersTask(needDeleteFileList, this, needDeleteList)
            )
        }
        return Pair(count, needDeleteCount)
    }

    /**
     * Returns the count of selected recent stickers to delete and the count left after deletion.
     */
    fun deleteRecentStickers(): Pair<Int, Int> {
        // Example: 10 recent stickers with 3 selected return Pair(3, 7). The batch request runs
        // only if something is selected. Counts come from the current list, not from the outcome
        // of the deletion.
        val needDeleteList = recentStickerItems.value?.filter { it.isSelected }?.map {
            it.id
        }
        val needDeleteCount = needDeleteList?.size ?: 0
        if (!needDeleteList.isNullOrEmpty()) {
            viewModelScope.launch(
                Dispatchers.IO,
                block = BatchStickerRequestCoroutine(this, needDeleteList)
            )
        }
        val existCount = recentStickerItems.value?.size?.minus(needDeleteCount) ?: 0
        // takeIf keeps the remaining count from being returned as negative.
        return Pair(needDeleteCount, existCount.takeIf { it >= 0 } ?: 0)
    }

    /**
     * An empty list counts as all selected, since 0 equals 0; a list that has not been posted yet
     * returns false.
     */
    fun isSelectAllCustomSticker(): Boolean {
        val value = customStickerItems.value
        return value != null && getCustomSelectCount() == value.size
    }

    fun isSelectAllRecentSticker(): Boolean {
        val value = recentStickerItems.value
        return value != null && getRecentSelectCount() == value.size
    }

    fun setCurrentPagerPosition(position: Int) {
        // Uses setValue, so it must be called on the main thread; each call makes
        // stickerByPosition switch source.
        currentPagerPosition.value = Position(position)
    }

    fun clickStickerItem(item: StickerItem?) {
        // A null item is ignored and posts no event.
        item?.let {
            lookUpStickerEvent.postValue(item)
        }
    }

    suspend fun getStickerNameTupleById(position: Int, list: List<String>) {
        // Only the first 10 ids are looked up. The tracker receives a one-based position, position
        // + 1.
        val names = viewModelScope.async(Dispatchers.IO) {
            stickerRepository.getStickerNameTupleByIdList(list.take(10))
        }.await()
        StickerTrackHelper.addStickerInfoAction(position + 1, true, names)
    }

    /**
     * Index 0 holds the recent stickers, followed by one list per category in the order the
     * repository returns them. The caller suspends until both IO queries finish.
     */
    suspend fun getAllStickerItemsByCategory(): MutableList<List<StickerItem>> {
        val list = mutableListOf<List<StickerItem>>()
        withContext(Dispatchers.IO) {
            list.add(0, stickerRepository.getRecentStickerCategory())
            for (tuple in stickerRepository.getAllStickerItemsByCategory()) {
                list.add(tuple.stickerList)
            }
        }
        return list
    }

    fun updateStickerRequestTimeForFirstTime(stickerItem: StickerItem) {
        // Only the first request (no time or zero) is recorded
        stickerItem.requestTime?.let { if (it != 0L) return }
        viewModelScope.launch(Dispatchers.IO) {
            // The passed item is changed in place on the IO thread before it is saved.
            stickerItem.requestTime = System.currentTimeMillis()
            stickerRepository.updateSticker(stickerItem)
        }
    }
}
