/*
 * Decides where a photo pager settles after a drag and how the snap animation runs.
 * findTargetSnapPosition reads the drag distance from the pager, takes the axis the layout manager
 * scrolls on, and lets calculateTargetPosition choose between the current item and one step either
 * way. createScroller reads distance, speed and thresholds into shared two-slot buffers and
 * classes the drag as slow or fast. It reports that class to the tracker and, when the pager's
 * parameter supplies an interpolator, returns a scroller timed by the pager; otherwise it falls
 * back to the parent's scroller.
 */
package com.oplus.gallery.photopager.viewpager.widget

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.PictureTrackHelper
import com.oplus.gallery.photopager.viewpager.PhotoPagerSnapHelper
import kotlin.math.abs
import kotlin.math.sign

open class COUIPhotoPagerSnapHelper(val viewPager: COUIPhotoViewPager) :
    PhotoPagerSnapHelper(viewPager) {
    private val trackHelper: PictureTrackHelper by lazy {
        PictureTrackHelper()
    }
    /**
     * Buffers filled by the pager's getters and refilled on each call, so a value only holds for
     * the current call; slot 0 is the horizontal value and slot 1 the vertical.
     */
    private val slowNextPagerDistanceThreshold = FloatArray(2)

    private val fastNextPagerDistanceThreshold = FloatArray(2)

    private val slidingSpeed = FloatArray(2)

    private val slidingDistance = FloatArray(2)

    /**
     * Minimum drag, 36 dp converted to pixels, before any page change is allowed.
     */
    private val flingThreshold: Int by lazy {
        ScreenUtils.dpToPixel(36)
    }

    /**
     * Fast when the magnitude of the speed reaches the pager's threshold, whatever the direction.
     */
    private fun isFastSliding(speed: Float): Boolean {
        return abs(speed) >= viewPager.fastSlidingSpeedThreshold
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        viewPager.getSlidingDistance(slidingDistance)
        return if (layoutManager.canScrollHorizontally()) {
            calculateTargetPosition(velocityX, slidingDistance[0], viewPager.width, layoutManager)
        } else {
            calculateTargetPosition(velocityY, slidingDistance[1], viewPager.height, layoutManager)
        }
    }

    private fun calculateTargetPosition(
        velocity: Int,
        distance: Float,
        pageSize: Int,
        layoutManager: RecyclerView.LayoutManager
    ): Int {
        // The sliding distance and the fling velocity have the same sign when the direction was reversed
        val directionChanged = velocity xor distance.toInt() >= 0

        val distanceLarger = abs(distance) > pageSize / 2F

        val moveSlowly = abs(velocity) < 1200F

        // A changed direction only moves the page when the drag passed half a page and the release
        // was slower than 1200.
        val satisfied: Boolean = if (!directionChanged) {
            true
        } else {
            distanceLarger && moveSlowly
        }

        // The step follows the sign of the velocity and is flipped for reverse layouts; a zero
        // velocity gives a step of zero, so the item stays.
        val plus = if (isReverseLayout(layoutManager)) {
            velocity.sign * -1
        } else {
            velocity.sign * 1
        }

        // Example: pageSize 1080, velocity 800, distance 600, normal layout gives a changed
        // direction; 600 > 540 and 800 < 1200, so satisfied holds and plus is 1, making addNum -1,
        // and the result is currentItem - 1 once 600 clears the fling threshold.
        val addNum = if (directionChanged) Math.negateExact(plus) else plus
        val nextPosition = (abs(distance) >= flingThreshold) && satisfied
        return if (nextPosition) {
            viewPager.currentItem + addNum
        } else {
            viewPager.currentItem
        }
    }

    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        val parameter = viewPager.scrollerParameter
        viewPager.getSlidingDistance(slidingDistance)
        viewPager.getSlidingSpeed(slidingSpeed)
        viewPager.getSlowSlidingNextPagerDistanceThreshold(slowNextPagerDistanceThreshold)

        // 返回的scroller可以为空，如果为空，则表示将使用默认的scroller。
        var scroller: RecyclerView.SmoothScroller? = null

        // Slow means below the fast speed yet already past the slow distance threshold on the
        // scrolling axis.
        val isSlowSliding = if (layoutManager.canScrollHorizontally()) {
            !isFastSliding(slidingSpeed[0]) &&
                abs(slidingDistance[0]) > slowNextPagerDistanceThreshold[0]
        } else {
            !isFastSliding(slidingSpeed[1]) &&
                abs(slidingDistance[1]) > slowNextPagerDistanceThreshold[1]
        }
        if (isSlowSliding) {
            trackHelper.trackPhotoSlidingNextSpeedType(false)
            val interpolator = parameter.slowNextPageInterpolator
            if (interpolator != null) {
                val duration = parameter.slowNextPageDuration
                scroller = object : PhotoPagerSnapHelperSmoothScroller(viewPager.context) {
                    // Replaces the linear scroller's own timing: the pager turns the remaining
                    // snap distance and the configured slow duration into a time, with false
                    // marking the slow case.
                    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                        val snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView)
                        if (snapDistances != null) {
                            val time = viewPager.calculateSlidingDuration(
                                snapDistances[0],
                                snapDistances[1],
                                duration,
                                false
                            )
                            // RecyclerView rejects an action that has an interpolator and a
                            // duration below 1 ms, hence the lower bound of 1.
                            action.update(
                                snapDistances[0], snapDistances[1],
                                if (time < 1) 1 else time, interpolator
                            )
                        }
                    }
                }
            }
        } else {
            // The fast thresholds are read only here, once the slow case has not matched.
            viewPager.getFastSlidingNextPagerDistanceThreshold(fastNextPagerDistanceThreshold)
            val isFastSliding = if (layoutManager.canScrollHorizontally()) {
                isFastSliding(slidingSpeed[0]) &&
                    abs(slidingDistance[0]) > fastNextPagerDistanceThreshold[0]
            } else {
                isFastSliding(slidingSpeed[1]) &&
                    abs(slidingDistance[1]) > fastNextPagerDistanceThreshold[1]
            }
            if (isFastSliding) {
                trackHelper.trackPhotoSlidingNextSpeedType(true)
                val interpolator = parameter.fastNextPageInterpolator
                if (interpolator != null) {
                    val duration = parameter.fastNextPageDuration
                    scroller = object : PhotoPagerSnapHelperSmoothScroller(viewPager.context) {
                        override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                            val snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView)
                            if (snapDistances != null) {
                                val time = viewPager.calculateSlidingDuration(
                                    snapDistances[0],
                                    snapDistances[1],
                                    duration,
                                    true
                                )
                                action.update(
                                    snapDistances[0], snapDistances[1],
                                    if (time < 1) 1 else time, interpolator
                                )
                            }
                        }
                    }
                }
            } else {
                // A drag that is neither slow nor fast enough is still tracked as fast and keeps
                // the default scroller.
                trackHelper.trackPhotoSlidingNextSpeedType(true)
            }
        }
        // Null means no matching case or no interpolator, so the parent's scroller is used.
        return scroller ?: super.createScroller(layoutManager)
    }

    private open class PhotoPagerSnapHelperSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * 100 ms per inch divided by dpi gives milliseconds per pixel; at 480 dpi that is about
         * 0.21 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }

        /**
         * Caps each computed scroll time at 100 ms: 1000 px at 480 dpi would take about 209 ms and
         * becomes 100.
         */
        override fun calculateTimeForScrolling(dx: Int): Int {
            return minOf(
                MILLISECONDS_PER_MS,
                super.calculateTimeForScrolling(dx)
            )
        }

        companion object {
            /** 滚动一英寸所需要的时间。*/
            private const val MILLISECONDS_PER_INCH: Float = 100F

            /** 一个滚动动画的最大持续时间。*/
            private const val MILLISECONDS_PER_MS: Int = 100
        }
    }
}
