/*
 * A ViewPager subclass that records each gesture's signed displacement and release speed in
 * dispatchTouchEvent and exposes them, with fast and slow page-turn distance thresholds, through
 * getters that fill a caller's two-element FloatArray. calculateSlidingDuration combines those
 * thresholds with a scroll distance to size a smooth-scroll duration. The pager supplies its own
 * RecyclerView, layout manager, snap helper and item animator as nested classes. The inner classes
 * read the pager's isUserInputEnabled, currentItem, accessibilityProvider, isFakeDragging and
 * smoothScroller, so pager state controls their behaviour. When a config flag is set, the
 * recycler's velocity tracker is swapped for an impulse-strategy wrapper by reflection.
 */
package com.oplus.gallery.photopager.viewpager.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.PathInterpolator

import androidx.annotation.Size
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.addon.view.VelocityTrackerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R

import java.util.Objects

/**
 * ViewPager changes:
 * 1、add fast sliding optimization for VP
 * 2、add customer sliding strategy for VP
 * 3、移除嵌套动画特效
 * 4、native over scroll capability in PhotoPage
 */
@SuppressLint("ViewConstructor")
class COUIPhotoViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewPager(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        private const val TAG = "COUIPhotoViewPager"

        /**
         * Cubic Bezier curve with control points (0.3, 0) and (0.1, 1), used as the interpolator
         * of the default scrollerParameter.
         */
        @JvmField
        val DEFAULT_INTERPOLATOR = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    }

    /**
     * 快滑速度阈值
     */
    var fastSlidingSpeedThreshold = 3800f // pixels/s

    /**
     * 快速滑动的位移阈值
     */
    private val fastSlidingNextPagerDistance by lazy {
        // Resolved in pixels on first access and cached. getFastSlidingNextPagerDistanceThreshold
        // uses the same value for both axes.
        context.resources.getDimension(R.dimen.photopage_coui_fast_sliding_next_pager_distance_threshold)
    }

    /**
     * 自定义 RecyclerView 防误触点击阈值，单位像素
     */
    private val touchSlop by lazy {
        // The pixel dimension is truncated to Int, because setCustomTouchSlop takes an integer.
        context.resources.getDimension(R.dimen.photopage_coui_recycle_touch_slop_threshold).toInt()
    }

    /**
     * 慢速滑动翻页距离的除数，非正数时按 2 处理
     */
    private val slowSlidingDivisor: Float = 2f

    /**
     * Exists for one gesture only: dispatchTouchEvent obtains it on the first event and recycles
     * and nulls it on ACTION_UP or ACTION_CANCEL.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * These four values describe the last finished gesture and are kept until the next up or
     * cancel overwrites them.
     */
    private var slidingDistanceX = 0f
    private var slidingDistanceY = 0f
    private var slidingSpeedX = 0f
    private var slidingSpeedY = 0f
    /**
     * Touch position at ACTION_DOWN, the origin for the displacement taken at release.
     */
    private var downX = 0f
    private var downY = 0f
    var scrollerParameter: COUIScrollerParameter =
        COUIScrollerParameter(null, 350, DEFAULT_INTERPOLATOR, 500)
    /**
     * When non-null, PhotoLayoutManager.smoothScrollToPosition retargets and starts this scroller
     * instead of the default one.
     */
    var smoothScroller: RecyclerView.SmoothScroller? = null
    /**
     * Assigned in onCreateRecyclerView; setPageTransformer reads it to restore the item animator.
     */
    private var recyclerView: RecyclerView? = null

    init {
        // 自定义 RecyclerView 防误触阈值
        super.getRecyclerView().let {
            // Only a COUIRecyclerView receives the custom slop; any other recycler keeps its own.
            if (it is COUIRecyclerView) {
                it.setCustomTouchSlop(touchSlop)
            }
        }
    }

    /** 计算滑动时间 */
    fun calculateSlidingDuration(dx: Int, dy: Int, maxDuration: Int, isFastSliding: Boolean): Int {
        // A non-positive cap returns 0 before any threshold is read.
        if (maxDuration <= 0) {
            return 0
        }
        val array = FloatArray(2)
        if (isFastSliding) {
            getFastSlidingNextPagerDistanceThreshold(array)
            // For a fast slide, the reference span is what is left after the fast threshold. For
            // example, width 1080 and threshold 200 give 880.
            array[0] = width - array[0]
            array[1] = height - array[1]
        } else {
            // For a slow slide, the reference span is the view size divided by the divisor, by
            // default half the width or height.
            getSlowSlidingNextPagerDistanceThreshold(array)
        }

        val slidingDistance: Float
        val distance: Int
        // The axis follows the layout manager. A null layout manager makes the comparison false,
        // so the vertical branch is taken.
        if (super.getRecyclerView().layoutManager?.canScrollHorizontally() == true) {
            distance = kotlin.math.abs(dx)
            slidingDistance = array[0]
        } else {
            distance = kotlin.math.abs(dy)
            slidingDistance = array[1]
        }
        // Duration scales with distance over the reference span. For example, dx 440, span 880 and
        // cap 500 give 250. A zero span gives Infinity, which toInt turns into Int.MAX_VALUE and
        // the next line caps, or NaN when distance is also 0, which gives 0.
        val scrollDuration = (distance / slidingDistance * maxDuration).toInt()
        // The result never exceeds maxDuration, even when the distance is longer than the
        // reference span.
        return scrollDuration.coerceAtMost(maxDuration)
    }

    override fun onCreateLinearLayoutManager(context: Context): LinearLayoutManager {
        return PhotoLayoutManager(context)
    }

    @SuppressLint("Recycle")
    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        // Every event is fed to the tracker, so a gesture whose down was missed still gets a
        // tracker.
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(motionEvent)
        motionEvent?.let {
            // Compares the raw action, not the masked one, so pointer-down and pointer-up events
            // fall into the else branch.
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = it.x
                    downY = it.y
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Uses the first pointer's coordinates. A cancelled gesture is recorded the
                    // same way as a released one.
                    slidingDistanceX = it.x - downX
                    slidingDistanceY = it.y - downY
                    velocityTracker?.run {
                        // Units of 1000 give velocities in pixels per second.
                        computeCurrentVelocity(1000)
                        slidingSpeedX = this.xVelocity
                        slidingSpeedY = this.yVelocity
                        // Recycled and then nulled, so the next gesture starts with a fresh
                        // tracker.
                        recycle()
                    }
                    velocityTracker = null
                }
                else -> {
                    // do nothing
                }
            }
        }
        // Values are recorded before super runs, so anything reading the getters while super
        // handles this same up event sees this gesture.
        return super.dispatchTouchEvent(motionEvent)
    }

    /**
     * 快速滑动的距离阈值
     */
    fun getFastSlidingNextPagerDistanceThreshold(@Size(value = 2) fastDistanceArray: FloatArray): FloatArray {
        fastDistanceArray[0] = fastSlidingNextPagerDistance
        fastDistanceArray[1] = fastSlidingNextPagerDistance
        return fastDistanceArray
    }

    // ========== send to viewpager for real use ==================================================
    fun getSlidingDistance(@Size(value = 2) slidingDistanceArray: FloatArray): FloatArray {
        // Signed values: positive means a move right or down from the down position.
        slidingDistanceArray[0] = slidingDistanceX
        slidingDistanceArray[1] = slidingDistanceY
        return slidingDistanceArray
    }

    fun getSlowSlidingNextPagerDistanceThreshold(
        @Size(value = 2) slowDistanceArray: FloatArray
    ): FloatArray {
        // Falls back to 2 if the divisor is zero or negative.
        val divisor = if (slowSlidingDivisor > 0) slowSlidingDivisor else 2f
        slowDistanceArray[0] = width / divisor
        slowDistanceArray[1] = height / divisor
        return slowDistanceArray
    }

    fun isReverseLayout(): Boolean {
        // Derived from the last gesture's signed displacement, not from any layout setting.
        return when (orientation) {
            RecyclerView.HORIZONTAL -> {
                // True when the drag moved right in LTR or left in RTL, or down when vertical. A
                // zero drag gives false.
                if (isRtl) slidingDistanceX < 0 else slidingDistanceX > 0
            }
            RecyclerView.VERTICAL -> {
                slidingDistanceY > 0
            }
            else -> false
        }
    }

    fun getSlidingSpeed(
        @Size(value = 2) speedArray: FloatArray
    ): FloatArray {
        // Only magnitudes are returned. Direction comes from getSlidingDistance or
        // isReverseLayout.
        speedArray[0] = kotlin.math.abs(slidingSpeedX)
        speedArray[1] = kotlin.math.abs(slidingSpeedY)
        return speedArray
    }
    // ============================================================================================

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateRecyclerView(context: Context): RecyclerView {
        PhotoRecyclerView(context).apply recycler@{
            // Stored before configuring, so the cast in the return below sees this instance.
            recyclerView = this
            setIsUseNativeOverScroll(true)
            // disable add & remove viewHolder animate
            itemAnimator = PhotoItemAnimator()
            GLog.d(TAG, "[tryInitVelocityTracker] init>>>>")
            val appAbility: IConfigAbility? =
                (this.context.applicationContext as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)
            // The ability is closed by use after the flag is read. A missing application or
            // ability counts as false.
            val realIsSupportImpulse = appAbility?.use {
                val configKey = "is_support_velocitytracker_strategy_impulse"
                it.getBooleanConfig(configKey, false)
            } ?: false
            if (realIsSupportImpulse) {
                val key = "COUIPhotoViewPager_setVelocityTracker"
                GTrace.traceBegin(key)
                val start = System.currentTimeMillis()

                // obtain may return null, in which case the recycler keeps its default tracker.
                VelocityTrackerWrapper.obtain(VelocityTrackerWrapper.VelocityTrackerStrategy.IMPULSE)
                    ?.let { iVelocityTrackerWrapper ->
                        runCatching {
                            with(COUIRecyclerView::class.java) {
                                // Reflection overwrites the private mVelocityTracker field on this
                                // recycler. Any failure is logged and the default tracker stays.
                                getDeclaredField("mVelocityTracker").apply {
                                    isAccessible = true
                                    set(this@recycler, iVelocityTrackerWrapper)
                                    GLog.d(
                                        TAG,
                                        "setVelocityTracker success," +
                                            " xVelocity =${iVelocityTrackerWrapper.xVelocity}," +
                                            "yVelocity=${iVelocityTrackerWrapper.yVelocity}"
                                    )
                                }
                            }
                        }.onFailure {
                            GLog.e(TAG, "setVelocityTracker failed with exception:$it")
                        }
                    }
                // Elapsed wall-clock time for the swap, logged for diagnosis.
                val end = System.currentTimeMillis()
                GLog.d(TAG, "[tryInitVelocityTracker] should use impulse VelocityTracker, costs ${end - start}")
                GTrace.traceEnd()
            } else {
                GLog.d(TAG, "[tryInitVelocityTracker] failed")
            }
        }
        return recyclerView as PhotoRecyclerView
    }

    /**
     * 设置 PageTransformer 前先保存原有的动画，设置完成后再恢复
     */
    override fun setPageTransformer(transformer: ViewPager.PageTransformer?) {
        // Read before super runs, since super may change the recycler's item animator. Restoring
        // it keeps PhotoItemAnimator.
        val itemAnimator = recyclerView?.itemAnimator
        super.setPageTransformer(transformer)
        recyclerView?.itemAnimator = itemAnimator
    }

    override fun onCreatePagerSnapHelper(viewPager: ViewPager?): PagerSnapHelper {
        // Snap decisions go through PhotoSnapHelper, which has no snap target while fake dragging.
        return PhotoSnapHelper(this)
    }

    // ========== common logic ====================================================================
    private inner class PhotoLayoutManager(context: Context?) : COUILinearLayoutManager(context) {
        override fun onInitializeAccessibilityNodeInfo(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(recycler, state, info)
            // Throws if the pager has no accessibility provider, after super has already filled
            // the node info.
            Objects.requireNonNull(accessibilityProvider)
        }

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            // Any Throwable during layout is logged and swallowed, so a layout error does not
            // propagate out of this pass.
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Throwable) {
                GLog.e(TAG, "onLayoutChildren: ", e)
            }
        }

        override fun performAccessibilityAction(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State,
            action: Int,
            args: Bundle?
        ): Boolean {
            Objects.requireNonNull(accessibilityProvider)
            return super.performAccessibilityAction(recycler, state, action, args)
        }

        /**
         * Always false, so a child requesting focus or visibility never scrolls the pager.
         */
        override fun requestChildRectangleOnScreen(
            parent: RecyclerView,
            child: View,
            rect: Rect,
            immediate: Boolean,
            focusedChildVisible: Boolean
        ): Boolean {
            // 禁用外部攫取焦点触发的滑动
            return false
        }

        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            targetPosition: Int
        ) {
            this@COUIPhotoViewPager.smoothScroller?.let {
                // The shared scroller is retargeted on every call before it starts.
                it.targetPosition = targetPosition
                startSmoothScroll(it)
            } ?: kotlin.run {
                super.smoothScrollToPosition(recyclerView, state, targetPosition)
            }
        }

        override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
            // With a limit of 1 and a pageSize of 1080, each side gets 1080 pixels of extra layout
            // space.
            val offscreenPageLimit = getOffscreenPageLimit()
            // -1 表示使用默认的离屏页数
            if (offscreenPageLimit == -1) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                return
            }
            extraLayoutSpace[0] = offscreenPageLimit * pageSize
            extraLayoutSpace[1] = extraLayoutSpace[0]
        }
    }

    private inner class PhotoRecyclerView(context: Context) :
        COUIPhotoPagerRecyclerView(this@COUIPhotoViewPager, context) {
        /**
         * When user input is disabled, super is not called, so the recycler neither intercepts nor
         * handles drags.
         */
        override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
            return isUserInputEnabled && super.onInterceptTouchEvent(motionEvent)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
            return isUserInputEnabled && super.onTouchEvent(motionEvent)
        }

        override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
            super.onInitializeAccessibilityEvent(event)
            // Both indices report only the current page.
            event.fromIndex = currentItem
            event.toIndex = currentItem
            accessibilityProvider.onInitializeAccessibilityEvent(event)
        }

        override fun getAccessibilityClassName(): CharSequence {
            Objects.requireNonNull(accessibilityProvider)
            return super.getAccessibilityClassName()
        }
    }

    private inner class PhotoSnapHelper(viewPager: COUIPhotoViewPager) : COUIPhotoPagerSnapHelper(viewPager) {
        /**
         * Returning null while fake dragging leaves the position to the fake drag instead of
         * snapping.
         */
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            return if (isFakeDragging) {
                null
            } else {
                super.findSnapView(layoutManager)
            }
        }
    }

    /***
     * 关闭动效
     */
    class PhotoItemAnimator : DefaultItemAnimator() {
        /**
         * An appearing holder is reported finished at once, and false means no animation is run.
         */
        override fun animateAppearance(
            viewHolder: RecyclerView.ViewHolder,
            preInfo: ItemHolderInfo?,
            postInfo: ItemHolderInfo
        ): Boolean {
            dispatchAnimationFinished(viewHolder)
            return false
        }

        override fun animatePersistence(
            viewHolder: RecyclerView.ViewHolder,
            preInfo: ItemHolderInfo,
            postInfo: ItemHolderInfo
        ): Boolean {
            val rv = viewHolder.itemView.parent as View
            return when {
                // A holder lying entirely outside the parent, for example right <= 0, finishes at
                // once without a move animation.
                postInfo.right <= 0 || postInfo.left >= rv.width -> {
                    dispatchAnimationFinished(viewHolder)
                    false
                }
                postInfo.bottom <= 0 || postInfo.top >= rv.height -> {
                    dispatchAnimationFinished(viewHolder)
                    false
                }
                else -> {
                    // Holders still overlapping the parent use DefaultItemAnimator's normal
                    // persistence animation.
                    return super.animatePersistence(viewHolder, preInfo, postInfo)
                }
            }
        }
    }
}
