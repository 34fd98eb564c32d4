/*
 * Provides a RecyclerView for the selection preview strip. dispatchTouchEvent lets the parent
 * intercept touches unless the finger has moved mostly sideways beyond the touch slop. On its
 * first measure, the view pads start and end by half its width so the first and last items can
 * reach the center. Later measures clamp those paddings to half the width.
 * findNearbyChildViewUnder picks the child that contains a point or lies closest to it.
 * redressPosition scrolls the item at currentPosition to the center after the next layout.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.LayoutChangeDispatcher
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.sqrt

class SelectionPreviewRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUIRecyclerView(context, attrs, defStyleAttr) {

    /**
     * Minimum movement in pixels before a move counts as a drag.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f
    /**
     * Adapter position that redressPosition centers; it is set from outside.
     */
    var currentPosition: Int = -1
    /**
     * One-shot flag so the half-width padding is applied only on the first measure.
     */
    private var needsCenterPadding: Boolean = true

    init {
        addOnLayoutChangeListener(LayoutChangeDispatcher(this, 5))
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = motionEvent.x
                touchDownY = motionEvent.y
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = motionEvent.x
                val currentY = motionEvent.y
                // Once the list is already dragging, the disallow state from earlier moves is left
                // unchanged.
                if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    val xDiff = currentX - touchDownX
                    val yDiff = currentY - touchDownY
                    // Example with touchSlop 16: dx 20 and dy 5 blocks the parent, while dx 10
                    // releases it.
                    if (abs(xDiff) > touchSlop && abs(xDiff) > abs(yDiff)) {
                        // Horizontal drag: keep the parent from intercepting the gesture
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // Releasing on up and cancel lets the parent intercept the next gesture again.
                parent.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    /**
     * With iterate false, returns the child whose bounds contain the point, or null. With iterate
     * true, walks children and keeps the one whose center is nearest. When the point is inside
     * this view, only children whose vertical span contains y are considered.
     */
    fun findNearbyChildViewUnder(x: Float, y: Float, iterate: Boolean): View? {
        return getChildCount().let { childCount ->
            if (childCount > 0) {
                // True when the point lies inside this view's own rectangle.
                val bounds = x >= 0.0f && x <= width.toFloat() && y >= 0.0f && y <= height.toFloat()
                // Scan from the first child when y lies within a quarter of the width, otherwise from the last
                val focusView: Pair<View, Float>? =
                    (if (y < width.shr(2)) 0 until childCount else childCount - 1 downTo 0).let { progression ->
                        var correctChildView: Pair<View, Float>? = null
                        for (index in progression) {
                            // A missing child ends the whole search with null.
                            val childView = getChildAt(index) ?: return null
                            val left = childView.getLeft()
                            val right = childView.getRight()
                            val top = childView.getTop()
                            val bottom = childView.getBottom()
                            if (iterate) {
                                if ((bounds && y >= top && y <= bottom) || !bounds) {
                                    // Ranking value is the square root of the point-to-center
                                    // distance, so the order matches plain distance; for example,
                                    // point 40 px right of a center gives hypot 40 and a value of
                                    // about 6.32.
                                    val midPairDis = sqrt(hypot(x - ((left + right).shr(1)), y - ((top + bottom).shr(1))))
                                    // Scanning stops at the first child that is not closer,
                                    // because the scan is assumed to be moving away from the point
                                    // from then on.
                                    if (correctChildView != null && !(midPairDis < correctChildView.second)) {
                                        break
                                    }
                                    correctChildView = Pair<View, Float>(childView, midPairDis)
                                } else if (correctChildView != null) {
                                    return correctChildView.first
                                }
                            } else if (x >= left && x <= right && y >= top && y <= bottom) {
                                correctChildView = Pair(childView, 0.0f)
                                return correctChildView.first
                            }
                        }
                        correctChildView
                    }
                focusView?.first
            } else {
                null
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Half the measured width, e.g. 540 for a width of 1080.
        val horizontalPaddingSize = measuredWidth / 2
        if (this.needsCenterPadding) {
            this.needsCenterPadding = false
            setPaddingRelative(
                horizontalPaddingSize,
                paddingTop,
                horizontalPaddingSize,
                paddingBottom
            )
        }
        // Later measures clamp padding to half the width; if the width shrinks from 1080 to 800, a
        // 540 padding drops to 400.
        if (paddingStart > horizontalPaddingSize) {
            setPaddingRelative(
                horizontalPaddingSize,
                paddingTop,
                paddingEnd,
                paddingBottom
            )
        }
        if (paddingEnd > horizontalPaddingSize) {
            setPaddingRelative(
                paddingStart,
                paddingTop,
                horizontalPaddingSize,
                paddingBottom
            )
        }
    }

    /**
     * Centers the item at currentPosition once the next layout completes. For example, an item
     * spanning 600 to 800 in a view 1080 wide has its center at 700, which is 160 past the view's
     * 540, so the view scrolls by 160.
     */
    fun redressPosition() {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first makes it fire only once per redressPosition call.
                v.removeOnLayoutChangeListener(this)
                findViewHolderForAdapterPosition(currentPosition)?.itemView?.let { itemView ->
                    // Distance between the item's center and this view's center
                    val distance = (itemView.left + itemView.right) / 2 -
                        this@SelectionPreviewRecyclerView.width / 2
                    if (distance != 0) {
                        // DEFAULT_INDEX is passed as the vertical scroll amount of 0.
                        this@SelectionPreviewRecyclerView.scrollBy(distance, DEFAULT_INDEX)
                    }
                }
            }
        })
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
