/*
 * Clips a RecyclerView to a rounded rectangle fitted around its visible children and drops touch
 * gestures that begin outside it. The outline provider computes the rectangle, stores it in
 * clipBounds for dispatchTouchEvent and sets the round rect. The outline is recomputed after each
 * layout. It is also recomputed on every frame while the item animator runs, through a draw
 * listener registered only while the view is attached.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.content.Context
import android.graphics.Outline
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photo_page.R

/**
 * A recyclerView specially defined for function items in PhotoPage.
 *
 * It clips itself to a round outline around its visible items
 * and ignores touch events that start outside that outline.
 */
class FuncRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "FuncRecyclerView"
    }

    /**
     * Only the ACTION_DOWN point is stored, so every later event of a gesture is judged by where
     * it began. clipBounds starts empty, so all touches are dropped until the outline has been
     * computed once.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.dispatchTouchEvent(event)
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.x.toInt(), event.y.toInt())
        }
        if (!clipBounds.contains(touchPoint.x, touchPoint.y)) {
            return false
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Scratch outline for reading children's outlines in outlineRight; the provider's getOutline
     * writes to its own parameter, which shadows this field.
     */
    private val outline: Outline = Outline().apply {
        setAlpha(1f)
    }
    private val outlineBounds: Rect = Rect()
    /**
     * Rectangle from the last outline computation, read by touch dispatch.
     */
    private val clipBounds: Rect = Rect()
    private val touchPoint: Point = Point()
    /**
     * While the item animator runs, the outline is invalidated every frame so the clip follows
     * moving and fading children; one more invalidation when the animator stops settles the final
     * shape.
     */
    private val drawListener = object : ViewTreeObserver.OnDrawListener {
        private var animating = false

        override fun onDraw() {
            if (itemAnimator?.isRunning == true) {
                if (!animating) {
                    animating = true
                    if (GProperty.DEBUG_ITEM_ANIMATOR) {
                        GLog.d(TAG, "initOutlineAnimation, ItemAnimator start")
                    }
                }
                invalidateOutline()
            } else if (animating) {
                animating = false
                if (GProperty.DEBUG_ITEM_ANIMATOR) {
                    GLog.d(TAG, "initOutlineAnimation, ItemAnimator end")
                }
                invalidateOutline()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnDrawListener(drawListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnDrawListener(drawListener)
    }

    /**
     * Recompute the outline after each layout so the clip matches the new child positions.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        invalidateOutline()
    }

    init {
        setBackgroundColor(resources.getColor(R.color.photopage_intelli_func_item_bg, null))
        val outlineRadius = resources.getDimension(R.dimen.photopage_intelli_func_radius)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // A child that is fading out still counts until its alpha reaches 0.
                val validChildren = children.filter {
                    it.alpha > 0 && it.visibility == VISIBLE
                }
                // With no visible children nothing is set, and clipBounds keeps its previous
                // rectangle.
                if (validChildren.count() == 0) {
                    return
                }
                // Positions use x and y, which include translation; left and right are clamped to
                // the padding, top and bottom are not.
                val left = validChildren.minOf { it.x }.toInt().coerceAtLeast(paddingLeft)
                val top = validChildren.minOf { it.y }.toInt()
                val maxRight = measuredWidth - paddingRight
                val right = validChildren
                    .maxOf {
                        // A child's own outline edge, when it has one, replaces its measured
                        // width: x 100 with an outline right of 80 gives 180.
                        it.x + (it.outlineRight() ?: it.measuredWidth)
                    }.toInt().coerceAtMost(maxRight)
                val bottom = validChildren.maxOf { it.y + it.measuredHeight }.toInt()

                clipBounds.set(left, top, right, bottom)
                outline.setRoundRect(left, top, right, bottom, outlineRadius)
            }
        }
        // Clips all drawing, the background included, to the rounded outline.
        clipToOutline = true
    }

    /**
     * @return
     *  - null if the view has no outline provider or uses its background as outline
     *  - the right edge of its outline otherwise
     */
    private fun View.outlineRight(): Int? {
        if (outlineProvider == ViewOutlineProvider.BACKGROUND) {
            return null
        }
        outlineProvider?.let { outlineProvider ->
            outline.setEmpty()
            outlineProvider.getOutline(this, outline)
            outlineBounds.setEmpty()
            // If the provider sets no rectangular outline, getRect leaves outlineBounds empty and
            // 0 is returned.
            outline.getRect(outlineBounds)
            return outlineBounds.right
        }
        return null
    }

}
