// Stand-in for the outside UI library's pager: AndroidX ViewPager2 is final, so this is a
// FrameLayout that holds one ViewPager2 and hands the pager calls on to it. A smooth page change
// runs as a fake drag with the set duration and interpolator.
package com.garberex.appcompat.viewpager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

open class COUIViewPager2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val viewPager2: ViewPager2 = ViewPager2(context)
    private var duration = 0L
    private var interpolator: Interpolator? = null

    init {
        addView(viewPager2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    var adapter: RecyclerView.Adapter<*>?
        get() = viewPager2.adapter
        set(value) {
            viewPager2.adapter = value
        }

    var isUserInputEnabled: Boolean
        get() = viewPager2.isUserInputEnabled
        set(value) {
            viewPager2.isUserInputEnabled = value
        }

    var offscreenPageLimit: Int
        get() = viewPager2.offscreenPageLimit
        set(value) {
            viewPager2.offscreenPageLimit = value
        }

    var currentItem: Int
        get() = viewPager2.currentItem
        set(value) = setCurrentItem(value, true)

    var orientation: Int
        get() = viewPager2.orientation
        set(value) {
            viewPager2.orientation = value
        }

    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) =
        viewPager2.registerOnPageChangeCallback(callback)

    fun unregisterOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) =
        viewPager2.unregisterOnPageChangeCallback(callback)

    fun setPageTransformer(transformer: ViewPager2.PageTransformer?) = viewPager2.setPageTransformer(transformer)

    fun setInterpolator(interpolator: Interpolator?) {
        this.interpolator = interpolator
    }

    fun setDuration(durationMs: Long) {
        duration = durationMs
    }

    fun setOverScrollEnable(enable: Boolean) {
        viewPager2.getChildAt(0)?.overScrollMode = if (enable) View.OVER_SCROLL_IF_CONTENT_SCROLLS else View.OVER_SCROLL_NEVER
    }

    fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        val pageSize = if (viewPager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL) viewPager2.width else viewPager2.height
        if (!smoothScroll || duration <= 0 || pageSize <= 0 || viewPager2.isFakeDragging) {
            viewPager2.setCurrentItem(item, smoothScroll)
            return
        }
        val distance = (item - viewPager2.currentItem) * pageSize
        var dragged = 0
        ValueAnimator.ofInt(0, distance).apply {
            duration = this@COUIViewPager2.duration
            interpolator?.let { setInterpolator(it) }
            addUpdateListener {
                val value = it.animatedValue as Int
                viewPager2.fakeDragBy(-(value - dragged).toFloat())
                dragged = value
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    viewPager2.beginFakeDrag()
                }

                override fun onAnimationEnd(animation: Animator) {
                    viewPager2.endFakeDrag()
                }
            })
            start()
        }
    }
}
