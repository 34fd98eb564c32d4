// Stand-in for the outside UI library's navigation item row: a horizontal LinearLayout whose text
// size applies to every item's labels.
package com.garberex.appcompat.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

open class COUINavigationMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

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

    /** The tint of every item's icon; null shows the icons in their own colours. */
    var iconTintList: android.content.res.ColorStateList? = null
        set(value) {
            field = value
            fun apply(group: ViewGroup) {
                for (i in 0 until group.childCount) {
                    when (val child = group.getChildAt(i)) {
                        is android.widget.ImageView -> child.imageTintList = value
                        is ViewGroup -> apply(child)
                    }
                }
            }
            apply(this)
        }

    /** The view of the menu item [itemId] (item views carry their item's id), or null. */
    fun findItemView(itemId: Int): ViewGroup? = findViewById<android.view.View>(itemId) as? ViewGroup
}
