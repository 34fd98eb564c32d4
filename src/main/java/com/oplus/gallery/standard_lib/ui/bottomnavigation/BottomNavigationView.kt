/*
 * Extends COUINavigationView in several ways. show and hide record the intended state in
 * visibleTarget and either switch visibility at once or post a BottomNavigationAnimator (code 1 to
 * show, 0 to hide) to the view's queue. It remembers the last menu id it inflated, so unchanged
 * menus are not inflated again. On attach it pins itself full width to the bottom of a
 * FrameLayout, RelativeLayout, CoordinatorLayout or ConstraintLayout parent, and it shows a lazily
 * built popup menu anchored at an item view.
 */
package com.oplus.gallery.standard_lib.ui.bottomnavigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.oplus.aiunit.vision.BottomNavigationAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupItem
import com.oplus.gallery.standard_lib.ui.popupwindow.MenuListPopupWindow

class BottomNavigationView : COUINavigationView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Set at the moment show or hide is called, even when the visible change is still waiting in a
     * posted animator.
     */
    private var visibleTarget = false
    internal val interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    /**
     * Zero until inflateMenu is first called.
     */
    private var menuResId = 0

    class HideAnimatorListener(private val view: BottomNavigationView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Translation is reset at the end of the hide, so a later show starts at the rest
            // position.
            view.translationY = 0f
            view.visibility = GONE
        }
    }

    class ShowAnimatorListener(private val view: BottomNavigationView) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            view.visibility = VISIBLE
        }
    }

    @MainThread
    override fun hide(withAnimate: Boolean) {
        // Only an already GONE view is skipped; an INVISIBLE view waiting on a posted show still
        // goes through the hide.
        if (visibility == GONE) {
            GLog.d("BottomNavigationView", "hide. skip, already hiding.")
            return
        }
        if (withAnimate) {
            // Visibility stays unchanged here until the posted animator runs on the main thread.
            post(BottomNavigationAnimator(this, 0))
        } else {
            visibility = GONE
        }
        visibleTarget = false
    }

    @MainThread
    override fun show(withAnimate: Boolean) {
        // Skipped only when the view is not GONE and a show is the last request; after a hide, an
        // INVISIBLE view is shown again.
        if (visibility != GONE && visibleTarget) {
            GLog.d("BottomNavigationView", "show. skip, already showing.")
            return
        }
        if (withAnimate) {
            // INVISIBLE keeps the view in layout while it is not drawn, until the posted animator
            // runs.
            visibility = INVISIBLE
            post(BottomNavigationAnimator(this, 1))
        } else {
            visibility = VISIBLE
        }
        visibleTarget = true
    }

    /**
     * Visible now, or about to become visible through a pending show.
     */
    fun isVisible(): Boolean {
        // For example, right after show(true) the view is INVISIBLE, but this still returns true.
        return visibility == VISIBLE || visibleTarget
    }

    override fun inflateMenu(menuId: Int) {
        // The id is stored before inflating, so inflateMenuIfChanged can compare against it.
        menuResId = menuId
        super.inflateMenu(menuId)
    }

    fun inflateMenuIfChanged(menuId: Int) {
        // Calling again with the same id leaves the current menu as it is; an id of 0 is also
        // skipped before any menu is inflated.
        if (menuResId != menuId) {
            inflateMenu(menuId)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With no layout params yet, nothing is adjusted.
        layoutParams?.also { layoutParams ->
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Each supported parent type gets bottom, horizontally centred placement, and any
            // other parent type throws IllegalStateException on attach.
            when (layoutParams) {
                is FrameLayout.LayoutParams -> layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                is RelativeLayout.LayoutParams -> layoutParams.apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                is CoordinatorLayout.LayoutParams -> layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                is ConstraintLayout.LayoutParams -> layoutParams.apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    // The top constraint is cleared, so only the parent's left, right and bottom
                    // edges hold the bar.
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                else -> throw IllegalStateException("BottomNavigationView don't support LayoutParams of ${layoutParams.javaClass}")
            }
            // Reassigning the changed params makes the view request a new layout with them.
            setLayoutParams(layoutParams)
        }
    }

    fun showRedDot(@IdRes viewId: Int) {
        setTipsViewByItemId(viewId, 0, 1)
    }

    fun clearRedDot(@IdRes viewId: Int) {
        setTipsViewByItemId(viewId, 0, 3)
    }

    /**
     * Built on first use, then reused by every showSubMenuPopWindow call.
     */
    private val mPopupWindow: MenuListPopupWindow by lazy {
        MenuListPopupWindow(context).apply {
            setDismissTouchOutside(true)
        }
    }

    fun showSubMenuPopWindow(
        viewId: Int,
        fillItemList: (MutableList<MenuListPopupItem>) -> Unit,
        onItemSelected: ((index: Int, action: MenuListPopupItem) -> Unit)? = null,
    ) {
        // The popup is anchored at the child view with the given item id, found through
        // findViewById.
        mPopupWindow.show(
            findViewById(viewId),
            fillItemList,
            onItemSelected,
        )
    }

    companion object
}
