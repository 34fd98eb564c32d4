/*
 * Draws a thumb that follows a RecyclerView's vertical scroll offset and can be dragged to scroll
 * it. scrollListener places the thumb through updateThumbPosition and, on real movement, shows it
 * and restarts the hide timer. A drag must start on the visible thumb; scrollListTo maps the
 * finger back to an offset, and the resulting scroll moves the thumb through the same listener.
 */
package com.oplus.gallery.standard_lib.ui.scroller

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.ui.R

/**
 * 列表快速滚动条：滑块贴在轨道（本视图去掉轨道边距后的区域）上，随 [recyclerView] 的滚动位置移动；
 * 拖动滑块时列表滚动到对应的位置。列表静止 common_thumb_visibleDuration 毫秒后滑块隐藏。
 */
class RecyclerViewFastScroller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Unset until attachRecyclerView; onTouchEvent checks isInitialized before using it.
     */
    lateinit var recyclerView: RecyclerView
        private set

    val thumbView: View = View(context)

    private val trackMarginTop: Int
    private val trackMarginBottom: Int
    private val visibleDuration: Long
    private var isEnabledScroller: Boolean
    private var isDragging = false
    /**
     * Finger y minus thumb top at the down, so the grip point stays under the finger while
     * dragging.
     */
    private var dragOffsetY = 0f

    /**
     * A pending hide is skipped mid-drag; the release posts it again through showThumb.
     */
    private val hideRunnable = Runnable { if (!isDragging) thumbView.visibility = View.GONE }

    /** Moves the thumb with the list, and shows it while the list scrolls. */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateThumbPosition(recyclerView)
            // RecyclerView also reports 0, 0 after a layout; that only moves the thumb and does
            // not reveal it.
            if ((dx != 0 || dy != 0) && isEnabledScroller) showThumb()
        }
    }

    init {
        // Defaults are a 6 by 48 dp gray thumb shown for 1500 ms, pinned to the end edge with its
        // vertical place set through y.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CommonRecyclerViewFastScroller, defStyleAttr, 0)
        val density = resources.displayMetrics.density
        val thumbWidth = array.getDimensionPixelSize(R.styleable.CommonRecyclerViewFastScroller_common_thumb_width, (6 * density).toInt())
        val thumbHeight = array.getDimensionPixelSize(R.styleable.CommonRecyclerViewFastScroller_common_thumb_height, (48 * density).toInt())
        thumbView.background = array.getDrawable(R.styleable.CommonRecyclerViewFastScroller_common_thumb_drawable)
            ?: ColorDrawable(Color.GRAY)
        trackMarginTop = array.getDimensionPixelSize(R.styleable.CommonRecyclerViewFastScroller_common_track_marginTop, 0)
        trackMarginBottom = array.getDimensionPixelSize(R.styleable.CommonRecyclerViewFastScroller_common_track_marginBottom, 0)
        val marginEnd = array.getDimensionPixelSize(R.styleable.CommonRecyclerViewFastScroller_common_track_marginEnd, 0)
        visibleDuration = array.getInt(R.styleable.CommonRecyclerViewFastScroller_common_thumb_visibleDuration, 1500).toLong()
        isEnabledScroller = array.getBoolean(R.styleable.CommonRecyclerViewFastScroller_common_scroller_enable, true)
        val visibleAtStart = array.getBoolean(R.styleable.CommonRecyclerViewFastScroller_common_scroller_visible, false)
        array.recycle()
        addView(thumbView, LayoutParams(thumbWidth, thumbHeight, android.view.Gravity.END).apply { this.marginEnd = marginEnd })
        thumbView.visibility = if (visibleAtStart) View.VISIBLE else View.GONE
    }

    /** Binds the scroller to [list]: the thumb follows its scrolling from now on. */
    fun attachRecyclerView(list: RecyclerView) {
        if (::recyclerView.isInitialized) recyclerView.removeOnScrollListener(scrollListener)
        recyclerView = list
        list.addOnScrollListener(scrollListener)
        // Before layout the heights are 0 and trackLength would hide the thumb, so the first
        // placement waits for a posted message.
        post { updateThumbPosition(list) }
    }

    /** Puts the thumb at the place of the list's scroll offset on the track; no thumb when the list doesn't scroll. */
    fun updateThumbPosition(list: RecyclerView) {
        // Example: range 2000 minus extent 1000, offset 250, height 1000, margins 20 and 20, thumb
        // 48 give track 912 and y 20 + 228 = 248. Only showThumb makes the thumb visible.
        val range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent()
        val track = trackLength()
        if (range <= 0 || track <= 0) {
            thumbView.visibility = View.GONE
            return
        }
        thumbView.y = trackMarginTop + track * (list.computeVerticalScrollOffset().toFloat() / range).coerceIn(0f, 1f)
    }

    fun setScrollerEnabled(enabled: Boolean) {
        isEnabledScroller = enabled
        if (!enabled) thumbView.visibility = View.GONE
    }

    /**
     * Thumb tops run from trackMarginTop to trackMarginTop plus this length, so the thumb's bottom
     * stops at the bottom margin.
     */
    private fun trackLength(): Int = height - trackMarginTop - trackMarginBottom - thumbView.height

    private fun showThumb() {
        thumbView.visibility = View.VISIBLE
        // Restarting the delay hides the thumb visibleDuration after the last scroll or touch, not
        // the first.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, visibleDuration)
    }

    /**
     * Only a down on the visible thumb is taken from the children; otherwise FrameLayout's usual
     * interception applies.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        ev.actionMasked == MotionEvent.ACTION_DOWN && isOnThumb(ev) || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!::recyclerView.isInitialized || !isEnabledScroller) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!isOnThumb(event)) return false
                isDragging = true
                dragOffsetY = event.y - thumbView.y
                parent?.requestDisallowInterceptTouchEvent(true)
                showThumb()
            }
            MotionEvent.ACTION_MOVE -> if (isDragging) scrollListTo(event.y - dragOffsetY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                showThumb()
            }
        }
        // A down gets here only after a drag began, so every later event of a claimed gesture is
        // consumed.
        return isDragging || event.actionMasked != MotionEvent.ACTION_DOWN
    }

    /**
     * The hit area reaches one thumb width to the left of the thumb; a hidden thumb cannot be
     * grabbed.
     */
    private fun isOnThumb(event: MotionEvent): Boolean = thumbView.visibility == View.VISIBLE &&
        event.y >= thumbView.y && event.y <= thumbView.y + thumbView.height &&
        event.x >= thumbView.left - thumbView.width && event.x <= thumbView.right

    /** Scrolls the list so that its offset matches a thumb top at [thumbY]. */
    private fun scrollListTo(thumbY: Float) {
        // Inverts updateThumbPosition: with its example numbers, thumb y 476 gives fraction 0.5
        // and target offset 500, and scrollBy covers the gap from the current offset.
        val track = trackLength()
        if (track <= 0) return
        val fraction = ((thumbY - trackMarginTop) / track).coerceIn(0f, 1f)
        val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
        recyclerView.scrollBy(0, (range * fraction).toInt() - recyclerView.computeVerticalScrollOffset())
    }
}
