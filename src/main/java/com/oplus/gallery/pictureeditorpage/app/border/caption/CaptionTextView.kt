/*
 * Places one editable caption at the bottom of the image, lets touches create, select, move or
 * delete it, and burns it into bitmaps. onDown picks an operate type from the focused step and the
 * touch, and onUpOrCancel reads that type to reselect after a move and ask for a redraw.
 * createAndSelectTextView goes through calculateTouchPoint, which builds a new TextDrawable and
 * its start point, then makes that drawable's top step both focused and pending. onDraw paints
 * nothing until the first animation stop, and save reuses the creation path with the bitmap's own
 * bounds.
 */
package com.oplus.gallery.pictureeditorpage.app.border.caption

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.EditorSheetCallbackAdapter
import com.oplus.aiunit.vision.EditorUiActionRunnable
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import com.oplus.gallery.photoeditor.common.SimpleEditTextDialog
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable
import com.oplus.gallery.photoeditor.common.drawable.OperationStep
import com.oplus.gallery.photoeditor.common.drawable.TextDrawable
import com.oplus.gallery.photoeditor.common.drawable.TextOperationStep
import com.oplus.gallery.photoeditor.frame.data.OperationStack
import com.oplus.gallery.photoeditor.editingvvm.border.caption.IBorderTextView
import kotlin.math.roundToInt

class CaptionTextView(
    context: Context?,
    private val captionConfig: BorderCaptionConfig,
) : GestureRecognizerView(context), IBorderTextView, SimpleEditTextDialog.OnTextSubmitListener,
    OperationStack.OnOperationStackChangeListener<TextOperationStep>, TextDrawable.ForceChangeOpStack {

    /**
     * Replaced by a new drawable on every calculateTouchPoint call; its peeked step becomes
     * focusedStep.
     */
    private var textDrawable: TextDrawable? = null
    private val drawMatrix = Matrix()
    private val currTouchPoint = PointF()
    private val prevTouchPoint = PointF()
    private var anchorPoint = PointF()
    /**
     * Written into both touch points when a down lands outside mDrawingOutBound.
     */
    private val invalidPoint = PointF(-1f, -1f)
    /**
     * Step made by the last createAndSelectTextView; while it is set, a tap with no focus
     * reselects it instead of building a new drawable.
     */
    private var pendingStep: TextOperationStep? = null
    /**
     * Text given to the next drawable built; set by onTextSubmit, emptied by the delete tap and
     * written onto the step in save.
     */
    private var pendingText: String = ""
    private var downX = Float.NaN
    /**
     * Blocks gestures while true; initAnimFinished is set at the first stop and never cleared
     * here, and it gates onDraw.
     */
    private var animationRunning: Boolean = false
    private var initAnimFinished: Boolean = false
    private var focusedStep: TextOperationStep? = null
    var showDeviceName: Boolean = true
    /** Set by the delayed refresh (refreshSize) when it rebuilds the caption itself rather than on a user's action. */
    var autoCreated: Boolean = false
    private var icon: Drawable? = null
    private var opIconSize = 0F
    /**
     * Chosen in onDown and read again by onUpOrCancel for the same gesture.
     */
    private var operateType = OperationStep.OperateType.CREATE

    override fun onAnimationStart(type: Int) {
        animationRunning = true
        super.onAnimationStart(type)
    }

    override fun onAnimationStop(type: Int) {
        animationRunning = false
        initAnimFinished = true
        super.onAnimationStop(type)
    }

    override fun onDown(e: MotionEvent): Boolean {
        // INVALID makes onUpOrCancel return early, so the whole gesture is ignored.
        if (animationRunning) {
            operateType = OperationStep.OperateType.INVALID
            return true
        }
        if (!mDrawingOutBound.contains(e.x, e.y)) {
            currTouchPoint[invalidPoint.x] = invalidPoint.y
            prevTouchPoint[invalidPoint.x] = invalidPoint.y
            operateType = OperationStep.OperateType.INVALID
            GLog.d(
                TAG, "[onDown], out of image outBound. x = ${e.x}, y = ${e.y}, outBound = $mDrawingOutBound"
            )
            return true
        }
        downX = e.x
        currTouchPoint[downX] = e.y
        prevTouchPoint.set(currTouchPoint)
        // With no focused step the type is CREATE; otherwise a touch on the delete icon (sized
        // opIconSize) is DELETE, one inside the outer rect is TRANSLATE, and anything else is
        // OUT_BOUNDS. The icon test runs before the rect test.
        operateType = if (focusedStep == null) {
            OperationStep.OperateType.CREATE
        } else {
            when {
                focusedStep!!.pointOnDelIcon(currTouchPoint.x, currTouchPoint.y, opIconSize) -> OperationStep.OperateType.DELETE
                focusedStep!!.mParent.inOuterRect(currTouchPoint) -> OperationStep.OperateType.TRANSLATE
                else -> OperationStep.OperateType.OUT_BOUNDS
            }
        }
        if (operateType == OperationStep.OperateType.CREATE) {
            if (pendingStep == null) {
                createAndSelectTextView()
            } else {
                pendingStep?.mParent?.setSelected(true)
            }
            focusedStep = pendingStep
        } else if (operateType == OperationStep.OperateType.OUT_BOUNDS) {
            focusedStep!!.mParent.setSelected(false)
            // An outside tap deselects the caption; the step stays focused only if canAddToStack
            // allows it.
            if (!focusedStep!!.canAddToStack()) {
                focusedStep = null
            }
        } else if (operateType == OperationStep.OperateType.DELETE) {
            // Both the step text and pendingText are emptied, so a later save or rebuild draws no
            // caption text.
            focusedStep!!.text = ""
            pendingText = ""
            // 即时更新文字显示
            val drawable = focusedStep!!.mParent as TextDrawable
            drawable.clearDrawingStaticLayout()
            drawable.clearText()

            clearFocusDrawableOpStep()
            pendingStep = null
        }
        // focusedStep can be null here after a delete or a dropped step, and then nothing is
        // updated.
        focusedStep?.updateOpStep(operateType)
        return true
    }

    override fun onUpOrCancel(event: MotionEvent): Boolean {
        if (operateType == OperationStep.OperateType.INVALID) {
            return true
        }
        if (operateType == OperationStep.OperateType.TRANSLATE) {
            // Only a move ends with the caption selected again.
            focusedStep?.mParent?.setSelected(true)
        }
        notifyGLInvalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // Bounds are updated before the gate, so they stay current even while nothing is drawn.
        updateDrawingOutBounds()
        if (!initAnimFinished) {
            GLog.d(TAG,"[onDraw] is no ready, no nee draw, isAnimationRunning: $animationRunning isInitAnimFinish: $initAnimFinished")
            return
        }
        // The clip is set before save(), so restoreToCount leaves it on the canvas.
        canvas.clipRect(mDrawingOutBound)
        val saveCount = canvas.save()
        try {
            if(showDeviceName) {
                (textDrawable as CaptionTextDrawable).drawDeviceName(canvas)
            }
            focusedStep?.mParent?.draw(canvas, focusedStep!!, true)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onTextSubmit(text: String?) {
        // A null submission becomes empty text, and the drawable is rebuilt with it.
        pendingText = text ?: ""
        createAndSelectTextView()
    }

    fun setIcons(icon: Drawable) {
        this.icon = icon
    }

    fun setOpIconSize(size: Float) {
        opIconSize = size
    }

    fun clearFocusDrawableOpStep() {
        focusedStep?.mParent?.setSelected(false)
        focusedStep = null
    }

    override fun onOpStackChange(opStep: TextOperationStep?, notifyChange: Boolean) {
        // do nothing
    }

    override fun onTextChange(text: String?) {
        // do nothing
    }

    override fun forceInvalidate() {
        notifyGLInvalidate()
    }

    override fun pushOpStepToStackForce(opStep: TextOperationStep?) {
        // A null step is ignored; otherwise the focused caption is deselected and redrawn.
        if (opStep == null) {
            return
        }
        focusedStep?.mParent?.setSelected(false)
        notifyGLInvalidate()
    }

    override fun changeFocusOpStepForce(step: TextOperationStep?) {
        // do nothing
    }

    override fun deleteOpStep(opStep: TextOperationStep?) {
        // Empties the step text and drops focus but, unlike the delete tap, keeps pendingText and
        // pendingStep.
        focusedStep?.text = ""
        clearFocusDrawableOpStep()
    }

    fun refreshSize() {
        GLog.d(TAG, "[refreshSize] needRefreshSize = true")
        // Focus is dropped at once; the rebuild runs later through the runnable posted with a 300
        // ms delay.
        focusedStep = null
        postDelayed(EditorUiActionRunnable(this, 28), 300L)
    }

    /** Drops the caption drawable and its steps once the view is taken off the screen. */
    fun recycle() {
        focusedStep = null
        pendingStep = null
        textDrawable = null
    }

    /**
     * A null dstRect uses the on-screen bounds; isDraw false skips the redraw, as save needs. Each
     * call builds a new drawable, so the earlier step is replaced.
     */
    fun createAndSelectTextView(dstRect: RectF? = null, isDraw: Boolean = true) {
        operateType = OperationStep.OperateType.CREATE
        calculateTouchPoint(dstRect)
        val editableDrawable = textDrawable?.peekOperationStep() as TextOperationStep
        focusedStep = editableDrawable
        focusedStep?.let {
            it.setStartPoint(currTouchPoint)
            it.update(operateType, currTouchPoint, prevTouchPoint, true)
            it.mParent.setSelected(true)
            // Bold state is reset to NORMAL on every creation.
            it.setBoldTextState(ColorSizeEntry.BoldStateEntry.NORMAL)
            if (isDraw) {
                notifyGLInvalidate()
            }
        }
        pendingStep = focusedStep
    }

    /**
     * Example: a bound 1080 wide over srcWidth 4320 gives previewRatio 0.25; with
     * captionBackgroundHeight 400 the start Y is bound bottom minus 100. With a default drawable
     * width of 300, the start X is centerX minus 150.
     */
    override fun calculateTouchPoint(dstRect: RectF?) {
        var dstBound = dstRect
        if (dstBound == null) {
            dstBound = mDrawingOutBound
        }
        val centerX = CommonMathUtils.divideAndOffset(dstBound.right, dstBound.left, 2F, dstBound.left)
        val previewRatio = dstBound.width() / captionConfig.srcWidth
        // The ratio is stored on the shared config before the drawable is built with that config.
        captionConfig.previewRatio = previewRatio
        // dstRect is passed as given, so a null stays null for the drawable's bound adapter.
        textDrawable = createTextDrawable(dstRect)
        val startX = centerX - ((textDrawable?.defaultDrawableWidth ?: 0) / 2F)
        val startY = dstBound.bottom - (captionConfig.captionBackgroundHeight * previewRatio)
        currTouchPoint[startX] = startY
        prevTouchPoint.set(currTouchPoint)
        anchorPoint.set(currTouchPoint)
        GLog.d(
            TAG, "[calculateTouchPoint] srcHeight:${captionConfig.srcWidth} captionHeight:${captionConfig.captionBackgroundHeight} " +
                "ratio: $previewRatio; mDrawingOutBound:$mDrawingOutBound mCurrTouchPoint: $currTouchPoint;"
        )
    }

    override fun createTextDrawable(frameSize: RectF?): TextDrawable {
        // Every drawable shares drawMatrix, takes the current pendingText and reports text
        // submissions and forced stack changes back to this view.
        return CaptionTextDrawable(context, EditableDrawable.DrawableType.TEXT, drawMatrix, pendingText, captionConfig).apply {
            initData()
            setIDrawingOutBound(EditorSheetCallbackAdapter(frameSize, this@CaptionTextView, 2))
            resetTextSize()
            setDelIcon(icon)
            setForceChangeOpStackListener(this@CaptionTextView)
            setTextSubmitListener(this@CaptionTextView)
        }
    }

    fun save(bitmap: Bitmap?): Bitmap? {
        // A null or recycled input yields null, and nothing is drawn.
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        val dstRect = RectF()
        dstRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // The caption is rebuilt at the bitmap's full size without a screen redraw.
        createAndSelectTextView(dstRect, false)

        // A transparent overlay the size of the bitmap holds the caption and is drawn at the
        // origin afterwards.
        val drawBitmap = Bitmap.createBitmap(dstRect.width().roundToInt(), dstRect.height().roundToInt(), Bitmap.Config.ARGB_8888)
        drawBitmap.apply {
            val canvas = Canvas(this)
            val canvasTextSaveCount = canvas.save()
            try {
                // pendingText is put back on the step; the text is drawn only when it is
                // non-empty, while the device name depends only on showDeviceName.
                focusedStep?.text = pendingText
                focusedStep?.text?.takeIf { it.isNotEmpty() }?.let {
                    textDrawable?.draw(canvas, false)
                }
                if (showDeviceName) {
                    (textDrawable as CaptionTextDrawable).drawDeviceName(canvas)
                }
            } finally {
                canvas.restoreToCount(canvasTextSaveCount)
            }
        }
        // A mutable input is drawn on in place; an immutable one is copied, and the input is
        // recycled afterwards, so callers must use the returned bitmap.
        val newBitmap = if (bitmap.isMutable) {
            bitmap
        } else {
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        Canvas(newBitmap).run {
            val canvasSaveCount = this.save()
            try {
                this.drawBitmap(drawBitmap, 0f, 0f, null)
            } finally {
                this.restoreToCount(canvasSaveCount)
            }
        }
        if (newBitmap != bitmap) {
            bitmap.recycle()
        }
        drawBitmap?.recycle()
        return newBitmap
    }

    fun updateDeviceNameVisible(visible: Boolean) {
        // Takes effect on the next frame drawn after the invalidate.
        showDeviceName = visible
        notifyGLInvalidate()
    }

    companion object {
        private const val TAG: String = "CaptionTextView"
    }
}
