/*
 * Shows one page of stickers per item: each entry of stickerItemList is one page's StickerItem
 * list. Each page either binds a grid list with its own StickerAdapter or shows a placeholder or
 * add-sticker view for empty or special single-item pages. Grid geometry comes from
 * recyclerViewConfig: its screen width minus the window padding feeds the shared listUIConfig.
 * That config's column count, item width and spacing then build the GridLayoutDetail used by the
 * layout manager and the gap decoration. Set the pages and the config before binding, because
 * updateStickerRecyclerViewConfig does not rebind and updateData only refills pages that already
 * exist.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GalleryGridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerRecyclerViewConfig
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.GridItemGapDecoration
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import kotlinx.coroutines.CoroutineScope

class StickerViewPagerAdapter(
    val context: Context,
    internal val itemClickListener: OnItemClickListener,
    private val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<StickerViewPagerAdapter.ViewPagerHolder>() {

    /**
     * The outer index is the page position; updateData changes the inner lists in place rather
     * than replacing them.
     */
    var stickerItemList: MutableList<MutableList<StickerItem>> = mutableListOf()
    /**
     * One instance is shared by all pages and recomputed on every page bind.
     */
    private var listUIConfig: EditorUIConfig.ListUIConfig = EditorUIConfig.ListUIConfig()
    private var recyclerViewConfig = StickerRecyclerViewConfig()

    override fun getItemCount(): Int {
        return stickerItemList.size
    }

    fun updateData(position: Int, stickerList: List<StickerItem>) {
        // An empty list, or a position with no page yet, is ignored; this method never adds pages.
        if (stickerList.isEmpty() || stickerItemList.size <= position) {
            return
        }
        // Element-wise list equality skips unchanged data, and it also stops a call that passes
        // the page's own list from clearing that list before copying it.
        if (stickerList == stickerItemList[position]) {
            return
        }
        stickerItemList[position].clear()
        stickerItemList[position].addAll(stickerList)
        // Rebinds every page, which builds a fresh StickerAdapter for each page from its updated
        // list.
        notifyDataSetChanged()
    }

    /**
     * Only stores the config; it is read when pages are next bound.
     */
    fun updateStickerRecyclerViewConfig(config: StickerRecyclerViewConfig) {
        recyclerViewConfig = config
    }

    override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
        val pageStickers: MutableList<StickerItem> = stickerItemList[position]
        holder.bindView(pageStickers)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder {
        val childView = LayoutInflater.from(parent.context).inflate(
            R.layout.picture3d_editor_sticker_grid_view, parent,
            false
        )
        return ViewPagerHolder(childView)
    }

    inner class ViewPagerHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(pageStickers: MutableList<StickerItem>) {
            val recyclerView: EditorLinearListView =
                itemView.findViewById(R.id.picture_lib_recyclerview)

            val placeHolderView: SuitableSizeTextView =
                itemView.findViewById(R.id.picture_lib_suitablesizetextview)

            val emptyView: LinearLayout = itemView.findViewById(R.id.custom_sticker_empty_view)

            // The add-sticker button is wired on every bind, whatever state the page ends up in,
            // and it reports a null sticker.
            itemView.findViewById<TextView>(R.id.tv_add_sticker).apply {
                setOnClickListener {
                    itemClickListener.onItemClick(null, "enter_add_sticker")
                }
            }

            val isEmpty = pageStickers.isEmpty()
            val isCustom =
                pageStickers.size == 1 && pageStickers[0].name == "sticker-enter-custom"
            // Three cases hide the grid: no stickers, a single sticker with id 1, or a single
            // sticker named "sticker-enter-custom"; updateEmptyState picks the view that replaces
            // it. The grid setup below still runs in these cases.
            if (isEmpty ||
                (pageStickers.size == 1 && pageStickers[0].id == 1) || isCustom
            ) {
                updateEmptyState(
                    recyclerView,
                    this@StickerViewPagerAdapter,
                    pageStickers,
                    placeHolderView,
                    emptyView
                )
            } else {
                recyclerView.visibility = View.VISIBLE
                recyclerView.setItemChangeAnimationEnable(false)
                placeHolderView.visibility = View.GONE
                emptyView.visibility = View.GONE
            }

            val windowWidth = recyclerViewConfig.screenWidth
            val windowHorizontalPadding = EditorUIConfig.getGridWindowHorizontalPadding(windowWidth)
            // Example: a screen width of 1080 with a window padding of 24 leaves 1032 for columns
            // and gaps.
            val availableWidth = windowWidth - windowHorizontalPadding * 2
            listUIConfig.updateListUIConfig(
                width = availableWidth,
                editorUIPadding = 0,
                minColumn = recyclerViewConfig.stickerGridViewDesignColumn,
                minItemWidth = recyclerViewConfig.stickerGridViewMinItemWidth,
                maxItemWidth = recyclerViewConfig.stickerGridViewMaxItemWidth,
                itemGap = recyclerViewConfig.stickerGridViewItemGap
            )
            val detail = GridLayoutDetail.HorizontalGapsBuilder().apply {
                spanCount = listUIConfig.column
                this@apply.parentWidth = recyclerViewConfig.screenWidth
                gapWidth = listUIConfig.horizontalSpacing
                edgeWidth = 0
            }.build()
            // Item width and bottom gap are taken from listUIConfig after the builder has run.
            detail.itemWidth = listUIConfig.itemWidth
            detail.itemDecorationGapPx.bottom = listUIConfig.verticalSpacing.toFloat()

            val pictureAdapter = StickerAdapter(
                context, itemClickListener,
                listUIConfig.itemWidth, coroutineScope
            )
            val layoutManager = GalleryGridLayoutManager(
                recyclerView = recyclerView, layoutDetail = detail
            )
            // Holders are rebound when recycled, so old gap decorations are cleared first or they
            // would pile up; removal runs from the last index down because each removal shifts the
            // later ones.
            if (recyclerView.itemDecorationCount > 0) {
                for (di in recyclerView.itemDecorationCount - 1 downTo 0) {
                    recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(di))
                }
            }
            val itemDecoration = GridItemGapDecoration(detail)
            recyclerView.run {
                addItemDecoration(itemDecoration)
                setLayoutManager(layoutManager)
                setAdapter(pictureAdapter)
                // The page's own list object is submitted, the same one that updateData later
                // clears and refills.
                pictureAdapter.submitList(pageStickers)
                val windowWidth = this@StickerViewPagerAdapter.recyclerViewConfig.screenWidth
                val horizontalPadding = EditorUIConfig.getGridWindowHorizontalPadding(windowWidth)
                // The horizontal padding matches the window padding subtracted from
                // availableWidth; top and bottom padding are kept.
                setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                // Deferred until after this bind, so layout and gap decorations are recomputed
                // with the new manager, adapter and padding in place.
                post {
                    layoutManager.requestLayout()
                    recyclerView.invalidateItemDecorations()
                }
            }
        }

        private fun updateEmptyState(
            recyclerView: EditorLinearListView,
            pictureGridViewPagerAdapter: StickerViewPagerAdapter,
            pageStickers: MutableList<StickerItem>,
            placeHolderView: SuitableSizeTextView,
            emptyView: LinearLayout
        ) {
            recyclerView.visibility = View.GONE
            // A lone sticker with id 1 takes priority over the custom-name case and shows the
            // placeholder text; every other case that reaches here shows the add-sticker empty
            // view.
            if (pageStickers.size == 1 && pageStickers[0].id == 1) {
                placeHolderView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            } else {
                placeHolderView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
        }
    }
}
