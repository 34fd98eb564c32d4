/*
 * Tracks which burst-shot items are selected by binding to an ISelectionData obtained from the
 * app's ISelectionAbility, and publishes the selected count as LiveData. onPrepareSelection must
 * run first: it starts forever-observers on the input data source and on the active data info. The
 * first data source emission creates the selection data on the CPU dispatcher, and the property
 * setter then registers this manager as listener and posts the count. Callbacks for the bound id
 * are forwarded to onSelectionStateChanged, and content changes unselect paths the model no longer
 * holds; destroySelectionData releases the data and removes both observers.
 */
package com.oplus.gallery.cshot_page.viewmodel.pagemanagement

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.base.isNullOrEmpty
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.cshot_page.viewmodel.inputargument.CShotInputArgumentViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.selection.ISelectionAbility
import com.oplus.gallery.framework.abilities.selection.ISelectionData
import com.oplus.gallery.framework.abilities.selection.OnSelectionListener
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 管理cShot的selection
 */
class CShotSelectionManager(
    internal val pageViewModel: CShotViewModel,
    private val viewModelScope: CoroutineScope,
    private val mediaItemGetter: (position: Int) -> MediaItem?
) : ISelectionManager<Path>, OnSelectionListener {
    /**
     * Written with postValue because the setter that refreshes it runs inside the CPU-dispatcher
     * coroutine, not only on the main thread.
     */
    private val selectedItemsCountData = MutableLiveData<Int>()
    override var currentItem: Int = 0
    /**
     * Defaults to a no-op, so selection callbacks arriving before a handler is assigned are
     * dropped.
     */
    override var onSelectionStateChanged: (position: Int, selected: Boolean) -> Unit = { _, _ -> }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var selectionData: ISelectionData<Path>? = null
        set(value) {
            // Reassigning the same instance returns early, so this listener is never registered
            // twice on one data.
            if (field == value) {
                return
            }
            // Detach from the previous data first so its callbacks stop reaching this manager
            // after the switch.
            field?.unregisterOnSelectionListener(this)
            field = value
            value?.registerOnSelectionListener(this)
            // 直接更新Selection Dat的数量
            updateSelectedItemsCount()
        }

    private fun updateSelectedItemsCount() {
        // With nothing bound the LiveData keeps its last value, or has none before the first
        // binding.
        val data = selectionData ?: return
        selectedItemsCountData.postValue(data.selectedItemCount)
    }

    override fun destroySelectionData() {
        val application = pageViewModel.viewModelApplication.applicationContext as? GalleryApplication
        val ability = application?.getAppAbility(ISelectionAbility::class.java)
        // use closes the ability after the block; if the context is not a GalleryApplication or
        // the ability is absent, nothing is destroyed or unregistered, yet the observers below are
        // still removed.
        ability?.use {
            selectionData?.let { ability.destroySelectionData(it.selectionDataId) }
            selectionData?.unregisterOnSelectionListener(this)
        }
        pageViewModel.inputArguments.dataSource.removeObserver(dataSourceObserver)
        pageViewModel.activeInfoLiveData.removeObserver(activeInfoObserver)
    }

    override val selectedDataSet: Set<Path>
        get() = selectionData?.selectedItems ?: setOf()

    override val selectedItemsCount: LiveData<Int>
        get() = selectedItemsCountData

    override val selectionDataId: Int
        get() = selectionData?.selectionDataId ?: INVALID_SELECTION_DATA_ID

    override fun inverseSelection(position: Int) {
        // Positions with no media item are ignored; the current state comes from isSelected.
        val mediaItem = mediaItemGetter(position) ?: return
        if (!isSelected(position)) {
            selectionData?.selectItem(mediaItem.path, position)
        } else {
            selectionData?.unselectItem(mediaItem.path, position)
        }
    }

    override fun isSelected(position: Int): Boolean {
        // Selection is keyed by Path, so two positions sharing a path read the same state.
        val mediaItem = mediaItemGetter(position) ?: return false
        return selectionData?.isItemSelected(mediaItem.path) ?: false
    }

    override fun onPrepareSelection() {
        // 无论selectionData是否处于激活状态，都要监听和pageViewModel的字段变化
        pageViewModel.inputArguments.dataSource.observeForever(dataSourceObserver)
        pageViewModel.activeInfoLiveData.observeForever(activeInfoObserver)
    }

    override fun onSelectionChanged(selectionDataId: Int, itemKey: Int, isSelected: Boolean) {
        // 只处理当前selectionData的回调
        if (this.selectionDataId != selectionDataId) {
            return
        }
        // The itemKey from the callback is handed on as the position.
        onSelectionStateChanged(itemKey, isSelected)
        updateSelectedItemsCount()
    }

    override fun onAllSelectionsChanged(selectionDataId: Int, isSelected: Boolean) {
        // 不需要实现
    }

    override fun onSelectionDataSetChanged(selectionDataId: Int) {
        // 不需要实现
    }

    private val dataSourceObserver: (CShotInputArgumentViewModel.DataSource) -> Unit = { dataSource ->
        if ((selectionData?.selectionDataId != dataSource.selectionSessionId) && (selectionData == null)) {
            createSelectionData(dataSource.selectionSessionId)
        }
    }

    /** 数据变化时，取消选中已不在当前数据中的[Path] */
    private val activeInfoObserver: (ListViewModel<MediaItem, ItemViewData>.ActiveDataInfo) -> Unit = { activeDataInfo ->
        if (activeDataInfo.differ?.isNullOrEmpty() != true) {
            // A null model gives null allPaths, which updateSelectedItems treats as nothing to do.
            val allPaths = pageViewModel.model?.allPath?.toSet()
            selectionData?.let { data ->
                updateSelectedItems(data, allPaths) { resultSuccess ->
                    if (resultSuccess) {
                        // 取消选中后需要同步更新已选中数
                        updateSelectedItemsCount()
                    }
                    GLog.d("CShotSelectionManager") {
                        "[activeInfoLiveData] content change, updateSelectedItems resultSuccess: $resultSuccess"
                    }
                }
            }
        }
    }

    /** 取消选中不在[allPaths]中的项，[allPaths]为null时不做处理 */
    private fun updateSelectedItems(
        data: ISelectionData<Path>,
        allPaths: Set<Path>?,
        onResult: (Boolean) -> Unit
    ): Boolean {
        allPaths ?: return false
        // Set difference: selected {a, b, c} against model paths {a, c, d} unselects only {b}.
        val resultSuccess = data.unselectItems(data.selectedItems - allPaths)
        onResult(resultSuccess)
        return resultSuccess
    }

    private fun createSelectionData(selectionDataId: Int): Job {
        // The result is assigned through the setter, so listener registration and the first count
        // post happen on this dispatcher; the caller here ignores the returned Job.
        return viewModelScope.launch(Dispatchers.CPU) {
            // 通过ISelectionAbility创建或获取对应的SelectionData
            selectionData = (pageViewModel.viewModelApplication.applicationContext as? GalleryApplication)
                ?.getAppAbility(ISelectionAbility::class.java)
                ?.use { ability ->
                    ability.getSelectionData<Path>(selectionDataId)
                }
        }
    }

    companion object {
        /**
         * Reported by selectionDataId while nothing is bound.
         */
        const val INVALID_SELECTION_DATA_ID = -1
    }
}
