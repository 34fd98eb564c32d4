/*
 * Draws an editable caption box for a photo border, together with an optional device name. The box
 * size, padding, corner radius, offsets, delete icon and text size all come from the border
 * caption parameters, multiplied by the preview ratio. Most of these values are computed lazily on
 * first access and then returned, unchanged, through the base text drawable's override hooks. The
 * input filter lays out the existing text plus each new input against a maximum width and rejects
 * input that would need more than two lines. drawDeviceName paints the configured market name with
 * its own shadowed paint, placed from the right edge and bottom of the caption background.
 */
package com.oplus.gallery.photoeditor.editingvvm.border.caption

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.StaticLayout
import android.text.TextPaint

import androidx.core.graphics.withSave

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import com.oplus.gallery.photoeditor.common.SimpleEditTextDialog
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable
import com.oplus.gallery.photoeditor.common.drawable.TextDrawable

import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

class CaptionTextDrawable(
    context: Context, type: EditableDrawable.DrawableType, imageMatrix: Matrix, defaultText: String,
    private val captionConfig: BorderCaptionConfig
) : TextDrawable(
    context, ColorSizeEntry.ColorEntry.WHITE, ColorSizeEntry.ColorEntry.TRANSPARENT, type, imageMatrix, defaultText
) {

    /**
     * Size of the delete icon square in pixels, scaled by the preview ratio and rounded once.
     */
    fun getDeleteIconSize(): Int = deleteIconSize.value

    fun drawDeviceName(canvas: Canvas) {
        canvas.withSave {
            val previewRatio = captionConfig.previewRatio
            val deviceOffsetX = captionConfig.parameters.deviceOffsetX * previewRatio
            val deviceOffsetY = captionConfig.parameters.deviceOffsetY * previewRatio
            // The measured width is rounded up so the layout width is never smaller than the text.
            val deviceWidth = ceil(StaticLayout.getDesiredWidth(marketName.value, textPaint))
            // The name's right edge sits deviceOffsetX inside the drawing bound, e.g. right 1000,
            // width 200, offset 20 gives x 780.
            val x = mIDrawingOutBound.drawingOutBound.right - deviceWidth - deviceOffsetX
            // The layout top sits deviceOffsetY above the bottom of the scaled caption background.
            val y = mIDrawingOutBound.drawingOutBound.top +
                    (captionConfig.captionBackgroundHeight * previewRatio) - deviceOffsetY
            val staticLayout = obtainStaticLayout(marketName.value, textPaint, deviceWidth.roundToInt())
            translate(x, y)
            staticLayout.draw(this)
        }
    }

    override fun drawDrawable(x: Float, y: Float, drawable: Drawable, canvas: Canvas) {
        // Centres the icon square on (x, y), so size 40 at (100, 50) gives bounds 80, 30, 120, 70.
        val left = (x - getDeleteIconSize() / 2f).roundToInt()
        val top = (y - getDeleteIconSize() / 2f).roundToInt()
        val right = left + getDeleteIconSize()
        val bottom = top + getDeleteIconSize()
        drawable.setBounds(left, top, right, bottom)
        drawable.draw(canvas)
    }

    override fun getDefaultDrawableHeight(textRect: Rect, length: Int): Int = drawableHeight.value

    override fun getDefaultDrawableWidth(length: Int): Int = drawableWidth.value

    override fun getHintText(context: Context): String? = context.getString(R.string.picture_editor_text_border_movie_caption_hint)

    override fun getHorizontalOffset(): Float = horizontalOffset.value

    override fun getInputFilter(): InputFilter = inputFilter.value

    override fun getRoundSize(): Float = roundSize.value

    override fun getTextPadding(context: Context): Int = textPadding.value

    override fun getTextSize(context: Context): Int = textSize.value

    override fun getVerticalOffset(): Float = verticalOffset.value

    /**
     * Sets up textPaint, which only drawDeviceName uses: white at alpha 179 of 255, with a drop
     * shadow whose radius and vertical shift scale with the preview ratio.
     */
    override fun initData() {
        super.initData()
        val previewRatio = captionConfig.previewRatio
        val parameters = captionConfig.parameters
        textPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
            alpha = 179
            textSize = mCalculatedTextSize.toFloat()
            val shadowColor = mContext.getColor(
                R.color.picture3d_editor_border_caption_shadow_color)
            setShadowLayer(
                parameters.deviceShadowRadius * previewRatio, 0f,
                parameters.deviceShadowY * previewRatio, shadowColor
            )
        }
    }

    override fun onTextChange(text: String?) {
        super.onTextChange(text)
        // Mirrors each non-null text into the config, so a null text leaves the stored caption as
        // it was.
        text?.let { captionConfig.captionContent = it }
    }

    override fun onTextSubmit(text: String?) {
        super.onTextSubmit(text)
        textSubmitListener?.onTextSubmit(text)
    }

    /**
     * Only the delete point is placed, at the largest x and smallest y of the four corners. With
     * valid points, the edit and resize points are left untouched.
     */
    override fun updateOpIconPointF(
        points: Array<PointF?>?, deletePoint: PointF?, editPoint: PointF?, resizePoint: PointF?
    ) {
        if (points == null || points.size < 4) {
            deletePoint?.set(EditableDrawable.INVALID_POINT)
            editPoint?.set(EditableDrawable.INVALID_POINT)
            resizePoint?.set(EditableDrawable.INVALID_POINT)
            return
        }
        var x = Float.NEGATIVE_INFINITY
        var y = Float.POSITIVE_INFINITY
        for (index in 0 until 4) {
            // Null corners are skipped, and if all four are null the delete point becomes
            // (-infinity, +infinity).
            points[index]?.let {
                y = minOf(y, it.y)
            }
            points[index]?.let {
                x = maxOf(x, it.x)
            }
        }
        deletePoint?.set(x, y)
    }

    fun setTextSubmitListener(listener: SimpleEditTextDialog.OnTextSubmitListener) {
        this.textSubmitListener = listener
    }

    companion object {

        private const val TAG = "CaptionTextDrawable"
    }

    private var textSubmitListener: SimpleEditTextDialog.OnTextSubmitListener? = null

    /**
     * The market name is read from the config once, on first draw.
     */
    private val marketName = lazy { ConfigAbilityWrapper.getString("market_name") }

    // Rejects input that would make the caption wrap past two lines.
    private val inputFilter = lazy {
        // The range arguments are ignored, and the source is always measured as if appended to the
        // end of dest. Returning an empty string drops the input, while returning source keeps it.
        InputFilter { source, _, _, dest, _, _ ->
            val maxWidth = getMaxWidth()
            val staticLayout = obtainStaticLayout(
                StringBuilder().append(dest).append(source), mPaint as? TextPaint, maxWidth
            )
            if (staticLayout.lineCount > 2) "" else source
        }
    }

    /**
     * Height of the caption background at preview scale, which the box uses as its height.
     */
    private val drawableHeight = lazy {
        (captionConfig.captionBackgroundHeight * captionConfig.previewRatio).roundToInt()
    }

    private val textSize = lazy { calculateTextSize() }

    private val textPadding = lazy {
        val paddingOutBoundY = captionConfig.parameters.paddingOutBoundY
        (paddingOutBoundY * captionConfig.previewRatio).roundToInt()
    }

    /**
     * Width is the text's desired width plus the horizontal padding on both sides, capped by
     * getMaxWidth. Text 300 with padding 10 at ratio 0.5 gives 310, and a max of 280 yields 280.
     * Because the value is lazy, it reflects only the text present on first access.
     */
    private val drawableWidth = lazy {
        val paddingOutBoundX = captionConfig.parameters.paddingOutBoundX
        val paddingImageWidth = captionConfig.parameters.paddingImageWidth
        // originWidth is only logged here.
        val originWidth = captionConfig.srcWidth - 2 * paddingImageWidth
        val maxWidth = getMaxWidth()
        val calculateWidth = ceil(
            StaticLayout.getDesiredWidth(drawingText, mPaint as TextPaint)
                .plus(paddingOutBoundX * 2 * captionConfig.previewRatio)
        ).roundToInt()
        val width = min(calculateWidth, maxWidth)
        GLog.d(
            TAG, "[defDrawableWidth] maxWidth: $maxWidth calculateWidth: $calculateWidth originWidth:$originWidth width:$width"
        )
        width
    }

    private val roundSize = lazy { captionConfig.parameters.outBoundRadius * captionConfig.previewRatio }

    private val horizontalOffset = lazy {
        val paddingOutBoundX = captionConfig.parameters.paddingOutBoundX
        paddingOutBoundX * captionConfig.previewRatio
    }

    /**
     * The configured out-bound Y offset is negated after scaling.
     */
    private val verticalOffset = lazy { -captionConfig.parameters.offsetOutBoundY * captionConfig.previewRatio }

    private val deleteIconSize = lazy {
        val caption = captionConfig.parameters
        (caption.delSize * captionConfig.previewRatio).roundToInt()
    }

    private val textPaint = TextPaint()

    /**
     * Keeps the text size fixed instead of adapting it to the content.
     */
    override fun getIsDynamicTextSize() = false

    /**
     * A captionTextSize of 40 at preview ratio 0.5 gives 20.
     */
    private fun calculateTextSize(): Int {
        val parameters = captionConfig.parameters
        val textSize = parameters.captionTextSize * captionConfig.previewRatio
        val textSizeWithScale = textSize.roundToInt()
        GLog.d(TAG, "[calculateTextSize] textSize: ${textSizeWithScale} origin:${parameters.captionTextSize}")
        return textSizeWithScale
    }

    private fun getMaxWidth(): Int {
        // Once a per-line character count is known, the maximum width is that count times the text
        // size.
        val maxWidth = if (captionConfig.textLength > 0) {
            captionConfig.textLength * textSize.value
        } else {
            // If no count is known, it is derived from the padded source width. For example, (1080
            // - 2*40) * 0.5 = 500, and dividing by a calculated size of 20 gives 25. That count is
            // written back to the config, so later calls take the first branch.
            val paddingImageWidth = captionConfig.parameters.paddingImageWidth
            val originWidth = captionConfig.srcWidth - 2 * paddingImageWidth
            val width = originWidth * captionConfig.previewRatio
            val textLength = width / mCalculatedTextSize
            captionConfig.textLength = textLength
            GLog.d(TAG, "[getMaxWidth] text length one line: $textLength " +
                    "width:$width mCalculatedTextSize:$mCalculatedTextSize")
            width
        }
        // Any fractional width is truncated toward zero.
        return maxWidth.toInt()
    }
}
