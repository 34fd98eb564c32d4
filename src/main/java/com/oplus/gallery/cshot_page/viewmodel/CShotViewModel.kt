/*
 * Page-level view model that adds a set of section view models to the album loading inherited from
 * AlbumViewModel; those sections are built lazily from onRegisterSectionViewModels and looked up
 * by class. It tracks the focus slot and the indicator's visible item count as LiveData, and a
 * change to either re-centres the loading visible range on the focus. View data and media items
 * are read through ArrayReaders over reloadInfo's arrays and yield null outside the active or
 * cache range. Each data source that the input-argument section publishes launches a coroutine
 * that sets up the photo data, and reloads run as PhotoReloadTask.
 */
package com.oplus.gallery.cshot_page.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.CShotContentLoadingSource
import com.oplus.aiunit.vision.CShotMediaItemGetter
import com.oplus.aiunit.vision.CShotViewDataSetter
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.cshot_page.viewmodel.contentloading.CShotContentLoadingViewModel
import com.oplus.gallery.cshot_page.viewmodel.inputargument.CShotInputArgumentViewModel
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.CShotMenuControlViewModel
import com.oplus.gallery.cshot_page.viewmodel.output.CShotOutputChannelsViewModel
import com.oplus.gallery.cshot_page.viewmodel.pagemanagement.CShotPageManagementViewModel
import com.oplus.gallery.foundation.arch.sectionpage.IPageViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModelSet
import com.oplus.gallery.foundation.arch.sectionpage.SectionViewModelSetManager
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoReloadTask
import com.oplus.gallery.photo_page.viewmodel.inputarguments.emptyBundle
import com.oplus.gallery.tools.ArrayReader
import kotlinx.coroutines.launch

/**
 * Page level view model.
 */
class CShotViewModel(viewModelApplication: Application) :
    AlbumViewModel(viewModelApplication),
    IPageViewModel {

    companion object {
        const val INVALID_SLOT: Int = -1
    }

    /**
     * Lazy, so the manager is built on first access; this must stay declared above the init block,
     * which reaches the sections through inputArguments.
     */
    private val sectionViewModelSetLazy: Lazy<ISectionViewModelSet> =
        lazy { SectionViewModelSetManager(this) }

    /** 管理 [CShotViewModel] 中的各个功能分组 Section 的 ViewModel */
    override val sectionViewModels: ISectionViewModelSet
        get() = sectionViewModelSetLazy.value

    override var pageLifecycle: Lifecycle? = null
        set(value) {
            // Moves the section set's observer from the old lifecycle to the new one; the equality
            // check stops a double registration, and assigning null just detaches it.
            if (field != value) {
                field?.removeObserver(sectionViewModels)
                field = value
                value?.addObserver(sectionViewModels)
            }
        }

    override fun isInBackground(): Boolean {
        // Only the ON_STOP event counts as background, so ON_PAUSE or ON_DESTROY report false.
        return lifeCycleEvent == Lifecycle.Event.ON_STOP
    }

    override val viewModelApplication: Application = viewModelApplication

    /**
     * Starts at INVALID_SLOT (-1) until a real focus is reported.
     */
    internal val focusSlot: MutableLiveData<Int> = MutableLiveData(INVALID_SLOT)
    internal val indicatorVisibleItemCount: MutableLiveData<Int> = MutableLiveData()
    internal val latestLoadedViewDataSlot: MutableLiveData<Int> = MutableLiveData()

    @MainThread
    internal fun notifyFocusSlotChanged(newFocus: Int) {
        focusSlot.value = newFocus
        val indicatorCount = indicatorVisibleItemCount.value
        // Until the indicator reports its count, the focus is stored but the visible range is left
        // untouched.
        if (indicatorCount != null) {
            setVisibleRangeAround(newFocus, indicatorCount)
        }
    }

    /**
     * A tap on an indicator item focuses that slot; the pager section follows the focus slot.
     */
    @MainThread
    internal fun notifyIndicatorItemClicked(position: Int) {
        notifyFocusSlotChanged(position)
    }

    @MainThread
    internal fun notifyIndicatorVisibleCountChanged(count: Int) {
        indicatorVisibleItemCount.value = count
        val newFocus = focusSlot.value
        // Mirrors notifyFocusSlotChanged, so the range is recomputed whichever of the two values
        // arrives last.
        if (newFocus != null) {
            setVisibleRangeAround(newFocus, count)
        }
    }

    private fun setVisibleRangeAround(focusSlot: Int, indicatorCount: Int) {
        // The range spans frontRemain slots on each side of the focus, clamped to the data: a
        // count of 5 gives 3, so focus 10 of 100 gives 7..13 and focus 1 gives 0..4.
        val frontRemain = (indicatorCount + 1) / 2
        val visibleRangeStart = MathUtil.clamp(focusSlot - frontRemain, 0, totalSize - 1)
        val visibleRangeEnd = MathUtil.clamp(focusSlot + frontRemain, 0, totalSize - 1)
        setVisibleRange(visibleRangeStart, visibleRangeEnd)
    }

    /**
     * 活动范围内的视图数据，超出范围时为 null
     */
    @get:JvmName("viewDataSetReader")
    internal val viewDataSet: ArrayReader<ItemViewData?> = ArrayReader { slot ->
        if (reloadInfo.activeRange.inRange(slot)) {
            // The active array is indexed modulo its size, so with activeSize 50 slot 120 reads
            // index 20; the range check keeps that index inside the range now loaded.
            reloadInfo.activeViewDataArray[slot % reloadInfo.activeSize]
        } else {
            null
        }
    }

    /**
     * 媒体数据的实体项
     */
    @get:JvmName("mediaItemsReader")
    internal val mediaItems: ArrayReader<MediaItem?> = ArrayReader { slot ->
        if (reloadInfo.cacheRange.inRange(slot)) {
            // Same modulo indexing over the cache array, returning the entry's MediaItem or null
            // when the entry is empty.
            reloadInfo.cacheDataArray[slot % reloadInfo.cacheSize]?.item
        } else {
            null
        }
    }

    internal val focusViewData: ItemViewData?
        get() = viewDataSet.get(focusSlot.value ?: INVALID_SLOT)

    init {
        // Every emission of the data source starts a new data setup with its focus, model type and
        // set path.
        inputArguments.dataSource.observeForever { set ->
            initPhotoData(set.focus, set.modelType, set.setPath)
        }
    }

    private fun initPhotoData(focus: Int, modelType: String, setPath: String) {
        launch {
            // The setter is invoked with the launched coroutine's scope.
            CShotViewDataSetter(setPath, focus, modelType, this@CShotViewModel)(this)
        }
    }

    override fun onRegisterSectionViewModels(): Map<Class<out ISectionViewModel>, ISectionViewModel> {
        // Keys are the classes used by the section getters below, so each key must match the type
        // of its instance.
        return mapOf(
            CShotInputArgumentViewModel::class.java to CShotInputArgumentViewModel(this),
            CShotMenuControlViewModel::class.java to CShotMenuControlViewModel(this),
            CShotPageManagementViewModel::class.java to CShotPageManagementViewModel(
                this,
                this,
                CShotMediaItemGetter(this)
            ),
            CShotContentLoadingViewModel::class.java to CShotContentLoadingViewModel(
                this,
                CShotContentLoadingSource(this),
                session,
                this,
            ),
            CShotOutputChannelsViewModel::class.java to CShotOutputChannelsViewModel(this),
        )
    }

    internal fun getViewDataSet() = viewDataSet

    internal fun getFocusSlot(): LiveData<Int> = focusSlot

    internal fun getIndicatorVisibleItemCount(): LiveData<Int> = indicatorVisibleItemCount

    fun getLatestLoadedViewDataSlot(): LiveData<Int> = latestLoadedViewDataSlot

    internal fun getMediaItems() = mediaItems

    override fun createReloadTask(
        model: BaseModel<MediaItem>,
        reloadInfo: BaseReloadInfo<MediaItem, ItemViewData>,
        fromCache: Boolean,
        taskParam: String?,
    ): BaseReloadTask<MediaItem, ItemViewData> {
        // Read once, so the task name and the priority come from the same strategy.
        val taskConfig = taskConfigStrategy
        return PhotoReloadTask(
            taskConfig.getTaskName(model.modelType),
            this,
            taskConfig.getPriority(this),
            taskParam,
            model,
            fromCache,
            spanCount,
            reloadInfo,
            this,
            ::createViewData
        )
    }

    override val tag: String get() = "CShotViewModel"

    /**
     * Each access looks the section up in the set again; nothing is cached here.
     */
    internal val pageManagement
        get() =
        sectionViewModels.get(CShotPageManagementViewModel::class.java)

    internal val contentLoading
        get() =
        sectionViewModels.get(CShotContentLoadingViewModel::class.java)

    internal val outputChannels
        get() =
        sectionViewModels.get(CShotOutputChannelsViewModel::class.java)

    internal val menuControl
        get() =
        sectionViewModels.get(CShotMenuControlViewModel::class.java)

    internal val inputArguments
        get() =
        sectionViewModels.get(CShotInputArgumentViewModel::class.java)

    internal fun collectInputArguments(bundle: Bundle?) =
        inputArguments.collect(bundle ?: emptyBundle())
}
