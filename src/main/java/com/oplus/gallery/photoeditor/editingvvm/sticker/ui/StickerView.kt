/*
 * Shows sticker drawables over an edited image and turns touch gestures into edits on them. onDown
 * converts the touch to image coordinates and picks an operation type: rotate, delete or stretch
 * when an icon of the selected sticker is hit, translate when a sticker body is hit, and INVALID
 * otherwise. It also replaces the focused OperationStep with a fresh copy. onScroll and
 * onScaleRotate then apply movement to that step using mCurrTouchPoint and mPreTouchPoint, and
 * onScaleRotateEnd pushes a finished multi-touch step onto mOpStack. While mOpType is INVALID,
 * gestures are passed to mSimpleGestureListener instead. createAndFocusStickerDrawable adds a new
 * sticker, sizes it from defaultStickerSize, and shifts it diagonally so it does not sit on the
 * center of an existing sticker.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.oplus.aiunit.vision.EditorCallbackDispatcher
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.math.MathUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable
import com.oplus.gallery.photoeditor.common.drawable.OnBufferChangeListener
import com.oplus.gallery.photoeditor.common.drawable.OperationStep
import com.oplus.gallery.photoeditor.common.drawable.OperationStep.OperateType
import java.util.Stack
import kotlin.math.abs

/**
 * StickerView can be used to display a list of [StickerDrawable].
 *
 * @param context context
 * @param onBufferChangeListener OnBufferChangeListener
 */
class StickerView(
    context: Context,
    onBufferChangeListener: OnBufferChangeListener? = null,
    defaultStickerSize: Float
) : BaseEditView(context, onBufferChangeListener), IStickerView {
    /**
     * Constants shared by the sticker placement code and the log calls.
     */
    companion object {
        /**
         * Tolerance used to detect that a new sticker lies on the center of an existing one.
         */
        const val MIN_SCALE_FACTOR = 0.01f

        const val TAG = "StickerView"

        /**
         * Used as a divisor: the space from the start point to the outBound's right or bottom edge
         * is split into this many diagonal steps. The placement loop stops on the bounds check,
         * not by counting tries.
         */
        const val MAX_ADD_NEW_STICKER_OFFSET_RETRIES = 6
    }

    /**
     * Sticker size in screen pixels. calculateDefaultSize maps it into image units, and
     * isOffsetStepValid reads it directly.
     */
    var defaultStickerSize: Float

    /**
     * Half of the default sticker size in image units. It stays 0 until calculateDefaultSize runs,
     * and it sets the size of the box for a newly created sticker.
     */
    private var halfStickerSize = 0f

    init {
        this.defaultStickerSize = defaultStickerSize
    }

    /**
     * Always returns true so the detector keeps sending this gesture. During an animation the
     * gesture is turned into INVALID, so later events in it do nothing.
     */
    override fun onDown(event: MotionEvent): Boolean {
        if (mIsAnimationRunning) {
            mOpType = OperateType.INVALID
            return true
        }

        val posX = event.x
        val posY = event.y

        // The bounds test is done in view coordinates, before unprojection. Invalid points mark
        // that no drag started inside the image.
        if (!mCurringDrawingImageOutBound.contains(posX, posY)) {
            mCurrTouchPoint.set(INVALID_POINT)
            mPreTouchPoint.set(INVALID_POINT)
            mOpType = OperateType.OUT_BOUNDS
            GLog.d(
                TAG, "onDown, out of image outBound. x = $posX, y = $posY, "
                        + "outBound = $mCurringDrawingImageOutBound"
            )
            return true
        }
        incrementOperationCounter()
        // Touch points are kept in image coordinates. Copying the down point into mPreTouchPoint
        // makes the first scroll delta start from where the finger went down.
        mCurrTouchPoint = unprojection(posX, posY)
        mIsRotateScaleEvent = false
        mPreTouchPoint.set(mCurrTouchPoint)
        mDownX = posX
        mDownY = posY
        // The gesture counts as a click until onScroll sees real movement or a scale/rotate
        // begins.
        mIsClickEvent = true

        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(
                TAG, "onDown, mDownX = $mDownX, mDownY = $mDownY, point = $mCurrTouchPoint,"
                        + "focusDrawableOpStep = $mFocusDrawableOpStep"
            )
        }

        // If a sticker is already focused, its icons and body are hit-tested. Otherwise the first
        // sticker under the finger becomes focused for translation.
        if (mFocusDrawableOpStep != null) {
            onDownFocusDrawableOpStep()
        } else {
            // update new drawable.
            val newEditableDrawable = touchOnEditableDrawableEdge(mCurrTouchPoint)
            if (newEditableDrawable != null) {
                mOpType = OperateType.TRANSLATE
                // replace and update.
                mFocusDrawableOpStep = newEditableDrawable.peekOperationStep()
                invalidate()
            }
        }
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(
                TAG, "onDown, mOpType = $mOpType"
            )
        }

        // Runs after the operation type is chosen, so the copied step carries the new type.
        copyFocusDrawableOpStep()
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(
                TAG, "onDown end, mOpType = $mOpType, "
                        + "focusDrawableOpStep = $mFocusDrawableOpStep"
            )
        }

        // Press state is set for every focused sticker. Only icon operations redraw right away;
        // translation waits for the first scroll.
        if (mFocusDrawableOpStep != null && mFocusDrawableOpStep.mParent != null) {
            mFocusDrawableOpStep.mParent.setPressState(true)
            val opType = mFocusDrawableOpStep.mOpType
            if ((opType == OperateType.DELETE) || (opType == OperateType.ROTATE) || (opType
                        == OperateType.STRETCH) || (opType == OperateType.STRETCH_SQUARE)
            ) {
                notifyGLInvalidate()
            }
        }
        return true
    }

    /**
     * Replaces the focused step with a new OperationStep that has the same parent, the current
     * mOpType and the same aspect ratio. The gesture then edits a new step object instead of the
     * one the drawable returned from peekOperationStep. PRESELECTION keeps the existing step.
     */
    private fun copyFocusDrawableOpStep() {
        if (mOpType !== OperateType.PRESELECTION) {
            // The lastStep is also update currStep
            if (null != mFocusDrawableOpStep) {
                val aspect = mFocusDrawableOpStep.getAspectRatio()
                val opStep = OperationStep(mFocusDrawableOpStep.mParent, mOpType)
                opStep.setAspectRatio(aspect)
                mFocusDrawableOpStep = opStep
                mFocusDrawableOpStep.setAspectRatio(aspect)
            }
        }
    }

    /**
     * Icons are hit-tested only when the sticker is already selected. The icon width is converted
     * from screen pixels to image units because mCurrTouchPoint is in image coordinates. Rotate is
     * tested first, then delete, then stretch, so the first match wins where icons overlap.
     */
    override fun onDownFocusDrawableOpStep() {
        var matchState = false
        if (mFocusDrawableOpStep.mParent.getSelected()) {
            // Check operation whether it can be process.
            // Such as: delete/rotate/stretch.
            // Mean: Only when stroke is chosen then it is valid.
            val unprojeitonIconWidth = MathUtils.unprojectionRadius(
                mImageTransformMatrix,
                mOpIconWidth
            )
            val point = mCurrTouchPoint
            if (mFocusDrawableOpStep.pointOnRotateIcon(
                    point.x,
                    point.y, unprojeitonIconWidth
                )
            ) {
                mOpType = OperateType.ROTATE
                matchState = true
            } else if (mFocusDrawableOpStep.pointOnDelIcon(
                    point.x, point.y,
                    unprojeitonIconWidth
                )
            ) {
                mOpType = OperateType.DELETE
                matchState = true
            } else if (mFocusDrawableOpStep.pointOnStretchIcon(
                    point.x, point.y,
                    unprojeitonIconWidth
                )
            ) {
                mOpType = OperateType.STRETCH
                matchState = true
            }
        }

        if (matchState) {
            return
        }

        // Check whether the touch is on the focused drawable or on another one.
        if (mFocusDrawableOpStep.mParent.inOuterRect(mCurrTouchPoint)) {
            mOpType = OperateType.TRANSLATE
        } else {
            val editableDrawable = touchOnEditableDrawableEdge(mCurrTouchPoint)
            if (GProperty.PHOTOEDIT_DEBUG) {
                GLog.d(
                    TAG, "onDown, point = " + mCurrTouchPoint + ", "
                            + "editableDrawable = " + (editableDrawable?.peekOperationStep() ?: "null")
                )
            }
            if (editableDrawable != null) {
                val opStep = editableDrawable.peekOperationStep()
                // not like last, then change to the new replace.
                if (opStep != mFocusDrawableOpStep) {
                    // unselect old drawable.
                    mFocusDrawableOpStep.mParent.setSelected(false)
                    mFocusDrawableOpStep = opStep
                    mFocusDrawableOpStep.mParent.setSelected(true)
                    mOpType = OperateType.TRANSLATE
                    notifyGLInvalidate()
                } else {
                    // Same drawable touched again, keep translating it.
                    mOpType = OperateType.TRANSLATE
                }
            } else {
                // Nothing touched: unselect the focused drawable.
                updateSelectedState(mFocusDrawableOpStep.mParent, false, true)
                mOpType = OperateType.INVALID
            }
        }
    }

    /**
     * Clipping happens before the compare check, so in compare mode this view draws nothing.
     * Drawables are drawn in image coordinates through the concatenated matrix.
     */
    override fun onDraw(canvas: Canvas) {
        updateCurrentMatrix()
        canvas.clipRect(mCurringDrawingImageOutBound)
        if (mShowCompareImage) {
            return
        }
        canvas.save()
        canvas.concat(mImageTransformMatrix)

        // Draw all drawables except the focused one, which is drawn last.
        var i = 0
        val size = mDisplayStack.size
        while (i < size) {
            val drawable = mDisplayStack[i]
            // The focused sticker is skipped here and drawn last with its current step, which puts
            // it above all others.
            if (drawable != null && (mFocusDrawableOpStep == null || drawable != mFocusDrawableOpStep.mParent)) {
                drawable.draw(canvas, mImageTransformMatrix, true)
            }
            i++
        }
        if (mFocusDrawableOpStep != null) {
            mFocusDrawableOpStep.mParent.draw(
                canvas, mImageTransformMatrix,
                mFocusDrawableOpStep, true
            )
        }

        canvas.restore()
    }

    /**
     * In MULTI_TOUCH mode, an event with rotation 0 and scale 1 changes nothing and returns false.
     * copyFocusDrawableOpStep runs on every non-identity event, so each rotateAndScale call goes
     * to a new step built from the parent. If the listener is null, INVALID returns false.
     */
    override fun onScaleRotate(
        x: Float, y: Float, rotation: Float, initialX: Float, initialY: Float,
        scale: Float, sender: ScaleRotateDetector?
    ): Boolean {
        var result = false
        when (mOpType) {
            OperateType.INVALID -> {
                result = mSimpleGestureListener?.scaleAndRotate(
                    x, y, rotation, scale, sender
                ) ?: false
            }

            OperateType.MULTI_TOUCH -> {
                if (mIsAnimationRunning) {
                    mOpType = OperateType.INVALID
                    result = true
                } else if ((rotation != 0f) || (scale != 1.0f)) {
                    mIsRotateScaleEvent = true
                    mIsClickEvent = false
                    copyFocusDrawableOpStep()
                    if (mFocusDrawableOpStep == null) {
                        return false
                    }
                    mFocusDrawableOpStep.rotateAndScale(rotation, scale)
                    notifyGLInvalidate()
                    result = true
                }
            }

            else -> {
                result = super.onScaleRotate(
                    x, y, rotation, initialX, initialY, scale,
                    sender
                )
            }
        }
        return result
    }

    /**
     * Pinch starts become MULTI_TOUCH only when a sticker is selected. In every non-INVALID case
     * the event is still passed to the base class.
     */
    override fun onScaleRotateBegin(
        x: Float, y: Float, rotation: Float, initialX: Float, initialY: Float,
        scale: Float, sender: ScaleRotateDetector?
    ): Boolean {
        var result = false
        if (mOpType === OperateType.INVALID) {
            result = mSimpleGestureListener?.scaleAndRotateBegin(
                x, y, rotation, scale
            ) ?: false
        } else {
            if (isSelectedItem) {
                mOpType = OperateType.MULTI_TOUCH
                mIsClickEvent = false
            }
            result = super.onScaleRotateBegin(
                x, y, rotation, initialX,
                initialY, scale, sender
            )
        }
        return result
    }

    /**
     * A multi-touch edit is pushed to mOpStack only when its step reports canAddToStack. Otherwise
     * the view just redraws. Other operation types are left to the base class.
     */
    override fun onScaleRotateEnd(
        x: Float, y: Float, rotation: Float, initialX: Float, initialY: Float,
        scale: Float, sender: ScaleRotateDetector?
    ): Boolean {
        var result = false
        if (mOpType === OperateType.INVALID) {
            result = mSimpleGestureListener?.scaleAndRotateEnd(
                x, y, rotation, scale
            ) ?: false
        } else {
            if (mOpType == OperateType.MULTI_TOUCH && isSelectedItem) {
                if (mFocusDrawableOpStep != null && mFocusDrawableOpStep.canAddToStack()) {
                    mOpStack.push(mFocusDrawableOpStep, false)
                } else {
                    notifyGLInvalidate()
                }
            }
            result = super.onScaleRotateEnd(
                x, y, rotation, initialX, initialY,
                scale, sender
            )
        }
        return result
    }

    /**
     * While a selected sticker is being pinched, single-finger scrolls are ignored so the sticker
     * is not moved at the same time.
     */
    @Synchronized
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val posX = e2.x
        val posY = e2.y
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(
                TAG, "onScroll enter, e2.getX() = " + posX + ", e2.getY() = "
                        + posY + ", distanceX = " + distanceX + ", distanceY = " + distanceY
                        + ", isClickEvent = " + mIsClickEvent + ", mOpType = " + mOpType
                        + ", focusDrawableOpStep = " + mFocusDrawableOpStep
            )
        }
        if (mOpType == OperateType.INVALID) {
            super.onScroll(e1, e2, distanceX, distanceY)
            return true
        }
        if (mOpType == OperateType.MULTI_TOUCH && isSelectedItem) {
            return true
        }

        mCurrTouchPoint.set(unprojection(posX, posY))
        // distinguish click from scroll event
        val scrollDetected = e2.eventTime - e2.downTime > 100
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(
                TAG, "onScroll, scrollDetected = " + scrollDetected
                        + ", downTime = " + e2.downTime
                        + ", eventTime = " + e2.eventTime
            )
        }
        // After a rotate/scale, or with no focused sticker, a scroll past 100 ms pans the image
        // through the base class.
        if (scrollDetected && mIsRotateScaleEvent) {
            super.onScroll(e1, e2, distanceX, distanceY)
        } else if (scrollDetected && (mFocusDrawableOpStep == null)) {
            super.onScroll(e1, e2, distanceX, distanceY)
        } else if (mIsClickEvent) {
            if (scrollDetected && checkMoved(mDownX, mDownY, posX, posY)) {
                mIsClickEvent = false
            }
        } else if (mFocusDrawableOpStep != null) {
            if (GProperty.PHOTOEDIT_DEBUG) {
                GLog.d(
                    TAG, "onScroll, mOpType = " + mOpType + ", currPoint = " + mCurrTouchPoint
                        .toString() + ", prePoint = " + mPreTouchPoint.toString()
                        + ", onScroll mFocusDrawableOpStep = " + mFocusDrawableOpStep
                )
            }
            when (mOpType) {
                // A drag that starts on the delete icon, or from preselection, becomes a translate
                // for both the view and the step.
                OperateType.DELETE, OperateType.PRESELECTION -> mFocusDrawableOpStep.mOpType = OperateType
                    .TRANSLATE.also { mOpType = it }

                // During creation, each batched historical sample is applied as its own segment
                // from the previous point, so motion between delivered events is not lost.
                OperateType.CREATE -> {
                    var i = 0
                    val historySize = e2.historySize
                    while (i < historySize) {
                        mCurrTouchPoint.set(
                            unprojection(
                                e2.getHistoricalX(i),
                                e2.getHistoricalY(i)
                            )
                        )
                        mFocusDrawableOpStep.update(
                            mOpType,
                            mCurrTouchPoint, mPreTouchPoint,
                            false
                        )
                        mPreTouchPoint.set(
                            unprojection(
                                e2.getHistoricalX(i),
                                e2.getHistoricalY(i)
                            )
                        )
                        i++
                    }
                }

                else -> {
                    GLog.d(
                        TAG,
                        "mOpType"
                    )
                }
            }
            // The last segment uses the current position. Moving mPreTouchPoint here makes the
            // next event's delta start from this point.
            mCurrTouchPoint.set(unprojection(posX, posY))
            mFocusDrawableOpStep.update(mOpType, mCurrTouchPoint, mPreTouchPoint, false)
            mPreTouchPoint.set(unprojection(posX, posY))

            notifyGLInvalidate()
        }
        return true
    }

    /**
     * Example: a default size of 200 px with MSCALE_X 2 gives a half size of 100, then 50 image
     * units. Only the x scale is read. If the scale is zero, the function returns early and
     * halfStickerSize keeps the unscaled screen value. The matrix must be updated before calling
     * this.
     */
    fun calculateDefaultSize() {
        // 1. Default size is effective size on the screen.
        halfStickerSize = defaultStickerSize / 2.0f
        // 2. Apply reversed matrix ,map defaultSize to original image.
        val dataBuff = FloatArray(9)
        mImageTransformMatrix.getValues(dataBuff)
        val scale = dataBuff[Matrix.MSCALE_X]
        if (scale.compareTo(0f) == 0) {
            GLog.e(TAG, "calculateDefaultSize,scale is zero,please check.")
            return
        }
        halfStickerSize *= 1 / scale
    }

    /**
     * Any drawable in the display stack counts as a modification, whether or not it is selected.
     */
    override fun isModified(): Boolean = !mDisplayStack.empty()

    /**
     * True only when a focused step exists and that step reports itself as selected.
     */
    override fun isSelectedItem(): Boolean = if ((mFocusDrawableOpStep == null) || !mFocusDrawableOpStep.isSelected()) {
            false
        } else {
            true
        }

    override fun getCurrentSelectedItemType(): EditableDrawable.DrawableType? = mSelectedDrawableType

    /**
     * The drawing buffer is recycled when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mDrawableBuff?.let {
            it.recycle()
        }
    }

    /**
     * Unselect a focused StickerDrawable which has been selected before. After unselected,
     * it will still be displayed.
     */
    override fun unselectFocusedStickerDrawable() {
        clearFocusDrawableOpStep()
    }

    /**
     * Always returns null, so this view creates stickers only through
     * createAndFocusStickerDrawable.
     */
    override fun createEditableDrawable(drawableType: EditableDrawable.DrawableType?): EditableDrawable? {
        // not support now.
        return null
    }

    /**
     * The size entry is the ratio of two integer resources. For example, 50 over 100 gives 0.5.
     * The new sticker is centered on the outBound, and it uses centerPoint's vertical center only
     * when the outBound is taller than centerPoint.
     */
    override fun createAndFocusStickerDrawable(drawable: Drawable, tag: String?, centerPoint: RectF?) {
        GLog.d(TAG, "createAndFocusStickerDrawable:" + mCurringDrawingImageOutBound)
        mOpType = OperateType.CREATE

        // create StickerDrawable
        val maxSize = resources.getInteger(R.integer.picture3d_pm_sticker_default_size_value)
        val maxProgress = resources.getInteger(R.integer.picture3d_pm_sticker_default_max_progress)
        val pwPercent = (maxSize.toFloat()) / (maxProgress)
        val createStickerDrawable: EditableDrawable =
            StickerDrawable(context, ColorSizeEntry.SizeEntry(pwPercent), mImageTransformMatrix, drawable)
        // set listener.
        createStickerDrawable.setIDrawingOutBound(
            EditorCallbackDispatcher(
                this,
                10
            )
        )
        // Set edit icon
        createStickerDrawable.setDelIcon(mDelIconDrawable)
        createStickerDrawable.setRotateIcon(mRotateIconDrawable)
        createStickerDrawable.setStretchIcon(mStretchIconDrawable)
        createStickerDrawable.tag = tag

        // startPoint
        val x = mCurringDrawingImageOutBound.centerX()
        var y = mCurringDrawingImageOutBound.centerY()
        if (centerPoint != null && (mCurringDrawingImageOutBound.height() > centerPoint.height())) {
            y = centerPoint.centerY()
        }
        // updateCurrentMatrix must run before calculateDefaultSize and the unprojections below,
        // because they read mImageTransformMatrix.
        updateCurrentMatrix()
        calculateDefaultSize()
        val startPoint = unprojection(x, y)
        val imageOutBoundEndPoint =
            unprojection(mCurringDrawingImageOutBound.right, mCurringDrawingImageOutBound.bottom)
        val drawableStack: Stack<EditableDrawable>? = this.mDisplayStack
        if (drawableStack != null && !drawableStack.isEmpty()) {
            // Example: with an outBound of 0..1000 by 0..800, the center is (500, 400), and
            // min(500, 400) / 6 gives a step of about 66.7.
            val step: Float = ((mCurringDrawingImageOutBound.right - x).coerceAtMost(
                mCurringDrawingImageOutBound
                    .bottom - y
            ) / MAX_ADD_NEW_STICKER_OFFSET_RETRIES)
            // Shift the new sticker diagonally while it would sit on the center of an existing one.
            while (isOffsetStepValid(startPoint, imageOutBoundEndPoint) && drawableStack
                    .firstOrNull { stickerDrawable: EditableDrawable ->
                        isOffsetStepOverlap(stickerDrawable, startPoint)
                    } != null
            ) {
                startPoint.offset(step, step)
            }
        }

        // Set edgeTouchAreaWidth
        createStickerDrawable.setEdgeTouchAreaWidth(
            MathUtils.unprojectionRadius(mImageTransformMatrix, mTouchAreaWidth.toFloat()).toInt()
        )

        // create OperationStep.
        val pdstTopLeft = PointF(startPoint.x, startPoint.y)
        // An intrinsic width or height of 0 falls back to a square aspect of 1.
        val aspect =
            if ((drawable.intrinsicWidth == 0) || (drawable.intrinsicHeight == 0)) {
                1f
            } else {
                (drawable.intrinsicWidth.toFloat()) / drawable.intrinsicHeight
            }
        // The longer side gets halfStickerSize. Example: a 200x100 drawable has aspect 2, so with
        // a half size of 50 the bias is (50, 25), giving a 100x50 box around the start point.
        val bias =
            if (drawable.intrinsicHeight >= drawable.intrinsicWidth) {
                val realWidth = halfStickerSize * aspect
                PointF(realWidth, halfStickerSize)
            } else {
                val realHeight = halfStickerSize / aspect
                PointF(halfStickerSize, realHeight)
            }
        pdstTopLeft.offset(-bias.x, -bias.y)
        val pdstBottomRight = PointF(startPoint.x, startPoint.y)
        pdstBottomRight.offset(bias.x, bias.y)

        // The step runs one CREATE update from the top-left to the bottom-right corner. It then
        // selects its sticker and is pushed onto mOpStack, all before the redraw.
        mFocusDrawableOpStep = createStickerDrawable.peekOperationStep().apply {
            aspectRatio = aspect
            setStartPoint(pdstTopLeft)
            update(this@StickerView.mOpType, pdstBottomRight, pdstTopLeft, true)
            mParent.setSelected(true)
            mOpStack.push(this, false)
        }
        notifyGLInvalidate()
    }

    /**
     * True while a half default size beyond the start point is still strictly left of and above
     * the outBound's bottom-right corner in image coordinates.
     */
    private fun isOffsetStepValid(startPoint: PointF, imageOutBoundEndPoint: PointF): Boolean {
        val halfSize = defaultStickerSize / 2.0f
        return startPoint.x + halfSize < imageOutBoundEndPoint.x &&
                startPoint.y + halfSize < imageOutBoundEndPoint.y
    }

    /**
     * The existing sticker's center is the midpoint of its start and last points. The candidate is
     * mapped through that sticker's own step, and it overlaps only when both axes differ by less
     * than MIN_SCALE_FACTOR.
     */
    private fun isOffsetStepOverlap(stickerDrawable: EditableDrawable, startPoint: PointF): Boolean {
        val drawablePosition = stickerDrawable.startPoint
        val centerX: Float = (drawablePosition.x + stickerDrawable.lastPoint.x) / 2
        val centerY: Float = (drawablePosition.y + stickerDrawable.lastPoint.y) / 2
        val mappedPoint = stickerDrawable.peekOperationStep().unprojection(startPoint.x, startPoint.y)
        return abs(mappedPoint.x - centerX) < MIN_SCALE_FACTOR && abs(mappedPoint.y - centerY) < MIN_SCALE_FACTOR
    }

    /**
     * Returns null when no sticker exists. Otherwise it returns tags in stack order, with
     * duplicates kept and null or empty tags dropped, so the list can be empty.
     */
    fun getAllTags(): List<String>? {
        val drawableStack = this.mDisplayStack
        return if (drawableStack == null || drawableStack.isEmpty()) {
            null
        } else {
            val tags: List<String?> = drawableStack.map(EditableDrawable::getTag)
            val nonEmptyTags: List<String> = tags.filterNotNull().filter { tag: String ->
                tag.isNotEmpty()
            }
            nonEmptyTags
        }
    }
}
