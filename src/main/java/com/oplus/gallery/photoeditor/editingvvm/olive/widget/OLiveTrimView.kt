/*
 * Draws a horizontal trim bar with two draggable handles around a kept range, dimmed strips
 * outside that range, and a select box showing a cropped frame thumbnail that the user can drag or
 * tap inside the range. The range and the box are kept as pixel offsets measured after
 * horizontalPadding (leftBorderPos, rightBorderPos, currentSelectPos). setInitPos stores them as
 * fractions of totalLength and posts updatePosition, which turns those fractions into pixels once
 * the view has a width. onTouchEvent picks a target on ACTION_DOWN through currentTouchIndex,
 * moves it on ACTION_MOVE, and on ACTION_UP/CANCEL ends through notifyTrimComplete, either
 * directly, after a delay, or when an animator finishes. While the box is dragged it snaps to the
 * nearest adsorbentLengthList point, but only when the horizontal speed is low and the box lies
 * within hotZoneSize pixels of that point.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.animation.PathInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photoeditor.R
import kotlin.math.abs
import kotlin.math.roundToInt

internal class OLiveTrimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Fills the dimmed strips outside the kept range; init sets its color from borderBgColor and
     * its alpha to 0.4 * 255 = 102.
     */
    private val borderPaint = Paint()
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * Copies bitmapPaint's anti-alias and dither flags; init makes its color transparent and adds
     * a shadow layer, so drawing the select box rect with it shows only the shadow.
     */
    private val shadowPaint = Paint(bitmapPaint)
    /**
     * Serves as the paint for the offscreen layer and for the rounded mask; onDraw sets its
     * xfermode to SRC_IN only while drawing the thumbnail and then resets it to null.
     */
    private val selectPaint = Paint()
    /**
     * SRC_IN keeps the thumbnail pixels only where the rounded mask was already drawn in the
     * layer, which clips the thumbnail to rounded corners.
     */
    private val srcInXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * Width in pixels of each trim handle. The frame's right edge is rightBorderPos + 2 * this
     * value, so both handles sit inside the frame drawn from leftBorderPos.
     */
    private var trimWindowHandWidth: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }
    /**
     * Added to every stored position when drawing and subtracted from raw touch x, so all stored
     * positions begin at zero on the left edge of the bar.
     */
    private var horizontalPadding: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }
    /**
     * Height of the dimmed strips, and the measured height when the height spec is not EXACTLY.
     */
    private var trimHeight: Int = 0

    private var borderBgColor: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }
    /**
     * -1 means no value has been set yet; updatePosition returns early until setInitPos replaces
     * both fields with fractions of totalLength.
     */
    private var leftPercent: Float = -1f
    private var rightPercent: Float = -1f
    private var trimFrameHeight: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }

    /**
     * Left edge of the select box in the same pixel space as the borders; onDraw places it at
     * currentSelectPos + horizontalPadding + trimWindowHandWidth, and -1 stops the box from being
     * drawn.
     */
    internal var currentSelectPos: Int = -1
    /**
     * Fraction of getTrimValidSelectWidth, that is, of the distance the box's left edge can
     * travel; this is the value passed to the listener's select callbacks.
     */
    internal var currentSelectPercent: Float = 0f
    internal var showSelectBox: Boolean = false
        set(value) {
            field = value
            postInvalidate()
        }
    /**
     * Set each time onDraw paints the select box. Taps compare against it, and the click animator
     * uses it as its start value.
     */
    private var lastCurrentSelectPos: Int = -1

    /**
     * Pixel bounds of the kept range within the trim content width; while rightBorderPos is 0
     * (before updatePosition) onDraw skips the frame.
     */
    private var leftBorderPos: Int = 0
    private var rightBorderPos: Int = 0

    /**
     * The setter ignores null or recycled bitmaps and keeps the previous one; it redraws only
     * while the select box is visible.
     */
    var currentSelectBitmap: Bitmap? = null
        set(value) {
            if (value == null || value.isRecycled) {
                GLog.e(TAG,"[setCurrentSelectBitmap] bitmap is invalid")
                return
            }
            field = value
            if (showSelectBox) {
                postInvalidate()
            }
        }

    /**
     * Obtained on the first event of a gesture and recycled on ACTION_UP/CANCEL, so each gesture
     * measures its own velocity.
     */
    private var velocityTracker: VelocityTracker? = null

    // 1: left trim handle, 2: right trim handle, 3: select box, -1: none
    private var currentTouchIndex: Int = -1
    /**
     * Move handling starts only after the finger has moved more than 1 px from this x.
     */
    private var touchDownX: Float = 0f
    /**
     * Total length in the same unit as adsorbentLengthList and the setInitPos arguments; while it
     * is 0 or less, snapping and time-based select moves do nothing.
     */
    private var totalLength:Long = 0L

    /**
     * Rebuilt on every draw to span the whole trim content, so the cropped background can cover
     * the full bar.
     */
    private var trimRect = Rect()

    /**
     * Its width and height set the select box size; selectBoxDefaultSize applies only when this is
     * null.
     */
    private var selectBoxBitmap: Bitmap? = null
    private var selectBoxSrcRect: Rect? = null
    private var selectBoxDefaultSize: Int = 0

    /**
     * Starts as the screen width minus both paddings; updatePosition replaces it with the real
     * width minus paddings once layout is done.
     */
    private var viewWidth = 0
    /**
     * Becomes true when a handle reaches the minimum spacing or the bar edge, so the clamp and the
     * vibration happen only once. Moving back into the free zone clears it, and so does lifting
     * the finger.
     */
    private var leftOrRightSticky = false

    private var selectBitmapWidth: Int = 0
    private var selectBitmapHeight: Int = 0
    private var selectRadius: Float = 0f
    private val thumbnailRadius: Float
    /**
     * Half-width in pixels of the snapping window around an adsorbent position, and of the edge
     * margin used while the box is snapped.
     */
    private var hotZoneSize: Int = 0
    /**
     * Snap points in totalLength units; each maps to a pixel as length / totalLength *
     * getTrimValidSelectWidth().
     */
    var adsorbentLengthList: List<Long> = emptyList()

    /**
     * The plain frame is drawn when the whole range is kept; the cropped frame plus its full-width
     * background is drawn otherwise.
     */
    private var frameNinePatch : NinePatch?= null
    private var cropNinePatch: NinePatch? = null
    private var cropBackgroundNinePatch: NinePatch? = null

    var positionChangeListener: OLiveTrimPositionChangeListener? = null

    /**
     * adsorptionDuration / totalLength, set in setInitPos; getTrimMinSpacing multiplies it by
     * viewWidth.
     */
    private var initLeftPercent = 0f
    /**
     * Whether the previous drag step snapped the box. Once true, later steps pass a fixed velocity
     * of 50 so the speed check cannot break the snap.
     */
    private var lastAdsorbed = false
    private var moveInterpolator: PathInterpolator = COUIMoveEaseInterpolator()
    /**
     * Holds only the latest click or select animation, so a new one can cancel it and detach can
     * stop it.
     */
    private var animator: ValueAnimator? = null

    /**
     * Set when a select-box gesture ends. After the next handle release, notifyTrimComplete may
     * move the box to the first snap point or to the border, and then clears the flag.
     */
    private var isMoveSelectBoxFirst = false
    /**
     * Minimum kept length in totalLength units: setInitPos keeps right - left at least this large,
     * and for a total at or below it shows the full range.
     */
    private var adsorptionDuration: Long = 0L

    /**
     * Separates a drag of the select box (at least one move beyond 1 px) from a tap, which
     * animates the box to the tapped spot instead.
     */
    private var touchMoved = false

    var subContentCount :Int = 0

    init {
        COUIMoveEaseInterpolator()
        adsorptionDuration = 300L
        thumbnailRadius = context.resources.getDimension(R.dimen.olive_edit_thumbnail_radius)
        selectBoxBitmap =
            BitmapUtils.drawableToBitmap(resources.getDrawable(R.drawable.olive_edit_trim_select_bg, null), null)
        // Source rect covers the whole select box bitmap, so it is scaled to the box rect without
        // cropping.
        selectBoxSrcRect = Rect(0, 0, getSelectBoxWidth(), getSelectBoxHeight())
        // Each dimension falls back to a resource default when the XML attribute is missing; the
        // typed array is recycled right after the values are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OliveTrimView)
        trimFrameHeight =
            typedArray.getDimensionPixelSize(
                R.styleable.OliveTrimView_oliveTrimFrameHeight,
                resources.getDimensionPixelSize(R.dimen.olive_edit_trim_frame_view_default_height)
            )
        trimHeight =
            typedArray.getDimensionPixelSize(
                R.styleable.OliveTrimView_oliveTrimHeight,
                 resources.getDimensionPixelSize(R.dimen.olive_trim_thumbnail_default_height)
            )
        trimWindowHandWidth =
            typedArray.getDimensionPixelSize(
                R.styleable.OliveTrimView_oliveTriWindowWidth,
                resources.getDimensionPixelSize(R.dimen.olive_edit_trim_window_default_width)
            )
        horizontalPadding =
            typedArray.getDimensionPixelSize(
                R.styleable.OliveTrimView_oliveTrimPaddingOfBorder,
                resources.getDimensionPixelSize(R.dimen.olive_edit_trim_default_padding_of_border)
            )
        borderBgColor =
            typedArray.getColor(
                R.styleable.OliveTrimView_oliveTrimEditorBackground,
                resources.getColor(R.color.olive_trim_editor_background_default_color)
            )
        typedArray.recycle()

        selectBoxDefaultSize = resources.getDimensionPixelSize(R.dimen.olive_edit_trim_select_default_size)
        // An estimate taken before layout; updatePosition corrects it from the measured width.
        viewWidth = resources.displayMetrics.widthPixels - 2 * horizontalPadding
        selectBitmapWidth = resources.getDimensionPixelSize(R.dimen.olive_edit_trim_select_bitmap_width)
        selectBitmapHeight = resources.getDimensionPixelSize(R.dimen.olive_edit_trim_select_bitmap_height)
        selectRadius = resources.getDimensionPixelSize(R.dimen.olive_edit_trim_select_radius).toFloat()
        hotZoneSize = resources.getDimensionPixelSize(R.dimen.olive_edit_trim_hot_zone_size)

        borderPaint.color = borderBgColor
        borderPaint.isAntiAlias = true
        // 0.4 * 255 = 102.0, truncated to alpha 102.
        borderPaint.alpha = 0.4.times(255).toInt()

        shadowPaint.color = Color.TRANSPARENT
        // The shadow radius and color come from resources; offsets are 0, so the shadow spreads
        // evenly around the box.
        shadowPaint.setShadowLayer(
            resources.getDimensionPixelSize(R.dimen.olive_edit_trim_select_shadow_radius).toFloat(), 0f, 0f,
            resources.getColor(R.color.olive_trim_editor_select_shadow_color, null)
        )

        val trimNormalBitmap = BitmapFactory.decodeResource(resources, R.drawable.pictrue3d_olive_trim_normal)
        val croppedBitmap = BitmapFactory.decodeResource(resources, R.drawable.picture3d_olive_trim_cropped)
        val croppedBackgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.picture3d_olive_trim_cropped_background)

        // Each NinePatch stretches its bitmap using the chunk stored in the decoded resource, so
        // the frame corners keep their size at any width.
        frameNinePatch = NinePatch(trimNormalBitmap, trimNormalBitmap.ninePatchChunk, null)
        cropNinePatch = NinePatch(croppedBitmap, croppedBitmap.ninePatchChunk, null)
        cropBackgroundNinePatch = NinePatch(croppedBackgroundBitmap, croppedBackgroundBitmap.ninePatchChunk, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun  onTouchEvent(event: MotionEvent): Boolean {
        // Lazily created because ACTION_UP/CANCEL recycles it and sets it to null.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        val xVelocity: Float?
        velocityTracker?.addMovement(event)
        // Units of 1000 give pixels per second; the velocity is recomputed on every event, so a
        // read in a move reflects the latest samples.
        velocityTracker?.computeCurrentVelocity(1000)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                   touchDownX = event.x
                   // Subtracting the padding puts the touch in the same space as leftBorderPos and
                   // rightBorderPos.
                   val relativeTouchDownX = event.x - horizontalPadding
                   // When the kept range is no wider than the select box the box cannot be
                   // grabbed, so each handle's hit zone grows inward by one handle width.
                   val offset = when {
                        getSelectBoxWidth() >= rightBorderPos - leftBorderPos -> {
                            trimWindowHandWidth
                        }
                        else -> {
                          0
                       }
                    }
                   when {
                        // The box test runs first, so where it overlaps a handle zone the box
                        // wins. Example: handle 20, left 0, right 300, box 60: relative x 25
                        // selects the box, and relative x 15 falls to the left handle.
                        relativeTouchDownX > leftBorderPos + trimWindowHandWidth
                                &&
                                relativeTouchDownX < rightBorderPos + trimWindowHandWidth
                                &&
                                getSelectBoxWidth() < rightBorderPos - leftBorderPos -> {
                            currentTouchIndex = 3
                            positionChangeListener?.onSelectSeekStart()
                        }
                        relativeTouchDownX >= leftBorderPos - trimWindowHandWidth &&
                                relativeTouchDownX
                                <=
                                leftBorderPos + trimWindowHandWidth + offset -> {
                            currentTouchIndex = 1
                            positionChangeListener?.onTrimSeekStart()
                        }
                        // The right handle zone runs from rightBorderPos + handle - offset to
                        // rightBorderPos + 3 * handle, matching the handle drawn between
                        // rightBorderPos + handle and + 2 * handle.
                        relativeTouchDownX >= rightBorderPos + trimWindowHandWidth - offset &&
                                relativeTouchDownX
                                <=
                                rightBorderPos + 2 * trimWindowHandWidth + trimWindowHandWidth -> {
                            currentTouchIndex = 2
                            positionChangeListener?.onTrimSeekStart()
                   }
                        else -> {
                            // With -1, moves are ignored and release only recycles the tracker.
                            currentTouchIndex = -1
                        }
                   }
                GLog.d(
                    TAG,
                    "onTouchEventActionDown , touchDownX = ${event.x}, " +
                            "relativeTouchDownX = $relativeTouchDownX, " +
                            "leftBorderPos = $leftBorderPos, " +
                            "rightBorderPos = $rightBorderPos, " +
                            "trimWindowHandWidth = $trimWindowHandWidth, " +
                            "horizontalPadding = $horizontalPadding, " +
                            "currentTouchIndex = $currentTouchIndex"
                )
            }

            MotionEvent.ACTION_MOVE -> {
                when (currentTouchIndex) {
                    1 -> {
                        // The 1 px dead zone keeps a plain tap on a handle from moving it.
                        if (abs(event.x - touchDownX) > 1) {
                            val currentSelectPosition = event.x - horizontalPadding
                            showSelectBox = false
                            // Keeps at least getTrimMinSpacing() between the borders. Example:
                            // viewWidth 1000, initLeftPercent 0.1 gives 100 (above a 60 px box),
                            // so with right at 500 the left is clamped to 400, with one vibration.
                            if (rightBorderPos - currentSelectPosition <= getTrimMinSpacing()) {
                                if (!leftOrRightSticky) {
                                    leftBorderPos = rightBorderPos - getTrimMinSpacing()
                                }
                                if (!leftOrRightSticky) {
                                    vibrateWeak()
                                }
                                leftOrRightSticky = true
                            } else if (currentSelectPosition <= 0) {
                                if (!leftOrRightSticky) {
                                    leftBorderPos = 0
                                }
                            } else {
                                leftOrRightSticky = false
                                // The finger x after padding becomes the left border directly,
                                // because the left handle starts at leftBorderPos.
                                leftBorderPos = currentSelectPosition.roundToInt()
                            }
                            // Redraws, recomputes the select percent, and reports the left border
                            // as a fraction of the valid select width.
                            invalidate()
                            updateSelectPercent()
                            notifyTrimSeeking(true)
                        }
                    }
                    2 -> {
                        if (abs(event.x - touchDownX) > 1) {
                            val currentSelectPosition = event.x - horizontalPadding
                            showSelectBox = false
                            // maxPos equals the trim content width, the largest value
                            // rightBorderPos may take.
                            val maxPos = viewWidth - 2 * trimWindowHandWidth
                            when {
                                currentSelectPosition - leftBorderPos < getTrimMinSpacing() -> {
                                    if (!leftOrRightSticky) {
                                        rightBorderPos = leftBorderPos + getTrimMinSpacing()
                                    }
                                    if (!leftOrRightSticky) {
                                        vibrateWeak()
                                    }
                                    leftOrRightSticky = true
                                }
                                // The finger maps to the frame's right outer edge, which lies 2
                                // handle widths past rightBorderPos, so the pin happens once the
                                // finger passes maxPos + 2 * handle.
                                currentSelectPosition >= maxPos + 2 * trimWindowHandWidth -> {
                                    if (!leftOrRightSticky) {
                                        rightBorderPos = maxPos
                                    }
                                }
                                else -> {
                                    leftOrRightSticky = false
                                    // Subtracting 2 handle widths turns the finger x at the
                                    // frame's right edge into rightBorderPos; coerceAtLeast still
                                    // keeps the minimum spacing.
                                    rightBorderPos =
                                        (currentSelectPosition - 2 * trimWindowHandWidth).roundToInt().coerceAtLeast(leftBorderPos + getTrimMinSpacing())
                                }
                            }
                            invalidate()
                            updateSelectPercent()
                            notifyTrimSeeking(false)
                        }
                    }
                    3 -> {
                        if (abs(event.x - touchDownX) > 1) {
                            touchMoved = true
                            val touchX = event.x
                            val selectBoxWidth = getSelectBoxWidth()
                            // The box's left edge may go no further than rightBorderPos - box
                            // width; if the range is narrower than the box, rightBorderPos itself
                            // is the limit.
                            val maxSelectPos = if (rightBorderPos - selectBoxWidth >= leftBorderPos) rightBorderPos - selectBoxWidth else rightBorderPos
                            val minSelectPos = leftBorderPos
                            // The finger x is turned into a box-left position by removing the
                            // padding and 2 handle widths, then clamped into [minSelectPos,
                            // maxSelectPos].
                            val touchSelectPos = (touchX - horizontalPadding - 2 * trimWindowHandWidth).roundToInt()
                            var currentSelectPos = touchSelectPos.coerceIn(minSelectPos, maxSelectPos)
                            val adsorbentPos = getCurrentAdsorptionPosition()
                            // While snapped, the velocity is forced to 50, which passes the abs <=
                            // 50 check, so only distance from the snap point can release the box.
                            xVelocity = if (lastAdsorbed) 50f else velocityTracker?.xVelocity
                            val isAdsorptionPosition =
                                isAdsorptionPosition(currentSelectPos, adsorbentPos, xVelocity)
                            when {
                                // While snapped near either end of the range, a pull of more than
                                // 10 px past the snap point toward that end lets the box follow
                                // the finger, so the ends stay reachable; otherwise the box is
                                // held on the snap point, vibrating only when it actually moves
                                // there.
                                lastAdsorbed && isAdsorptionPosition -> {
                                    when {
                                        (adsorbentPos < minSelectPos + hotZoneSize && adsorbentPos - touchSelectPos > 10) ||
                                                (adsorbentPos > maxSelectPos - hotZoneSize && touchSelectPos - adsorbentPos > 10) -> {
                                            this.currentSelectPos = currentSelectPos
                                            notifySelectSeeking()
                                        }
                                        this.currentSelectPos != adsorbentPos -> {
                                            vibrateWeak()
                                            this.currentSelectPos = adsorbentPos
                                            notifySelectSeeking()
                                        }
                                    }
                                }
                                // Entering a snap zone vibrates once and moves the box onto the
                                // snap point.
                                !lastAdsorbed && isAdsorptionPosition -> {
                                    vibrateWeak()
                                    this.currentSelectPos = adsorbentPos
                                    notifySelectSeeking()
                                }
                                else -> {
                                    this.currentSelectPos = currentSelectPos
                                    notifySelectSeeking()
                                }
                            }
                            GLog.d(
                                TAG,
                                "updateCurrentSelectPosWhenMoveSelectBox end " +
                                        ", event.getX(): ${event.x}" +
                                        ", currentSelectPos: ${this.currentSelectPos}" +
                                        ", lastAdsorption: $lastAdsorbed" +
                                        ", isAdsorption: $isAdsorptionPosition"
                            )
                            // Saved after the branch so the next move can tell entering a snap
                            // from staying snapped.
                            lastAdsorbed = isAdsorptionPosition
                        }

                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                GLog.d(TAG, "onTouchEventActionUp = $currentTouchIndex")
                when (currentTouchIndex) {
                    3 -> {
                        // Marks that the select box was the last thing touched, for
                        // notifyTrimComplete after a later handle release.
                        isMoveSelectBoxFirst = true
                        if (touchMoved) {
                            handleSelectEnd()
                            touchMoved = false
                        } else {
                            // Tap path. The raw x (padding included) is raised to at least
                            // leftBorderPos, then turned into a box-left position as in a drag.
                            val touchX = event.x.coerceAtLeast(leftBorderPos.toFloat())
                            val halfSelectBoxWidth = getSelectBoxWidth() / 2
                            val selectBoxWidth = getSelectBoxWidth()
                            val maxSelectPos = if (rightBorderPos - selectBoxWidth >= leftBorderPos) rightBorderPos - selectBoxWidth else rightBorderPos
                            val minSelectPos = leftBorderPos
                            val pos = (touchX - horizontalPadding - 2 * trimWindowHandWidth).roundToInt()
                            var currentSelectPos =
                                when {
                                    // Taps within half a box of the start go to 0 and taps whose
                                    // box would reach the right border go to rightBorderPos; the
                                    // clamp that follows then limits both. Example: left 0, right
                                    // 500, box 60: pos 480 gives 480 + 60 >= 500, so 500, clamped
                                    // to 440.
                                    pos <= halfSelectBoxWidth -> {
                                        0
                                    }
                                    pos + 2 * halfSelectBoxWidth >= rightBorderPos -> {
                                        rightBorderPos
                                    }
                                    else -> pos
                                }

                            currentSelectPos = currentSelectPos.coerceIn(minSelectPos, maxSelectPos)
                            GLog.d(
                                TAG,
                                "getCurrentSelectPosWhenTouchClick" +
                                        ", touchX = $touchX" +
                                        ", selectBoxWidth = ${getSelectBoxWidth()}" +
                                        ", rightBorderPos = $rightBorderPos" +
                                        ", minSelectPos = $minSelectPos" +
                                        ", maxSelectPos = $maxSelectPos" +
                                        ", currentSelectPos = $currentSelectPos"
                            )
                            this.currentSelectPos = currentSelectPos
                            GLog.d(
                                TAG,
                                "onTouchEventActionClickSelect " +
                                        "  lastCurrentSelectPos = $lastCurrentSelectPos" +
                                        ", currentSelectPos = $currentSelectPos"
                            )
                            // Tapping the spot already drawn ends at once without animating.
                            if (currentSelectPos == lastCurrentSelectPos) {
                                handleSelectEnd()
                            } else if (abs(lastCurrentSelectPos - currentSelectPos) <= getSelectBoxWidth() / 2
                                &&
                                this.currentSelectPos != rightBorderPos - getSelectBoxWidth()
                                &&
                                this.currentSelectPos != leftBorderPos
                            ) {
                                // A tap within half a box of the current spot, unless it lands on
                                // either range end, keeps the box where it was.
                                this.currentSelectPos = lastCurrentSelectPos
                                handleSelectEnd()
                            } else {
                                // Otherwise the tap may snap to the nearest point, if the release
                                // velocity is low, and then animates there from
                                // lastCurrentSelectPos.
                                val adsorbentPos = getCurrentAdsorptionPosition()
                                val isAdsorptionPosition =
                                    isAdsorptionPosition(this.currentSelectPos, adsorbentPos, velocityTracker?.xVelocity)
                                if (isAdsorptionPosition) {
                                    this.currentSelectPos = adsorbentPos
                                }
                                lastAdsorbed = isAdsorptionPosition
                                GLog.d(TAG, "onTouchEventActionClickSelect isAdsorption = $isAdsorptionPosition")
                                startClickMoveAnimator(isAdsorptionPosition)
                            }
                        }
                    }
                    1 -> {
                        // The handle-end notice waits 300 ms after a rightward fling faster than
                        // 3000 px/s and 100 ms otherwise. The index is copied because
                        // currentTouchIndex can change before the delayed call runs.
                        val duration = if (velocityTracker?.xVelocity ?: 0f > 3000) 300L else 100L
                        val touchIndex = currentTouchIndex
                        postDelayed({ finishTrimNotify(touchIndex) }, duration)
                    }
                    2 -> {
                        val duration = if (velocityTracker?.xVelocity ?: 0f > 3000) 300L else 100L
                        val touchIndex = currentTouchIndex
                        postDelayed({ finishTrimNotify(touchIndex) }, duration)
                    }
                }
                // Every gesture end recycles the tracker and clears the sticky flag, whatever was
                // touched.
                velocityTracker?.recycle()
                velocityTracker = null
                leftOrRightSticky = false
            }
            else -> {
            }
        }
        // The return value is delegated to View.onTouchEvent.
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The left dim strip runs from the padding to 12 px past leftBorderPos, so it reaches
        // under the frame's left corner.
        if (leftBorderPos >= 0) {
            // Centers the strip on the select box height. Example: box 80, trim 60 gives a top of
            // 10.
            val top = (getSelectBoxHeight() - trimHeight) / 2
            val cornerRect = Rect(horizontalPadding,
                top,
                horizontalPadding + leftBorderPos + 2 * 6,
                top + trimHeight
            )
            canvas.drawRoundRect(RectF(cornerRect), thumbnailRadius, thumbnailRadius, borderPaint)
        }

        // The right dim strip starts 12 px inside the frame's right edge (rightBorderPos + 2
        // handles) and runs to the end of the bar.
        if (rightBorderPos <= viewWidth - trimWindowHandWidth) {
            val top = (getSelectBoxHeight() - trimHeight) / 2
            val cornerRect = Rect(horizontalPadding + rightBorderPos + 2 * trimWindowHandWidth - 2 * 6,
                top,
                horizontalPadding + viewWidth,
                top + trimHeight
            )
            canvas.drawRoundRect(RectF(cornerRect), thumbnailRadius, thumbnailRadius, borderPaint)
        }

        if (rightBorderPos != 0) {
            // The frame spans from leftBorderPos to rightBorderPos plus both handles, centered
            // vertically on the select box height.
            val frameLeft = leftBorderPos + horizontalPadding
            val frameTop = (getSelectBoxHeight() - trimFrameHeight) / 2
            val frameRight = rightBorderPos + horizontalPadding + 2 * trimWindowHandWidth
            val frameBottom = (getSelectBoxHeight() - trimFrameHeight) / 2 + trimFrameHeight
            val frameRect = Rect(frameLeft, frameTop, frameRight, frameBottom)
            val trimRectMeasureWithHookLeft =  getTrimContentLayoutWidth()

            val croppedLeft = horizontalPadding
            val croppedRight = horizontalPadding + trimRectMeasureWithHookLeft + 2 * trimWindowHandWidth
            trimRect = Rect(croppedLeft, frameTop, croppedRight, frameBottom)
            // When nothing is trimmed, the plain frame is drawn. Otherwise the cropped background
            // covers the whole content width and the cropped frame is drawn over the kept range.
            if (leftBorderPos <= 0 && (rightBorderPos == 0 || rightBorderPos >= getTrimContentLayoutWidth())) {
                frameNinePatch?.draw(canvas, frameRect)
            } else {
                cropBackgroundNinePatch?.draw(canvas, trimRect)
                cropNinePatch?.draw(canvas, frameRect)
            }
        }


        // Recycled bitmaps are treated as missing, so drawBitmap never receives one.
        val cropBitmap = if (selectBoxBitmap?.isRecycled == true) null else selectBoxBitmap
        val solidBitmap =  if (currentSelectBitmap?.isRecycled == true) null else currentSelectBitmap

        // The box needs showSelectBox, a source rect and a position other than -1. If either
        // bitmap is missing, drawing stops early and lastCurrentSelectPos is not updated.
        if (showSelectBox && selectBoxSrcRect != null && currentSelectPos != -1) {
            val squareLeft = 0 + currentSelectPos + horizontalPadding + trimWindowHandWidth
            val squareTop = 0
            val squareRight = squareLeft + getSelectBoxWidth()
            val squareBottom = squareTop + getSelectBoxHeight()
            val squareRect = Rect(squareLeft, squareTop, squareRight, squareBottom)
            if (cropBitmap == null || solidBitmap == null) {
                GLog.w(TAG, 3 ) {
                    "[onDraw] bitmap is invalid, selectBoxBitmap = $cropBitmap, currentSelectBitmap = $solidBitmap"
                }
                return
            }
            // Shadow first, then the box background, so the thumbnail drawn later sits on top of
            // both.
            canvas.drawRoundRect(RectF(squareRect), selectRadius, selectRadius, shadowPaint)
            canvas.drawBitmap(cropBitmap, selectBoxSrcRect, squareRect, bitmapPaint)

            // Records the position actually painted; taps and the click animator start from this
            // value.
            lastCurrentSelectPos = currentSelectPos

            // Centers the thumbnail in the box. Example: box 80, thumbnail 64 gives an offset of 8
            // on each side.
            val solidLeft = 0 + currentSelectPos + horizontalPadding + trimWindowHandWidth + (getSelectBoxWidth() - selectBitmapWidth) / 2
            val solidTop = ((getSelectBoxHeight() - selectBitmapHeight) / 2) + 0
            val solidRight = solidLeft + selectBitmapWidth
            val solidBottom = solidTop + selectBitmapHeight
            val solidRect =
                Rect(solidLeft, solidTop, solidRight, solidBottom)

            // An offscreen layer makes SRC_IN composite only against the rounded mask drawn below,
            // not against the frame and strips already on the canvas.
            val saveLayer = canvas.saveLayer(
                0F,
                0F, canvas.width.toFloat(),
                canvas.height.toFloat(),
                selectPaint,
            )
            val selectedInsideRadius = resources.getDimensionPixelSize(R.dimen.olive_edit_trim_select_inside_radius).toFloat()
            canvas.drawRoundRect(RectF(solidRect), selectedInsideRadius, selectedInsideRadius, selectPaint)


            selectPaint.xfermode = srcInXfermode

            // The source rect crops the bitmap to the thumbnail's aspect; a null rect makes
            // drawBitmap use the whole bitmap.
            canvas.drawBitmap(solidBitmap, getCurrentSelectBitmapSrcRect(), solidRect, selectPaint)
            selectPaint.xfermode = null

            canvas.restoreToCount(saveLayer)
        }
        else {
            GLog.w(TAG, 3 ){
                "[onDraw] select box not drawn, showSelectBox = $showSelectBox, currentSelectPos = $currentSelectPos"
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultWidth = viewWidth
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // EXACTLY uses the given size. AT_MOST and UNSPECIFIED use viewWidth and trimHeight as
        // they are, without capping them to the spec size.
        val dstWidth: Int = if (widthMode == MeasureSpec.EXACTLY) widthSize else defaultWidth

        val defaultHeight = trimHeight
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val dstHeight :Int = if (heightMode == MeasureSpec.EXACTLY) heightSize else defaultHeight
        setMeasuredDimension(dstWidth, dstHeight)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Listeners are removed before cancel, so onAnimationCancel does not call handleSelectEnd
        // and notify the listener after detach.
        animator?.removeAllListeners()
        animator?.cancel()
    }

    private fun getCurrentSelectBitmapSrcRect(): Rect? {
        if (currentSelectBitmap == null || currentSelectBitmap?.isRecycled == true) {
            GLog.w(TAG,"[getCurrentSelectBitmapSrcRect] bitmap is invalid, return")
            return null
        }
        // Returns the crop rect of the bitmap that fits selectBitmapWidth x selectBitmapHeight;
        // the null check above makes the !! calls succeed.
        return BitmapUtils.calculateCropRect(currentSelectBitmap!!.width, currentSelectBitmap!!.height, selectBitmapWidth, selectBitmapHeight)
    }

    /**
     * The distance the box's left edge can travel. Example: viewWidth 1000, handles 20 give a
     * content width of 960; with a 60 px box this is 900.
     */
    fun getTrimValidSelectWidth(): Int = getTrimContentLayoutWidth() - getSelectBoxWidth()
    private fun getTrimContentLayoutWidth():Int = viewWidth - (trimWindowHandWidth * 2)

    fun getTrimHandleWidth(): Int = trimWindowHandWidth

    fun getSelectBoxWidth() = selectBoxBitmap?.width ?: selectBoxDefaultSize
    fun getSelectBoxHeight() = selectBoxBitmap?.height ?: selectBoxDefaultSize

    /**
     * Minimum border spacing is the larger of initLeftPercent * viewWidth and the select box
     * bitmap width (0 if that bitmap is null).
     */
    private fun getTrimMinSpacing() :Int {
        var desiredWidth :Int=  (initLeftPercent * viewWidth).toInt()
        val halfSelectSize = selectBoxBitmap?.width?:0
        if (desiredWidth < halfSelectSize) {
            desiredWidth = halfSelectSize
        }
        return desiredWidth
    }

    /**
     * Maps a fraction of the valid select width to a pixel, truncating. Example: 900 * 0.5 = 450.
     */
    fun setCurrentPositionPercent(selectPercent: Float ) {
        this.currentSelectPercent = selectPercent
        val validWidth = getTrimValidSelectWidth()
        this.currentSelectPos = (validWidth * currentSelectPercent).toInt()

        var maxSelectPos = rightBorderPos - getSelectBoxWidth()
        if (maxSelectPos < leftBorderPos) {
            maxSelectPos = rightBorderPos
        }
        this.currentSelectPos.coerceIn(leftBorderPos, maxSelectPos)
    }

    private fun vibrateWeak() {
        VibratorUtils.vibrate(
            context.applicationContext,
            VibratorUtils.EffectType.VIBRATE_TYPE_WEAK
        )
    }

    /**
     * Lengths are in totalLength units. Example with total 3000 and adsorptionDuration 300: right
     * 3000 and left 2900 give left clamped to 2700, so leftPercent 0.9, rightPercent 1.0 and
     * initLeftPercent 0.1. A total of 300 or less keeps the full range with the box at 0. Pixels
     * are computed later by the posted updatePosition.
     */
    fun setInitPos(
        totalLen: Long,
        leftTrimLength: Long,
        rightTrimLength: Long,
        selectLength: Long
    ) {
        GLog.d(TAG,"[setInitPos] totalLen: $totalLen" +
                ", leftTrimLength: $leftTrimLength" +
                ", rightTrimLength: $rightTrimLength" +
                ", selectLength: $selectLength" )
        if (totalLen <= 0L) {
            GLog.e(TAG,"setInitPos() duration == 0")
            return
        } else {
            totalLength = totalLen
        }
        showSelectBox = true

        val right: Long
        val left: Long
        if (adsorptionDuration >= totalLen) {
            initLeftPercent = 1F
            currentSelectPercent = 0F
            leftPercent = 0F
            rightPercent = 1F
            post { updatePosition() }
            return
        } else {
            // Right is raised to at least adsorptionDuration, and left lowered to at most right -
            // adsorptionDuration, so the kept length is never below it.
            if (rightTrimLength < adsorptionDuration) {
                right = adsorptionDuration
            } else {
                right = rightTrimLength
            }
            val maxLeft = right - adsorptionDuration
            left = if (leftTrimLength > maxLeft) maxLeft else leftTrimLength
        }
        initLeftPercent = adsorptionDuration.toFloat() / totalLen.toFloat()
        currentSelectPercent = selectLength.toFloat() / totalLen.toFloat()
        leftPercent= left.toFloat() / totalLen.toFloat()
        rightPercent = right.toFloat() / totalLen.toFloat()
        post { updatePosition() }
    }

    /**
     * Cancelling a running animator calls its onAnimationCancel, which already ends the previous
     * selection, before the new animation starts.
     */
    private fun startClickMoveAnimator(adsorbed: Boolean) {
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
        val animatorListenerAdapter = object : AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel; this flag stops the end
            // handler from finishing a second time.
            private var cancelled = false

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                GLog.d(TAG,"onTouchEventActionClickSelect onAnimationCancel")
                cancelled = true
                handleSelectEnd()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (cancelled) {
                    return
                }
                GLog.d(TAG,"onTouchEventActionClickSelect onAnimationEnd isAdsorption = $adsorbed")
                handleSelectEnd()
                if (adsorbed) {
                    vibrateWeak()
                }
            }
        }

        // Runs from the last drawn position to the target over 350 ms, writing currentSelectPos on
        // each frame. The target is read once here, so later changes to currentSelectPos do not
        // retarget it.
        val valueAnimator = ValueAnimator.ofInt(lastCurrentSelectPos, currentSelectPos).apply {
            duration = 350
            interpolator = moveInterpolator
            addUpdateListener {
                currentSelectPos = it.animatedValue as Int
                invalidate()
            }
            addListener(animatorListenerAdapter)
        }
        animator = valueAnimator
        valueAnimator.start()

    }

    /**
     * Moves the box to the position for a time value and animates only when the pixel change is
     * more than 1; smaller changes are already finished by startSelectMove.
     */
    fun startSelectMoveAnimator(adjustedLiveTime: Long ) {
        startSelectMove(adjustedLiveTime)
        if (totalLength <= 0 || abs(currentSelectPos - lastCurrentSelectPos) <= 1) {
            return
        }
        startClickMoveAnimator(false)
    }

    /**
     * Converts a time in totalLength units to a box position, then widens whichever border the box
     * would cross so the range always contains it.
     */
    fun startSelectMove(adjustedLiveTime:Long) {
        val validTotalLength = this.totalLength
        if (validTotalLength <= 0) {
            GLog.e(TAG,"[startSelectMoveAnimator] totalLen <= 0")
            handleSelectEnd()
            return
        }
        val currentSelectPercent = adjustedLiveTime.toFloat() / validTotalLength.toFloat()
        setCurrentPositionPercent(currentSelectPercent)
        GLog.d(TAG,"[startSelectMoveAnimator] lastCurrentSelectPos = $lastCurrentSelectPos" +
                ", currentSelectPos = $currentSelectPos" )
        // Only one side is widened: the right border when the box overflows it, else the left
        // border when the box starts before it.
        if (currentSelectPos + getSelectBoxWidth() > rightBorderPos) {
            rightBorderPos = currentSelectPos + getSelectBoxWidth()
        }
        else if (currentSelectPos < leftBorderPos) {
            leftBorderPos = currentSelectPos
        }
        if (abs(currentSelectPos - lastCurrentSelectPos) <= 1) {
            handleSelectEnd()
        }
    }

    /**
     * Fails when there is no snap point or no velocity, or when |velocity| is above 50 px/s.
     * Otherwise the test is strict: adsorbent 300 with hot zone 20 matches positions 281 to 319.
     */
    private fun isAdsorptionPosition(currentSelectPos: Int, adsorbentPos: Int, xVelocity: Float?): Boolean {
        if (adsorbentPos < 0 || xVelocity == null || abs(xVelocity) > 50f) {
            GLog.d(TAG,"[isAdsorptionPosition] adsorbentPos: $adsorbentPos, velocity: $xVelocity, return")
            return false
        }
        val isAdsorbent = currentSelectPos < adsorbentPos + hotZoneSize && currentSelectPos > adsorbentPos - hotZoneSize
        GLog.d(TAG) { "[isAdsorptionPosition] currentPos: $currentSelectPos, adsorbentPos: $adsorbentPos, isAdsorbent: $isAdsorbent" }
        return isAdsorbent
    }

    private fun getCurrentAdsorptionPosition(): Int {
        if (adsorbentLengthList.isEmpty() || totalLength <= 0) {
            GLog.w(TAG,"getCurrentAdsorptionPosition no Adsorption")
            return -1
        }

        // The map's keys remove duplicate pixel positions, and each value is the distance to the
        // current box position. Example: total 3000, valid width 900, list [1000, 2000] gives keys
        // 300 and 600; a box at 350 returns 300.
        with(HashMap<Int, Int>()) {
            adsorbentLengthList.forEach {
                this[(it.toFloat() / totalLength.toFloat() * getTrimValidSelectWidth()).toInt()] = 0
            }
            forEach { (entryKey, _) ->
                this[entryKey] = abs(entryKey - currentSelectPos)
            }
            // sortedBy is stable, so on equal distances the winner is whichever key the HashMap
            // iterates first.
            val sortedEntries = this.entries.sortedBy { it.value }
            var adsorptionPos :Int= if (sortedEntries.isNotEmpty()) sortedEntries[0].key else  -1
            if (adsorptionPos < 0) {
                GLog.w(TAG,"getCurrentAdsorptionPosition adsorptionPos < 0 ")
                return -1
            }
            GLog.d(
                TAG,
                "getCurrentAdsorptionPosition adsorptionPos = $adsorptionPos, mAdsorbentValueList = $adsorbentLengthList"
            )
            return adsorptionPos
        }
    }

    private fun updateSelectPercent() {
        val validWidth = getTrimValidSelectWidth().toFloat()
        if (validWidth <= 0F ) {
            return
        }
        // When the box sits exactly on a snap pixel, the exact length fraction is used instead of
        // the truncated pixel. Example: 1001 / 3000 * 900 = 300.3 gives pixel 300, and the percent
        // becomes 0.33367 rather than 300 / 900 = 0.33333.
        currentSelectPercent = adsorbentLengthList.firstOrNull {
            currentSelectPos == (it.toFloat() / totalLength.toFloat() * validWidth).toInt()
        }?.let{
            it.toFloat() / totalLength.toFloat()
        } ?: (currentSelectPos.toFloat() / validWidth)
    }

    /**
     * Shows the box and reports select completion through index 3, then sets the index to 0, which
     * matches no move branch.
     */
    private fun handleSelectEnd() {
        GLog.d(TAG,"onTouchEventActionUpWhenSelectEnd")
        showSelectBox = true
        invalidate()
        currentTouchIndex = 3
        notifyTrimComplete(currentTouchIndex)
        currentTouchIndex = 0
    }

    /**
     * Reports completion for the handle index captured at release, then shows the box again.
     */
    internal fun finishTrimNotify(index: Int) {
        notifyTrimComplete(index)
        showSelectBox = true
        invalidate()
        currentTouchIndex = 0
    }

    private fun notifySelectSeeking() {
        invalidate()
        updateSelectPercent()
        positionChangeListener?.onSelectSeeking(currentSelectPercent)
    }

    private fun notifyTrimSeeking(isLeft: Boolean) {
        if (positionChangeListener == null) {
            return
        }
        // The right border is reported as rightBorderPos - box width, so both sides use the
        // box-left scale of the valid select width.
        val percent = if (isLeft) toPercent(leftBorderPos, null) else toPercent(rightBorderPos - getSelectBoxWidth(), null)
        positionChangeListener?.onTrimSeeking(percent , isLeft)
    }

    /**
     * A null width means the valid select width; a width of 0 or less returns 0 rather than
     * dividing.
     */
    fun toPercent(pos: Int, widthFloatParameter: Float?): Float {
        val width :Float = widthFloatParameter ?: getTrimValidSelectWidth().toFloat()
        return if (width <= 0f) {
            0f
        } else {
            pos.toFloat() / width
        }
    }

    private fun notifyTrimComplete(currentTouchEventIndex: Int) {
        if (positionChangeListener == null) {
            return
        }
        var isCurrentPositionPercentChange :Boolean= false
        // The percent is refreshed first, so listeners receive the position that matches
        // currentSelectPos.
        updateSelectPercent()
        when (currentTouchEventIndex) {
            1 -> {
                if (positionChangeListener == null) {
                    GLog.d(TAG,"notifyTrimLeftComplete positionChangeListener is null")
                    return
                }
                // leftSize is a fraction of the content width, while currentSelectPercent is a
                // fraction of the valid select width.
                val validWidth = getTrimContentLayoutWidth().toFloat()
                if (validWidth <= 0f) {
                    GLog.e(TAG,"notifyTrimLeftComplete trimContentWidth <=0 so return")
                    return
                }
                val trimValidSelectWidth = getTrimValidSelectWidth().toFloat()
                // Only the first entry of adsorbentLengthList is used here; with an empty list the
                // left border stands in.
                val mAdsorptionPosition = adsorbentLengthList.firstOrNull()?.let {
                    (trimValidSelectWidth * (it.toFloat() / totalLength.toFloat())).toInt()
                } ?: leftBorderPos
                val initLeftPercentOfTotalLength = (currentSelectPos +  getSelectBoxWidth()).toFloat() / validWidth
                val initLeftPercentOfPositionChange = currentSelectPos.toFloat() / validWidth
                val leftSize = toPercent(leftBorderPos, validWidth)

                when {
                    // If the left border has passed the box's left edge, the box is pulled onto
                    // the border and the change is flagged to the listener.
                    leftSize > initLeftPercentOfPositionChange -> {
                        currentSelectPos = leftBorderPos
                        updateSelectPercent()
                        invalidate()
                        isCurrentPositionPercentChange = true
                        isMoveSelectBoxFirst = false
                    }
                    isMoveSelectBoxFirst && leftBorderPos > mAdsorptionPosition -> {
                        // 更新到正常位置
                        currentSelectPos = leftBorderPos
                        updateSelectPercent()
                        invalidate()
                        isCurrentPositionPercentChange = true
                        isMoveSelectBoxFirst = false
                    }
                    // This branch moves the box onto the first snap point but leaves
                    // isCurrentPositionPercentChange false. When the border equals that point, no
                    // branch runs.
                    isMoveSelectBoxFirst && leftBorderPos < mAdsorptionPosition -> {
                        currentSelectPos = mAdsorptionPosition
                        updateSelectPercent()
                        invalidate()
                        isMoveSelectBoxFirst = false
                    }
                }
                GLog.d(TAG,  "notifyTrimLeftComplete, leftBorderPosPercent = $leftSize" +
                        ", currentSelectPos = $currentSelectPos" +
                        ", currentSelectPercent = $currentSelectPercent" +
                        ", currentSelectTotalPercent = $initLeftPercentOfTotalLength" +
                        ", currentSelectLeftTotalPercent = $initLeftPercentOfPositionChange" +
                        ", oldPosition = $mAdsorptionPosition"+
                        ", isMoveSelectBoxFirst = $isMoveSelectBoxFirst"+
                        ", isCurrentPosChange = $isCurrentPositionPercentChange")
                positionChangeListener?.onTrimLeftComplete(leftSize, currentSelectPercent, isCurrentPositionPercentChange)
            }
            2 -> {
                if (positionChangeListener == null) {
                    GLog.d(TAG,"notifyTrimRightComplete positionChangeListener is null")
                    return
                }
                val validWidth = getTrimContentLayoutWidth().toFloat()
                if (validWidth <= 0f) {
                    GLog.e(TAG,"notifyTrimRightComplete trimContentWidth <=0 so return")
                    return
                }
                val trimValidSelectWidth = getTrimValidSelectWidth().toFloat()
                val mAdsorptionPosition = adsorbentLengthList.firstOrNull()?.let {
                    (trimValidSelectWidth * (it.toFloat() / totalLength.toFloat())).toInt()
                } ?: (rightBorderPos - getSelectBoxWidth())
                val initCurrentSelectPercent =(currentSelectPos + getSelectBoxWidth()).toFloat() / validWidth
                val rightSize = toPercent(rightBorderPos, validWidth)
                when  {
                    // If the box's right edge (as a fraction of the content width) lies past the
                    // right border, the box is pulled back to end at the border.
                    initCurrentSelectPercent > rightSize -> {
                        currentSelectPos = rightBorderPos - getSelectBoxWidth()
                        updateSelectPercent()
                        invalidate()
                        isCurrentPositionPercentChange = true
                        isMoveSelectBoxFirst = false
                    }
                    isMoveSelectBoxFirst && rightBorderPos - getSelectBoxWidth() < mAdsorptionPosition -> {
                        // 更新到正常位置
                        currentSelectPos = rightBorderPos - getSelectBoxWidth()
                        updateSelectPercent()
                        invalidate()
                        isCurrentPositionPercentChange = true
                        isMoveSelectBoxFirst = false
                    }
                    // This branch moves the box onto the first snap point without flagging a
                    // change, mirroring the left case.
                    isMoveSelectBoxFirst && rightBorderPos - getSelectBoxWidth() > mAdsorptionPosition -> {
                        currentSelectPos = mAdsorptionPosition
                        updateSelectPercent()
                        invalidate()
                        isMoveSelectBoxFirst = false
                    }
                }
                GLog.d(TAG,  "notifyTrimRightComplete, rightBorderPosPercent = $rightSize" +
                        ", currentSelectPos = $currentSelectPos" +
                        ", currentSelectPercent = $currentSelectPercent" +
                        ", currentSelectTotalPercent = $initCurrentSelectPercent" +
                        ",  oldPosition = $mAdsorptionPosition"+
                        ",  isMoveSelectBoxFirst = $isMoveSelectBoxFirst"+
                        ", isCurrentPosChange = $isCurrentPositionPercentChange")
                positionChangeListener?.onTrimRightComplete(rightSize, currentSelectPercent, isCurrentPositionPercentChange)
            }
            // The select-complete callback runs 100 ms later and reads currentSelectPercent at
            // that moment, not at release.
            3 -> postDelayed({ positionChangeListener?.onSelectSeekComplete(currentSelectPercent) }, 100)
        }

    }

    /**
     * Needs the measured width, which is why setInitPos posts this. Borders come from fractions of
     * the content width, and the box from a fraction of the valid select width.
     */
    internal fun updatePosition() {
        viewWidth = width - 2 * horizontalPadding
        GLog.d(TAG,"updatePosition mViewWidth:$viewWidth")
        if (leftPercent == -1f || rightPercent == -1f) {
            GLog.e(TAG,"updatePosition error initPosPercent illegal")
            return
        }
        leftBorderPos = (leftPercent * getTrimContentLayoutWidth()).toInt()
        rightBorderPos = (rightPercent * getTrimContentLayoutWidth()).toInt()
        currentSelectPos = (getTrimValidSelectWidth() * currentSelectPercent).toInt()
        // Example: content 960, leftPercent 0.9 and rightPercent 1.0 give 864 and 960; the box at
        // 0.5 * 900 = 450 is left of 864, so the left border becomes 450 and leftPercent becomes
        // 450 / 960 = 0.46875.
        if (leftBorderPos + getSelectBoxWidth() > rightBorderPos) {
            //有效区域小于滑块
            if (currentSelectPos < leftBorderPos) {
                leftBorderPos = currentSelectPos
            } else if (currentSelectPos + getSelectBoxWidth() > rightBorderPos) {
                rightBorderPos = currentSelectPos + getSelectBoxWidth()
            }
            leftPercent = leftBorderPos.toFloat() / getTrimContentLayoutWidth()
            rightPercent = rightBorderPos.toFloat() / getTrimContentLayoutWidth()
        } else if (currentSelectPos + getSelectBoxWidth() > rightBorderPos) {
            rightBorderPos = currentSelectPos + getSelectBoxWidth()
            rightPercent = rightBorderPos.toFloat() / getTrimContentLayoutWidth()
        } else if (currentSelectPos < leftBorderPos) {
            leftBorderPos = currentSelectPos
            leftPercent = leftBorderPos.toFloat() / getTrimContentLayoutWidth()
        }
        // Recomputes currentSelectPos from the same fraction, then schedules a redraw from any
        // thread.
        setCurrentPositionPercent(currentSelectPercent)
        postInvalidate()
    }

    companion object {
        private const val TAG = "OLiveTrimView"
    }

    /**
     * On end it vibrates, resets the box to 0 and notifies; on cancel it resets and notifies
     * without vibrating.
     */
    internal inner class AdsorptionEffectListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            vibrateWeak()
            currentSelectPos = 0
            notifySelectSeeking()
        }
        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            currentSelectPos = 0
            notifySelectSeeking()
        }
    }
}
