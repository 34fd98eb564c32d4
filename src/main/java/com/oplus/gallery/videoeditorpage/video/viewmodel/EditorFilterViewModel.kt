/*
 * Holds the filter list for the video editor's filter page, records which filter was last
 * committed, and drives the video engine to preview, commit or roll back a filter. loadData fills
 * filterItemList in the background and reports progress through loadState. initDefaultItem sets
 * the starting filter and the committed item, applyVideoFilter previews a choice, clickDoneButton
 * commits it, and restoreFilterState puts the engine back on the committed filter. Items are
 * matched to the engine's current filter by resource path, so lookups find nothing until the list
 * is loaded.
 */
package com.oplus.gallery.videoeditorpage.video.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.foundation.ui.exposure.ViewExposureCount
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.data.FilterInfo
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class EditorFilterViewModel : BaseResourceViewModel<FilterItem, Any>() {
    /**
     * Filter committed by initDefaultItem or clickDoneButton; restoreFilterState reapplies it when
     * the engine's current path differs from its resourcePath.
     */
    private var appliedItem: FilterItem? = null

    var filterItemList: ArrayList<FilterItem> = ArrayList()

    private val loadStateLiveData = MutableLiveData<LoadDataState>()
    val loadState: LiveData<LoadDataState>
        get() = loadStateLiveData

    /**
     * postValue is delivered later on the main thread, so observers see IDLE before any loadData
     * state.
     */
    init {
        loadStateLiveData.postValue(LoadDataState.IDLE)
    }

    /**
     * Gives the engine's result, or false when no engine is available; only on success does
     * playback restart from position 0.
     */
    fun applyVideoFilter(info: FilterInfo?): Boolean? {
        return getVideoEngineManager()?.let { videoEngineManager ->
            val res = videoEngineManager.applyVideoFilter(info, 0)
            if (res) {
                videoEngineManager.seekTo(0)
                videoEngineManager.play()
            }
            res
        } ?: false
    }

    /**
     * TextUtils.equals counts two nulls as equal. The inner return false leaves the whole method,
     * so appliedItem stays unchanged when the engine reports no path. Otherwise appliedItem
     * becomes the list item matching that path, which may be null.
     */
    fun clickDoneButton(): Boolean {
        var isChanged = false
        getVideoEngineManager()?.let { videoEngineManager ->
            val currentFilterInfo = videoEngineManager.getCurrentFilterPath() ?: return false
            if (!TextUtils.equals(currentFilterInfo, appliedItem?.resourcePath)) {
                isChanged = true
                videoEngineManager.seekTo(0)
                videoEngineManager.play()
            }
            appliedItem = getItemByFilepath(currentFilterInfo, filterItemList)
        }
        return isChanged
    }

    /**
     * Without an engine, a null path is passed to getItemByFilepath.
     */
    fun getCurrentItem(): FilterItem? {
        return getVideoEngineManager().let {
            val currentFilterInfo = it?.getCurrentFilterPath()
            getItemByFilepath(currentFilterInfo, filterItemList)
        }
    }

    /**
     * A null item changes nothing. Otherwise the engine filter is set first, then the item becomes
     * the committed one.
     */
    fun initDefaultItem(item: FilterItem?) {
        item ?: return
        getVideoEngineManager()?.setCurrentFilter(item.convertFilterInfo())
        appliedItem = item
    }

    fun initViewShowCount() {
        GLog.d("EditorSongViewModel", "initViewShowCount")
        // The counter is built only once, keyed by filterId. If it is built before loading
        // finishes, it keeps whatever ids the list held at that moment.
        if (viewShowCount == null) {
            viewShowCount = (
                ViewExposureCount(filterItemList.map { filterItem -> filterItem.filterId }, "filter")
            )
        }
    }

    fun loadData() {
        // Runs on Dispatchers.Default, so every state change uses postValue. A missing resource
        // manager ends the call with ERROR, and the listener reports the rest.
        viewModelScope.async(Dispatchers.Default) {
            loadStateLiveData.postValue(LoadDataState.LOADING)
            val resourceManager = currentResourceManager ?: run {
                loadStateLiveData.postValue(LoadDataState.ERROR)
                return@async
            }
            resourceManager.loadData("video", object : OnLoadDataListener<FilterItem> {
                override fun onError(errCode: Int) {
                    GLog.e(TAG, "loadData.onError, errCode = $errCode")
                    loadStateLiveData.postValue(LoadDataState.ERROR)
                }

                override fun onFinish(code: Int, list: MutableList<FilterItem>?) {
                    GLog.d(TAG, "loadData.onFinish, allItem = $list")
                    // A null list keeps the previous items but still reports COMPLETE.
                    list?.let {
                        filterItemList.clear()
                        filterItemList.addAll(it)
                    }

                    loadStateLiveData.postValue(LoadDataState.COMPLETE)
                }

                override fun onRefresh(code: Int, item: FilterItem) {
                    GLog.d(TAG, "loadData.onRefresh, code = $code, item = $item")
                }
            })
        }
    }

    /**
     * True only when the engine's path differed from the committed item and the item was
     * reapplied. False when there is no engine, no current path or no committed item.
     */
    fun restoreFilterState(): Boolean {
        return getVideoEngineManager()?.let { videoEngineManager ->
            val currentFilterInfo = videoEngineManager.getCurrentFilterPath() ?: return@let false
            val tempAppliedItem = appliedItem ?: return@let false
            if (!TextUtils.equals(currentFilterInfo, tempAppliedItem.resourcePath)) {
                applyVideoFilter(tempAppliedItem.convertFilterInfo())
                return@let true
            }
            false
        } ?: false
    }

    companion object {
        const val FILTER_DEFAULT_INDEX: Int = 0
        private const val TAG = "EditorFilterViewModel"
    }
}
