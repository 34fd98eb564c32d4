package com.oplus.gallery.basebiz.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.oplus.aiunit.vision.TextSelectionRefreshTask
import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.supertext.core.view.supertext.SuperTextView

/**
 * Text selection over a recognized (OCR) image: a [SuperTextView] that selects the recognized
 * text with handles and tool bar, and a [MagnifierView] that magnifies the target view under the
 * finger while the selection is dragged. The page forwards its touch events to
 * [processSelectTouchEvent] and hears of the selection through the callbacks.
 */
class SuperTextSelectionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val superTextView: SuperTextView = SuperTextView(context)
    val magnifierView: MagnifierView = MagnifierView(context)

    /** The finger of the last gesture is lifted. */
    var actionUpCalled: Boolean = false
        private set

    /** Called with true when a touch is taken by the selection, so the parent must not scroll. */
    var interceptParentMotionCallback: ((Boolean) -> Unit)? = null

    /** Called when a tap hit the text, so the page does not toggle its immersive mode for it. */
    @set:JvmName("updateNegateNextImmersionChangeCallback")
    var negateNextImmersionChangeCallback: ((Boolean) -> Unit)? = null

    /** Called with the new "text selected" state. */
    var stateChangedCallback: ((Boolean) -> Unit)? = null

    /** Called for a single tap, with true when it hit the text. */
    var singleTapCallback: ((Boolean) -> Unit)? = null

    var onTouchUpCallback: (() -> Unit)? = null

    var doubleClickEnable: Boolean = true
        set(value) {
            field = value
            superTextView.setDoubleClickEnable(value)
        }

    var imageMatrix: Matrix? = null
        set(value) {
            field = value
            superTextView.setMatrix(value)
        }

    @set:JvmName("updateData")
    var data: OCRResult? = null
        set(value) {
            field = value
            if (value == null) {
                superTextView.clearData()
            } else {
                superTextView.setDataWithMatrix(value, imageMatrix)
            }
        }

    val isSelectedText: Boolean
        get() = superTextView.isSelectedText()

    private var downX = 0f
    private var downY = 0f
    private var moved = false
    private val touchSlop = android.view.ViewConfiguration.get(context).scaledTouchSlop

    init {
        addView(superTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(magnifierView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        magnifierView.visibility = View.GONE
    }

    fun setData(ocrResult: OCRResult?) {
        data = ocrResult
    }

    fun setOcrResult(ocrResult: OCRResult?) {
        data = ocrResult
    }

    fun setNegateNextImmersionChangeCallback(callback: ((Boolean) -> Unit)?) {
        negateNextImmersionChangeCallback = callback
    }

    /** The view whose content the magnifier shows; [isWindow] when it is the window's root. */
    fun setMagnifierTargetView(targetView: View, isWindow: Boolean) {
        magnifierView.removeAllMagnifyView()
        magnifierView.addMagnifyView(targetView, isWindow)
    }

    fun isTouchOnText(event: MotionEvent): Boolean = superTextView.isTextArea(event.x, event.y)

    /**
     * Passes the touch to the text view; returns true when the selection took it.
     */
    fun processSelectTouchEvent(event: MotionEvent): Boolean {
        val wasSelected = isSelectedText
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                actionUpCalled = false
                moved = false
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!moved && ((Math.abs(event.x - downX) > touchSlop) || (Math.abs(event.y - downY) > touchSlop))) {
                    moved = true
                }
            }
        }
        val handled = superTextView.onTouchEvent(event)
        val selected = isSelectedText
        interceptParentMotionCallback?.invoke(handled && selected)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (selected) {
                magnifierView.visibility = View.VISIBLE
                magnifierView.update(event.x, event.y)
                post(TextSelectionRefreshTask(this, 0))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                actionUpCalled = true
                magnifierView.visibility = View.GONE
                onTouchUpCallback?.invoke()
                if ((event.actionMasked == MotionEvent.ACTION_UP) && !moved) {
                    val onText = isTouchOnText(event)
                    if (onText) {
                        negateNextImmersionChangeCallback?.invoke(true)
                    }
                    singleTapCallback?.invoke(onText)
                }
                if (selected) {
                    post(TextSelectionRefreshTask(this, 1))
                }
            }
        }
        if (wasSelected != selected) {
            stateChangedCallback?.invoke(selected)
        }
        return handled
    }

    /** Shows the handles again (e.g. after the pager stopped scrolling) while text is selected. */
    fun showHandlerIfNeed() {
        if (isSelectedText && !superTextView.isTextHandlerShowing()) {
            superTextView.showOrUpdateTextHandler(false)
        }
    }

    fun showTextToolIfNecessary() {
        if (isSelectedText && !superTextView.isTextToolShowing()) {
            superTextView.setTextToolVisible(true)
        }
    }

    /** Leaves the selection, telling [stateChangedCallback]. */
    fun exitSelectText() {
        val wasSelected = isSelectedText
        superTextView.dismissAllSelect(true)
        magnifierView.visibility = View.GONE
        if (wasSelected) {
            stateChangedCallback?.invoke(false)
        }
    }

    /** Drops the selection without telling anyone. */
    fun cancelSelectText() {
        superTextView.dismissAllSelect(true)
        magnifierView.visibility = View.GONE
    }

    fun highlight(highlight: Boolean) {
        superTextView.setEnableHighlight(highlight)
        superTextView.invalidate()
    }

    fun highlightAnim(reset: Boolean) {
        if (reset) {
            superTextView.dismissHighlightAnim()
        } else {
            superTextView.showHighlightAnim()
        }
    }
}
