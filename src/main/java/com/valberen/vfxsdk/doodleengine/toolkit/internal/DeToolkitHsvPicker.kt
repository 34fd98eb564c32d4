/*
 * Draws a hue ring with a saturation/value square inside it and lets the user drag handles to pick
 * a colour. A touch-down decides, by distance from the centre, whether the drag edits hue (the
 * angle on the ring) or saturation and value (a clamped position in the square). Each move updates
 * the shared hsv array, selectedColor and hueColor, calls the listener and redraws.
 * setSelectedColor runs the reverse path, placing both pointers from a colour without calling the
 * listener. The view always measures as a fixed square of size pixels, and sizeMode 1 switches
 * every dimension to its small variant.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.doodleengine.R
import kotlin.math.PI
import kotlin.math.pow

internal class DeToolkitHsvPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var colorSelectedListener: ((color: Int) -> Unit)? = null
    /**
     * Measured width and height. If sizeMode is 1, init replaces it, and every field derived from
     * it below is recomputed there.
     */
    private var size = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_size)
    private var rectSize =
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_rect_size)

    private val handlePaint: Paint
    private val huePaint: Paint

    private val hsv: FloatArray
    private val hueColors: IntArray
    /**
     * When non-null, the handles are drawn. It starts at 0, so both handles are drawn at the
     * pointers' starting point (0, 0) until a move or setSelectedColor places them.
     */
    private var selectedColor: Int? = 0
    /**
     * The current hue at full saturation and value; it colours the square and the hue handle.
     * onDraw reads it with !!, so it must stay non-null.
     */
    private var hueColor: Int? = 0

    /**
     * Null until the first ACTION_DOWN. A move that arrives before any down is treated as a
     * saturation/value edit, because only true selects the hue branch.
     */
    private var hueTouched: Boolean? = null

    private var strokeWidth: Float = 0f
    private var ringRadius: Float = 0f

    private var huePointer: PointF = PointF(0.0f, 0.0f)
    private var svPointer: PointF = PointF(0.0f, 0.0f)

    private var centerX: Float = size / 2.0f
    private var centerY: Float = size / 2.0f

    /**
     * A square of side rectSize centred in the view. Its left edge is saturation 0 and its bottom
     * edge is value 0.
     */
    private var svRect: RectF =
        RectF(
            centerX - rectSize / 2.0f,
            centerY - rectSize / 2.0f,
            centerX + rectSize / 2.0f,
            centerY + rectSize / 2.0f
        )

    private var hueInnerRadius = context.resources
        .getDimension(R.dimen.de_toolkit_color_picker_selected_h_inner_radius)
    private var hueStrokeWidth = context.resources
        .getDimension(R.dimen.de_toolkit_color_picker_selected_h_ring_stroke_size)

    private var svInnerRadius = context.resources
        .getDimension(R.dimen.de_toolkit_color_picker_selected_sv_inner_radius)
    private var svStrokeWidth = context.resources
        .getDimension(R.dimen.de_toolkit_color_picker_selected_sv_ring_stroke_size)

    init {
        handlePaint = Paint()
        handlePaint.isAntiAlias = true
        handlePaint.style = Paint.Style.FILL
        strokeWidth = context.resources.getDimension(R.dimen.de_toolkit_color_picker_stroke_size)
        // The ring is drawn along the middle of its stroke, so the outer edge of the stroke sits
        // at size / 2, touching the view bounds.
        ringRadius = size / 2.0f - strokeWidth / 2.0f
        // The stops run red, fuchsia, blue and onward, the reverse of increasing hue.
        // SweepGradient advances clockwise on screen, while the touch maths measures hue
        // counterclockwise. Red repeats at the end so the ring closes without a seam.
        hueColors = intArrayOf(
            Color.parseColor("red"),
            Color.parseColor("fuchsia"),
            Color.parseColor("blue"),
            Color.parseColor("cyan"),
            Color.parseColor("green"),
            Color.parseColor("yellow"),
            Color.parseColor("red")
        )

        huePaint = Paint()
        huePaint.style = Paint.Style.STROKE
        huePaint.strokeWidth = strokeWidth
        huePaint.isAntiAlias = true
        huePaint.shader = SweepGradient(size / 2.0f, size / 2.0f, hueColors, null)

        hsv = floatArrayOf(0.0f, 1.0f, 1.0f)

        // R.attr.sizeMode is read by scanning the raw attribute set. A value of 1 switches to the
        // small dimensions, and any other value keeps the defaults set above.
        var sizeMode = 0
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                if (attrs.getAttributeNameResource(i) == R.attr.sizeMode) {
                    sizeMode = attrs.getAttributeIntValue(i, 0)
                }
            }
        }

        when (sizeMode) {
            1 -> {
                size =
                    context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_small_size)
                rectSize =
                    context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_rect_small_size)

                centerX = size / 2.0f
                centerY = size / 2.0f

                svRect =
                    RectF(
                        centerX - rectSize / 2.0f,
                        centerY - rectSize / 2.0f,
                        centerX + rectSize / 2.0f,
                        centerY + rectSize / 2.0f
                    )

                svInnerRadius = context.resources
                    .getDimension(R.dimen.de_toolkit_color_picker_selected_sv_inner_small_radius)
                svStrokeWidth = context.resources
                    .getDimension(R.dimen.de_toolkit_color_picker_selected_sv_ring_stroke_size)

                hueInnerRadius = context.resources
                    .getDimension(R.dimen.de_toolkit_color_picker_selected_h_inner_small_radius)
                hueStrokeWidth = context.resources
                    .getDimension(R.dimen.de_toolkit_color_picker_selected_h_ring_stroke_small_size)

                strokeWidth =
                    context.resources.getDimension(R.dimen.de_toolkit_color_picker_stroke_small_size)
                ringRadius = size / 2.0f - strokeWidth / 2.0f
                // huePaint was configured with the default stroke width and centre above, so it
                // must be rebuilt here.
                huePaint.strokeWidth = strokeWidth
                huePaint.shader = SweepGradient(size / 2.0f, size / 2.0f, hueColors, null)
            }
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawFilter = PaintFlagsDrawFilter(0, 0)

        canvas.drawCircle(centerX, centerY, ringRadius, huePaint)

        val rectColor = hueColor!!
        // A vertical white-to-black gradient is multiplied with a horizontal white-to-hue
        // gradient. The top-left corner is white, the top-right is the pure hue, and the bottom
        // edge is black, matching how the move handler reads saturation from the left and value
        // from the bottom.
        val svShader = LinearGradient(svRect.left, svRect.top, svRect.left, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP)
        val hShader = LinearGradient(svRect.left, svRect.top, svRect.right, svRect.top, Color.WHITE, rectColor, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.shader = ComposeShader(svShader, hShader, PorterDuff.Mode.MULTIPLY)
        canvas.drawRect(svRect, paint)

        if (selectedColor != null) {
            // White discs of radius inner plus stroke are drawn first, then smaller coloured discs
            // over them, leaving a white ring of stroke width around each handle.
            handlePaint.color = Color.WHITE
            canvas.drawCircle(huePointer.x, huePointer.y, hueInnerRadius + hueStrokeWidth, handlePaint)
            canvas.drawCircle(svPointer.x, svPointer.y, svInnerRadius + svStrokeWidth, handlePaint)

            handlePaint.color = hueColor!!
            canvas.drawCircle(huePointer.x, huePointer.y, hueInnerRadius, handlePaint)
            handlePaint.color = selectedColor!!
            canvas.drawCircle(svPointer.x, svPointer.y, svInnerRadius, handlePaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, and the view always takes size × size.
        setMeasuredDimension(size, size)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            // A down event only picks the region; colours change on the first move.
            MotionEvent.ACTION_DOWN -> {
                // A touch beyond the inner edge of the ring drives the hue, otherwise saturation/value
                val touchRadius = (y - centerY) * (y - centerY) + (x - centerX) * (x - centerX)
                if (touchRadius.pow(0.5f) > ringRadius - strokeWidth / 2.0f) {
                    hueTouched = true
                } else {
                    hueTouched = false
                }
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (hueTouched == true) {
                    val dx = x - centerX
                    val dy = y - centerY
                    // The hue is the counterclockwise angle from the right-hand side. A touch
                    // straight above the centre gives atan2(-d, 0) = -90°, so hue 90, and the
                    // pointer is then snapped onto the ring at that angle.
                    hsv[0] = kotlin.math.atan2(dy, -dx) / PI.toFloat() * 180.0f + 180.0f
                    val rad = hsv[0] / 180.0f * PI.toFloat()
                    huePointer.x = ringRadius * kotlin.math.cos(rad) + centerX
                    huePointer.y = -ringRadius * kotlin.math.sin(rad) + centerY
                } else {
                    // The touch is clamped into svRect. The fraction across gives saturation and
                    // the fraction up from the bottom gives value; for example, the bottom-left
                    // corner gives 0, 0 (black).
                    val focusedX = x.coerceAtMost(svRect.right).coerceAtLeast(svRect.left)
                    val focusedY = y.coerceAtMost(svRect.bottom).coerceAtLeast(svRect.top)
                    hsv[1] = (focusedX - svRect.left) / rectSize
                    hsv[2] = (svRect.bottom - focusedY) / rectSize
                    svPointer.x = focusedX
                    svPointer.y = focusedY
                }

                // hsv keeps the two components this move did not touch, whether they came from
                // earlier drags or from setSelectedColor.
                val color = Color.HSVToColor(hsv)
                selectedColor = color
                hueColor = Color.HSVToColor(floatArrayOf(hsv[0], 1.0f, 1.0f))
                colorSelectedListener?.invoke(color)
                invalidate()
                parent.requestDisallowInterceptTouchEvent(true)
            }

            else -> {
                // Every other action, such as up or cancel, lets the parent intercept touches
                // again.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Every event is consumed, so move events keep arriving after a down.
        return true
    }

    fun setOnColorSelectedListener(callback: ((color: Int) -> Unit)) {
        colorSelectedListener = callback
    }

    /**
     * The inverse of the move handler: the hue gives the ring angle, and saturation and value give
     * the offsets from svRect's left and bottom edges. The listener is not called.
     */
    fun setSelectedColor(color: Int) {
        selectedColor = color
        Color.colorToHSV(color, hsv)
        hueColor = Color.HSVToColor(floatArrayOf(hsv[0], 1.0f, 1.0f))
        val rad = hsv[0] / 180.0f * PI.toFloat()
        huePointer.x = ringRadius * kotlin.math.cos(rad) + centerX
        huePointer.y = -ringRadius * kotlin.math.sin(rad) + centerY
        svPointer.x = svRect.left + hsv[1] * rectSize
        svPointer.y = svRect.bottom - hsv[2] * rectSize
        invalidate()
    }
}
