/*
 * A frame layout that stacks an image view under a SuperTextView text-selection overlay and keeps
 * the overlay aligned with the image. When the image reports a new matrix, the overlay receives it
 * with the setData scale folded in. The programmatic constructor adds both children at once. The
 * attribute constructor waits for onAttachedToWindow to add the overlay and create the event
 * dispatcher, which then takes every touch. A swipe guide tooltip is anchored on an invisible
 * one-pixel view placed at the guide's center point, and dismissing it turns the tip off in
 * preferences.
 */
package com.oplus.supertext.core.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.supertext.adapter.SuperTextEventAdapter
import com.oplus.supertext.core.utils.SuperTextPrefUtils
import com.oplus.supertext.core.utils.getSingleValue
import com.oplus.supertext.core.view.supertext.SuperTextGuideCallback
import com.oplus.supertext.core.view.supertext.SuperTextView
import com.oplus.supertext.interfaces.SelectTextType
import com.oplus.supertext.ostatic.R

class SuperTextLayout : FrameLayout, ImageStatusListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    interface OnDataLoadedCallback {
        fun onDataLoaded(isEmpty: Boolean)
    }

    var isDebug = false
    var onDataLoadedCallback: OnDataLoadedCallback? = null
    /**
     * Scratch buffer reused by onMatrixChanged so that no array is allocated on each matrix
     * change.
     */
    private val matrixValues = FloatArray(9)
    /**
     * The view is built on first access and reads isDebug only at that moment. The programmatic
     * constructor touches it through addView, so in that path it is always built with isDebug
     * false.
     */
    private val swipeViewLazy = lazy {
        SuperTextView(context).apply {
            setDebugMode(this@SuperTextLayout.isDebug)
            setLongPressTextVibratorEnable(false)
            setEnableHighlight(true)
            this.addSuperTextEventListener(object : SuperTextEventAdapter() {
                override fun onDataLoadCompleted(text: String?) {
                    // Reports true only for a non-null empty string. Null text reports false.
                    onDataLoadedCallback?.onDataLoaded(text != null && text.isEmpty())
                }
            })
        }
    }
    private val swipeView by swipeViewLazy
    /**
     * Set only by the attribute constructor. It means the inflated children still need the overlay
     * and dispatcher.
     */
    private var pendingAttach = false
    internal var guideTips: COUIToolTips? = null
    private var guideAnchorView: View? = null
    /**
     * Keeps repeated setData calls from registering the touch-dismiss listener more than once.
     */
    private var guideListenerAdded = false
    /**
     * Extra factor from setData that onMatrixChanged multiplies into the image matrix.
     */
    private var scale = 1.0f
    private val tempMatrixLazy = lazy {
        Matrix()
    }
    private val tempMatrix by tempMatrixLazy

    val superTextView: SuperTextView
        get() = swipeView


    constructor(scaleView: View, context: Context) : super(context) {
        // The tooltip exists only if preferences still allow it. Dismissing it records that, so
        // later layouts skip it.
        this.guideTips = if (SuperTextPrefUtils.canShowSwipeGuideTips(context, false)) {
            COUIToolTips(context).apply {
                setDismissOnTouchOutside(false)
                setContent(context.resources.getString(R.string.long_press_and_swipe_to_select_text))
                setOnDismissListener {
                    (swipeView as? View)?.let {
                        SuperTextPrefUtils.disableSwipeGuideTips(it.context)
                    }
                }
            }
        } else {
            null
        }

        this.scaleView = scaleView

        (scaleView as? ImageStatusObserver)?.setImageStatusListener(this)

        // Added first so the image is child 0 and the overlay added next draws on top of it.
        scaleView.let {
            addView(
                it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
        addView(
            swipeView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.guideTips = if (SuperTextPrefUtils.canShowSwipeGuideTips(context, false)) {
            COUIToolTips(context).apply {
                setDismissOnTouchOutside(false)
                setContent(context.resources.getString(R.string.long_press_and_swipe_to_select_text))
                setOnDismissListener {
                    (swipeView as? View)?.let {
                        SuperTextPrefUtils.disableSwipeGuideTips(it.context)
                    }
                }
            }
        } else {
            null
        }
        pendingAttach = true
    }

    private var scaleView: View? = null

    val superTextString: String?
        get() = swipeView.getSuperTextString()

    private var eventDispatcher: OcrSuperTextLayoutEventDispatcher? = null

    fun handleBack(): Boolean {
        return swipeView.handleBack()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pendingAttach) {
            // Takes child 0 as the image view, so the inflated layout must put the image first.
            scaleView = getChildAt(0)?.apply {
                // Keep the text overlay in step with the bounds of the image view
                addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                    val superText = swipeView
                    // Posting moves the layout-params change out of the running layout pass.
                    superText.post {
                        superText.layoutParams?.let { params ->
                            params.width = right - left
                            params.height = bottom - top
                            superText.layoutParams = params
                        }
                    }
                }
            }
            (scaleView as? ImageStatusObserver)?.setImageStatusListener(this)
            addView(
                swipeView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
            // Clearing the flag stops a reattach from adding the overlay a second time, because
            // adding a view that already has a parent throws.
            pendingAttach = false
            // Only this path creates a dispatcher, so a layout built in code keeps FrameLayout's
            // default touch handling.
            eventDispatcher = OcrSuperTextLayoutEventDispatcher(
                context,
                swipeView,
                scaleView
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closes the tooltip so it does not outlive the window.
        guideTips?.dismiss()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Once a dispatcher exists, touches are taken from the children and routed through
        // onTouchEvent to the dispatcher.
        return if (eventDispatcher != null) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onMatrixChanged(matrix: Matrix) {
        // Apply the extra data scale on top of the image matrix
        swipeView.setMatrix(if (scale == 1f) {
            matrix
        } else {
            tempMatrix.set(matrix)
            tempMatrix.getValues(matrixValues)
            // Y takes the scaled X value, so the result is always uniform and translation is
            // untouched. For example, an image scale of 2 with a scale of 0.5 gives 1 on both
            // axes.
            matrixValues[Matrix.MSCALE_X] *= scale
            matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X]
            tempMatrix.setValues(matrixValues)
            tempMatrix
        })
    }

    override fun onSingleTapImage(event: MotionEvent?) {
        swipeView.dismissTextHandler()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return eventDispatcher?.dispatchTouchEvent(event) ?: super.onTouchEvent(event)
    }

    fun setData(ocrResult: OCRResult, matrix: Matrix? = null, scale: Float = 1.0f) {
        // Only later onMatrixChanged calls use this value. The matrix given here goes to the
        // overlay without it.
        this.scale = scale

        swipeView.setDataWithMatrix(ocrResult, matrix)

        if (guideTips != null) {
            // The invisible anchor is made and added once, then reused on later calls.
            val guideView = guideAnchorView ?: View(context).apply {
                alpha = 0f
                visibility = View.VISIBLE
                isClickable = false
            }
            if (guideAnchorView == null) {
                addView(guideView, 1, 1)
                guideAnchorView = guideView
            }
            swipeView.setEnableGuide(true)
            swipeView.setGuideCallback(object : SuperTextGuideCallback {
                override fun onGuideStart(centerPoint: PointF) {
                    // Maps the center point through the matrix captured by this setData call:
                    // x·scaleX + transX. For example, point (100, 50) with scale 2 and translation
                    // (10, 20) gives (210, 120). A null matrix leaves zero translation and scale
                    // 1.
                    val values = FloatArray(9).apply { matrix?.getValues(this) }
                    val scale = matrix?.getSingleValue(Matrix.MSCALE_X) ?: 1.0f
                    guideView.translationX = centerPoint.x * scale + values[Matrix.MTRANS_X]
                    guideView.translationY = centerPoint.y * scale + values[Matrix.MTRANS_Y]
                    guideView.run {
                        if (SuperTextPrefUtils.canShowSwipeGuideTips(context, false)) {
                            // Preferences are checked again because the tip may have been
                            // dismissed since setup. Posting shows the tip after the new
                            // translation takes effect, and only if it is not already showing.
                            post { guideTips?.takeIf { !it.isShowing() }?.showTipsOnDecorView(this) }
                        }
                    }
                }

                override fun onGuideEnd() {

                }
            })
            if (!guideListenerAdded) swipeView.addSuperTextEventListener(object : SuperTextEventAdapter() {
                // Any touch on the overlay closes the guide tip.
                override fun onSuperTextOnTouch() {
                    guideTips?.dismiss()
                }

                override fun onSelectText(selectTextType: SelectTextType) {

                }
            })
            guideListenerAdded = true
        }
    }
}
