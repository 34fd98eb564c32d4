/*
 * Plays a carousel over the focused cards of the picked timeline and keeps it over the card it
 * shows. When scrolling settles, a delayed focus search is posted; a change of focusIndices then
 * schedules startCarousel. That method maps the indices to sources through the mode, replaces the
 * view's list only when it differs, starts playback and moves the view onto the focused card.
 * Scroll and focus-source callbacks reposition the view each time. The paused and selectionMode
 * flags gate every start, and release cancels all posts and detaches both listeners.
 */
package com.oplus.gallery.timelinepage.slotcarouse

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import com.oplus.aiunit.vision.SlotCarouselRunnable
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.slotcarouse.mode.CarouselMode
import com.oplus.gallery.timelinepage.slotcarouse.mode.PickedDayCarouselMode
import com.oplus.gallery.timelinepage.slotcarouse.mode.PickedYearCarouselMode

/**
 * 精选时间轴的卡片轮播控制：滚动停止后取当前布局的焦点条目，经 [CarouselMode] 转为轮播数据交给
 * [SlotCarouselView] 播放，并让轮播视图跟随焦点卡片的位置；暂停、选择模式与离开时停止播放。
 */
class SlotCarouselController(
    val presentationHost: TimelineView,
    timelineViewModel: TimelineViewModel,
    private val carouselView: SlotCarouselView
) : TimelineView.OnScrollListener, OnStateChangeListener {

    /**
     * 当前布局下的焦点条目，由 [SlotCarouselRunnable] 原地更新
     */
    val focusIndices: MutableList<Int> = mutableListOf()

    private val handler = Handler(Looper.getMainLooper())
    private val findFocusRunnable = SlotCarouselRunnable(this, 0)
    private val startRunnable = SlotCarouselRunnable(this, 1)
    /**
     * Chosen once from the presentation type at construction; any type other than PICKED_DAY gets
     * the year mode, and a later change of type does not switch it.
     */
    private val mode: CarouselMode =
        if (presentationHost.curPresentationType() == PICKED_DAY) {
            PickedDayCarouselMode(presentationHost, timelineViewModel)
        } else {
            PickedYearCarouselMode(presentationHost, timelineViewModel)
        }
    /**
     * Reused by every followFocusSource call, so no Rect is allocated per scroll frame.
     */
    private val itemRect = Rect()
    private var paused = false
    private var selectionMode = false

    init {
        carouselView.setOnStateChangeListener(this)
        carouselView.visibility = View.INVISIBLE
        presentationHost.addOnScrollListener(this)
        handler.postDelayed(findFocusRunnable, FIND_FOCUS_DELAY_MS)
    }

    override fun onScrolled(scroll: Int) {
        followFocusSource(carouselView.focusSource)
    }

    override fun onScrollStateChanged(state: Int, scrollWithPadding: Int) {
        // Each state change cancels the pending search and only IDLE re-posts it, so a search runs
        // only after 300 ms without a new state change.
        handler.removeCallbacks(findFocusRunnable)
        if (state == TimelineView.SCROLL_STATE_IDLE) {
            handler.postDelayed(findFocusRunnable, FIND_FOCUS_DELAY_MS)
        }
    }

    /**
     * 焦点条目变化后，稍后开始轮播；没有焦点条目时停止播放
     */
    fun notifyFocusIndicesChanged(list: List<Int>) {
        // Removing first makes several focus changes within 200 ms lead to a single start.
        handler.removeCallbacks(startRunnable)
        if (list.isEmpty()) {
            stopPlay()
            return
        }
        handler.postDelayed(startRunnable, START_DELAY_MS)
    }

    fun startCarousel() {
        // Checked when the start runs, so a start that arrives while paused or selecting does
        // nothing.
        if (paused || selectionMode) {
            GLog.d(TAG, "startCarousel. skip, paused=$paused, selectionMode=$selectionMode")
            return
        }
        val sources = mode.convertIndexToSource(focusIndices)
        if (sources.isEmpty()) {
            stopPlay()
            return
        }
        // An unchanged list keeps the running carousel going; a new list stops the old playback
        // before replacing it.
        if (!carouselView.isSameList(sources)) {
            carouselView.stop()
            carouselView.setSourceList(sources)
        }
        if (carouselView.start()) {
            followFocusSource(carouselView.focusSource)
        }
    }

    override fun onFocusSourceChanged(carouselSource: CarouselSource?) {
        // The card's cover follows the shown source before the view moves; a null source only
        // hides the view.
        carouselSource?.let { mode.switchCover(it.cardIndex, it.id) }
        followFocusSource(carouselSource)
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (paused) {
            handler.removeCallbacks(startRunnable)
            carouselView.pause()
        } else if (carouselView.paused) {
            carouselView.resume()
        } else {
            handler.postDelayed(findFocusRunnable, FIND_FOCUS_DELAY_MS)
        }
    }

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        if (selectionMode) {
            stopPlay()
        } else {
            handler.postDelayed(findFocusRunnable, FIND_FOCUS_DELAY_MS)
        }
    }

    fun stopPlay() {
        handler.removeCallbacks(startRunnable)
        carouselView.stop()
        carouselView.visibility = View.INVISIBLE
    }

    fun release() {
        // A null token removes every pending callback of this handler, including both runnables.
        handler.removeCallbacksAndMessages(null)
        presentationHost.removeOnScrollListener(this)
        carouselView.setOnStateChangeListener(null)
        carouselView.release()
        carouselView.visibility = View.INVISIBLE
        focusIndices.clear()
    }

    /**
     * 把轮播视图放到焦点卡片上；卡片不在布局中时隐藏
     */
    private fun followFocusSource(source: CarouselSource?) {
        if (source == null) {
            carouselView.visibility = View.INVISIBLE
            return
        }
        presentationHost.curPresentation().layouter.rectOfItem(source.id, itemRect, true)
        if (itemRect.isEmpty) {
            carouselView.visibility = View.INVISIBLE
            return
        }
        carouselView.layoutParams = carouselView.layoutParams?.apply {
            width = itemRect.width()
            height = itemRect.height()
        }
        carouselView.translationX = (presentationHost.left + itemRect.left).toFloat()
        // The card's top is offset by the host's scroll, e.g. host top 100, card top 900, scrollY
        // 600 puts the view at 400.
        carouselView.translationY = (presentationHost.top + itemRect.top - presentationHost.scrollY).toFloat()
        carouselView.visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "SlotCarouselController"
        private const val PICKED_DAY = "PICKED_DAY"
        private const val FIND_FOCUS_DELAY_MS = 300L
        private const val START_DELAY_MS = 200L
    }
}
