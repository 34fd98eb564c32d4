/*
 * A drag handle that draws a filled circle with one squared upper corner and reports drags to a
 * callback as offsets from the touch-down point. onMeasure records the size, centers a 0.4 scale
 * and rebuilds the path; switchHandlerSide moves the squared corner and redraws. Move events rely
 * on ACTION_DOWN having stored the raw start point first.
 */
package com.oplus.supertext.core.view.supertext.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.oplus.supertext.core.utils.getThemeColorWithAlpha
import kotlin.math.min

@SuppressLint("ViewConstructor")
internal class HandlerView(context: Context, private val moveCallBack: HandlerMoveCallBack? = null) :
    View(context) {

    private var rightSide = true
    private val handlerPaint =
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            color = getThemeColorWithAlpha(context, 255)
        }
    private val scaleMatrix = Matrix()
    private val handlerPath = Path()
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var deltaX = 0f
    private var downRawX = 0f
    private var downRawY = 0f

    init {
        // Stops the system's forced dark theme from recoloring the handle.
        isForceDarkAllowed = false
    }

    private fun rebuildPath() {
        handlerPath.reset()
        // The radius is half the shorter side, e.g. 100×60 gives radius 30 at (50, 30).
        handlerPath.addCircle(viewWidth / 2f, viewHeight / 2f, min(viewWidth, viewHeight) / 2f, Path.Direction.CW)
        if (rightSide) {
            // The quarter rectangle merges with the circle, squaring off the top-right corner; the
            // else branch squares the top-left one.
            handlerPath.addRect(viewWidth / 2, 0f, viewWidth, viewHeight / 2, Path.Direction.CW)
        } else {
            handlerPath.addRect(0f, 0f, viewWidth / 2, viewHeight / 2, Path.Direction.CW)
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.setMatrix(scaleMatrix)
        canvas.drawPath(handlerPath, handlerPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
        // Scaling 0.4 around the center draws the shape at 40% size, centered, e.g. a 100 px view
        // draws a 40 px handle.
        scaleMatrix.setScale(0.4f, 0.4f, viewWidth / 2, viewHeight / 2)
        rebuildPath()
    }

    /**
     * Returns true for every event so the view keeps getting the gesture after ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            when (actionMasked) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    moveCallBack?.onEndMove()
                }

                MotionEvent.ACTION_MOVE -> {
                    // Screen-based raw coordinates give the total offset since touch-down,
                    // unaffected by the view moving during the drag.
                    deltaX = rawX - downRawX
                    val deltaY = rawY - downRawY
                    val location = IntArray(2)
                    getLocationOnScreen(location)
                    val rect = Rect()
                    getGlobalVisibleRect(rect)
                    // The rect is moved to the on-screen position so it can be compared with raw
                    // coordinates, telling whether the finger is still over the handle.
                    rect.offsetTo(location[0], location[1])
                    val inSideHandler = rect.contains(rawX.toInt(), rawY.toInt())
                    moveCallBack?.onMove(deltaX, deltaY, inSideHandler)
                }

                MotionEvent.ACTION_DOWN -> {
                    downRawX = rawX
                    downRawY = rawY
                    moveCallBack?.onStartMove()
                }
            }
        }
        return true
    }

    fun switchHandlerSide(right: Boolean) {
        // The path is rebuilt and redrawn only when the side actually changes.
        val changed = rightSide != right
        rightSide = right
        if (changed) {
            rebuildPath()
            invalidate()
        }
    }


}
