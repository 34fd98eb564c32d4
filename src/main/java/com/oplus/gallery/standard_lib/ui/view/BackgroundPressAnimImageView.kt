/*
 * Draws a pill-shaped filled background beneath the image, with an optional stroke ring around it,
 * and changes the fill's colour while the view is pressed. The constructor reads the flags and
 * colours from styled attributes and creates a feedback helper whose argument depends on animType.
 * onLayout sizes the two rectangles from the stroke width. onDraw reads the helper's
 * brightnessValue or ratio on each frame to derive the fill colour. onTouchEvent passes touches to
 * the helper only while the view is enabled and animation is on, and refresh re-reads the three
 * colours from the style remembered at construction.
 */
package com.oplus.gallery.standard_lib.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils

import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback

/**
 * 在ImageView下方绘制圆角背景（可选描边），并实现按压反馈动画
 */
class BackgroundPressAnimImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
    }

    /**
     * Shared by the fill and stroke passes in onDraw; each pass sets its own style and colour
     * before drawing.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Inset by strokeWidth on every side in onLayout, so the ring drawn around it stays inside the
     * view bounds.
     */
    private val backgroundRect = RectF()
    /**
     * The fill rect grown by half the stroke width, because a stroke is centred on its path.
     */
    private val strokeRect = RectF()
    /**
     * Scratch array for the HSL conversion in onDraw, reused on every frame instead of allocating
     * a new one.
     */
    private val hslBuffer = FloatArray(3)

    /**
     * Either a style attribute or a style resource; refresh checks its resource type to decide
     * which obtainStyledAttributes argument it belongs in.
     */
    private var styleResId = 0
    private var animEnabled = false
    private var strokeEnabled = false
    /**
     * 1 selects lightness feedback and clears the view's background drawable; any other value
     * selects alpha feedback. It defaults to 1 when the attribute is absent.
     */
    private var animType = 0
    private var strokeWidth: Float = 0F

    /**
     * 不可用状态下的背景色及描边色
     */
    private var disabledColor = 0

    /**
     * 绘制效果的背景色
     * animType == 1时，按压时调整该颜色的亮度
     * 其他类型时，按压时调整该颜色的透明度
     */
    private var drawableColor = 0

    /**
     * 描边颜色
     */
    private var strokeColor = 0

    //反馈动画辅助
    private var feedbackHelper: FeedbackAnimatorHelper? = null

    init {
        // Prefers the XML style attribute, then a non-zero defStyleAttr, then the library default
        // style. The let also runs when attrs is null, so a null attrs and a 0 value both fall
        // through.
        styleResId = attrs?.styleAttribute.let {
            if (it == null || it == 0) {
                defStyleAttr.takeIf { attr -> attr != 0 } ?: R.style.BackgroundPressAnimViewStyle
            } else {
                it
            }
        }

        COUIDarkModeUtil.setForceDarkAllow(this, false)

        context.obtainStyledAttributes(
            attrs, R.styleable.PressAnimImageView, defStyleAttr, R.style.BackgroundPressAnimViewStyle
        ).apply {
            animEnabled = getBoolean(R.styleable.PressAnimImageView_bgAnimEnable, false)
            strokeEnabled = getBoolean(R.styleable.PressAnimImageView_bgStrokeEnable, false)
            animType = getInteger(R.styleable.PressAnimImageView_bgAnimType, 1)
            val animMaxRatio = getFloat(R.styleable.PressAnimImageView_bgAnimMaxRatio, 1.0F).coerceIn(-1.0F, 1.0F)
            // Colours are read only when animation is on; otherwise they stay 0 and onDraw draws
            // no background or stroke at all.
            if (animEnabled) {
                disabledColor = getColor(R.styleable.PressAnimImageView_bgDisabledColor, 0)
                drawableColor = getColor(R.styleable.PressAnimImageView_bgDrawableColor, 0)
                strokeColor = getColor(R.styleable.PressAnimImageView_bgStrokeColor, 0)

                if (animType == 1) {
                    // In lightness mode the drawn pill takes the place of any XML background, so
                    // the two are never painted together.
                    setBackgroundDrawable(null)
                }
            }
            recycle()
        }
        // Used both to inset backgroundRect and as the stroke's paint width, even when
        // strokeEnabled is false.
        strokeWidth = context.resources.getDimension(R.dimen.common_round_drawable_frame_stroke_width)
        val buttonRadiusOffset =
            resources.getDimension(com.support.appcompat.R.dimen.coui_button_radius_offset)
        // animType 1 gets a helper built with 2 and any other type gets one built with 1; onDraw
        // reads brightnessValue in the first case and ratio in the second.
        feedbackHelper = if (animType == 1) {
            FeedbackAnimatorHelper(this, 2)
        } else {
            FeedbackAnimatorHelper(this, 1)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (animEnabled) {
            // The save and restoreToCount pair undoes the scroll translation before super.onDraw,
            // so the image itself still scrolls normally.
            val saveCount = canvas.save()
            //绘制没有移动的背景
            canvas.translate(scrollX.toFloat(), scrollY.toFloat())
            paint.style = Paint.Style.FILL
            if (animType == 1) {
                paint.color = if (this.isEnabled) {
                    // Only lightness is scaled; hue and saturation are kept. Example: lightness
                    // 0.5 with brightnessValue 0.9 is drawn at 0.45, and with no helper the factor
                    // is 1. The original alpha is put back because HSLToColor returns an opaque
                    // colour.
                    ColorUtils.colorToHSL(drawableColor, hslBuffer)
                    hslBuffer[2] *= feedbackHelper?.brightnessValue ?: 1F
                    ColorUtils.HSLToColor(hslBuffer).let {
                        val r = Color.red(it).coerceAtMost(255)
                        val g = Color.green(it).coerceAtMost(255)
                        val b = Color.blue(it).coerceAtMost(255)
                        Color.argb(Color.alpha(drawableColor), r, g, b)
                    }
                } else {
                    disabledColor
                }
            } else {
                //如果动画作用于alpha则仅叠加到原背景alpha上，RGB不变
                paint.color = if (this.isEnabled) {
                    val r = Color.red(drawableColor).coerceAtMost(255)
                    val g = Color.green(drawableColor).coerceAtMost(255)
                    val b = Color.blue(drawableColor).coerceAtMost(255)
                    val a = Color.alpha(drawableColor)
                    // Alpha moves from its base value toward fully opaque by ratio. Example: alpha
                    // 102 with ratio 0.5 gives 102 + 153 × 0.5 = 178.5, which truncates to 178;
                    // ratio 0 keeps 102 and ratio 1 gives 255.
                    val calA = a + (255 - a) * (feedbackHelper?.ratio ?: 0F)
                    Color.argb(calA.toInt().coerceAtMost(255), r, g, b)
                } else {
                    disabledColor
                }
            }
            // A radius of half the height makes both ends semicircles, so a rect that is wider
            // than it is tall draws as a pill.
            val backgroundRadius = (backgroundRect.bottom - backgroundRect.top) / 2F
            canvas.drawRoundRect(backgroundRect, backgroundRadius, backgroundRadius, paint)
            //描边
            if (strokeEnabled) {
                // Switching the shared paint to STROKE here does not leak into the next fill,
                // because the next onDraw sets the style back to FILL first.
                paint.color = if (this.isEnabled) strokeColor else disabledColor
                paint.strokeWidth = strokeWidth
                paint.style = Paint.Style.STROKE
                val strokeRadius = (strokeRect.bottom - strokeRect.top) / 2F
                canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, paint)
            }
            canvas.restoreToCount(saveCount)
        }
        // Runs after the background, so the image paints on top of it, and it runs whether or not
        // animation is enabled.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        backgroundRect.top = strokeWidth
        backgroundRect.left = strokeWidth
        backgroundRect.right = width - strokeWidth
        backgroundRect.bottom = height - strokeWidth
        // Example: with a stroke width of 2, backgroundRect.top is 2 and strokeRect.top is 1, so
        // the ring covers 0 to 2. Its outer edge meets the view edge and its inner edge meets the
        // fill.
        val strokeOutStand = strokeWidth / 2
        strokeRect.top = (backgroundRect.top - strokeOutStand)
        strokeRect.left = (backgroundRect.left - strokeOutStand)
        strokeRect.right = (backgroundRect.right + strokeOutStand)
        strokeRect.bottom = (backgroundRect.bottom + strokeOutStand)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event still goes on to super, so click handling is unchanged; only the press
        // feedback is gated.
        if (this.isEnabled && animEnabled) {
            feedbackHelper?.enablePressFeedback(event)
        }
        return super.onTouchEvent(event)
    }

    /**
     * 重新获取颜色，需要重新设置theme时可调用
     */
    fun refresh() {
        // An attr id goes in the defStyleAttr slot and a style id goes in defStyleRes; any other
        // type yields null and leaves the colours as they were.
        val typeName = resources.getResourceTypeName(styleResId)
        val typedArray: TypedArray? = when (typeName) {
            "attr" -> {
                context.obtainStyledAttributes(null, R.styleable.PressAnimImageView, styleResId, 0)
            }
            "style" -> {
                context.obtainStyledAttributes(null, R.styleable.PressAnimImageView, 0, styleResId)
            }
            else -> {
                null
            }
        }
        typedArray?.apply {
            disabledColor = getColor(R.styleable.PressAnimImageView_bgDisabledColor, 0)
            drawableColor = getColor(R.styleable.PressAnimImageView_bgDrawableColor, 0)
            strokeColor = getColor(R.styleable.PressAnimImageView_bgStrokeColor, 0)
            recycle()
        }
        feedbackHelper?.refresh()
    }
}
