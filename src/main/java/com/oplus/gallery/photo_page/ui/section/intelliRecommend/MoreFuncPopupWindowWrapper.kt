/*
 * Shows a PopupWindow holding a list of extra function items beside an anchor view, and animates
 * that list in and out. show measures the list and places the popup so it covers the anchor. It
 * then hides the anchor, inserts the items under the expand animator and shrinks the popup to sit
 * above the anchor. dismiss grows the popup back over the anchor, removes the items under the
 * collapse animator and dismisses once the animator finishes. The anchor, adapter and animators
 * are shared state, and both flows step through nested post calls so that each stage runs after
 * the previous layout pass.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.ui.list.DividerItemDecoration
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.anim.MoreFuncCollapseItemAnimator
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.anim.MoreFuncExpandItemAnimator

class MoreFuncPopupWindowWrapper(private val context: Context) {

    companion object {
        /**
         * Converted once when the class loads and shared by every instance.
         */
        private val topPadding = ScreenUtils.getToPx(20)
        private val horizontalPadding = ScreenUtils.getToPx(4)
        private val bottomOffset = ScreenUtils.getToPx(12)
    }

    private val TAG = "MoreFuncPopupWindowWrapper"
    private val adapter: MoreFuncAdapter by lazy { MoreFuncAdapter(context) }
    private val expandAnimator: MoreFuncExpandItemAnimator by lazy { MoreFuncExpandItemAnimator() }
    private val collapseAnimator: MoreFuncCollapseItemAnimator by lazy { MoreFuncCollapseItemAnimator() }
    /**
     * Set by show and cleared by dismiss. While it is null, computeBounds returns null, which
     * stops show, the later update inside show, and the animated dismiss.
     */
    private var anchorView: View? = null

    internal val recyclerView: RecyclerView by lazy {
        RecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            // Lets items draw inside the padding, which in expand mode spans the area over the
            // anchor.
            clipToPadding = false
            adapter = this@MoreFuncPopupWindowWrapper.adapter
            // Reversed vertical layout: position 0 sits at the bottom, nearest the anchor, and
            // later items stack upward.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
            // Opposite of the locale's layout direction
            layoutDirection =
                if (ResourceUtils.isRTL(context)) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL
            addItemDecoration(
                DividerItemDecoration(
                    1, true,
                    context.resources.getDimensionPixelSize(R.dimen.photopage_intelli_func_more_interval)
                )
            )
        }
    }
    internal val popupWindow: PopupWindow by lazy {
        PopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = false
        }
    }

    val isShowing: Boolean get() = popupWindow.isShowing
    internal data class Bounds(val x: Int, val y: Int, val width: Int, val height: Int)

    /**
     * Sets the padding, measures the list with no size limit and returns the popup's screen
     * rectangle. In expand mode, the bottom padding also covers the anchor's height and the
     * popup's bottom lines up with the anchor's bottom. Otherwise the popup's bottom lines up with
     * the anchor's top. Either way the items end bottomOffset above the anchor. For example, with
     * the anchor top at 1000, its height 80 and an offset of 12, the items end at 988 in both
     * modes. The anchor must already be measured.
     */
    internal fun computeBounds(location: IntArray, expand: Boolean): Bounds? {
        val anchor = anchorView ?: return null
        recyclerView.setPaddingRelative(
            horizontalPadding,
            topPadding,
            horizontalPadding,
            if (expand) anchor.measuredHeight + bottomOffset else bottomOffset
        )
        recyclerView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        return Bounds(
            x = if (ResourceUtils.isRTL(context)) {
                location[0] - recyclerView.paddingEnd
            } else {
                // Puts the list's end padding past the anchor's right edge. For an anchor at 900
                // with width 100, a list width of 300 and padding p, x = 704 + p, so the popup's
                // right edge lands at 1000 + p.
                location[0] + anchor.measuredWidth - recyclerView.measuredWidth + recyclerView.paddingEnd
            },
            y = if (expand) {
                location[1] + anchor.measuredHeight - recyclerView.measuredHeight
            } else {
                location[1] - recyclerView.measuredHeight
            },
            width = recyclerView.measuredWidth,
            height = recyclerView.measuredHeight
        )
    }

    fun show(anchor: View, funcList: List<FuncPresent>) {
        if (isShowing || funcList.isNullOrEmpty()) {
            return
        }
        anchorView = anchor
        // The list stays invisible while the items are first filled without notify. This lets
        // measurement see the full list and size the popup before anything animates.
        recyclerView.visibility = View.INVISIBLE
        adapter.refresh(funcList, false)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        var bounds = computeBounds(location, true) ?: return
        popupWindow.width = bounds.width
        popupWindow.height = bounds.height
        recyclerView.layoutParams.width = recyclerView.measuredWidth
        recyclerView.layoutParams.height = recyclerView.measuredHeight
        // Both animators use the anchor's vertical centre on screen: the expand animation starts
        // there and the collapse animation ends there.
        expandAnimator.animationStartCenterY = location[1] + anchor.measuredHeight / 2
        collapseAnimator.animationEndCenterY = expandAnimator.animationStartCenterY
        recyclerView.itemAnimator = expandAnimator
        GLog.d(TAG, "show")
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, bounds.x, bounds.y)
        // After the popup's first layout, this reveals the list, hides the anchor and inserts the
        // same items again with notify so the expand animator plays. The inner post then shrinks
        // the popup to the non-expand bounds and switches to the collapse animator for later
        // changes.
        recyclerView.post {
            recyclerView.visibility = View.VISIBLE
            recyclerView.scrollToPosition(funcList.size - 1)
            anchorView?.visibility = View.INVISIBLE
            adapter.refresh(funcList, true)
            recyclerView.post {
                bounds = computeBounds(location, false) ?: return@post
                recyclerView.itemAnimator = collapseAnimator
                popupWindow.update(/* x = */ bounds.x,
                    /* y = */ bounds.y,
                    /* width = */ bounds.width,
                    /* height = */ bounds.height
                )
            }
        }
    }

    /**
     * view消失动画之后的回调
     */
    fun refreshWithAnimationEnd(
        list: List<FuncPresent>,
        itemAnimatorFinishedListener: RecyclerView.ItemAnimator.ItemAnimatorFinishedListener?,
    ) {
        // Replaces the items with notification. On the next frame it hides the anchor, shows the
        // content and hands the listener to the current animator's isRunning. That call runs the
        // listener once the animations end, or at once if none are running.
        adapter.refresh(list, true)
        recyclerView.post {
            anchorView?.visibility = View.INVISIBLE
            popupWindow.contentView.visibility = View.VISIBLE
            recyclerView.itemAnimator?.isRunning(itemAnimatorFinishedListener)
        }
    }

    /**
     * Without animation, the anchor is restored and the popup closes immediately. With animation,
     * the popup first grows back to expand bounds so it covers the anchor again. Then the anchor
     * is shown, all items are removed under the collapse animator, and the content is hidden. The
     * popup is dismissed only after the animator reports it has finished.
     */
    fun dismiss(animate: Boolean) {
        if (!popupWindow.isShowing) {
            return
        }
        if (!animate) {
            GLog.d(TAG) { "dismiss, not animation" }
            anchorView?.visibility = View.VISIBLE
            anchorView = null
            popupWindow.dismiss()
            return
        }
        val location = IntArray(2)
        // When no anchor is set, this returns here and the popup stays shown.
        anchorView?.getLocationOnScreen(location) ?: return
        val bounds = computeBounds(location, true) ?: return
        recyclerView.itemAnimator = collapseAnimator
        popupWindow.update(/* x = */ bounds.x,
            /* y = */ bounds.y,
            /* width = */ bounds.width,
            /* height = */ bounds.height
        )
        recyclerView.post {
            anchorView?.visibility = View.VISIBLE
            anchorView = null
            adapter.refresh(emptyList(), true)
            recyclerView.post {
                popupWindow.contentView.visibility = View.INVISIBLE
                recyclerView.itemAnimator?.isRunning {
                    GLog.d(TAG) { "dismiss, animation finished" }
                    popupWindow.dismiss()
                }
            }
        }
    }

}
