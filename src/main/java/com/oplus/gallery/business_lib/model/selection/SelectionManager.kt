/*
 * Holds the SelectionData instances for one data source, keyed by their selectionDataId. Every
 * accessor is synchronized on the manager, so creating, looking up and destroying entries never
 * interleave. A creation request with a known id returns the stored instance. Destroying an entry
 * removes it and clears its selection.
 */
package com.oplus.gallery.business_lib.model.selection

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.ModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

abstract class SelectionManager<Data> : CoroutineScope {
    companion object {
        private const val SELECTION_DATA_MANAGER = "SelectionDataManager"
    }

    private val scope = ModelScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Public only for tests; elsewhere it is reached through the synchronized methods.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    val dataMap = HashMap<Int, SelectionData<Data>>()

    /**
     * 获取一份新的选中处理管理类。
     *
     * @param dataId 为同一个数据源的不同场景进行标识。
     * @return 选中数据。
     */
    @JvmOverloads
    @Synchronized
    fun createSelectionData(dataId: Int = SelectionData.INVALID_ID): SelectionData<Data> {
        // INVALID_ID always creates a new instance with an auto id; any other id reuses the stored
        // instance or creates one with that id.
        val data = if (dataId == SelectionData.INVALID_ID) {
            SelectionData()
        } else {
            dataMap[dataId] ?: SelectionData(selectionDataId = dataId)
        }
        dataMap[data.selectionDataId] = data
        return data
    }

    @Synchronized
    fun destroyData(dataId: Int) {
        val data = dataMap.remove(dataId)
        // An unknown id does nothing; otherwise the removed instance clears both its sets and
        // notifies its listeners.
        data?.cancelSelect()
    }

    @Synchronized
    fun getSelectionData(dataId: Int): SelectionData<Data>? {
        val data = dataMap[dataId]
        if (data == null) {
            GLog.d(SELECTION_DATA_MANAGER, "getSelectionData, dataMap is not contains dataId:$dataId")
        }
        return data
    }
}
