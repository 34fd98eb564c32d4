// Stand-in for the outside UI library's side navigation: an AndroidX DrawerLayout whose drawer
// events also go to COUISideNavigationBarListeners.
package com.garberex.appcompat.sidenavigation

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

open class COUISideNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    DrawerLayout(context, attrs, defStyle) {

    interface COUISideNavigationBarListener {
        fun onDrawerSlide(drawerView: View, slideOffset: Float, slideOffsetPixels: Int, slideEdge: Int)
        fun onDrawerOpened(drawerView: View?)
        fun onDrawerClosed(drawerView: View?)
        fun onDrawerStateChanged(newState: Int)
        fun onDrawerModeChanged(drawerMode: Int)
        fun onDrawerWidthChanged(oldWidth: Int, newWidth: Int, drawerMode: Int)
    }

    private val listeners = mutableListOf<COUISideNavigationBarListener>()
    var drawerMode = 0
        private set

    /** Whether the drawer is open or opening. */
    val isDrawerOpening: Boolean get() = isDrawerOpen(drawerView)

    /** The drawer's width in pixels. */
    val drawerViewWidth: Int get() = drawerView.width

    /** The content: the first child that is not the drawer. */
    val contentView: View?
        get() {
            val drawer = drawerView
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child !== drawer) return child
            }
            return null
        }

    private var parentChildHierarchy = true

    /** Whether the drawer and the content are laid out as parent and child (true) or side by side. */
    fun setParentChildHierarchy(parentChild: Boolean) {
        parentChildHierarchy = parentChild
        requestLayout()
    }

    /** Whether the pane's list is being edited (set by [setIsInEditState]). */
    var isInEditState = false
        private set

    /** While the pane's list is being edited the drawer can't be swiped open or shut. */
    fun setIsInEditState(inEditState: Boolean) {
        isInEditState = inEditState
        setDrawerLockMode(if (inEditState) LOCK_MODE_LOCKED_OPEN else LOCK_MODE_UNLOCKED, drawerView)
    }

    /** The drawer: the child with a horizontal gravity, else the last child. */
    val drawerView: View
        get() {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val gravity = (child.layoutParams as? LayoutParams)?.gravity ?: Gravity.NO_GRAVITY
                if (gravity and Gravity.HORIZONTAL_GRAVITY_MASK != 0) return child
            }
            return getChildAt(childCount - 1) ?: this
        }

    init {
        addDrawerListener(object : DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                listeners.toList().forEach { it.onDrawerSlide(drawerView, slideOffset, (slideOffset * drawerView.width).toInt(), Gravity.START) }
            }

            override fun onDrawerOpened(drawerView: View) = listeners.toList().forEach { it.onDrawerOpened(drawerView) }

            override fun onDrawerClosed(drawerView: View) = listeners.toList().forEach { it.onDrawerClosed(drawerView) }

            override fun onDrawerStateChanged(newState: Int) = listeners.toList().forEach { it.onDrawerStateChanged(newState) }
        })
    }

    open fun addSideNavigationBarListener(listener: COUISideNavigationBarListener?) {
        listener?.let { listeners.add(it) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) listeners.toList().forEach { it.onDrawerWidthChanged(oldw, w, drawerMode) }
    }

    companion object {
        /** Slide step: moves the drawer by the animator's value (px). */
        @JvmStatic
        fun a(bar: COUISideNavigationBar, animator: ValueAnimator) {
            val value = (animator.animatedValue as? Number)?.toFloat() ?: return
            bar.drawerView.translationX = value
        }
    }
}
