/*
 * Shows a horizontal row of function items in a RecyclerView and, when they don't all fit, caps
 * the row to what the layout manager can pre-measure. refresh snapshots the currently shown items,
 * then waits until the RecyclerView has a finished layout before working out how many fit. It then
 * posts a change notification, which uses DiffUtil when animating or a full reset otherwise. Both
 * paths need the RecyclerView and its FuncLayoutManager, which are captured in
 * onAttachedToRecyclerView. The position reported by that manager's moreStartPosition gets the
 * "more" button view type instead of a normal item.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import com.oplus.aiunit.vision.MultiTypeClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.button.COUIButton
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R

/**
 * showTitle is passed to the view-data binding both when creating and when binding item holders.
 */
class FuncAdapter(internal val context: Context, private val showTitle: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal var recyclerView: RecyclerView? = null
    internal var layoutManager: FuncLayoutManager? = null

    /**
     * One shared pressed-state color used for each item's ripple background in onBindViewHolder.
     */
    private val pressedColors: ColorStateList = ColorStateList.valueOf(context.getColor(R.color.photopage_intelli_func_item_bg_pressed))

    /**
     * Full item list from the last refresh; displayItems holds only the prefix of it that fits in
     * the row.
     */
    internal val allItems: MutableList<FuncPresent> = mutableListOf()
    private val displayItems: MutableList<FuncPresent> = mutableListOf()
    /**
     * Set from outside this adapter; dismissMoreFunc only dismisses it when it is non-null.
     */
    var morePopupWindow: MoreFuncPopupWindowWrapper? = null
    /**
     * The layout listener still waiting from an earlier deferred refresh, kept so a newer refresh
     * can replace it.
     */
    private var pendingLayoutListener: View.OnLayoutChangeListener? = null

    /**
     * Gives each position its shape in the row; e.g. for 4 items, 0 is START, 3 is END, 1 and 2
     * are MIDDLE, and a lone item is SINGLE.
     */
    private fun getLayoutType(list: List<FuncPresent>, position: Int) = if (list.size == 1) FuncLayoutType.SINGLE
    else if (position == 0) FuncLayoutType.START
    else if (position == list.size - 1) FuncLayoutType.END
    else FuncLayoutType.MIDDLE

    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnMore: COUIButton = itemView.findViewById(R.id.btnMore)
    }

    override fun getItemCount() = displayItems.size

    override fun getItemViewType(position: Int): Int {
        // With no FuncLayoutManager, the comparison with null is false, so every position is a
        // normal item.
        return if (position == layoutManager?.moreStartPosition) VIEW_TYPE_MORE else VIEW_TYPE_NORMAL
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // Only a FuncLayoutManager is kept; with any other manager, refresh leaves displayItems
        // unchanged unless the list is empty.
        layoutManager = recyclerView.layoutManager?.let {
            if (it is FuncLayoutManager)
                it
            else
                null
        }
        if (layoutManager == null) {
            GLog.e(TAG, "onAttachedToRecyclerView, layoutManager must is CollapsedLayoutManager")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The "more" slot has no data of its own; binding only wires the click, and the identity
        // check ignores clicks from any other view.
        if (getItemViewType(position) == VIEW_TYPE_MORE) {
            val moreHolder = holder as? MoreViewHolder
            moreHolder?.btnMore?.setOnClickListener {
                if (it !== moreHolder.btnMore) {
                    return@setOnClickListener
                }
                // Shows the items past the more start position in a popup, or dismisses it (the cut-out).
                MultiTypeClickListener(this@FuncAdapter, moreHolder, 18).onClick(it)
            }
            return
        }
        // Holders that are not FuncVH are skipped without binding.
        val itemHolder = holder as? FuncVH ?: return
        viewDataBinding.bindViewHolder(itemHolder, displayItems[position], getLayoutType(displayItems, position), showTitle)
        // A new ripple with no content and no mask is set on every bind, replacing whatever
        // background the binding left.
        itemHolder.tvFunc.background = RippleDrawable(pressedColors, null, null)
    }

    private val viewDataBinding by lazy {
        FuncViewDataBinding(context)
    }

    private val inflater by lazy {
        LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_MORE) {
            val root: View = inflater.inflate(R.layout.item_intelli_func_more, parent, false)
            return MoreViewHolder(root)
        }
        return viewDataBinding.createViewHolder(parent, viewType, showTitle)
    }

    /**
     * Copies newItems into allItems, so later changes to the caller's list don't affect the
     * adapter.
     */
    fun refresh(newItems: List<FuncPresent>, animate: Boolean) {
        allItems.clear()
        allItems.addAll(newItems)
        refresh(animate)
    }

    fun refresh(animate: Boolean) {
        GLog.d(TAG, 3) { "refresh, allItemsCount:${allItems.size}, animate:$animate" }
        // The old display list is copied before it changes, so the diff compares against what was
        // actually shown.
        val oldDisplayItems = mutableListOf<FuncPresent>()
        oldDisplayItems.addAll(displayItems)
        // Empty input skips measuring and notifies right away, without a post.
        if (allItems.isEmpty()) {
            displayItems.clear()
            onNormalItemRefresh(oldDisplayItems, allItems, animate)
            return
        }
        val newDisplayItems = allItems
        recyclerView?.let { rv ->
            layoutManager?.let { lm ->
                if (ViewCompat.isLaidOut(rv) && !rv.isLayoutRequested) {
                    displayItems.clear()
                    displayItems.addAll(newDisplayItems)
                    // displayItems is filled with every item first, so the pre-measure runs
                    // against the full list.
                    val preMeasureItems = lm.preMeasureChild(rv)
                    // Example: 6 items of which 4 pre-measure into the row leaves the first 4
                    // displayed.
                    if (preMeasureItems.size < newDisplayItems.size) {
                        // 不能全部展示，需要点击更多按钮来展示更多项，限制展示个数为preMeasure的个数
                        displayItems.clear()
                        displayItems.addAll(newDisplayItems.subList(0, preMeasureItems.size))
                    }
                    // Posting runs the notify calls after the current pass finishes instead of
                    // inside it.
                    rv.post { onNormalItemRefresh(oldDisplayItems, displayItems, animate) }
                } else {
                    val listener = object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            // Removes itself first so this deferred refresh runs only once.
                            view.removeOnLayoutChangeListener(this)
                            displayItems.clear()
                            displayItems.addAll(newDisplayItems)
                            val preMeasureItems = lm.preMeasureChild(rv)
                            if (preMeasureItems.size < newDisplayItems.size) {
                                // 不能全部展示，需要点击更多按钮来展示更多项，限制展示个数为preMeasure的个数
                                displayItems.clear()
                                displayItems.addAll(newDisplayItems.subList(0, preMeasureItems.size))
                            }
                            rv.post { onNormalItemRefresh(oldDisplayItems, displayItems, animate) }
                        }
                    }
                    // Only the newest deferred refresh stays registered, so an older list can't
                    // overwrite a newer one when layout happens.
                    pendingLayoutListener?.let { rv.removeOnLayoutChangeListener(it) }
                    pendingLayoutListener = listener
                    rv.addOnLayoutChangeListener(listener)
                }
            }
        }
    }

    fun dismissMoreFunc(animate: Boolean) {
        morePopupWindow?.dismiss(animate)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onNormalItemRefresh(oldDisplayItems: List<FuncPresent>, newDisplayItems: List<FuncPresent>, animate: Boolean) {
        // Nothing is notified while the adapter is detached.
        val const = recyclerView ?: return
        val running = const.itemAnimator?.isRunning ?: false
        // Diffs only when asked to animate and no item animation is running; otherwise running
        // animations are ended and the whole list is reset.
        if (animate && !running) {
            val callback = DiffCallback(oldDisplayItems, newDisplayItems)
            val diffResult = DiffUtil.calculateDiff(callback)
            diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    GLog.d(TAG) { "onChanged position:$position, count:$count, payload:$payload" }
                    notifyItemRangeChanged(position, count, payload)
                }

                override fun onInserted(position: Int, count: Int) {
                    GLog.d(TAG) { "onInserted position:$position, count:$count" }
                    notifyItemRangeInserted(position, count)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    GLog.d(TAG) { "onMoved fromPosition:$fromPosition, toPosition:$toPosition" }
                    notifyItemMoved(fromPosition, toPosition)
                }

                override fun onRemoved(position: Int, count: Int) {
                    GLog.d(TAG) { "onRemoved position:$position, count:$count" }
                    notifyItemRangeRemoved(position, count)
                }

            })
            return
        }
        if (running) {
            const.itemAnimator?.endAnimations()
        }
        notifyDataSetChanged()
    }

    /**
     * Matches items by position alone, so DiffUtil reports no moves; e.g. growing from 3 to 4
     * items is seen as one insertion at position 3.
     */
    inner class DiffCallback(private val oldItems: List<FuncPresent>, private val newItems: List<FuncPresent>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItemPosition == newItemPosition

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Old contents are read from the holder currently at that position; any position
            // without a holder counts as changed and is rebound.
            val oldViewHolder: RecyclerView.ViewHolder = this@FuncAdapter.recyclerView?.findViewHolderForAdapterPosition(oldItemPosition) ?: return false
            if (oldViewHolder.itemViewType != this@FuncAdapter.getItemViewType(newItemPosition)) return false
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            // Only view type, runtime class and layout type decide sameness; other item fields are
            // not compared.
            if (oldItem.javaClass != newItem.javaClass) return false
            val oldLayoutType = this@FuncAdapter.getLayoutType(oldItems, oldItemPosition)
            val newLayoutType = this@FuncAdapter.getLayoutType(newItems, newItemPosition)
            // e.g. going from [A, B] to [A, B, C] turns position 1 from END into MIDDLE, so it is
            // rebound with the new shape.
            return oldLayoutType == newLayoutType
        }
    }

    companion object {
        private const val TAG = "FuncAdapter"
        /**
         * Values returned by getItemViewType and checked in onCreateViewHolder to pick the holder
         * type.
         */
        const val VIEW_TYPE_NORMAL = 0
        const val VIEW_TYPE_MORE = 1
    }


}
