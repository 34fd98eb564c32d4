// Stand-in for the outside UI library's bottom navigation: a Material BottomNavigationView with a
// divider line above it.
package com.garberex.appcompat.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView

open class COUINavigationView : BottomNavigationView {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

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

    /** Shows a tip on the item [itemId]: a dot (type 1), a number (other types), none for [number] < 0. */
    fun setTipsViewByItemId(itemId: Int, number: Int, type: Int) {
        if (number < 0) {
            removeBadge(itemId)
            return
        }
        val badge = getOrCreateBadge(itemId)
        if (type == TIPS_TYPE_DOT || number == 0) badge.clearNumber() else badge.number = number
        badge.isVisible = true
    }

    private companion object {
        const val TIPS_TYPE_DOT = 1
    }

    /** The view that holds the item views, when it is a COUINavigationMenuView. */
    fun getCOUINavigationMenuView(): COUINavigationMenuView? = getChildAt(0) as? COUINavigationMenuView
}
