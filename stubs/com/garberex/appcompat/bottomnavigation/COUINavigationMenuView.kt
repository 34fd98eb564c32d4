// Stand-in for the outside UI library's navigation item row: Material's bottom navigation menu view, whose
// text size applies to every item's labels and whose items are COUINavigationItemViews.
package com.garberex.appcompat.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.navigation.NavigationBarItemView

open class COUINavigationMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationMenuView(context) {

    /** Each menu item shows in a COUINavigationItemView. */
    override fun createNavigationBarItemView(context: Context): NavigationBarItemView = COUINavigationItemView(context)

    /** Sets the label size (px) of every item. */
    fun setTextSize(size: Int) {
        fun apply(group: ViewGroup) {
            for (i in 0 until group.childCount) {
                when (val child = group.getChildAt(i)) {
                    is TextView -> child.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                    is ViewGroup -> apply(child)
                }
            }
        }
        apply(this)
    }
}
