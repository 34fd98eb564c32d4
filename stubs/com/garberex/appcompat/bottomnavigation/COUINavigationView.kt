// Stand-in for the outside UI library's bottom navigation: a Material BottomNavigationView with a
// divider line above it.
package com.garberex.appcompat.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarMenuView

open class COUINavigationView : BottomNavigationView {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    init {
        // Each item shows its word, as the library's bar does (Material labels only the selected one past three).
        labelVisibilityMode = LABEL_VISIBILITY_LABELED
    }

    /** The divider line drawn above the items; hide it to drop the line. */
    val dividerView: View = View(context)

    /** Shows the bar (sliding it in when [withAnimate]). */
    open fun show(withAnimate: Boolean) {
        visibility = VISIBLE
        if (withAnimate) animate().translationY(0f).start() else translationY = 0f
    }

    /** Hides the bar (sliding it out when [withAnimate]). */
    open fun hide(withAnimate: Boolean) {
        if (withAnimate) {
            animate().translationY(height.toFloat()).withEndAction { visibility = GONE }.start()
        } else {
            visibility = GONE
        }
    }

    /**
     * Shows a tip on the item [itemId]: type 1 shows [number] as a badge (a dot for 0), type 3
     * (the callers' "clear") removes the tip, as does a [number] < 0.
     */
    fun setTipsViewByItemId(itemId: Int, number: Int, type: Int) {
        if (number < 0 || type == TIPS_TYPE_CLEAR) {
            removeBadge(itemId)
            return
        }
        val badge = getOrCreateBadge(itemId)
        if (number == 0) badge.clearNumber() else badge.number = number
        badge.isVisible = true
    }

    /** [setTipsViewByItemId] for the item at [index] of the menu; an index out of range does nothing. */
    fun setTipsView(index: Int, number: Int, type: Int) {
        if (index in 0 until menu.size()) setTipsViewByItemId(menu.getItem(index).itemId, number, type)
    }

    private companion object {
        const val TIPS_TYPE_CLEAR = 3
    }

    private var itemLayoutType = 1

    /**
     * The item layout for the window width: 0 puts icon and label side by side (middle and large
     * widths), 1 stacks them. The Material bar underneath stacks them either way; a change only
     * lays the bar out again.
     */
    fun setItemLayoutType(type: Int) {
        if (itemLayoutType != type) {
            itemLayoutType = type
            requestLayout()
        }
    }

    /** The bar takes every item of its menu (Material's own bar stops at five). */
    override fun getMaxItemCount(): Int = Int.MAX_VALUE

    /** The item views sit in a COUINavigationMenuView, the view's first child. */
    override fun createNavigationBarMenuView(context: Context): NavigationBarMenuView = COUINavigationMenuView(context)

    /** The view that holds the item views, when it is a COUINavigationMenuView. */
    fun getCOUINavigationMenuView(): COUINavigationMenuView? = getChildAt(0) as? COUINavigationMenuView
}
