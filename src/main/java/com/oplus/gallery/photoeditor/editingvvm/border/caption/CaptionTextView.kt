/*
 * Places one caption text on an image's bottom border band, lets touches select, move, delete or
 * recreate it, and renders it, with an optional device name, into a bitmap. calculateTouchPoint
 * builds a fresh CaptionTextDrawable and a start point for the text, and createAndSelectTextView
 * takes that drawable's peeked TextOperationStep as the current step. onDown picks an operate type
 * from where the press lands, and onUpOrCancel then reselects and redraws. captionText,
 * currentOpStep and lastOpStep are shared state: a submitted text is stored and a new drawable is
 * built, while DELETE clears all three. save runs the same creation path against the bitmap's own
 * bounds before drawing.
 */
package com.oplus.gallery.photoeditor.editingvvm.border.caption

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import com.oplus.gallery.photoeditor.common.SimpleEditTextDialog
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable
import com.oplus.gallery.photoeditor.common.drawable.OperationStep.OperateType
import com.oplus.gallery.photoeditor.common.drawable.TextDrawable
import com.oplus.gallery.photoeditor.common.drawable.TextOperationStep
import com.oplus.gallery.photoeditor.frame.data.OperationStack
import kotlin.math.roundToInt

class CaptionTextView(context: Context?, private val captionConfig: BorderCaptionConfig) : GestureRecognizerView(context),
    OperationStack.OnOperationStackChangeListener<TextOperationStep>,
    TextDrawable.ForceChangeOpStack,
    IBorderTextView, SimpleEditTextDialog.OnTextSubmitListener {

    companion object {
        private const val TAG = "CaptionTextView"
    }

    // 当前处于编辑状态的opStep
    private var currentOpStep: TextOperationStep? = null

    // 上一次的opStep
    private var lastOpStep: TextOperationStep? = null

    // 删除icon
    private var deleteIcon: Drawable? = null

    // 文字TextDrawable
    private var textDrawable: TextDrawable? = null

    // 操作icon的大小（操作icon包含左上的删除icon，所有的icon是作用于View坐标的）
    private var opIconSize = 0f

    /**
     * True between onAnimationStart and onAnimationStop; while set, onDown marks each press
     * INVALID so touches cannot edit the text.
     */
    private var animating = false

    // 是否显示设备名称
    var showDeviceName = true

    // 操作类型
    private var operateType = OperateType.CREATE

    private val matrix = Matrix()

    private val currTouchPoint = PointF()
    private val prevTouchPoint = PointF()

    // text起始点
    private var startTouchPoint = PointF()

    /**
     * Written into both touch points when a press lands outside the drawing bounds.
     */
    private val invalidPoint = PointF(-1f, -1f)

    /**
     * Text handed to every new drawable; set by onTextSubmit, cleared on DELETE, and reapplied to
     * the step in save.
     */
    private var captionText: String = ""

    private var downX: Float = Float.NaN

    /**
     * Uses rectF when given, else the view's drawing bounds, and replaces textDrawable on every
     * call. previewRatio is bounds width over source width and is stored in the config. Example:
     * left 100, right 1100 and source width 4000 give ratio 0.25 and centerX 600; a default text
     * width of 200 gives x 500, and a background height of 400 gives y = bottom - 100. All three
     * touch points take this value.
     */
    override fun calculateTouchPoint(rectF: RectF?) {
        val outRect = rectF?.let {
            it
        } ?: mDrawingOutBound

        val drawingRect = outRect
        val width = drawingRect.width()
        val startX = drawingRect.left
        val centerX = (drawingRect.right - startX) / 2 + startX
        val previewRatio = width / captionConfig.srcWidth
        captionConfig.previewRatio = previewRatio
        // 计算出默认的宽
        textDrawable = createTextDrawable(rectF)
        val textDefaultWidth = textDrawable?.defaultDrawableWidth ?: 0
        //  text起始点
        val currTouchPointX = centerX - (textDefaultWidth) / 2f
        val currTouchPointY = outRect.bottom - previewRatio * captionConfig.captionBackgroundHeight
        currTouchPoint.set(currTouchPointX, currTouchPointY)
        prevTouchPoint.set(currTouchPoint)
        startTouchPoint.set(currTouchPoint)
        GLog.d(
            TAG,
            "[calculateTouchPoint] srcHeight:${captionConfig.srcWidth} captionHeight:${captionConfig.captionBackgroundHeight} " +
                "ratio: $previewRatio; mDrawingOutBound:$mDrawingOutBound mCurrTouchPoint: $currTouchPoint;"
        )
    }

    /**
     * Deselects the drawable that owns the current step and drops the step; lastOpStep is kept, so
     * a later CREATE press can reselect it.
     */
    fun clearFocusDrawableOpStep() {
        currentOpStep?.mParent?.setSelected(false)
        currentOpStep = null
    }

    fun createAndSelectTextView(rectF: RectF? = null, notifyRefresh: Boolean = true) {
        operateType = OperateType.CREATE
        calculateTouchPoint(rectF)
        // textDrawable has just been assigned by calculateTouchPoint, so the step comes from the
        // new drawable.
        currentOpStep = textDrawable?.peekOperationStep() as TextOperationStep
        currentOpStep?.let { stepToCreate ->
            stepToCreate.startPoint = currTouchPoint
            stepToCreate.update(operateType, currTouchPoint, prevTouchPoint, true)
            stepToCreate.mParent.setSelected(true)
            // 设置Caption的文本加粗为NORMAL
            stepToCreate.setBoldTextState(ColorSizeEntry.BoldStateEntry.NORMAL)
            if (notifyRefresh) {
                notifyGLInvalidate()
            }
        }
        // Remembered so that a later CREATE press reselects this step instead of building a new
        // one.
        lastOpStep = currentOpStep
    }

    /**
     * Built with the current captionText and the shared matrix. The bounds lambda is evaluated
     * when called, so without a rect it reads mDrawingOutBound as it is at that moment.
     */
    override fun createTextDrawable(rectF: RectF?): TextDrawable {
        return CaptionTextDrawable(
            context,
            EditableDrawable.DrawableType.TEXT,
            matrix,
            captionText,
            captionConfig
        ).apply {
            initData()
            // 未指定区域时使用当前View的绘制区域
            setIDrawingOutBound { rectF ?: this@CaptionTextView.mDrawingOutBound }
            resetTextSize()
            mDelIcon = deleteIcon
            setForceChangeOpStackListener(this@CaptionTextView)
            setTextSubmitListener(this@CaptionTextView)
        }
    }

    override fun changeFocusOpStepForce(opStep: TextOperationStep?) {
    }

    /**
     * Empties the text of currentOpStep, not of the step passed in, and deselects it; captionText
     * and lastOpStep stay.
     */
    override fun deleteOpStep(opStep: TextOperationStep?) {
        currentOpStep?.setText("")
        clearFocusDrawableOpStep()
    }

    override fun forceInvalidate() {
        notifyGLInvalidate()
    }

    override fun onAnimationStart(animationType: Int) {
        animating = true
        super.onAnimationStart(animationType)
    }

    override fun onAnimationStop(animationType: Int) {
        animating = false
        super.onAnimationStop(animationType)
    }

    /**
     * Returns true in every branch. The delete icon is tested before the outer rect, so it wins
     * when both are hit; with no current step the press counts as CREATE.
     */
    override fun onDown(e: MotionEvent): Boolean {
        if (animating) {
            operateType = OperateType.INVALID
            return true
        }
        // 当前点击的点是否在图片区域内
        if (!mDrawingOutBound.contains(e.x, e.y)) {
            currTouchPoint.set(invalidPoint)
            prevTouchPoint.set(invalidPoint)
            operateType = OperateType.INVALID
            GLog.d(
                TAG,
                "[onDown], out of image outBound. x = ${e.x}, y = ${e.y}, outBound = $mDrawingOutBound"
            )
            return true
        }
        downX = e.x
        currTouchPoint.set(downX, e.y)
        prevTouchPoint.set(currTouchPoint)
        operateType =
            currentOpStep?.let { stepToEdit ->
                if (stepToEdit.pointOnDelIcon(currTouchPoint.x, currTouchPoint.y, opIconSize)) {
                    OperateType.DELETE
                } else if (stepToEdit.mParent.inOuterRect(currTouchPoint)) {
                    OperateType.TRANSLATE
                } else {
                    OperateType.OUT_BOUNDS
                }
            } ?: OperateType.CREATE

        // 不在Text范围内需要新建Text
        if (operateType == OperateType.CREATE) {
            // With no earlier step a new text is built; otherwise the earlier one is only
            // reselected.
            if (lastOpStep == null) {
                createAndSelectTextView()
            } else {
                lastOpStep?.mParent?.setSelected(true)
            }
            currentOpStep = lastOpStep
        } else if (operateType == OperateType.OUT_BOUNDS) {
            // 点在外面隐藏当前编辑状态，如果当前编辑状态的OpStep不能add到stack（没文字）的话，清空currentOpStep
            currentOpStep?.mParent?.setSelected(false)
            // A step that cannot be added to the stack is dropped; one that can stays current
            // while deselected.
            if (currentOpStep?.canAddToStack() == false) {
                currentOpStep = null
            }
        } else if (operateType == OperateType.DELETE) {
            // Clears the step text, captionText and the drawable's layout and text, then both
            // steps, so the next press builds a fresh drawable.
            currentOpStep?.setText("")
            captionText = ""
            (currentOpStep?.mParent as TextDrawable).let { drawable ->
                // 需要清除StaticLayout，否则会进行drawText绘制
                drawable.clearDrawingStaticLayout()
                // 清除TextDrawable数据
                drawable.clearText()
            }
            clearFocusDrawableOpStep()
            lastOpStep = null
        }
        // Runs after the branches, so after CREATE it acts on the step just made current, and
        // after DELETE it is skipped because the step is null.
        currentOpStep?.updateOpStep(operateType)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // The clip is set before save, so restoring the checkpoint does not lift it; the device
        // name is drawn first and the caption over it.
        updateDrawingOutBounds()
        canvas.clipRect(mDrawingOutBound)
        val checkpoint = canvas.save()
        try {
            if (showDeviceName) {
                (textDrawable as CaptionTextDrawable).drawDeviceName(canvas)
            }
            currentOpStep?.mParent?.draw(canvas, currentOpStep, true)
        } finally {
            canvas.restoreToCount(checkpoint)
        }
    }

    override fun onTextSubmit(s: String?) {
        // A null submission becomes an empty string before a new drawable is built with it.
        captionText = s?.let { s } ?: ""
        createAndSelectTextView()
    }

    override fun onTextChange(s: String?) {
    }

    override fun onOpStackChange(
        opStep: TextOperationStep?,
        needRefresh: Boolean,
    ) {
    }

    /**
     * INVALID presses, whether made during an animation or outside the bounds, end without a
     * redraw; TRANSLATE reselects the step, and the other types only redraw.
     */
    override fun onUpOrCancel(event: MotionEvent): Boolean {
        // 事件无效，不做处理
        if (operateType == OperateType.INVALID) {
            return true
        }
        if (operateType == OperateType.TRANSLATE) {
            currentOpStep?.mParent?.setSelected(true)
        }
        notifyGLInvalidate()
        return true
    }

    /**
     * The argument is only checked for null; the deselection and redraw act on currentOpStep.
     */
    override fun pushOpStepToStackForce(opStep: TextOperationStep?) {
        if (opStep == null) {
            return
        }
        currentOpStep?.mParent?.setSelected(false)
        notifyGLInvalidate()
    }

    /**
     * Drops the current step at once, then rebuilds the text 300 ms later on the view's queue, so
     * calculateTouchPoint reads the bounds as they are then.
     */
    fun refreshSize() {
        GLog.d(TAG, "[refreshSize] needRefreshSize = true")
        currentOpStep = null
        postDelayed({ createAndSelectTextView() }, 300)
    }

    /**
     * Returns null for a missing or recycled input. Otherwise the text is rebuilt against a rect
     * of the bitmap's size without a redraw, rendered into an ARGB_8888 layer of the same size,
     * and that layer is drawn onto the bitmap at the origin. An immutable input is copied and then
     * recycled, so callers must use the returned bitmap. textDrawable and currentOpStep are left
     * built for the bitmap's bounds.
     */
    fun save(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }

        val rect = RectF()
        rect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())

        createAndSelectTextView(rect, false)
        val outputBitmap =
            Bitmap.createBitmap(rect.width().roundToInt(), rect.height().roundToInt(), Bitmap.Config.ARGB_8888)
        val textCanvas = Canvas(outputBitmap)
        val checkpoint = textCanvas.save()
        try {
            currentOpStep?.setText(captionText)
            // The text is drawn only when it is non-empty; the device name does not depend on it.
            if (!currentOpStep?.text.isNullOrEmpty()) {
                textDrawable?.draw(textCanvas, false)
            }
            if (showDeviceName) {
                (textDrawable as CaptionTextDrawable).drawDeviceName(textCanvas)
            }
        } finally {
            textCanvas.restoreToCount(checkpoint)
        }

        val bitmapToDraw = if (bitmap.isMutable) {
            bitmap
        } else {
            bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }

        val finalCanvas = Canvas(bitmapToDraw)
        val finalCheckpoint = finalCanvas.save()
        try {
            finalCanvas.drawBitmap(outputBitmap, 0f, 0f, null)
        } finally {
            finalCanvas.restoreToCount(finalCheckpoint)
        }
        if (bitmapToDraw != bitmap) {
            bitmap.recycle()
        }
        outputBitmap.recycle()
        return bitmapToDraw
    }

    /**
     * The icon is read only when a drawable is created, so it must be set before
     * createAndSelectTextView for the new text to show it.
     */
    fun setIcons(delIcon: Drawable) {
        deleteIcon = delIcon
    }

    /**
     * Used by onDown to hit-test the delete icon, in view coordinates.
     */
    fun setOpIconSize(opIconSize: Float) {
        this.opIconSize = opIconSize
    }

    /**
     * The flag drives both onDraw and save.
     */
    fun updateDeviceNameVisible(visible: Boolean) {
        showDeviceName = visible
        notifyGLInvalidate()
    }
}
