/*
 * A list of AI filter items that leaves the adapter's manage state when the user taps outside the
 * managed items. dispatchTouchEvent marks a down outside getManageRect. A horizontal move of more
 * than 10 pixels clears that mark. An up that is also outside the rect, and not in floating window
 * mode, then calls setManageState(false). Every event is still passed to the superclass.
 * getManageRect builds a screen rect that runs from the first enabled item to the last child, with
 * its edges chosen differently for RTL layouts.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.util.display.ScreenUtils
import kotlin.math.abs

/**
 * The list view of AI filter.
 */
class AiFilterListView @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditorLinearListView(context, attrs, defStyleAttr) {
    /**
     * Looked up on each access; null when the context is not a BaseActivity.
     */
    private val floatWindowManager : ZoomWindowManager?
        get() {
            val activity = (context as? BaseActivity)
            return activity?.zoomWindowManager
        }
    /**
     * Only while this is true can an up end manage state; a large horizontal move or any up clears
     * it.
     */
    var isDownOutManageRect : Boolean = false
    /**
     * Raw screen X of the marked down, compared against later move events.
     */
    private var downX : Int = 0

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val adapter = adapter as? AiFilterMenuAdapter
        if (adapter?.isManageState() == true) {
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are used because getManageRect returns a global visible rect in
                // screen space.
                if (!getManageRect().contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    isDownOutManageRect = true
                    downX = ev.rawX.toInt()
                }
            } else if (ev?.action == MotionEvent.ACTION_MOVE) {
                // For example, a down at x=100 and a move to x=111 differ by 11, which is over 10,
                // so the gesture counts as a swipe and no longer ends manage state.
                if (isDownOutManageRect && abs(ev.rawX.toInt() - downX) > 10) {
                    isDownOutManageRect = false
                }
            } else if (ev?.action == MotionEvent.ACTION_UP) {
                // In floating window mode, a tap outside the rect leaves manage state on.
                val onFloatWindow = floatWindowManager?.isFloatingWindowModeInner() ?: false
                if (isDownOutManageRect && !getManageRect().contains(ev.rawX.toInt(), ev.rawY.toInt())
                    && !onFloatWindow) {
                    (this.adapter as? AiFilterMenuAdapter)?.setManageState(false)
                }
                // Reset on every up in manage state so the next gesture starts unmarked.
                isDownOutManageRect = false
            }
        }

        // Passed on in all cases, so the list still scrolls and items still get touches.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * get rect of the recyclerview that managing items.
     */
    fun getManageRect(): Rect {
        // With fewer than three children the result is an empty rect, which contains no point, so
        // any down counts as outside.
        return if (childCount > 2) {
            var rect = Rect()
            // When the first item is disabled, the rect starts at the first enabled child among
            // indices 1 and 2. If neither is enabled, rect stays all zeros.
            if (!getChildAt(DEFAULT_AI_FILTER_ITEM_INDEX).isEnabled) {
                run forEachBreak@{
                    for(curIndex in 1 until 3) {
                        if (getChildAt(curIndex).isEnabled) {
                            getChildAt(curIndex).getGlobalVisibleRect(rect)
                            return@forEachBreak
                        }
                    }
                }
                val lastRect = Rect()
                getChildAt(childCount - 1).getGlobalVisibleRect(lastRect)
                // In LTR it spans from the first enabled item's left and top to the last child's
                // right and bottom.
                if (!isRtl) {
                    Rect(
                        rect.left,
                        rect.top,
                        lastRect.right,
                        lastRect.bottom
                    )
                } else {
                    // In RTL the last child gives the left edge. In landscape, or on a middle or
                    // large screen width outside multi-window, only the last child's width is
                    // used. Otherwise the right edge comes from the first enabled item.
                    val displayOrientation = (context as BaseActivity).currentAppUiConfig.orientation.current?.toInt()
                    val isLandOrFoldAlignStart = (
                            (displayOrientation == Configuration.ORIENTATION_LANDSCAPE // land
                                    || ScreenUtils.isMiddleAndLargeScreenWidth(getContext()) // fold
                                    )
                                    && !(context as BaseActivity).isInMultiWindowMode)
                    return if (isLandOrFoldAlignStart) {
                        Rect(
                            lastRect.left,
                            rect.top,
                            lastRect.right,
                            lastRect.bottom
                        )
                    } else {
                        Rect(
                            lastRect.left,
                            rect.top,
                            rect.right,
                            lastRect.bottom
                        )
                    }
                }
            } else {
                // When the first item is enabled, the whole list's visible rect is the manage
                // area.
                getGlobalVisibleRect(rect)
                rect
            }
        } else {
            Rect()
        }
    }

    companion object {
        private const val DEFAULT_AI_FILTER_ITEM_INDEX = 0
    }
}
