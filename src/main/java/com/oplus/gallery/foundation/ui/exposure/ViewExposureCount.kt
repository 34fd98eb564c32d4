/*
 * Tracks how many times each item of a horizontal RecyclerView has been on screen, and reports
 * those counts as a map. Each exposure call works out the visible positions on the main dispatcher
 * and adds one to the counter of every visible item. getExposureData serializes the counters and
 * then clears them, so each report covers the exposures since the previous report. Both methods
 * touch the counters under this object's monitor, so a report never sees a half-applied pass of
 * increments.
 */
package com.oplus.gallery.foundation.ui.exposure

import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 视图曝光数据工具
 */
class ViewExposureCount(itemIdList: List<String>, private var itemType: String) {
    companion object {
        private const val TAG = "ViewExposureCount"
    }

    /**
     * One entry per id in input order, with position equal to the id's index in itemIdList;
     * repeated ids get separate entries, and every count starts at 0.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val viewExposureDataList: ArrayList<ViewExposureData> = ArrayList<ViewExposureData>().apply {
        itemIdList.forEachIndexed { index, s -> add(ViewExposureData(itemType, s, index)) }
    }

    /**
     * Returns the first and last adapter positions that count as visible, or null when the layout
     * manager isn't a LinearLayoutManager or a lookup throws.
     */
    private fun findVisibleRange(view: RecyclerView): IntArray? {
        return when (val layoutManager = view.layoutManager) {
            is LinearLayoutManager -> IntArray(2).run {
                try {
                    set(0, layoutManager.findFirstVisibleItemPosition())
                    // The first item is dropped when it sits so far past the left edge that its
                    // pivot point is off screen too; for example, left = -60 with pivotX 50 gives
                    // -10, which is below 0.
                    layoutManager.findViewByPosition(get(0))?.let { findViewByPosition ->
                        if (findViewByPosition.left < 0 && findViewByPosition.left + findViewByPosition.pivotX < 0) {
                            set(0, get(0) + 1)
                        }
                    }
                    set(1, layoutManager.findLastVisibleItemPosition())
                    // In the same way, the last item is dropped when its pivot point lies past the
                    // list's right edge.
                    layoutManager.findViewByPosition(get(1))?.let { findViewByPosition ->
                        if (findViewByPosition.left + findViewByPosition.pivotX > view.width) {
                            set(1, get(1) - 1)
                        }
                    }
                    this
                } catch (t: Throwable) {
                    GLog.e(TAG, "findRangeLinear ${t.message}")
                    null
                }
            }
            else -> null
        }
    }

    fun exposure(horizontalListView: RecyclerView) {
        // Each call launches on its own scope on Dispatchers.Main. Nothing cancels it, and the
        // caller returns before any count changes.
        CoroutineScope(Job() + Dispatchers.Main).launch {
            val physicalListItemVisibleRange = findVisibleRange(horizontalListView)
            // With no visible item the positions are -1, and a position beyond the list's size
            // throws; the catch logs that, and any increments already made in the loop stay.
            try {
                if (physicalListItemVisibleRange != null && physicalListItemVisibleRange.size == 2) {
                    GLog.d(TAG, "exposure ${physicalListItemVisibleRange[0]}.." + "${physicalListItemVisibleRange[1]}")
                    synchronized(this@ViewExposureCount) {
                        for (i in physicalListItemVisibleRange[0]..physicalListItemVisibleRange[1]) {
                            viewExposureDataList[i].exposeCount = viewExposureDataList[i].exposeCount + 1
                        }
                    }
                }
            } catch (e: Exception) {
                GLog.e(TAG, "exposure e = $e")
            }
        }
    }

    /**
     * 获取曝光数据
     */
    @Synchronized
    fun getExposureData(extendMap: HashMap<String, String> = HashMap()): HashMap<String, String> {
        val exposureMap: HashMap<String, String> = HashMap()
        // For any itemType other than "icon" the first entry is left out of the JSON; an empty
        // list is serialized whole.
        val exposureJson = when {
            "icon" != itemType && viewExposureDataList.size > 0 -> {
                JsonUtil.toJson(viewExposureDataList.subList(1, viewExposureDataList.size))!!
            }
            else -> {
                JsonUtil.toJson(viewExposureDataList)!!
            }
        }
        GLog.d(TAG, "getExposureData $exposureJson")
        exposureMap["item"] = exposureJson
        exposureMap["item_type"] = itemType
        // extendMap is merged last, so its "item" or "item_type" keys replace the computed ones.
        exposureMap.putAll(extendMap)

        // Counts are cleared while the lock is still held, so an exposure pass waiting on the lock
        // lands in the next report rather than being wiped.
        for (i in 0 until viewExposureDataList.size) {
            viewExposureDataList[i].exposeCount = 0
        }

        return exposureMap
    }

}
