/*
 * Holds one element's drawing state (current rect, alpha and scale) together with the start and
 * end positions that a diff animation runs between. It also holds the animator and animateState
 * that DiffAnimator sets while an animation runs. The start and end getters are shortcuts into the
 * two PositionInfo objects.
 */
package com.oplus.gallery.business_lib.timeline.diff

import android.animation.ValueAnimator
import android.graphics.Rect
import kotlin.ranges.IntRange

open class ElementHolder {

    /**
     * Set by DiffAnimator after it starts an animation, and used to cancel or reverse it; it is
     * not cleared when the animation ends.
     */
    var animator: ValueAnimator? = null;

    val rect: Rect = Rect()

    var alpha: Float = 1f

    var scaleX: Float = 1f

    var scaleY: Float = 1f

    var animateState: AnimateState = AnimateState.NONE

    val startPosition: PositionInfo = PositionInfo();

    val endPosition: PositionInfo = PositionInfo();

    val startRect: Rect
        get() = startPosition.rect

    val startX: Int
        get() = startPosition.rect.left

    val startY: Int
        get() = startPosition.rect.top

    val endRect: Rect
        get() = endPosition.rect

    val startIndex: Int
        get() = startPosition.index

    val endIndex: Int
        get() = endPosition.index

    val endX: Int
        get() = endPosition.rect.left

    val endY: Int
        get() = endPosition.rect.top

    /**
     * True only when neither index is in the range. For range 0..9, start 12 and end 5 give false
     * because the end index falls inside.
     */
    fun notInRange(range: IntRange): Boolean {
        return !range.contains(startIndex) && !range.contains(endIndex)
    }

    /**
     * Shifts the current, start and end rects by the same amount, so a move in progress keeps its
     * path relative to the new offset.
     */
    fun offset(dx: Int, dy: Int) {
        startPosition.rect.offset(dx, dy)
        endPosition.rect.offset(dx, dy)
        rect.offset(dx, dy)
    }

    /**
     * temp is built from startPosition before startPosition is overwritten with endPosition.
     */
    fun swapPositionInfo() {
        val temp = PositionInfo(startPosition)
        startPosition.set(endPosition)
        endPosition.set(temp)
    }

    /**
     * Derived from animateState, which DiffAnimator sets when an animation is created and resets
     * to NONE when it ends or is cancelled.
     */
    val isAnimating: Boolean
        get() = animateState != AnimateState.NONE

    val isInserting: Boolean
        get() = animateState == AnimateState.INSERT

    val isMoving: Boolean
        get() = animateState == AnimateState.MOVE

    val isRemoving: Boolean
        get() = animateState == AnimateState.REMOVE

    override fun toString(): String {
        return "rect$rect" +
            ", alpha[$alpha" +
            "], state[$animateState" +
            "], startIndex=${startPosition.index}" +
            ", endIndex=${endPosition.index}"
    }

    enum class AnimateState {
        NONE, INSERT, REMOVE, MOVE
    }

    companion object {
        const val NO_POSITION = -1
    }
}
