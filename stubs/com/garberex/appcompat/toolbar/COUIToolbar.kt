// Stand-in for the outside UI library's COUI toolbar: a plain AndroidX Toolbar with the few
// extras the app calls (centred title, red-dot counts on menu items, a search view slot).
package com.garberex.appcompat.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

open class COUIToolbar : Toolbar {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val redDots = HashMap<Int, android.graphics.drawable.Drawable>()
    private var titleCenter = false
    private var useResponsivePadding = true
    private var searchView: View? = null

    /** The text view that shows the title, once a title has been set. */
    val titleView: TextView?
        get() {
            val current = title ?: return null
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is TextView && child.text == current) return child
            }
            return null
        }

    fun setIsTitleCenterStyle(center: Boolean) {
        titleCenter = center
        titleView?.let { view ->
            (view.layoutParams as? LayoutParams)?.let {
                it.gravity = if (center) Gravity.CENTER_HORIZONTAL else Gravity.START
                view.layoutParams = it
            }
        }
    }

    /** Removes every item from the toolbar's menu, before a page inflates its own. */
    fun clearMenu() {
        menu.clear()
    }

    /** Shows a red dot on the menu item [menuId] (its corner); -1 removes it. */
    fun setRedDot(menuId: Int, number: Int) {
        val itemView = findViewById<View>(menuId)
        redDots.remove(menuId)?.let { itemView?.overlay?.remove(it) }
        if (number < 0 || itemView == null) return
        val size = (6 * resources.displayMetrics.density).toInt()
        val dot = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.OVAL
            setColor(android.graphics.Color.RED)
            setBounds(itemView.width - size, 0, itemView.width, size)
        }
        itemView.overlay.add(dot)
        redDots[menuId] = dot
    }

    private var insideSideNavigationBar = false

    fun setIsInsideSideNavigationBar(inside: Boolean) {
        insideSideNavigationBar = inside
    }

    fun setUseResponsivePadding(use: Boolean) {
        useResponsivePadding = use
    }

    @JvmOverloads
    fun setSearchView(view: View, params: LayoutParams = LayoutParams(MATCH_PARENT_SIZE, WRAP_CONTENT_SIZE)) {
        searchView?.let { removeView(it) }
        searchView = view
        addView(view, params)
    }

    private companion object {
        const val MATCH_PARENT_SIZE = -1
        const val WRAP_CONTENT_SIZE = -2
    }

    open class LayoutParams : Toolbar.LayoutParams {
        constructor(width: Int, height: Int) : super(width, height)
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
    }
}
