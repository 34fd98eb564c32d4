/*
 * Hosts a floating toolkit that the user drags around the screen and that docks in one of eight
 * places around this view. On an edge it is unfolded along the middle of that edge at 0, 90 or -90
 * degrees; in a corner it is folded and shrunk around the checked pen. While dragging, touch
 * handling moves the toolkit's main view directly. On release it picks a zone from the drag
 * position or the fling direction and hands the movement to a physics spring acting on a helper
 * view; onAnimationUpdate copies that motion onto the main view. At the same time an AnimatorSet
 * runs fold, rotate and unfold animators in sequence so the shape and angle match the zone.
 * initData must run first: it wires the views and listeners, restores the zone saved on detach and
 * places the toolkit through onGlobalLayout.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import android.widget.FrameLayout

import androidx.dynamicanimation.animation.SpringAnimation

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.aiunit.vision.PenViewAnimationEndListener
import com.oplus.aiunit.vision.ToolkitAnimatorUpdateListener
import com.oplus.physicsengine.engine.AnimationUpdateListener
import com.oplus.physicsengine.engine.BaseBehavior
import com.oplus.physicsengine.engine.PhysicalAnimator
import com.oplus.physicsengine.engine.SnapBehavior
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.doodleengine.util.dp2px

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Also acts as the global-layout callback that recomputes geometry, the physics engine's update
 * listener for the snap spring, and the toolkit's pen-change listener.
 */
class ToolkitView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttrs: Int
) : FrameLayout(context, attrs, defStyleAttrs), ViewTreeObserver.OnGlobalLayoutListener, AnimationUpdateListener,
    Toolkit.PenViewChangedListener {
    /**
     * Zone numbers are saved to preferences and passed to Toolkit.setToolkitZone, so their values
     * have to stay stable.
     */
    companion object {
        private const val TAG = "PAINT:ToolkitView"

        // Zones of a 3 x 3 grid over the view, row by row
        private const val ZONE_LEFT_TOP = 0
        private const val ZONE_TOP = 1
        private const val ZONE_RIGHT_TOP = 2
        private const val ZONE_LEFT = 3
        private const val ZONE_CENTER = 4
        private const val ZONE_RIGHT = 5
        private const val ZONE_LEFT_BOTTOM = 6
        private const val ZONE_BOTTOM = 7
        private const val ZONE_RIGHT_BOTTOM = 8

        /**
         * Used when no zone has been saved yet.
         */
        private const val MOVE_ZONE_DEFAULT = ZONE_BOTTOM

        /**
         * edgeState runs from EDGE_STATE_OUT (folded into a corner at minScale) to EDGE_STATE_IN
         * (unfolded along an edge); the code also handles values in between, for example animation
         * durations scale with it.
         */
        private const val EDGE_STATE_OUT = 0f
        private const val EDGE_STATE_IN = 1f
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    /**
     * Set by initData; while it is null, both touch handlers defer to FrameLayout.
     */
    internal var toolkit: Toolkit? = null
    /**
     * snapBehavior springs snapTarget's x and y toward a zone's target point; physicalAnimator
     * drives it and reports each step to onAnimationUpdate.
     */
    private var snapBehavior: SnapBehavior? = null
    private var physicalAnimator: PhysicalAnimator? = null
    /**
     * Plain View created in initData that only carries the spring's position; it is placed at
     * touchPoint before each snap so the first update delta is zero.
     */
    private var snapTarget: View? = null

    /**
     * mainView is moved and rotated as a whole, while contentView is the part that scales and is
     * clipped by contentOutlineProvider.
     */
    internal var mainView: View? = null
    private var contentView: View? = null
    /**
     * contentWidth is contentView's measured width including shadow padding; contentInnerWidth
     * removes shadowPadding from both sides.
     */
    internal var contentWidth = 0f
    private var contentInnerWidth = 0f
    /**
     * heightWithShadow, shadowPadding and toolkitHeight come from dimension resources in
     * onGlobalLayout; half of heightWithShadow is the distance from the toolkit's long edge to its
     * center line.
     */
    private var heightWithShadow = 0f
    private var shadowPadding = 0f
    private var toolkitHeight = 0f
    /**
     * Gap between the view border and the toolkit, with shadowPadding already subtracted so it can
     * be added directly to positions based on heightWithShadow.
     */
    private var marginToBorder = 0f

    /**
     * Measured size of this view, combined with screenLocation to build toolkitBounds.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * longPressHandled and downTime implement a 500 ms long-press test on move events; once a long
     * press is handled, the rest of the gesture is consumed without dragging or clicking.
     */
    private var longPressHandled = false
    private var downTime = 0L

    /**
     * Gesture flags reset on each unignored down: dragging means mainView follows the finger,
     * multiTouch stops handling after a second pointer, and ignoreTouch swallows a whole gesture
     * that began while stylusBusy was set.
     */
    private var dragging = false
    private var multiTouch = false
    private var ignoreTouch = false
    /**
     * Set when a pen swap starts while the toolkit is folded; while it is true,
     * onStylusDoubleClick returns false and new gestures are ignored.
     */
    internal var stylusBusy = false

    /**
     * Current target zone; restored from preferences in initData and saved in
     * onDetachedFromWindow.
     */
    private var zone = MOVE_ZONE_DEFAULT

    internal var edgeState = 0f
    /**
     * animProgress and startState are reset from edgeState each time the fold or unfold animator
     * starts.
     */
    internal var animProgress = 0f
    internal var startState = 0f

    /**
     * How far each side of the toolkit shrinks at minScale. Corner positions subtract it from
     * marginToBorder so the shrunken toolkit's visible edge ends up about marginToBorder from the
     * border. For toolkitHeight 48: (1 - 0.75) * 48 * 0.5 = 6.
     */
    private var foldOffset = 0f

    /**
     * Fling speed threshold; converted with dp2px and compared with velocities from
     * computeCurrentVelocity(1), which are in pixels per millisecond.
     */
    private val flingThresholdDp = 3.5f
    /**
     * Scale of contentView and its background when fully folded (ratio 0 in applyFoldProgress).
     */
    private val minScale = 0.75f
    /**
     * penSpringAnimation is the unchecking spring of the previously checked pen; both springs are
     * cancelled before a new pen swap starts.
     */
    private var penSpringAnimation: SpringAnimation? = null
    internal var secondarySpringAnimation: SpringAnimation? = null

    /**
     * Screen position of this view, refreshed in onGlobalLayout. mainView.x and y are treated as
     * relative to this view, so adding screenLocation turns them into raw touch coordinates.
     */
    private val screenLocation = IntArray(2)
    /**
     * Screen rectangle of this view as left, top, right, bottom; zone classification and every
     * target position are computed from it.
     */
    private var toolkitBounds = floatArrayOf(0f, 0f, 0f, 0f)
    /**
     * Rounded rectangle of the visible content in contentView coordinates. applyFoldProgress
     * rewrites it; contentOutlineProvider and the hit test in onInterceptTouchEvent read it.
     */
    private var outlineBounds = floatArrayOf(0f, 0f, 0f, 0f)

    /**
     * Raw screen point of the last down; the drag threshold and the click and long-press
     * coordinates are measured from it.
     */
    private val downPoint = floatArrayOf(0f, 0f)
    /**
     * Raw screen point that mainView's movement is measured against: the finger while dragging,
     * the spring's position while snapping.
     */
    private var touchPoint = floatArrayOf(0f, 0f)
    /**
     * Vector from mainView's center to the checked pen's center after mainView's rotation; see
     * updateRotationOffset.
     */
    internal val rotationOffset = floatArrayOf(0f, 0f)
    /**
     * Set in onAnimatorStart: centerOffset is touchPoint's offset from mainView's center, and
     * snapOffset is its offset from the checked pen's center.
     */
    internal val centerOffset = floatArrayOf(0f, 0f)
    internal val snapOffset = floatArrayOf(0f, 0f)

    /**
     * Position of the checked pen along contentView's width, taken from Toolkit.checkedPenViewPos
     * or onPenViewChanged; the fold collapses around it.
     */
    internal var checkedPenPos = 0f
    /**
     * Release velocity in pixels per millisecond, passed to the snap spring as its start velocity.
     */
    private val velocity = floatArrayOf(0f, 0f)
    /**
     * Obtained once and cleared on each unignored down; only move events are added to it.
     */
    private val velocityTracker = VelocityTracker.obtain()

    /**
     * Replaced by a new set in every startZoneAnimation, so cancel and isRunning always refer to
     * the latest sequence.
     */
    private var animatorSet = AnimatorSet()
    /**
     * Rotation range for the rotate animator, assigned only when a rotation is planned.
     */
    internal var startRotation = 0f
    internal var targetRotation = 0f

    /**
     * Each animator counts from 0 to 1000 and reports through its own
     * ToolkitAnimatorUpdateListener; durations and delays are reassigned before each sequence.
     */
    private val foldAnimator = ValueAnimator.ofInt(0, 1000)
    private val unfoldAnimator = ValueAnimator.ofInt(0, 1000)
    private val rotateAnimator = ValueAnimator.ofInt(0, 1000)

    /**
     * Full-travel durations in milliseconds: 300 for a full fold, 500 for a full unfold and 150
     * for each 90 degrees of rotation.
     */
    private val foldDuration = 0.3f * 1000
    private val unfoldDuration = 0.5f * 1000
    private val rotateDuration = 0.15f * 1000

    /**
     * Grid lines for updateZoneByPoint, as fractions of the view's width and height: below 0.25,
     * from 0.25 up to 0.75, and from 0.75 on.
     */
    private val edgeThresholdLow = 0.25f
    private val edgeThresholdHigh = 0.75f

    /**
     * Runs when the fold or unfold animator starts, but not the rotate animator. Example: with
     * mainView's center on screen at (500, 300), touchPoint (560, 300) and rotationOffset (100,
     * 0), centerOffset is (60, 0) and snapOffset is (-40, 0).
     */
    private fun onAnimatorStart() {
        animProgress = 0f
        startState = edgeState

        val cX = mainView!!.x + contentWidth / 2f + screenLocation[0]
        val cY = mainView!!.y + heightWithShadow / 2f + screenLocation[1]
        snapOffset[0] = touchPoint[0] - (cX + rotationOffset[0])
        snapOffset[1] = touchPoint[1] - (cY + rotationOffset[1])
        centerOffset[0] = touchPoint[0] - cX
        centerOffset[1] = touchPoint[1] - cY
    }

    /**
     * The sequence and the spring both drive mainView, so each new target first stops whichever is
     * running.
     */
    private fun stopAnimations() {
        animatorSet.cancel()
        snapBehavior?.stop()
    }

    /**
     * Changes only shape and angle for the current zone and leaves position to the finger; used
     * during drags. Edge zones unfold, ZONE_LEFT at 90 and ZONE_RIGHT at -90 degrees; corners and
     * ZONE_CENTER fold at 0 degrees. Returns whether an animation started, which is false when the
     * toolkit is already in that state.
     */
    private fun snapToZone(): Boolean {
        val targetEdge = when (zone) {
            ZONE_TOP -> EDGE_STATE_IN
            ZONE_LEFT -> EDGE_STATE_IN
            ZONE_BOTTOM -> EDGE_STATE_IN
            ZONE_RIGHT -> EDGE_STATE_IN
            ZONE_LEFT_TOP -> EDGE_STATE_OUT
            ZONE_LEFT_BOTTOM -> EDGE_STATE_OUT
            ZONE_RIGHT_TOP -> EDGE_STATE_OUT
            ZONE_RIGHT_BOTTOM -> EDGE_STATE_OUT
            else -> EDGE_STATE_OUT
        }

        val targetAngle = when (zone) {
            ZONE_LEFT -> 90f
            ZONE_RIGHT -> -90f
            else -> 0f
        }

        // rotationOffset is refreshed for the current rotation before startZoneAnimation, whose
        // start listener reads it.
        updateRotationOffset()

        return startZoneAnimation(targetEdge, targetAngle)
    }

    /**
     * Sends the toolkit to the current zone: the fold/rotate sequence and a spring from touchPoint
     * to the zone's target start together. Edge targets sit in the middle of the edge,
     * heightWithShadow / 2 + marginToBorder inside it; corner targets sit heightWithShadow / 2 +
     * (marginToBorder - foldOffset) from both borders. Example: with bounds (0, 0, 1080, 2340),
     * heightWithShadow 80, marginToBorder 16 and foldOffset 6, ZONE_TOP targets (540, 56) and
     * ZONE_LEFT_TOP targets (50, 50).
     */
    @Suppress("KotlinConstantConditions", "DEPRECATION")
    private fun applyZonePosition() {
        // Start the snap from the checked pen view's center on screen
        touchPoint[0] = contentWidth / 2f + mainView!!.x + screenLocation[0] + rotationOffset[0]
        touchPoint[1] = heightWithShadow / 2f + mainView!!.y + screenLocation[1] + rotationOffset[1]

        val targetEdge: Float
        val targetAngle: Float
        var targetPosX: Float
        var targetPosY: Float
        when (zone) {
            ZONE_LEFT_TOP -> {
                targetEdge = EDGE_STATE_OUT
                targetAngle = 0f
                // Corners use a shorter distance because the folded toolkit is scaled down by
                // minScale.
                val dist = marginToBorder - foldOffset
                targetPosX = heightWithShadow / 2f + toolkitBounds[0] + dist
                targetPosY = heightWithShadow / 2f + toolkitBounds[1] + dist
            }
            ZONE_TOP -> {
                targetEdge = EDGE_STATE_IN
                targetAngle = 0f

                // When the toolkit is already unfolded at this angle, the tracked point becomes
                // mainView's center instead of the checked pen, which matches the edge target at
                // the bar's middle.
                if (edgeState == EDGE_STATE_IN && mainView!!.rotation == 0f) {
                    touchPoint[0] = contentWidth / 2f + mainView!!.x + screenLocation[0]
                    touchPoint[1] = heightWithShadow / 2f + mainView!!.y + screenLocation[1]
                }

                targetPosX = (toolkitBounds[0] + toolkitBounds[2]) / 2f
                targetPosY = heightWithShadow / 2f + toolkitBounds[1] + marginToBorder
            }
            ZONE_RIGHT_TOP -> {
                targetEdge = EDGE_STATE_OUT
                targetAngle = 0f
                val dist = marginToBorder - foldOffset
                targetPosX = toolkitBounds[2] - heightWithShadow / 2f - dist
                targetPosY = heightWithShadow / 2f + toolkitBounds[1] + dist
            }
            ZONE_LEFT -> {
                targetEdge = EDGE_STATE_IN
                targetAngle = 90f

                // Same switch to the center as for ZONE_TOP, for a bar that is already at 90
                // degrees.
                if (edgeState == EDGE_STATE_IN && mainView!!.rotation == 90f) {
                    touchPoint[0] = contentWidth / 2f + mainView!!.x + screenLocation[0]
                    touchPoint[1] = heightWithShadow / 2f + mainView!!.y + screenLocation[1]
                }

                targetPosX = heightWithShadow / 2f + toolkitBounds[0] + marginToBorder
                targetPosY = (toolkitBounds[1] + toolkitBounds[3]) / 2f
            }
            ZONE_RIGHT -> {
                targetEdge = EDGE_STATE_IN
                targetAngle = -90f

                // Same switch to the center, for a bar that is already at -90 degrees.
                if (edgeState == EDGE_STATE_IN && mainView!!.rotation == -90f) {
                    touchPoint[0] = contentWidth / 2f + mainView!!.x + screenLocation[0]
                    touchPoint[1] = heightWithShadow / 2f + mainView!!.y + screenLocation[1]
                }

                targetPosX = toolkitBounds[2] - heightWithShadow / 2f - marginToBorder
                targetPosY = (toolkitBounds[1] + toolkitBounds[3]) / 2f
            }
            ZONE_LEFT_BOTTOM -> {
                targetEdge = EDGE_STATE_OUT
                targetAngle = 0f
                val dist = marginToBorder - foldOffset
                targetPosX = heightWithShadow / 2f + toolkitBounds[0] + dist
                targetPosY = toolkitBounds[3] - heightWithShadow / 2f - dist
            }
            ZONE_BOTTOM -> {
                targetEdge = EDGE_STATE_IN
                targetAngle = 0f

                if (edgeState == EDGE_STATE_IN && mainView!!.rotation == 0f) {
                    touchPoint[0] = contentWidth / 2f + mainView!!.x + screenLocation[0]
                    touchPoint[1] = heightWithShadow / 2f + mainView!!.y + screenLocation[1]
                }

                targetPosX = (toolkitBounds[0] + toolkitBounds[2]) / 2f
                targetPosY = toolkitBounds[3] - heightWithShadow / 2f - marginToBorder
            }
            ZONE_RIGHT_BOTTOM -> {
                targetEdge = EDGE_STATE_OUT
                targetAngle = 0f
                val dist = marginToBorder - foldOffset
                targetPosX = toolkitBounds[2] - heightWithShadow / 2f - dist
                targetPosY = toolkitBounds[3] - heightWithShadow / 2f - dist
            }
            else -> {
                targetEdge = EDGE_STATE_OUT
                targetAngle = 0f
                // Used for ZONE_CENTER; every caller shown here resolves ZONE_CENTER to another
                // zone before calling.
                targetPosX = 0f
                targetPosY = 0f
            }
        }

        updateRotationOffset()

        // The result is ignored because the spring runs even when shape and angle already match.
        startZoneAnimation(targetEdge, targetAngle)

        val tX = touchPoint[0]
        val tY = touchPoint[1]
        val pX = targetPosX
        val pY = targetPosY
        val vX = velocity[0]
        val vY = velocity[1]

        // snapTarget starts at touchPoint, so the deltas in onAnimationUpdate are measured from
        // where mainView's tracked point already is.
        snapTarget?.x = tX
        snapTarget?.y = tY
        snapBehavior?.setStartVelocity(vX, vY)?.start(pX, pY)
    }

    /**
     * Maps a screen point to the 3 x 3 grid of the view, stores the zone and passes it to the
     * toolkit on every call. Example: with bounds 0..1080 by 0..2340, the point (200, 1170) gives
     * xPos 0.185 and yPos 0.5, so ZONE_LEFT. Returns true only when the zone changed; the drag
     * handler uses that to restart the shape animation.
     */
    private fun updateZoneByPoint(x: Float, y: Float): Boolean {
        var updated = false

        val xPos = (x - toolkitBounds[0]) / (toolkitBounds[2] - toolkitBounds[0])
        val yPos = (y - toolkitBounds[1]) / (toolkitBounds[3] - toolkitBounds[1])

        val tZone = zone

        if (xPos < edgeThresholdLow) {
            if (yPos < edgeThresholdLow) {
                zone = ZONE_LEFT_TOP
            } else {
                if (yPos < edgeThresholdHigh) {
                    zone = ZONE_LEFT
                } else {
                    zone = ZONE_LEFT_BOTTOM
                }
            }
        } else {
            if (xPos < edgeThresholdHigh) {
                if (yPos < edgeThresholdLow) {
                    zone = ZONE_TOP
                } else {
                    if (yPos < edgeThresholdHigh) {
                        zone = ZONE_CENTER
                    } else {
                        zone = ZONE_BOTTOM
                    }
                }
            } else {
                if (yPos < edgeThresholdLow) {
                    zone = ZONE_RIGHT_TOP
                } else {
                    if (yPos < edgeThresholdHigh) {
                        zone = ZONE_RIGHT
                    } else {
                        zone = ZONE_RIGHT_BOTTOM
                    }
                }
            }
        }

        toolkit!!.setToolkitZone(zone)

        if (tZone != zone) {
            updated = true
        }

        return updated
    }

    /**
     * Picks the zone after a drag. If the release speed exceeds the threshold, the velocity is
     * extended as a straight line from touchPoint to the view's border and the zone becomes that
     * of the hit point; otherwise the zone set during the drag stays. Example: touchPoint (540,
     * 1500), velocity (2, -1), bounds (0, 0, 1080, 2340): the line meets x = 1080 at y = 1500 -
     * 540 / 2 = 1230, which is inside, so the zone is ZONE_RIGHT.
     */
    private fun onFling() {
        stopAnimations()

        val vX = velocity[0]
        val vY = velocity[1]
        val minVelocity = dp2px(this, flingThresholdDp)
        val vSpeed = sqrt(vY * vY + vX * vX)

        if (vSpeed > minVelocity) {
            // Both start at -1, so with vX exactly 0 the vertical projection below is used
            // whenever the view's top is at or below screen y 0.
            var lastPosX = -1f
            var lastPosY = -1f
            when {
                vX > 0 -> {
                    // HORIZONTAL LEFT TO RIGHT
                    lastPosX = toolkitBounds[2]
                    lastPosY = vY * (lastPosX - touchPoint[0]) / vX + touchPoint[1]
                }
                vX < 0 -> {
                    // HORIZONTAL RIGHT TO LEFT
                    lastPosX = toolkitBounds[0]
                    lastPosY = vY * (lastPosX - touchPoint[0]) / vX + touchPoint[1]
                }
            }

            // When the line leaves through the top or bottom before reaching the side, the
            // crossing with that horizontal border is used instead.
            if (lastPosY < toolkitBounds[1] || lastPosY > toolkitBounds[3]) {
                when {
                    vY > 0 -> {
                        // VERTICAL TOP TO BOTTOM
                        lastPosY = toolkitBounds[3]
                        lastPosX = vX * (lastPosY - touchPoint[1]) / vY + touchPoint[0]
                    }
                    vY < 0 -> {
                        // VERTICAL BOTTOM TO TOP
                        lastPosY = toolkitBounds[1]
                        lastPosX = vX * (lastPosY - touchPoint[1]) / vY + touchPoint[0]
                    }
                }
            }

            // The zone is only updated when the chosen crossing lies within the view, borders
            // included.
            if (lastPosY >= toolkitBounds[1] && lastPosY <= toolkitBounds[3] && lastPosX >= toolkitBounds[0] && lastPosX <= toolkitBounds[2]) {
                updateZoneByPoint(lastPosX, lastPosY)
            }
        }

        // The center zone is resolved to the nearest edge
        if (zone == ZONE_CENTER) {
            // The view is split by its two diagonals into four triangles: xPos > yPos is above the
            // main diagonal, and yPos > 1 - xPos is below the other one. Example: (0.6, 0.45)
            // gives ZONE_RIGHT. A point exactly on the main diagonal goes to ZONE_LEFT or
            // ZONE_BOTTOM; a point on the other diagonal goes to ZONE_TOP or ZONE_LEFT.
            val xPos =
                (touchPoint[0] - toolkitBounds[0]) / (toolkitBounds[2] - toolkitBounds[0])
            val yPos =
                (touchPoint[1] - toolkitBounds[1]) / (toolkitBounds[3] - toolkitBounds[1])

            zone = when {
                xPos > yPos -> {
                    when {
                        yPos > 1f - xPos -> {
                            ZONE_RIGHT
                        }
                        else -> {
                            ZONE_TOP
                        }
                    }
                }
                else -> {
                    when {
                        yPos > 1f - xPos -> {
                            ZONE_BOTTOM
                        }
                        else -> {
                            ZONE_LEFT
                        }
                    }
                }
            }
        }

        toolkit!!.setToolkitZone(zone)

        Log.d(
            TAG,
            "toolkit drag, speed threshold: ${minVelocity}, speed: ${vSpeed}, obj zone: ${zone}"
        )

        // velocity still holds the release speed, so the spring continues the fling.
        applyZonePosition()
    }

    /**
     * Lays out the fold state for a ratio from 0 (folded) to 1 (unfolded). cX holds half of
     * heightWithShadow and serves as the vertical pivot; cY holds checkedPenPos and serves as the
     * horizontal pivot. The outline narrows to a box 2 * (cX - shadow) wide, centered on the pen,
     * while content and background shrink toward the pen down to scale 0.75. Example with shadow
     * 8, heightWithShadow 80 and the pen at 200: at ratio 0 the outline runs from 168 to 232, and
     * at ratio 1 from 8 to contentInnerWidth + 8.
     */
    internal fun applyFoldProgress(ratio: Float) {
        toolkit?.onToolkitFold(ratio)

        val cX = heightWithShadow / 2f
        val cY = checkedPenPos
        val shadow = shadowPadding

        val startScale = minScale
        val endScale = 1f
        val targetScale = startScale + (endScale - startScale) * ratio

        outlineBounds[0] = (shadow) * ratio + (cY - (cX - shadow)) * (1f - ratio)
        outlineBounds[1] = shadow
        outlineBounds[2] = (contentInnerWidth + shadow) * ratio + (cY + cX - shadow) * (1f - ratio)
        outlineBounds[3] = toolkitHeight + shadow

        // Background edges are the outline grown by shadow on every side and scaled about the
        // pivot; at ratio 1 this gives 0, 0, contentWidth, toolkitHeight + 2 * shadow.
        val targetL = cY + (outlineBounds[0] - cY - shadow) * targetScale
        val targetT = cX + (outlineBounds[1] - cX - shadow) * targetScale
        val targetR = cY + (outlineBounds[2] - cY + shadow) * targetScale
        val targetB = cX + (outlineBounds[3] - cX + shadow) * targetScale

        // The bg view is placed with layout() directly, so its bounds follow the ratio without
        // waiting for a layout pass.
        toolkit!!.findViewById<View>(R.id.bg).layout(
            targetL.toInt(), targetT.toInt(), targetR.toInt(), targetB.toInt()
        )

        // Uses the same pivot as the background, so content and background shrink together toward
        // the checked pen.
        contentView?.pivotX = cY
        contentView?.pivotY = cX
        contentView?.scaleX = targetScale
        contentView?.scaleY = targetScale

        // Makes contentOutlineProvider read the new outlineBounds.
        contentView?.invalidateOutline()
    }

    /**
     * Plans and starts one sequence toward targetEdge and targetAngle. Rotation takes 150 ms for
     * each 90 degrees from the current angle. When a turn is needed, the toolkit folds from
     * edgeState to 0, rotates, then unfolds to targetEdge; with no turn, only the difference in
     * edgeState is folded or unfolded. Returns true only if the sequence has a positive length and
     * was started.
     */
    private fun startZoneAnimation(targetEdge: Float, targetAngle: Float) : Boolean {
        var result = false

        val baseRotation = mainView!!.rotation

        // ceil turns any fractional angle difference into at least 1 ms, so even a tiny difference
        // counts as a turn.
        rotateAnimator.duration = kotlin.math.ceil((rotateDuration * abs(targetAngle - baseRotation) / 90f)).toLong()

        if (rotateAnimator.duration >  0L) {
            foldAnimator.duration = kotlin.math.ceil((foldDuration * edgeState)).toLong()
            unfoldAnimator.duration = kotlin.math.ceil((unfoldDuration * targetEdge)).toLong()
        } else {
            if (edgeState > targetEdge) {
                foldAnimator.duration = kotlin.math.ceil((foldDuration * abs(targetEdge - edgeState))).toLong()
                unfoldAnimator.duration = 0
            } else {
                unfoldAnimator.duration = kotlin.math.ceil((unfoldDuration * abs(targetEdge - edgeState))).toLong()
                foldAnimator.duration = 0
            }
        }

        animatorSet = AnimatorSet()

        // Example: unfolded at ZONE_LEFT (90) going to ZONE_TOP (0): rotate takes 150 ms, the fold
        // of 300 ms is halved to 150, the rotate starts after 150 ms, and the unfold of 500 ms
        // starts after 150 + 150 + 50 = 350 ms, for 850 ms in total.
        if (foldAnimator.duration > 0) {
            if (rotateAnimator.duration > 0L) {
                foldAnimator.duration = foldAnimator.duration / 2
            }
            foldAnimator.startDelay = 0
            animatorSet.play(foldAnimator)
        }

        if (rotateAnimator.duration > 0L) {
            startRotation = baseRotation
            targetRotation = targetAngle

            rotateAnimator.startDelay = foldAnimator.duration
            animatorSet.play(rotateAnimator)
        }

        if (unfoldAnimator.duration > 0) {
            // An unfold lasts at least 200 ms and starts 50 ms after any earlier step.
            unfoldAnimator.duration = kotlin.math.max(200L, unfoldAnimator.duration)
            unfoldAnimator.startDelay = foldAnimator.duration + rotateAnimator.duration
            if (unfoldAnimator.startDelay > 0L) {
                unfoldAnimator.startDelay = unfoldAnimator.startDelay + 50L
            }
            animatorSet.play(unfoldAnimator)
        }

        // When there is nothing to animate, for example when the toolkit is already in the target
        // state, the set is not started.
        if (animatorSet.totalDuration > 0L) {
            animatorSet.start()
            result = true
        }

        return result
    }

    /**
     * Returns the zone saved in the paint_tools preferences by onDetachedFromWindow, or
     * ZONE_BOTTOM if none has been saved.
     */
    fun getMoveParam(): Int {
        val pref =
            context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
        return pref.getInt("move_zone", MOVE_ZONE_DEFAULT)
    }

    /**
     * Rotates the vector (checkedPenPos - contentWidth / 2, 0), from mainView's center to the
     * checked pen, by mainView's rotation. Example: contentWidth 400, pen at 300 and rotation 90
     * give spacing 100 and an offset of about (0, 100), which puts the pen 100 px below the center
     * on screen. The !! on checkedPenViewPos throws if toolkit is null.
     */
    private fun updateRotationOffset() {
        checkedPenPos = toolkit?.checkedPenViewPos!!

        val rot = mainView!!.rotation

        val rotRad = (rot / 180f * Math.PI)
        val spacing =  checkedPenPos - contentWidth / 2f

        rotationOffset[0] = (spacing * cos(rotRad)).toFloat()
        rotationOffset[1] = (spacing * sin(rotRad)).toFloat()
    }

    /**
     * Clips contentView to outlineBounds with a corner radius of half heightWithShadow, so a
     * narrow fold gets fully rounded ends.
     */
    private val contentOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                outlineBounds[0].toInt(),
                outlineBounds[1].toInt(),
                outlineBounds[2].toInt(),
                outlineBounds[3].toInt(),
                heightWithShadow * 0.5f
            )
        }
    }

    /**
     * Rounds the handle with a 2 dp corner radius.
     */
    private val handleOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline?) {
            outline?.setRoundRect(
                0, 0, view.width, view.height,
                dp2px(this@ToolkitView, 2f).toFloat()
            )
        }
    }

    /**
     * Wires everything; touch handling defers to FrameLayout until this runs. The views are looked
     * up before onGlobalLayout runs, because it dereferences contentView. Only the fold and unfold
     * animators get the start listener that calls onAnimatorStart. The snap spring acts on
     * snapTarget's x and y, and its updates reach onAnimationUpdate. Finally the saved zone is
     * restored and the toolkit is placed there without animation.
     */
    fun initData(toolkit: Toolkit) {
        this.toolkit = toolkit

        this.toolkit!!.setPenViewChangedListener(this)

        this.toolkit!!.findViewById<View>(R.id.handle).run {
            outlineProvider = handleOutlineProvider
            clipToOutline = true
        }

        this.mainView = this.toolkit!!.findViewById(R.id.main_view)

        contentView = this.toolkit!!.findViewById(R.id.content_view)
        contentView!!.outlineProvider = contentOutlineProvider
        contentView!!.clipToOutline = true

        foldAnimator.addUpdateListener(ToolkitAnimatorUpdateListener(this, 0))
        unfoldAnimator.addUpdateListener(ToolkitAnimatorUpdateListener(this, 1))
        rotateAnimator.addUpdateListener(ToolkitAnimatorUpdateListener(this, 2))

        val animatorListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onAnimatorStart()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }

        foldAnimator.addListener(animatorListener)
        unfoldAnimator.addListener(animatorListener)

        foldAnimator.interpolator = PathInterpolator(0.30f, 0.00f, 0.10f, 1f)
        unfoldAnimator.interpolator = PathInterpolator(0.30f, 0.00f, 0.10f, 1f)
        rotateAnimator.interpolator = COUIEaseInterpolator()

        physicalAnimator = PhysicalAnimator.create(context)

        snapTarget = View(context)

        // The spring settings are fixed here; the result of applyTo is cast back to SnapBehavior
        // for the later stop, setStartVelocity and start calls.
        val behavior = SnapBehavior().withProperty(PhysicalAnimator.x(), PhysicalAnimator.y())
            .setSpringProperty(3.5f, 0.53f)
            .applyTo(snapTarget) as SnapBehavior
        snapBehavior = behavior

        physicalAnimator?.addBehavior(behavior)
        physicalAnimator?.addAnimationUpdateListener(snapBehavior, this)

        zone = getMoveParam()
        this.toolkit!!.setToolkitZone(zone)
        this.onGlobalLayout()
    }

    /**
     * Moves mainView by how far the spring's point moved since the last step, then records the new
     * point, so mainView keeps its offset from the tracked point. Example: touchPoint (500, 300)
     * and a spring at (510, 296) shift mainView by (10, -4).
     */
    override fun onAnimationUpdate(behavior: BaseBehavior) {
        val transformInfo = behavior.getTransform()

        mainView!!.x += transformInfo.x - touchPoint[0]
        mainView!!.y += transformInfo.y - touchPoint[1]

        touchPoint[0] = transformInfo.x
        touchPoint[1] = transformInfo.y
    }

    /**
     * Saves the zone for getMoveParam; apply writes it asynchronously.
     */
    override fun onDetachedFromWindow() {
        val toSave = zone

        val pref =
            context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putInt("move_zone", toSave)
        editor.apply()

        super.onDetachedFromWindow()
    }

    /**
     * Recomputes geometry from resources and measured sizes and places mainView in the current
     * zone without animation, using screen targets minus screenLocation. Edge zones put the bar's
     * center heightWithShadow / 2 + marginToBorder inside the edge. Corner zones place mainView so
     * the checked pen, at x + checkedPenPos, sits where applyZonePosition aims. ZONE_CENTER has no
     * branch, so mainView keeps its position and edgeState keeps its value.
     */
    override fun onGlobalLayout() {
        shadowPadding = context.resources.getDimension(R.dimen.de_toolkit_shadow_padding)
        contentWidth = contentView!!.measuredWidth.toFloat()
        heightWithShadow = context.resources.getDimension(R.dimen.de_toolkit_height_with_shadow_padding)
        contentInnerWidth = contentView!!.measuredWidth - 2 * shadowPadding
        toolkitHeight = context.resources.getDimension(R.dimen.de_toolkit_height)
        marginToBorder = context.resources.getDimension(R.dimen.de_toolkit_margin_to_border) - shadowPadding
        foldOffset = (1f - minScale) * toolkitHeight * 0.5f

        // Centers the handle over the content, taking it to be 36 dp wide.
        toolkit!!.findViewById<View>(R.id.handle).x = (contentWidth - dp2px(this, 36f)) / 2f

        viewWidth = measuredWidth
        viewHeight = measuredHeight

        getLocationOnScreen(screenLocation)

        toolkitBounds[0] = screenLocation[0].toFloat()
        toolkitBounds[1] = screenLocation[1].toFloat()
        toolkitBounds[2] = (screenLocation[0] + viewWidth).toFloat()
        toolkitBounds[3] = (screenLocation[1] + viewHeight).toFloat()

        // Puts the pivot at mainView's center so 90 and -90 degree rotations turn the bar about
        // its middle, which the ZONE_LEFT and ZONE_RIGHT positions below rely on.
        mainView?.pivotX = contentWidth / 2f
        mainView?.pivotY = heightWithShadow / 2f

        checkedPenPos = toolkit?.checkedPenViewPos!!

        when (zone) {
            ZONE_TOP -> {
                edgeState = EDGE_STATE_IN
                mainView?.x = (toolkitBounds[0] + toolkitBounds[2] - contentWidth) / 2f - screenLocation[0]
                mainView?.y = toolkitBounds[1] + marginToBorder - screenLocation[1]
                mainView?.rotation = 0f
            }
            ZONE_LEFT -> {
                edgeState = EDGE_STATE_IN
                mainView?.x = toolkitBounds[0] + heightWithShadow / 2f + marginToBorder - contentWidth / 2f - screenLocation[0]
                mainView?.y = (toolkitBounds[1] + toolkitBounds[3] - heightWithShadow) / 2f - screenLocation[1]
                mainView?.rotation = 90f
            }
            ZONE_BOTTOM -> {
                edgeState = EDGE_STATE_IN
                mainView?.x = (toolkitBounds[0] + toolkitBounds[2] - contentWidth) / 2f - screenLocation[0]
                mainView?.y = toolkitBounds[3] - heightWithShadow - marginToBorder - screenLocation[1]
                mainView?.rotation = 0f
            }
            ZONE_RIGHT -> {
                edgeState = EDGE_STATE_IN
                mainView?.x = toolkitBounds[2] - heightWithShadow / 2f - marginToBorder - contentWidth / 2f - screenLocation[0]
                mainView?.y = (toolkitBounds[1] + toolkitBounds[3] - heightWithShadow) / 2f - screenLocation[1]
                mainView?.rotation = -90f
            }
            ZONE_LEFT_TOP -> {
                edgeState = EDGE_STATE_OUT

                val dist = marginToBorder - foldOffset

                // Example: left 0, heightWithShadow 80, dist 10 and the pen at 200 give x = 40 +
                // 10 - 200 = -150, so the pen lands at screen x 50.
                mainView?.x = toolkitBounds[0] + heightWithShadow / 2f + dist - checkedPenPos - screenLocation[0]
                mainView?.y = toolkitBounds[1] + dist - screenLocation[1]
                mainView?.rotation = 0f
            }
            ZONE_LEFT_BOTTOM -> {
                edgeState = EDGE_STATE_OUT

                val dist = marginToBorder - foldOffset

                mainView?.x = toolkitBounds[0] + heightWithShadow / 2f + dist - checkedPenPos - screenLocation[0]
                mainView?.y = toolkitBounds[3] - heightWithShadow - dist - screenLocation[1]
                mainView?.rotation = 0f
            }
            ZONE_RIGHT_TOP -> {
                edgeState = EDGE_STATE_OUT

                val dist = marginToBorder - foldOffset

                mainView?.x = toolkitBounds[2] - heightWithShadow / 2f - dist - checkedPenPos - screenLocation[0]
                mainView?.y = toolkitBounds[1] + dist - screenLocation[1]
                mainView?.rotation = 0f
            }
            ZONE_RIGHT_BOTTOM -> {
                edgeState = EDGE_STATE_OUT

                val dist = marginToBorder - foldOffset

                mainView?.x = toolkitBounds[2] - heightWithShadow / 2f - dist - checkedPenPos - screenLocation[0]
                mainView?.y = toolkitBounds[3] - heightWithShadow - dist - screenLocation[1]
                mainView?.rotation = 0f
            }
        }

        // The menu is counter-rotated so it stays upright, and the fold visuals are set directly
        // to edgeState.
        updateRotationOffset()
        toolkit?.setMenuRotation(-mainView!!.rotation)
        applyFoldProgress(edgeState)
    }

    /**
     * Decides on each down whether this view takes the gesture. A down on the visible toolkit is
     * intercepted so onTouchEvent handles the drag or tap. Any other down passes through to the
     * children, and when the zone is not a corner the toolkit also folds away.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (toolkit == null) {
            return super.onInterceptTouchEvent(event)
        }

        // 按下
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Screen rectangle of the visible toolkit, built from mainView's on-screen origin plus
            // outlineBounds and turned to match the rotation.
            val foregroundLocation = IntArray(2)

            mainView!!.getLocationOnScreen(foregroundLocation)

            val foregroundBounds = FloatArray(4)

            when {
                mainView!!.rotation == 0f -> {
                    foregroundBounds[0] = foregroundLocation[0] + outlineBounds[0]
                    foregroundBounds[1] = foregroundLocation[1] + outlineBounds[1]
                    foregroundBounds[2] = foregroundLocation[0] + outlineBounds[2]
                    foregroundBounds[3] = foregroundLocation[1] + outlineBounds[3]
                }
                else -> {
                    when {
                        // After a 90 degree turn, mainView's origin is its top-right corner on
                        // screen: outline y extends to the left and outline x runs downward.
                        mainView!!.rotation == 90.0f -> {
                            foregroundBounds[0] = foregroundLocation[0] - outlineBounds[3]
                            foregroundBounds[1] = foregroundLocation[1] + outlineBounds[0]
                            foregroundBounds[2] = foregroundLocation[0] - outlineBounds[1]
                            foregroundBounds[3] = foregroundLocation[1] + outlineBounds[2]
                        }
                        // At -90 degrees the origin is the bottom-left corner: outline x runs
                        // upward and outline y extends to the right.
                        mainView!!.rotation == -90f -> {
                            foregroundBounds[0] = foregroundLocation[0] + outlineBounds[1]
                            foregroundBounds[1] = foregroundLocation[1] - outlineBounds[2]
                            foregroundBounds[2] = foregroundLocation[0] + outlineBounds[3]
                            foregroundBounds[3] = foregroundLocation[1] - outlineBounds[0]
                        }
                        else -> {
                            // Mid-rotation, the test uses a toolkitHeight-sized square at the
                            // checked pen's position instead.
                            val rot = (mainView!!.rotation / 180f * Math.PI)
                            val spacing =  (checkedPenPos - contentWidth / 2f).toDouble()
                            val bRotationOffset = FloatArray(2)

                            bRotationOffset[0] = (spacing * cos(rot)).toFloat()
                            bRotationOffset[1] = (spacing * sin(rot)).toFloat()

                            foregroundBounds[0] = contentWidth / 2f + mainView!!.x + bRotationOffset[0] - toolkitHeight / 2f + screenLocation[0]
                            foregroundBounds[1] = mainView!!.y + bRotationOffset[1] + shadowPadding + screenLocation[1]
                            foregroundBounds[2] = toolkitHeight / 2f + (contentWidth / 2f + mainView!!.x + bRotationOffset[0]) + screenLocation[0]
                            foregroundBounds[3] = mainView!!.y + bRotationOffset[1] + toolkitHeight + shadowPadding + screenLocation[1]
                        }
                    }
                }
            }

            // 位于工具栏
            if (event.rawX >= foregroundBounds[0] &&
                event.rawY >= foregroundBounds[1] &&
                event.rawX <= foregroundBounds[2] &&
                event.rawY <= foregroundBounds[3]) {
                // true 为拦截
                return true
            }

            // A touch outside an unfolded toolkit folds it into a corner
            when (zone) {
                // Corners are already folded and stay as they are.
                ZONE_LEFT_TOP, ZONE_RIGHT_TOP, ZONE_LEFT_BOTTOM, ZONE_RIGHT_BOTTOM -> {
                    // do nothing
                }
                else -> {
                    // ZONE_TOP folds to the top-right corner and ZONE_LEFT to the bottom-left;
                    // ZONE_BOTTOM, ZONE_RIGHT and ZONE_CENTER fold to the bottom-right. velocity
                    // is zeroed so the spring starts at rest.
                    zone = when (zone) {
                        ZONE_TOP -> ZONE_RIGHT_TOP
                        ZONE_LEFT -> ZONE_LEFT_BOTTOM
                        else -> ZONE_RIGHT_BOTTOM
                    }
                    toolkit!!.setToolkitZone(zone)
                    stopAnimations()
                    velocity[0] = 0f
                    velocity[1] = 0f
                    applyZonePosition()
                }
            }
        }
        // false 为不拦截
        return false
    }

    /**
     * Called when the checked pen changes; checkedPos is the new pen's position, and
     * rotationOffset is refreshed as in updateRotationOffset. While the toolkit is not fully
     * folded, the checked states are simply swapped. When it is folded, the previous pen's uncheck
     * spring runs, its end listener receives the old position minus the new one, and stylusBusy is
     * set.
     */
    override fun onPenViewChanged(
        checkedPos: Float,
        checkedView: AbsPenView,
        view: AbsPenView?,
        animated: Boolean
    ) {
        // Example: a pen change from 300 to 200 gives an offset of 100.
        val offset = checkedPenPos - checkedPos
        checkedPenPos = checkedPos

        val rot = (mainView!!.rotation / 180f * Math.PI)
        val spacing =  (checkedPenPos - contentWidth / 2f).toDouble()

        rotationOffset[0] = (spacing * cos(rot)).toFloat()
        rotationOffset[1] = (spacing * sin(rot)).toFloat()

        if (edgeState != EDGE_STATE_OUT) {
            view?.setChecked(false, animated)
            checkedView.setChecked(true, animated)
            return
        }

        // A swap that is still running is cancelled, so only one chain of pen springs is active.
        penSpringAnimation?.cancel()
        secondarySpringAnimation?.cancel()

        stylusBusy = true

        penSpringAnimation = view?.getCheckedAnimation(false)

        penSpringAnimation?.addEndListener(
            PenViewAnimationEndListener(
                this,
                checkedView,
                view,
                offset
            )
        )

        penSpringAnimation?.start()
    }

    /**
     * Returns false while the zone sequence, the snap spring or a folded pen swap is running, and
     * true otherwise.
     */
    override fun onStylusDoubleClick(): Boolean {
        if (animatorSet.isRunning || physicalAnimator!!.isAnimatorRunning || stylusBusy) {
            return false
        }

        return true
    }

    /**
     * Handles gestures this view receives directly or after onInterceptTouchEvent takes a down on
     * the toolkit. A down resets state, a move drags or tests for a long press, up or cancel
     * flings or clicks, and a second pointer ends the drag. Once toolkit is set, every event is
     * consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (toolkit == null) {
            return super.onTouchEvent(event)
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A gesture that starts while stylusBusy is set is swallowed through to its up.
                if (stylusBusy) {
                    ignoreTouch = true

                    return true
                }

                ignoreTouch = false
                velocityTracker.clear()
                dragging = false
                multiTouch = false
                longPressHandled = false
                downTime = System.currentTimeMillis()

                downPoint[0] = event.rawX
                downPoint[1] = event.rawY

                // The finger takes over from any spring that is running.
                snapBehavior?.stop()

                touchPoint[0] = event.rawX
                touchPoint[1] = event.rawY

                // When the toolkit is caught mid-animation, the zone is reclassified at the
                // finger; if a shape change starts, the gesture counts as a drag at once, without
                // the 5 px threshold.
                if (animatorSet.isRunning) {
                    animatorSet.cancel()
                    updateZoneByPoint(touchPoint[0], touchPoint[1])
                    if (snapToZone()) {
                        dragging = true
                    }
                }

                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (ignoreTouch) {
                    return true
                }

                velocityTracker.addMovement(event)
                // After a second pointer or a handled long press, moves are only recorded in
                // velocityTracker.
                if (multiTouch || longPressHandled) {
                    return true
                }

                // Moves mainView by the delta since the last event; when the finger crosses into
                // another zone, shape and angle are re-animated while the bar stays under the
                // finger.
                if (dragging) {
                    mainView!!.x += event.rawX - touchPoint[0]
                    mainView!!.y += event.rawY - touchPoint[1]

                    touchPoint[0] = event.rawX
                    touchPoint[1] = event.rawY

                    val pos = updateZoneByPoint(event.rawX, event.rawY)

                    if (pos) {
                        stopAnimations()
                        snapToZone()
                    }

                    return true
                }

                // A long press is tested only on a fully unfolded toolkit, and only when a move
                // arrives at least 500 ms after the down; handleLongClick's result decides whether
                // the rest of the gesture is treated as a long press.
                if (edgeState == EDGE_STATE_IN) {
                    val current = System.currentTimeMillis() - downTime
                    longPressHandled = if (current < 500L) {
                        false
                    } else if (edgeState == EDGE_STATE_IN) {
                        val handlerLocation = IntArray(2)

                        toolkit!!.findViewById<View>(R.id.content_view).getLocationOnScreen(handlerLocation)

                        // Long press point, relative to the content view in its own orientation
                        val bounds = FloatArray(4)

                        // The down point is made relative to contentView's on-screen origin and
                        // turned into the content's own axes; bounds[3] is passed as x and
                        // bounds[0] as y. At 90 degrees the content's x runs down the screen and
                        // its y to the left, so a down at (100, 600) with origin (200, 500) gives
                        // (100, 100).
                        when {
                            mainView!!.rotation == 0f -> {
                                bounds[3] = downPoint[0] - handlerLocation[0]
                                bounds[0] = downPoint[1] - handlerLocation[1]
                            }
                            mainView!!.rotation == 90f -> {
                                bounds[3] = downPoint[1] - handlerLocation[1]
                                bounds[0] = handlerLocation[0] - downPoint[0]
                            }
                            mainView!!.rotation == -90f -> {
                                bounds[3] = handlerLocation[1] - downPoint[1]
                                bounds[0] = downPoint[0] - handlerLocation[0]
                            }
                            else -> {
                                // Mid-rotation, raw screen coordinates are passed unchanged.
                                bounds[3] = downPoint[0]
                                bounds[0] = downPoint[1]
                            }
                        }

                        toolkit!!.handleLongClick(bounds[3], bounds[0])
                    } else {
                        false
                    }
                }

                if (!longPressHandled) {
                    touchPoint[0] = event.rawX
                    touchPoint[1] = event.rawY

                    // Euclidean distance from the down point. Beyond 5 px the bar jumps by the
                    // whole displacement so far, and later moves are incremental from touchPoint.
                    val distance = Math.pow(((touchPoint[0] - downPoint[0]).pow(2) + (touchPoint[1] - downPoint[1]).pow(2)).toDouble(), 0.5).toFloat()

                    if (distance > 5f) {
                        mainView!!.x += touchPoint[0] - downPoint[0]
                        mainView!!.y += touchPoint[1] - downPoint[1]
                        dragging = true
                    }
                }

                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (ignoreTouch) {
                    return true
                }

                if (multiTouch || longPressHandled) {
                    return true
                }

                // A cancel that was not part of a drag ends without a click.
                if (event.actionMasked == MotionEvent.ACTION_CANCEL && !dragging) {
                    return true
                }

                // A unit of 1 ms gives pixels per millisecond, the unit the fling threshold is
                // compared in.
                velocityTracker.computeCurrentVelocity(1)

                velocity[0] = velocityTracker.xVelocity
                velocity[1] = velocityTracker.yVelocity
                if (dragging) {
                    onFling()
                    return true
                } else {
                    // Tap without a drag. On an unfolded toolkit the tap is forwarded as a click
                    // in content coordinates, computed as for the long press. On a folded toolkit
                    // it unfolds: top corners go to ZONE_TOP, bottom corners to ZONE_BOTTOM, and
                    // ZONE_CENTER is resolved by the diagonals as in onFling. When edgeState is
                    // between the two states, nothing happens.
                    when (edgeState) {
                        EDGE_STATE_IN -> {
                            val handlerLocation = IntArray(2)

                            toolkit!!.findViewById<View>(R.id.content_view).getLocationOnScreen(handlerLocation)

                            // Click point, relative to the content view in its own orientation
                            val bounds = FloatArray(4)

                            when {
                                mainView!!.rotation == 0f -> {
                                    bounds[3] = downPoint[0] - handlerLocation[0]
                                    bounds[0] = downPoint[1] - handlerLocation[1]
                                }
                                mainView!!.rotation == 90f -> {
                                    bounds[3] = downPoint[1] - handlerLocation[1]
                                    bounds[0] = handlerLocation[0] - downPoint[0]
                                }
                                mainView!!.rotation == -90f -> {
                                    bounds[3] = handlerLocation[1] - downPoint[1]
                                    bounds[0] = downPoint[0] - handlerLocation[0]
                                }
                                else -> {
                                    bounds[3] = downPoint[0]
                                    bounds[0] = downPoint[1]
                                }
                            }

                            toolkit!!.handleClick(bounds[3], bounds[0])
                        }

                        EDGE_STATE_OUT -> {
                            when (zone) {
                                ZONE_LEFT_TOP, ZONE_RIGHT_TOP -> {
                                    zone = ZONE_TOP
                                }
                                ZONE_LEFT_BOTTOM, ZONE_RIGHT_BOTTOM -> {
                                    zone = ZONE_BOTTOM
                                }
                                ZONE_CENTER -> {
                                    val xPos =
                                        (touchPoint[0] - toolkitBounds[0]) / (toolkitBounds[2] - toolkitBounds[0])
                                    val yPos =
                                        (touchPoint[1] - toolkitBounds[1]) / (toolkitBounds[3] - toolkitBounds[1])

                                    zone = when {
                                        xPos > yPos -> {
                                            when {
                                                yPos > 1f - xPos -> {
                                                    ZONE_RIGHT
                                                }
                                                else -> {
                                                    ZONE_TOP
                                                }
                                            }
                                        }
                                        else -> {
                                            when {
                                                yPos > 1f - xPos -> {
                                                    ZONE_BOTTOM
                                                }
                                                else -> {
                                                    ZONE_LEFT
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // velocity holds this tap's release speed, which the spring starts
                            // with.
                            toolkit!!.setToolkitZone(zone)

                            stopAnimations()
                            applyZonePosition()
                        }
                    }
                }
            }
            // A second finger ends a drag at once with the current velocity; multiTouch then makes
            // the rest of the gesture do nothing.
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (ignoreTouch) {
                    return true
                }

                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1)
                    velocity[0] = velocityTracker.xVelocity
                    velocity[1] = velocityTracker.yVelocity
                    onFling()
                }
                multiTouch = true

                return true
            }
        }
        return true
    }
}
