/*
 * Wraps a RecyclerView so that gestures starting inside the top padding cannot scroll it or reach
 * its children, and so that exceptions from touch dispatch, touch handling or scrollBy are logged
 * and dropped instead of propagating. onInterceptTouchEvent records the y of each ACTION_DOWN in
 * mDownY, which canScrollVertically then reads, so scroll answers follow where the latest gesture
 * began. Over-scroll callbacks are passed on to an optional listener after the base handling. In
 * one build edition, scrollTo only writes the scroll fields.
 */
package com.oplus.gallery.basebiz.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.COUIRecyclerView
import com.oplus.gallery.basebiz.BuildConfig
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 相册RecycleView重写，用于解决小部分设备异常问题
 *
 */
class AlbumRecycleView(context: Context, attrs: AttributeSet? = null) : COUIRecyclerView(context, attrs) {

    var onOverScrollListener: OnOverScrollListener? = null

    interface OnOverScrollListener {
        fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean)
    }

    /**
     * Y of the latest ACTION_DOWN in view coordinates; it starts at 0, so with a nonzero
     * paddingTop no vertical scrolling is reported before the first touch.
     */
    private var mDownY = 0f

    init {
        isItemClickableWhileSlowScrolling = false
    }

    override fun canScrollVertically(direction: Int): Boolean {
        // Example: with paddingTop 120 and a gesture that began at y=80, both directions report
        // false.
        return if (mDownY < paddingTop) {
            false
        } else {
            super.canScrollVertically(direction)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return try {
            super.dispatchTouchEvent(event)
        } catch (ex: Exception) {
            GLog.e(TAG, "dispatchTouchEvent error:", ex)
            // Returning false reports the event as unhandled after the failure.
            false
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Only ACTION_DOWN updates the value, so later moves keep the gesture's starting point.
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            mDownY = e.y
        }
        return if (mDownY < paddingTop) {
            // disable padding view touch event
            true
        } else {
            super.onInterceptTouchEvent(e)
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        onOverScrollListener?.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(event)
        } catch (ex: Exception) {
            GLog.e(TAG, "onTouchEvent error:", ex)
            false
        }
    }

    override fun scrollBy(x: Int, y: Int) {
        runCatching {
            super.scrollBy(x, y)
        }.onFailure {
            GLog.e(TAG, "scrollBy($x, $y) error: ", it)
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        // In this edition, the fields change without calling super.scrollTo, which skips whatever
        // the base implementation would do beyond storing the offsets.
        if (BuildConfig.isRealmeEdition) {
            // 直接修改 mScrollX/mScrollY 成员变量，而不调用 super.scrollTo
            if (mScrollX != x || mScrollY != y) {
                mScrollX = x
                mScrollY = y
            }
        } else {
            super.scrollTo(x, y)
        }
    }

    companion object {
        private const val TAG = "AlbumRecycleView"
    }
}
