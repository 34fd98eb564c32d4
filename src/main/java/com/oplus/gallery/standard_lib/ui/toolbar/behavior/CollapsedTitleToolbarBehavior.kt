/*
 * Hooks into the start of a vertical nested scroll to find the appbar's toolbar, title and divider
 * and to compute pixel offsets from their measured sizes. It then attaches a listener to a
 * COUIRecyclerView target. When that list goes idle, the listener reads the divider's and first
 * child's screen positions and starts a spring whose end value is the distance the list should
 * scroll. The spring's update listener turns each step into a scrollBy on the target.
 * onStartNestedScroll must run before the idle listener or the expandable setter can do anything,
 * because the views and offsets it sets start out null or 0.
 */
package com.oplus.gallery.standard_lib.ui.toolbar.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringSystem
import com.google.android.material.appbar.AppBarLayout
import com.oplus.aiunit.vision.ScrollChangeListener
import com.oplus.gallery.foundation.ui.R

/**
 * A CoordinatorLayout.Behavior for an appbar with a large title: when the nested list stops
 * scrolling with the title half shown, a spring scrolls the list so the title ends up
 * either fully expanded or collapsed.
 */
class CollapsedTitleToolbarBehavior(
    context: Context, attrs:
        AttributeSet?
) : CoordinatorLayout.Behavior<AppBarLayout>(context, attrs) {
    internal var toolbar: COUIToolbar? = null
    internal var nestedScrollTarget: View? = null
    internal var titleView: TextView? = null
    internal var dividerView: View? = null
    /**
     * Top padding used for the scroll target when the title is shown. It stays 0 until a title
     * view is found, and while it is 0 or less onStartNestedScroll keeps redoing its setup.
     */
    internal var expandedOffset = 0
    private var dividerTopOffset = 0
    private var titleEndOffset = 0
    /**
     * Pixels the spring has already scrolled in the current settle, reset to 0 whenever a new end
     * value is set.
     */
    private var scrollOffset = 0
    internal var collapsedOffset = 0
    internal var dividerMarginHorizontal: Int
    private val categoryTopPadding: Int
    internal var dividerAlphaChangeDistance: Int
    internal val dividerWidthChangeDistance: Int
    internal val dividerWidthChangeStartOffset: Int
    internal val largeTitleAlphaChangeDistance: Int
    internal var largeTitleMarginTopChangeDistance: Int
    internal var titleAlphaChangeDistance: Int
    internal var titleAlphaChangeStartOffset: Int
    internal var primaryColor: Int

    /**
     * Scrolls only by the difference between the spring's value and what has already been
     * scrolled. For example, with an end of 120, a value of 30 and scrollOffset 0, it scrolls by
     * 30 and records 30. Once scrollOffset reaches the end value, the spring is forced to rest.
     */
    private inner class SpringUpdateListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            val value = spring.currentValue
            if (scrollOffset != springLazy.value.endValue.toInt()) {
                nestedScrollTarget?.scrollBy(0, value.toInt() - scrollOffset)
                scrollOffset = springLazy.value.currentValue.toInt()
            } else {
                springLazy.value.setAtRest()
            }
        }
    }

    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // With the title collapsed away, no snapping is done.
                if (!expandable) {
                    return
                }
                if (newState !=
                    RecyclerView.SCROLL_STATE_IDLE
                ) {
                    return
                }
                // getLocationOnScreen returns Unit, so the elvis only returns when dividerView is
                // null.
                dividerView?.getLocationOnScreen(screenLocation) ?: return
                val dividerScreenTop = screenLocation[1]
                // With no children there is no first row to line up, so no spring is started.
                if (recyclerView.childCount == 0) {
                    return
                }
                recyclerView.get(0).getLocationOnScreen(screenLocation)
                val firstChildScreenTop = screenLocation[1]

                // This is the midpoint between the divider's top and the title's end, not the
                // title end itself. With dividerTopOffset 238 and titleEndOffset 298 it is 268.
                val titleEndScreenTop: Int = (titleEndOffset + dividerTopOffset) / 2
                // The divider sits in the lower half of the title band, so the end value is the
                // distance that moves the first child's top to expandedOffset.
                if (titleEndScreenTop <= dividerScreenTop && dividerScreenTop < titleEndOffset) {
                    scrollOffset = 0
                    springLazy.value.setCurrentValue(0.0)
                    springLazy.value.setEndValue(
                        (firstChildScreenTop - expandedOffset).toDouble()
                    )
                } else if (firstChildScreenTop > collapsedOffset && dividerTopOffset <= dividerScreenTop && dividerScreenTop < titleEndScreenTop) {
                    scrollOffset = 0
                    springLazy.value.setCurrentValue(0.0)
                    springLazy.value.setEndValue(
                        (firstChildScreenTop - collapsedOffset).toDouble()
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        }

    /**
     * This buffer is shared by both lookups in the idle listener. The divider's Y is copied out
     * before the first child's location overwrites the buffer.
     */
    internal val screenLocation: IntArray = IntArray(BehaviorHelper.LOCATION_SIZE)
    private val springSystemLazy = lazy { SpringSystem.create() }
    /**
     * The listener is attached once, when the spring is first needed, so every later end value
     * drives the same SpringUpdateListener.
     */
    private val springLazy = lazy {
        springSystemLazy.value.createSpring().addListener(SpringUpdateListener())
    }

    /**
     * Only a real change acts. It hides the title with GONE, or shows it, and sets the target's
     * top padding to expandedOffset or collapsedOffset. Before onStartNestedScroll has run, only
     * the title's visibility can change.
     */
    var expandable: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                val titleVisibility = if (field) View.VISIBLE else View.GONE
                titleView?.visibility = titleVisibility
                nestedScrollTarget?.run {
                    setPadding(
                        0,
                        if (field) expandedOffset else collapsedOffset,
                        0,
                        paddingBottom
                    )
                }
            }
        }

    init {
        // All dimensions and the colour are read once here, from the context passed to the
        // constructor.
        val res = context.resources
        dividerMarginHorizontal = res.getDimensionPixelOffset(R.dimen.common_toolbar_divider_margin_horizontal)
        categoryTopPadding = res.getDimensionPixelOffset(R.dimen.common_toolbar_category_top_padding)
        dividerAlphaChangeDistance = res.getDimensionPixelOffset(R.dimen.common_toolbar_divider_alpha_change_distance)
        dividerWidthChangeDistance = res.getDimensionPixelOffset(R.dimen.common_toolbar_divider_width_change_distance)
        dividerWidthChangeStartOffset =
            res.getDimensionPixelOffset(R.dimen.common_toolbar_divider_width_change_start_offset2)
        largeTitleAlphaChangeDistance =
            res.getDimensionPixelOffset(R.dimen.common_toolbar_large_title_alpha_change_distance)
        largeTitleMarginTopChangeDistance =
            res.getDimensionPixelOffset(R.dimen.common_toolbar_large_title_margin_top_change_distance)
        titleAlphaChangeDistance = res.getDimensionPixelOffset(R.dimen.common_toolbar_title_alpha_change_distance)
        titleAlphaChangeStartOffset =
            res.getDimensionPixelOffset(R.dimen.common_toolbar_title_alpha_change_start_offset)
        primaryColor =
            COUIContextUtil.getAttrColor(
                context,
                com.support.appcompat
                    .R.attr.couiColorPrimaryNeutral
            )
    }

    /**
     * Always returns false, so the behavior never takes part in the nested scroll itself. The call
     * serves only to capture views and compute offsets.
     */
    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        appbar: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Setup runs only for vertical scrolls where the appbar is at least as tall as the space
        // left above the scrolling child.
        if ((nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && (
                    (
                            parent.height -
                                    directTargetChild.height) <= appbar.height
                            ) && expandedOffset <= 0
        ) {
            toolbar = appbar.findViewById(com.support.appcompat.R.id.toolbar)
            nestedScrollTarget = target
            dividerView = appbar.findViewById(R.id.divider)

            titleView = appbar.findViewById<TextView>(R.id.title)?.also {
                // Example: appbar height 300, categoryTopPadding 10, divider height 2 and title
                // height 60 give expandedOffset 310 and dividerTopOffset 298. Without the negative
                // margin, dividerTopOffset becomes 238, titleEndOffset 298 and collapsedOffset
                // 250.
                expandedOffset = appbar.measuredHeight + categoryTopPadding
                dividerTopOffset = appbar.measuredHeight -
                        (dividerView?.height ?: 0)
                val params = it.layoutParams
                // The title's layout params must be AppBarLayout.LayoutParams, or this cast
                // throws. A top margin of minus its own height means the title is pulled up by its
                // full height, so the expanded padding grows by that height instead of the divider
                // moving up.
                if ((
                            params as AppBarLayout.LayoutParams
                            ).topMargin == -it.height
                ) {
                    expandedOffset += it.height
                } else {
                    dividerTopOffset -= it.height
                }

                titleEndOffset = dividerTopOffset + it.height
                collapsedOffset = expandedOffset - it.height
            }

            nestedScrollTarget?.setOnScrollChangeListener(ScrollChangeListener(this, 5))
            // Only a COUIRecyclerView target gets the idle-snap listener. Other targets get just
            // the scroll-change listener.
            if (nestedScrollTarget is COUIRecyclerView) {
                (
                        nestedScrollTarget as COUIRecyclerView
                        )
                    .addOnScrollListener(scrollListener)
            }
        }
        return false
    }

    companion object
}
