/*
 * Keeps the photo details for the focused slot. A collector on the page's diffed focus data picks
 * or creates a PhotoInfoLoader on each focus change and makes it the one loader being observed.
 * Loaders live in a fixed array of slotCount cells, indexed by the focus slot modulo slotCount,
 * and are reused while their index and media item still match. The observer passes each loaded
 * PhotoInfo whose index still equals the focus slot into currentPhotoInfo and derives
 * shouldShowDolbyTips from it.
 */
package com.oplus.gallery.photo_page.viewmodel.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.aiunit.vision.DoUpdateFocusPhotoInfoLogger
import com.oplus.aiunit.vision.InvalidFocusSlotMessage
import com.oplus.aiunit.vision.PhotoInfoIndexInvalidLog
import com.oplus.aiunit.vision.PhotoInfoIndexOutOfBoundLog
import com.oplus.aiunit.vision.PhotoInfoLoaderLog
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataDistinctUi
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.inputarguments.emptyBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicReference

/**
 * 详情信息
 */
class PhotoDetailsViewModel(override val pageViewModel: PhotoViewModel, internal val slotCount: Int, private val mediaItemGetter: (Int) -> MediaItem?) : PhotoSubViewModel(pageViewModel) {
    companion object {
        /**
         * 日志TAG
         */
        private const val tag = "PhotoDetailsViewModel"
    }

    // 当前的照片信息数据，仅focus的有可读数据的照片
    private val currentPhotoInfoData = MutableLiveData<PhotoInfo>()

    // image dolby vision
    private val shouldShowDolbyTipsData = MutableLiveData<Boolean>()

    // 记录实例化的loader
    private val slotLoaders = arrayOfNulls<PhotoInfoLoader?>(slotCount)

    // 预估计算index的方式
    private val slotIndexMapper = SlotIndexMapper()

    // 注册的数据变更监听
    private val photoInfoObserver = PhotoInfoObserver()

    // 当前焦点的loader
    private val focusLoader = AtomicReference<PhotoInfoLoader>()

    val currentPhotoInfo: LiveData<PhotoInfo>
        get() = currentPhotoInfoData

    val shouldShowDolbyTips: LiveData<Boolean>
        get() = shouldShowDolbyTipsData

    override fun onBind() {
        // Collecting on Dispatchers.Main.immediate makes emit run on the main thread, which the
        // observeForever and removeObserver calls inside it need, since LiveData requires them
        // there.
        launch(Dispatchers.Main.immediate) {
            pageViewModel.dataLoading.getDiffedFocusViewDataDistinctUi().collectNotNull(FocusDataCollector())
        }
    }

    override fun onCleared() {
        super.onCleared()
        slotLoaders.forEach {
            it?.cancel()
        }
    }

    /**
     * 将焦点slot映射为loader数组的下标
     */
    private inner class SlotIndexMapper : (Int) -> Int? {
        /**
         * Maps a slot to its array cell. With slotCount 3, slots 1, 4 and 7 all map to 1 and share
         * that cell. slotCount must be positive, because zero makes the remainder throw, and a
         * negative slot gives a negative result.
         */
        override fun invoke(index: Int): Int {
            return index % slotCount
        }
    }

    private inner class FocusDataCollector : FlowCollector<DiffedPhotoItemViewData> {
        override suspend fun emit(value: DiffedPhotoItemViewData) {
            // 更新焦点信息
            GTrace.traceBegin(FocusSlotDiffTraceName)
            val focusSlot = pageViewModel.dataLoading.getFocusSlot()
            // getFocusSlot returning -1 means there is no focus: nothing is loaded and the current
            // loader stays observed.
            if (focusSlot == -1) {
                GLog.w(tag) { InvalidFocusSlotMessage() }
            } else {
                var nextLoader: PhotoInfoLoader? = null
                slotIndexMapper(focusSlot)?.apply {
                    // Negative remainders are rejected here. For example, slot -2 with slotCount 3
                    // gives -2 and is only logged.
                    if (this in 0 until slotCount) {
                        val item = mediaItemGetter(focusSlot)?.toOriginalItem()
                        if (item != null) {
                            val loader = slotLoaders[this]
                            // A cached loader is reused only when it still serves the same slot
                            // and an equal media item. Otherwise, such as slot 4 taking cell 1
                            // from slot 1, or the item at this slot having changed, the old loader
                            // is cancelled and a new one takes the cell.
                            if (loader == null || loader.index != focusSlot || item != loader.mediaItem) {
                                loader?.cancel()
                                nextLoader = PhotoInfoLoader(pageViewModel.viewModelApplication, pageViewModel, item, focusSlot)
                                slotLoaders[this] = nextLoader
                            } else {
                                nextLoader = loader
                            }
                        } else {
                            GLog.d(tag) { PhotoInfoLoaderLog(focusSlot, this@apply, this@PhotoDetailsViewModel)() }
                        }
                    } else {
                        GLog.d(tag) { PhotoInfoIndexOutOfBoundLog(focusSlot, this, this@PhotoDetailsViewModel)() }
                    }
                } ?: run {
                    // index invalid
                    GLog.d(tag) { PhotoInfoIndexInvalidLog(focusSlot)() }
                }

                // nextLoader is null when the slot is out of range or has no media item. The
                // previous focus loader then stays subscribed.
                if (nextLoader == null) {
                    GLog.w(tag) { DoUpdateFocusPhotoInfoLogger() }
                } else {
                    // 切换订阅对象
                    val preLoader = focusLoader.getAndSet(nextLoader)
                    preLoader?.photoInfo?.removeObserver(photoInfoObserver)
                    if (preLoader !== nextLoader) preLoader?.cancel()
                    nextLoader.photoInfo.observeForever(photoInfoObserver)

                    // 需要刷新UI时才开始加载
                    val focusViewData = pageViewModel.dataLoading.diffedFocusViewData.value
                    // This reads the latest diffedFocusViewData value, not the emitted one. When
                    // that value does not ask for a UI update, the loader is observed but not
                    // started.
                    if (focusViewData?.isNeedUpdateUI == true) {
                        nextLoader.requestStartLoadPhotoInfo()
                    }
                }
            }
            GTrace.traceEnd()
        }
    }

    /**
     * 焦点照片信息变化时，更新当前照片信息及杜比提示
     */
    private inner class PhotoInfoObserver : Observer<PhotoInfo?> {
        override fun onChanged(photoInfo: PhotoInfo?) {
            // Results whose index is no longer the focus slot are dropped, so a late load from a
            // previously focused photo cannot overwrite the current one.
            if (photoInfo != null && photoInfo.index == pageViewModel.dataLoading.getFocusSlot()) {
                currentPhotoInfoData.postValue(photoInfo ?: PhotoInfo(-1, "", emptyBundle()))

                photoInfo?.apply {
                    // dolby vision
                    if (details.getInt("format_type", 0) != 5) {
                        shouldShowDolbyTipsData.updateValueIfChanged(false)
                    } else if (ConfigAbilityWrapper.getBoolean("is_support_dolby_decode") && ConfigAbilityWrapper.getBoolean("is_support_dolby_encode")) {
                        GLog.d(tag, "[updateDolbyTipsLiveData], update dolby tips liveData:true, show dolby vision tips")
                        shouldShowDolbyTipsData.updateValueIfChanged(true)
                    } else {
                        shouldShowDolbyTipsData.updateValueIfChanged(false)
                    }
                }
            }
        }
    }
}
