/*
 * Supplies the collage solution menu list: it builds MenuListItem views in code and binds each one
 * to a solution thumbnail. A thumbnail comes from a 64-entry cache when one is there. Otherwise
 * the view shows the default thumb and a MenuItemThumbLoader is submitted with that cache. Item
 * width and height are set by the classification at construction and can later be scaled by
 * resize. Each bind reapplies the size, so a resize shows up on every view. Each view holder runs
 * an animation that sets the out-border alpha of its item.
 */
package com.oplus.gallery.collagepage.cobox.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.EditorDrawableAlphaAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.collagepage.R
import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution
import com.oplus.gallery.collagepage.cobox.dataset.loader.MenuItemThumbLoader
import com.oplus.gallery.collagepage.cobox.utils.FIFOMap
import com.oplus.gallery.collagepage.cobox.utils.GLog

/**
 * Classification 0, 1 or 2 picks fixed dimension sizes and padding; any other value, including the
 * default -1, leaves items wrap-content with no padding and logs an error.
 */
internal open class CollageSolutionItemMenuAdapter(
    context: Context,
    val solutionClassification: Int = -1,
    data: List<CollageSolutionItemViewData>
) : BaseRecyclerAdapter<CollageSolutionItemViewData>(
    context,
    data
) {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var menuItemHeight: Int
    /**
     * Holds the last ratio given to resize; starting at 1 makes resize(1f) do nothing until
     * another ratio has been set.
     */
    private var scale = 1f
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var menuItemWidth: Int
    /**
     * Resize always multiplies these default sizes, not the current ones, so ratios don't
     * compound: 0.5 followed by 0.8 gives 0.8 of the default.
     */
    private val defaultItemHeight = lazy { context.resources.getDimensionPixelSize(R.dimen.collage_horizontallist_item_height) }
    private val defaultItemWidth = lazy { context.resources.getDimensionPixelSize(R.dimen.collage_horizontallist_item_width) }
    private var defaultThumb =
        context.getDrawable(R.drawable.collage_solution_menu_item_default_thumb)
    /**
     * mutate() gives this frame its own state, and each created item then gets a separate copy
     * through constantState.newDrawable().
     */
    private var frameDrawable =
        context.getDrawable(R.drawable.collage_solution_menu_item_frame)?.mutate()
    private var itemPadding = 0
    /**
     * Keyed by solution, with capacity 64; the same map is handed to every MenuItemThumbLoader
     * that bindData submits.
     */
    private var thumbCache: FIFOMap<CollageSolution, Drawable>? = FIFOMap(
        64
    )

    init {
        val resources = context.resources
        when (solutionClassification) {
            0,
            1,
            2 -> {
                menuItemWidth = resources.getDimensionPixelSize(
                    R.dimen.collage_horizontallist_item_width
                )
                menuItemHeight = resources.getDimensionPixelSize(
                    R.dimen.collage_horizontallist_item_height
                )
                itemPadding = resources.getDimensionPixelSize(
                    R.dimen.collage_horizontallist_item_padding
                )
            }
            else -> {
                menuItemWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                menuItemHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                GLog.e(TAG, "init:Type $solutionClassification no match!")
            }
        }
    }

    fun clearCache() {
        thumbCache?.clear()
    }

    /**
     * Returns 0 because no layout is inflated; createItemView builds each item view in code.
     */
    override fun getItemLayoutId(viewType: Int): Int = 0

    override fun createItemView(): View {
        return MenuListItem(mContext).also {
            it.setSize(menuItemWidth, menuItemHeight)
            it.setupCustomStyle(frameDrawable?.constantState?.newDrawable(), defaultThumb)
            it.setForceDarkAllowed(false)
            it.allowSelectionOverlayIgnorePadding(true)
            it.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
            //在拼图菜单栏中，进行超出边框的绘制
            it.setForceDrawOutBorder(true)
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
        val anim = EditorDrawableAlphaAnimation()
        val selectedAnim = EditorPressAnimation()
        val holder = object : EditorAnimViewHolder(itemView, anim, selectedAnim) {
            // Only Int animation values are applied, and they become the item's out-border alpha.
            override fun updateAnimValue(value: Any) {
                if (value is Int) {
                    (itemView as? MenuListItem)?.setOutBorderAlpha(value)
                }
            }
        }
        holder.apply {
            setSelectedAnimView(this)
            isSelectedAnimEnable = true
        }
        (itemView as? MenuListItem)?.setOutBorderAlpha(0)
        return holder
    }

    //按比例设置拼图菜单栏的宽高
    fun resize(ratio: Float) {
        // An unchanged ratio returns early, which avoids rebinding the whole list.
        if (ratio == scale) {
            return
        }
        scale = ratio
        // For example, a default height of 100 px with ratio 0.85 gives 85; toInt() truncates, so
        // 0.855 would also give 85.
        menuItemHeight = (defaultItemHeight.value * ratio).toInt()
        menuItemWidth = (defaultItemWidth.value * ratio).toInt()
        notifyDataSetChanged()
    }

    override fun bindData(
        viewHolder: BaseRecycleViewHolder,
        position: Int,
        item: CollageSolutionItemViewData
    ) {
        val menuListItem = viewHolder.itemView as? MenuListItem ?: return
        //每次绑定时都重新设置menuItem大小
        menuListItem.setSize(menuItemWidth, menuItemHeight)
        // The stored position means thumbnail work runs only when the view shows a new position;
        // rebinding the same position, as after resize, keeps its current thumb.
        if (menuListItem.position != position) {
            val collageSolution = item.collageSolution
            // With no solution the position isn't recorded, so the next bind of this view tries
            // again.
            collageSolution?.let { collageSolution ->
                val cacheThumb = thumbCache?.get(collageSolution) as? BitmapDrawable
                menuListItem.position = position
                if (cacheThumb == null) {
                    //重绘为defaultThumb
                    menuListItem.setMenuItemThumb(null)
                    // If the data manager, task manager or loader is null, nothing is submitted
                    // and the default thumb stays.
                    CollageDataManager.getInstance()?.taskManager?.asynLoader
                        ?.submitConcurrencyTask(
                            MenuItemThumbLoader(
                                mContext, collageSolution, menuListItem, thumbCache
                            )
                        )
                } else {
                    menuListItem.setMenuItemThumb(cacheThumb)
                }
            }
        }
        // Selection is read from the view, not from the item data; it maps to state 1 when
        // selected and 2 otherwise.
        val isSelected = menuListItem.isSelected
        viewHolder.setViewSelectedState(
            if (isSelected) 1
            else 2
        )
    }

    override fun getMenuData(position: Int): CollageSolutionItemViewData {
        // The cast throws if the base class returns any other type.
        return super.getMenuData(position) as CollageSolutionItemViewData
    }

    companion object {
        private const val TAG = "CollageSolutionItemMenuAdapter"
    }
}
