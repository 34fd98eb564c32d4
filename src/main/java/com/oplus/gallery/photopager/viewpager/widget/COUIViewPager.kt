/*
 * A ViewPager variant that overrides the parent's factory hooks to supply a COUI linear layout
 * manager and a COUI recycler view, and keeps a reference to that recycler view so its item
 * animator can be swapped later. The layout manager sizes its off-screen layout area from
 * offscreenPageLimit and pageSize. When smoothScroller is set, programmatic smooth scrolls go
 * through it. The recycler view ignores touches while user input is disabled and reports the
 * current page in accessibility events. setItemAnimator works only after onCreateRecyclerView has
 * stored the view.
 */
package com.oplus.gallery.photopager.viewpager.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Objects

/**
 * 实现了扩展功能的 ViewPager：
 * 1、内部使用 COUI 的 LayoutManager 与 RecyclerView
 * 2、设置了 [smoothScroller] 时，平滑滚动使用该 SmoothScroller
 */
@SuppressLint("ViewConstructor")
class COUIViewPager : ViewPager {

    /**
     * When non-null, this one instance is used by ViewPagerLayoutManager for every smooth scroll,
     * with its target position overwritten each time; null falls back to the default
     * LinearLayoutManager scroll.
     */
    var smoothScroller: RecyclerView.SmoothScroller? = null

    /**
     * Assigned only in onCreateRecyclerView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var internalRecyclerViewImpl: RecyclerView

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
        super(context, attributeSet, defStyleAttr)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attributeSet, defStyleAttr, defStyleRes)

    override fun onCreateLinearLayoutManager(context: Context): LinearLayoutManager {
        return ViewPagerLayoutManager(context)
    }

    override fun onCreateRecyclerView(context: Context): RecyclerView {
        // Native overscroll and a COUIItemAnimator are the defaults; setItemAnimator can replace
        // the animator afterwards.
        return ViewPagerRecyclerView(context).apply {
            setIsUseNativeOverScroll(true)
            itemAnimator = COUIItemAnimator()
        }.also {
            // The reference is kept so setItemAnimator can reach the view after creation.
            internalRecyclerViewImpl = it
        }
    }

    /**
     * 设置内部 RecyclerView 的 ItemAnimator
     */
    fun setItemAnimator(itemAnimator: RecyclerView.ItemAnimator) {
        internalRecyclerViewImpl.itemAnimator = itemAnimator
    }

    inner class ViewPagerLayoutManager(context: Context?) : COUILinearLayoutManager(context) {

        override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
            val pageLimit = this@COUIViewPager.offscreenPageLimit
            // -1 表示使用默认的额外布局空间
            if (pageLimit == -1) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                return
            }
            // Index 0 is the start side and 1 the end side; for example, pageSize 1080 with
            // offscreenPageLimit 2 gives 2160 pixels on each side, so two neighbouring pages each
            // way are laid out ahead of time.
            extraLayoutSpace[0] = this@COUIViewPager.pageSize * pageLimit
            extraLayoutSpace[1] = extraLayoutSpace[0]
        }

        override fun onInitializeAccessibilityNodeInfo(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State, info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(recycler, state, info)
            // Throws NullPointerException when accessibilityProvider is null.
            Objects.requireNonNull(accessibilityProvider)
        }

        override fun performAccessibilityAction(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State, action: Int, args: Bundle?
        ): Boolean {
            // Makes an action fail fast with a NullPointerException if the accessibility provider
            // is missing, before any action is run.
            Objects.requireNonNull(accessibilityProvider)
            return super.performAccessibilityAction(recycler, state, action, args)
        }

        override fun requestChildRectangleOnScreen(
            parent: RecyclerView,
            child: View,
            rect: Rect,
            immediate: Boolean,
            focusedChildVisible: Boolean
        ): Boolean {
            // Returning false means a child asking to be brought on screen, for example on focus,
            // never scrolls the pages.
            return false
        }

        /**
         * Uses the custom smooth scroller when one is set.
         */
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            val scroller = smoothScroller
            if (scroller != null) {
                // The target is written before starting because the scroller reads it once
                // scrolling begins.
                scroller.targetPosition = position
                startSmoothScroll(scroller)
            } else {
                super.smoothScrollToPosition(recyclerView, state, position)
            }
        }
    }

    inner class ViewPagerRecyclerView(context: Context) : COUIRecyclerView(context) {

        override fun getAccessibilityClassName(): CharSequence {
            Objects.requireNonNull(accessibilityProvider)
            return super.getAccessibilityClassName()
        }

        override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
            super.onInitializeAccessibilityEvent(event)
            // Both indexes are the current item, so the event describes a single page.
            event.fromIndex = currentItem
            event.toIndex = currentItem
            accessibilityProvider.onInitializeAccessibilityEvent(event)
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            // While user input is disabled, gestures are neither intercepted nor consumed, so the
            // pager cannot be dragged.
            return isUserInputEnabled() && super.onInterceptTouchEvent(ev)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            return isUserInputEnabled() && super.onTouchEvent(event)
        }
    }
}
