package com.oplus.gallery.standard_lib.ui.toolbar.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.foundation.ui.R

/**
 [HideableDividerToolbarBehavior] manages the visibility and width of the toolbar divider
 based on the scroll position of the paired scrollable content.
 This behavior coordinates transition effects between the toolbar and the scrolling container.

 Typical Usage:
 - Attached to the `behavior` property of the [AppBarLayout] inside a `CoordinatorLayout`.
 - Can be declared in XML using the `app:layout_behavior` attribute
   inside the `<com.google.android.material.appbar.AppBarLayout />` tag.

 Features:
 - Retrieves the divider by `R.id.divider` from the [AppBarLayout].
 - Scroll Association: binds to the nested scrolling target when a vertical nested scroll starts.
 - Fade Transition: Controls the opacity of the divider based on scroll progress,
   fading in as content scrolls underneath the toolbar and fading out as it returns to the top.
 - Dynamic Width Scaling: Expands the divider from a horizontal inset to full
   width based on defined start offset and progressive distance thresholds.

 Limitations:
 - Requires the `R.id.divider` to exist inside the [AppBarLayout]'s layout definition,
   with [AppBarLayout.LayoutParams] as its layout params.

 @see AppBarLayout
 @see CoordinatorLayout.Behavior
 */
class HideableDividerToolbarBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<AppBarLayout>(context, attrs) {
  private val resources = context.resources

  /** 分割线左右间距 */
  private val horizontalMargin: Int = resources.getDimensionPixelOffset(R.dimen.common_toolbar_divider_margin_horizontal)
  /**
   * Scroll distance below the reference line over which the divider fades from hidden to fully
   * shown.
   */
  private val alphaChangeDistance: Int = resources.getDimensionPixelOffset(R.dimen.common_toolbar_divider_alpha_change_distance)

  /** width 变化距离 */
  private val widthChangeDistance: Int = resources.getDimensionPixelOffset(R.dimen.common_toolbar_divider_width_change_distance)
  /**
   * How far content must pass the reference line before the divider starts widening.
   */
  private val widthChangeStartOffset: Int = resources.getDimensionPixelOffset(R.dimen.common_toolbar_divider_width_change_start_offset)
  private var scrollTarget: View? = null
  private var divider: View? = null

  /** 参照位置：AppBarLayout 底部屏幕坐标加上顶部间距 */
  private var scrollOffset = 0

  /** 滚动内容的屏幕坐标 */
  private val initialLocation = IntArray(2)

  /** 顶部间距 */
  private val topPaddingLazy = lazy { resources.getDimensionPixelSize(R.dimen.common_toolbar_category_top_padding) }

  companion object {}

  override fun onStartNestedScroll(
    coordinatorLayout: CoordinatorLayout,
    appBarLayout: AppBarLayout,
    directTargetChild: View,
    target: View,
    axes: Int,
    type: Int,
  ): Boolean {
    // Only vertical nested scrolls bind the divider; horizontal ones are ignored.
    if ((axes and ViewCompat.SCROLL_AXIS_VERTICAL) == 0) {
      return false
    }
    // The target and divider are rebound only on the first start or after the list has returned to
    // the top; mid-scroll starts keep the current target.
    if (scrollOffset <= 0) {
      scrollTarget = target
      divider = appBarLayout.findViewById(R.id.divider)
    }
    val location = IntArray(2)
    appBarLayout.getLocationOnScreen(location)
    // Reference line in screen coordinates, e.g. height 200 + top 80 + padding 16 = 296.
    scrollOffset = appBarLayout.getMeasuredHeight() + location[1] + topPaddingLazy.value
    // Replaces any earlier listener on the target, so each target drives at most one.
    target.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
      if (scrollY == 0 && oldScrollY == 0) {
        // Back at the top: the next nested scroll start rebinds the target and divider.
        scrollOffset = 0
      }
      onListScroll()
    }
    // Never claims the nested scroll, so content scrolling is unaffected.
    return false
  }

  private fun onListScroll() {
    if (divider == null) {
      return
    }
    var contentView = scrollTarget
    // 滚动目标为 ViewGroup 时，以第一个可见的子 View 为参照
    val group = contentView as? ViewGroup
    if (group != null) {
      for (index in 0 until group.childCount) {
        val childView = group.getChildAt(index)
        if (childView.visibility == View.VISIBLE) {
          contentView = childView
          break
        }
      }
    }
    contentView?.getLocationOnScreen(initialLocation) ?: return
    // How far the first visible child has moved above the reference line, e.g. 296 - 250 = 46.
    val offset = scrollOffset - initialLocation[1]
    divider?.let { dividerView ->
      dividerView.alpha = BehaviorHelper.calculateProgress(offset, 0, alphaChangeDistance)
      val widthProgress = BehaviorHelper.calculateProgress(offset, widthChangeStartOffset, widthChangeDistance)
      // Throws ClassCastException if the divider's params are not AppBarLayout.LayoutParams.
      val layoutParams = dividerView.layoutParams as AppBarLayout.LayoutParams
      // Progress 0 keeps the full inset, and 1 gives full width; e.g. inset 24 at 0.5 gives 12.
      val margin = ((1 - widthProgress) * horizontalMargin).toInt()
      layoutParams.setMargins(margin, layoutParams.topMargin, margin, layoutParams.bottomMargin)
      // Reassigning the params makes the new margins take effect.
      dividerView.layoutParams = layoutParams
    }
  }
}
