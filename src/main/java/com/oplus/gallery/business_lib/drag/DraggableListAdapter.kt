/*
 * Extends the base list adapter with drag-and-drop reordering and an optional full-width title
 * row. While a drag runs, onDragItemMoved keeps draggingPositionMap pointing each displayed
 * position at the data position it now shows. mapNormalPosition, getItemViewType and the grid span
 * lookup all read positions through that map, so bound items follow the moves. onDragStart sets
 * isDragging, which holds back totalCount changes until onDragEnd applies the last requested
 * count. onDragEnd also reports the source and target as DragData through onDragEndedCallback and,
 * by default, clears the map.
 */
package com.oplus.gallery.business_lib.drag

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

open class DraggableListAdapter<TViewData : ViewData>(layoutDetail: LayoutDetail, viewDataBinding: ViewDataBinding<TViewData>) :
    BaseListAdapter<TViewData>(layoutDetail, viewDataBinding),
    IDraggable {
    companion object {
        /**
         * View type returned for the title row; onCreateViewHolder builds its holder from
         * titleViewDataBinding.
         */
        const val TYPE_TITLE_ITEM: Int = 10000
        private const val TAG = "DraggableListAdapter"
    }

    /**
     * Item passed to onDragStart; onDragEnd uses its id and album id to build the source DragData.
     */
    private var draggedData: ViewData? = null
    var isDragging = false
        private set

    var titleViewDataBinding: ViewDataBinding<TViewData>? = null
    /**
     * Data index of the title row, counted after the header items; with -1 no position is treated
     * as the title.
     */
    var titleItemIndex = -1

    // Count requested by callers; applied once dragging ends
    private var requestedTotalCount = 0
    /**
     * Count actually exposed by totalCount; it only changes while no drag is running.
     */
    private var totalCount2 = 0

    /**
     * Positions below this count are neither draggable nor sortable, whatever dragEnable says.
     */
    var extraFixHeadListCount: Int = 0

    /**
     * Receives the source and target DragData once a drag ends on a different position.
     */
    var onDragEndedCallback: ((DragData, DragData) -> Unit)? = null

    /**
     * Turns off dragging only; isItemSortable does not read it.
     */
    var dragEnable = true

    /**
     * The position goes through the drag map first, so a title shifted by moves is still found.
     * Example: headerCount 1, titleItemIndex 3 and no moves gives true only for position 4; with
     * totalCount 0 it is always false.
     */
    private fun isTitleItemPosition(position: Int): Boolean {
        val draggingPos = mapDraggingPosition(position)
        val index = if (totalCount <= 0) -1 else draggingPos - headerCount
        return index >= 0 && index == titleItemIndex
    }

    // Maps a displayed position to the original data position while dragging
    private var draggingPositionMap: MutableMap<Int, Int> = mutableMapOf()

    fun clearDraggingPositionMap() {
        draggingPositionMap.clear()
    }

    private fun mapDraggingPosition(position: Int): Int {
        return if (draggingPositionMap.containsKey(position)) {
            draggingPositionMap[position] ?: position
        } else {
            position
        }
    }

    /**
     * Drops the entry when a position maps back to itself, so the map only holds positions that
     * differ from their data position.
     */
    private fun updateDraggingPosition(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) {
            draggingPositionMap.remove(toPosition)
        } else {
            draggingPositionMap[toPosition] = fromPosition
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (isTitleItemPosition(position)) {
            return TYPE_TITLE_ITEM
        }
        return super.getItemViewType(position)
    }

    override fun isItemDraggable(position: Int): Boolean {
        if (!dragEnable) {
            return false
        }
        if (position < extraFixHeadListCount) {
            GLog.d(TAG, "isItemDraggable. skip extraFixHead, pos=${position}")
            return false
        }
        if (this.isHeaderOrFooter(position)) {
            GLog.d(TAG, "isItemDraggable. skip header or footer, pos=${position}")
            return false
        }
        if (this.isTitleItemPosition(position)) {
            GLog.d(TAG, "isItemDraggable. skip title, pos=${position}")
            return false
        }
        // The mapped data index is wrapped with a modulo against normalDatas.size before the
        // lookup; items whose modelType equals this fixed model path stay in place.
        val viewData = normalDatas[mapNormalPosition(position) % normalDatas.size] as ViewData?
        if ("/Local/OtherAlbumSet" == viewData?.modelType) {
            GLog.d(TAG, "isItemDraggable. skip other, pos=${position}")
            return false
        }
        return true
    }

    /**
     * Same checks as isItemDraggable except dragEnable and the title row, so a title position can
     * still report true here.
     */
    override fun isItemSortable(position: Int): Boolean {
        if (position < extraFixHeadListCount) {
            GLog.d(TAG, "isItemSortable. skip extraFixHead, pos=${position}")
            return false
        }
        if (this.isHeaderOrFooter(position)) {
            GLog.d(TAG, "isItemSortable. skip header or footer, pos=${position}")
            return false
        }

        val viewData = normalDatas[mapNormalPosition(position) % normalDatas.size] as ViewData?
        if ("/Local/OtherAlbumSet" == viewData?.modelType) {
            GLog.d(TAG, "isItemSortable. skip other, pos=${position}")
            return false
        }

        return true
    }

    /**
     * Applies the drag map before the base mapping, so binding reads the data that the moved
     * position now shows.
     */
    override fun mapNormalPosition(position: Int): Int {
        return super.mapNormalPosition(mapDraggingPosition(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val lm = recyclerView.layoutManager
        // Title rows and headers or footers take the whole row; every other item takes one span.
        if (lm != null && lm is GridLayoutManager) {
            lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isTitleItemPosition(position) || isHeaderOrFooter(position)) {
                        lm.spanCount
                    } else {
                        1
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TITLE_ITEM && titleViewDataBinding != null) {
            // Each title holder gets a fresh copy of the binding for this context, and the field
            // then holds the latest copy.
            titleViewDataBinding = titleViewDataBinding!!.copyLayout(parent.context)
            return titleViewDataBinding!!.onCreateViewHolder(parent, viewType)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * When false, onDragEnd keeps draggingPositionMap and a caller must clear it with
     * clearDraggingPositionMap.
     */
    var clearPositionMapAfterEnd = true
    override fun onDragEnd(dragView: View, fromPosition: Int, toPosition: Int, data: ViewData?) {
        isDragging = false
        onRefreshStateChangedListener?.invoke(true)
        // Goes through the setter with isDragging already false, so a count requested during the
        // drag takes effect now.
        totalCount = requestedTotalCount
        // A cancelled drop (-1) or a drop onto the start position returns before the callback and
        // leaves the map in place.
        if (toPosition == -1 || fromPosition == toPosition) {
            GLog.d(TAG, "onDragEnd no need update user order: dragFrom=$fromPosition ==dragTo=$toPosition")
            return
        }
        // Album id falls back to 0 for items that are not AlbumViewData.
        val dragFrom = DragData(fromPosition, draggedData?.id, (draggedData as? AlbumViewData)?.albumId ?: 0)
        val dragTo = DragData(toPosition, data?.id, (data as? AlbumViewData)?.albumId ?: 0)
        onDragEndedCallback?.invoke(dragFrom, dragTo)
        if (clearPositionMapAfterEnd) {
            clearDraggingPositionMap()
        }
    }

    override fun onDragItemMoved(dragView: View, fromPosition: Int, toPosition: Int) {
        GLog.d(TAG, "notifyMoved from=$fromPosition to=$toPosition")

        if (fromPosition != toPosition) {
            // Read before the loop because the loop overwrites the entry for fromPosition.
            val curPosition = draggingPositionMap[fromPosition] ?: fromPosition
            // Each position between the two ends takes the data its neighbour showed; neighbours
            // are read before being overwritten because the loop walks away from them. Example:
            // empty map, move 2 to 4 gives {2=3, 3=4, 4=2}; moving 4 back to 2 restores identity
            // and empties the map.
            if (fromPosition < toPosition) {
                for (pos in fromPosition until toPosition) {
                    updateDraggingPosition(draggingPositionMap[pos + 1] ?: (pos + 1), pos)
                }
            } else if (toPosition + 1 <= fromPosition) {
                for (pos in fromPosition downTo toPosition + 1) {
                    updateDraggingPosition(draggingPositionMap[pos - 1] ?: (pos - 1), pos)
                }
            }
            updateDraggingPosition(curPosition, toPosition)

            GLog.d(TAG, "notifyDataMoved draggingMap=$draggingPositionMap")
        }
        notifyItemMoved(fromPosition, toPosition)

        // 如果从第一个到第二个行会移动，垂直方向会跳一下，可以移动
        if (fromPosition == 0) {
            recyclerView?.let { recyclerView ->
                recyclerView.layoutManager?.let { lm ->
                    if (lm !is LinearLayoutManager) {
                        GLog.d(TAG, "scrollToAvoidingJumping layoutManager is not LinearLayoutManager from=0")
                        // This return leaves onDragItemMoved itself, so the upward-move block
                        // below is skipped too.
                        return
                    }
                    (lm.findFirstVisiblePosition()).let { firstPos ->
                        lm.findViewByPosition(firstPos)?.let {
                            val offset = (lm.getDecoratedTop(it) - lm.getTopDecorationHeight(it))
                            GLog.d(TAG, "scrollToAvoidingJumping offset=$offset")
                            lm.scrollToPositionWithOffset(firstPos, offset)
                        }
                    }
                }
            }
        }

        // On an upward move whose target is the first visible item, that item is pinned at its
        // current offset the same way.
        if (fromPosition > toPosition) {
            recyclerView?.let { recyclerView ->
                recyclerView.layoutManager?.let { lm ->
                    if (lm !is LinearLayoutManager) {
                        GLog.d(TAG, "scrollToAvoidingJumping layoutManager is not LinearLayoutManager from=$fromPosition to=$toPosition")
                        return
                    }
                    (lm.findFirstVisiblePosition()).let { firstPos ->
                        if (firstPos == toPosition) {
                            if (firstPos < 0) {
                                GLog.d(TAG, "scrollToAvoidingJumping return firstPos < 0 : firstPos=$firstPos")
                            } else {
                                lm.findViewByPosition(firstPos)?.let {
                                    val offset = (lm.getDecoratedTop(it) - lm.getTopDecorationHeight(it))
                                    GLog.d(TAG, "scrollToAvoidingJumping from=$fromPosition to=$toPosition firstPos=$firstPos")
                                    lm.scrollToPositionWithOffset(firstPos, offset)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDragStart(dragView: View, position: Int, data: ViewData?) {
        isDragging = true
        draggedData = data
        // Passes false to the refresh listener for the drag; onDragEnd passes true.
        onRefreshStateChangedListener?.invoke(false)
    }

    /**
     * The setter stores every request in requestedTotalCount but changes the exposed count only
     * when not dragging. Example: count 10, set to 12 during a drag keeps 10 until onDragEnd
     * applies 12.
     */
    override var totalCount: Int
        get() = totalCount2
        set(count) {
        requestedTotalCount = count
        if (count == totalCount2) {
            return
        }
        if (isDragging) {
            GLog.d(TAG, "setTotalCount return enterCanDragMode=true")
            return
        }
        totalCount2 = count
        GLog.d(TAG, "setTotalCount totalCount=$totalCount")
    }
}
