/*
 * Pages share targets into fixed-size pages, by default 2 rows of 4 columns, giving 8 items per
 * page. Each page holder owns a grid RecyclerView with its own item adapter. Binding a page hands
 * it the slice of the full list that belongs to that page. Clicks from the item adapter come back
 * through the holder as IItemListener calls, which record the clicked item and its position and
 * then forward to the ActionListener.
 */
package com.oplus.gallery.sharepage.widget

import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oplus.aiunit.vision.CommonUtils
import com.oplus.gallery.sharepage.ActionListener
import com.oplus.gallery.sharepage.IItemListener
import com.oplus.gallery.sharepage.R

class HorizontalScrollPageAdapter(var shareOriginIntent: Intent?) :
    RecyclerView.Adapter<HorizontalScrollPageAdapter.HorizontalScrollPageHolder>() {

    private var actionListener: ActionListener? = null
    private val pagerDataList: MutableList<ResolveInfo> = mutableListOf()
    var itemData: ResolveInfo? = null
        private set
    var clickPosition: Int = 0
        private set
    var pageRows = PAGE_ROWS
    var pageColumns = PAGE_COLUMNS
    /**
     * Changing pageRows or pageColumns only affects item counts and slicing after the next rebind.
     */
    fun getPageSize(): Int {
        return pageRows * pageColumns
    }

    /**
     * Rounds up to whole pages. For example, 19 targets at 8 per page give 19 / 8 = 2, plus 1 for
     * the remainder of 3, so 3 pages.
     */
    override fun getItemCount(): Int {
        val loadSize = pagerDataList.size
        if (loadSize <= 0) {
            return 0
        }
        val pageSize = pageRows * pageColumns
        val addCount: Int = if (loadSize % pageSize != 0) 1 else 0
        return loadSize / pageSize + addCount
    }

    fun setActionListener(actionListener: ActionListener) {
        this.actionListener = actionListener
    }

    fun setPagerDataList(datas: List<ResolveInfo>) {
        pagerDataList.clear()
        pagerDataList.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Only the field changes. Holders already created keep the intent their item adapter was given
     * at construction.
     */
    fun updateIntent(intent: Intent) {
        shareOriginIntent = intent
    }

    override fun onBindViewHolder(holder: HorizontalScrollPageHolder, position: Int) {
        // The slice runs from page * pageSize up to the end of that page, capped at the list size.
        // For example, page 2 of 19 items covers 16 until 19.
        val startIndex = getPageSize() * position
        val endIndex = if (getPageSize() * (position + 1) > pagerDataList.size) {
            pagerDataList.size
        } else {
            getPageSize() * (position + 1)
        }
        // A new grid manager is set on every bind, so a changed pageColumns is applied.
        holder.recyclerView.layoutManager =
            GridLayoutManager(holder.recyclerView.context, pageColumns, GridLayoutManager.VERTICAL, false)
        val itemAdapter = holder.horizontalScrollItemAdapter
        holder.recyclerView.adapter = itemAdapter
        val dataList: List<ResolveInfo> = pagerDataList.subList(startIndex, endIndex)
        itemAdapter.setDataList(dataList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalScrollPageHolder {
        val layout = CommonUtils.inflaterFrom(parent, "parent").inflate(
            R.layout.main_send_apps_pager_resolver_item,
            parent, false
        )
        return HorizontalScrollPageHolder(layout)
    }

    inner class HorizontalScrollPageHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), IItemListener {
        val horizontalScrollItemAdapter: HorizontalScrollItemAdapter
        val recyclerView: RecyclerView

        /**
         * Each page holder builds its own item adapter, its own item cache and its own inflater,
         * using the intent held at that moment.
         */
        init {
            horizontalScrollItemAdapter = HorizontalScrollItemAdapter(
                shareOriginIntent, itemView.context,
                AsyncLayoutInflater(itemView.context)
            )
            horizontalScrollItemAdapter.setIItemListener(this)
            recyclerView = itemView.findViewById(R.id.send_apps_pager_recycleview)
            recyclerView.layoutManager = GridLayoutManager(
                recyclerView.context,
                pageColumns,
                GridLayoutManager.VERTICAL,
                false
            )
            recyclerView.adapter = horizontalScrollItemAdapter
        }

        /**
         * The position is relative to this page's item list. itemData may be null if that position
         * is out of range, yet the listener is still called.
         */
        override fun onItemClick(position: Int) {
            itemData = horizontalScrollItemAdapter.getItem(position)
            clickPosition = position
            actionListener?.onItemClick(position)
        }

        /**
         * The listener and the position are only updated when the item exists, but itemData is
         * overwritten even when it is null.
         */
        override fun onItemLongClick(position: Int) {
            val rInfo = horizontalScrollItemAdapter.getItem(position)
            if (rInfo != null) {
                clickPosition = position
                actionListener?.onItemLongClick(position, rInfo)
            }
            itemData = rInfo
        }
    }

    companion object {
        const val PAGE_ROWS = 2
        const val PAGE_COLUMNS = 4
    }
}
