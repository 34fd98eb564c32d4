/*
 * Builds an editable caption text box for a picture border, whose sizes all come from
 * BorderCaptionConfig scaled by previewRatio. Lazy fields compute each size on first use, and the
 * overridden getters hand them to the TextDrawable base class. An input filter keeps the caption
 * to at most two lines at the width from getMaxWidth, which on its first call stores a per-line
 * character count in captionConfig.textLength. Text edits are written back to
 * captionConfig.captionContent, and submits are passed to an optional listener. drawDeviceName
 * draws the configured market name below the caption background with mTextPaint, which initData
 * styles.
 */
package com.oplus.gallery.pictureeditorpage.app.border.caption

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
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CaptionTextDrawable(
    context: Context,
    type: EditableDrawable.DrawableType,
    imageMatrix: Matrix,
    defaultText: String,
    private val captionConfig: BorderCaptionConfig,
) : TextDrawable(
    context,
    ColorSizeEntry.ColorEntry.WHITE,
    ColorSizeEntry.ColorEntry.TRANSPARENT,
    type,
    imageMatrix,
    defaultText,
) {
    private var mTextSubmitListener: SimpleEditTextDialog.OnTextSubmitListener? = null
    /**
     * Read from config only once, on the first drawDeviceName call.
     */
    private val mMarketName by lazy { ConfigAbilityWrapper.getString("market_name") }

    // Rejects input that would make the caption wrap onto more than two lines.
    private val mInputFilter by lazy {
        // The candidate text is dest with dstart..dend replaced by the source range, using the same width limit as
        // the drawable. Returning "" drops the whole insertion rather than trimming it.
        InputFilter { source, start, end, dest, dstart, dend ->
            val maxWidth = getMaxWidth()
            // Example: dest "abc", dstart 1, dend 2 and source "XY" give "aXYc".
            val measureStr = StringBuilder().append(dest, 0, dstart).append(source, start, end).append(dest, dend, dest.length)
            val layout = obtainStaticLayout(measureStr, mPaint as? TextPaint, maxWidth)
            if (layout.lineCount > 2) "" else source
        }
    }
    /**
     * Fixed height: captionBackgroundHeight scaled to preview size and rounded. It does not depend
     * on the text or on the display area.
     */
    private val mDefaultDrawableHeight by lazy { (captionConfig.captionBackgroundHeight * captionConfig.previewRatio).roundToInt() }
    private val mTextSize by lazy {
        val textSize = captionConfig.parameters.captionTextSize
        val maskTextSize = (captionConfig.previewRatio * textSize).roundToInt()
        GLog.d(TAG, "[calculateTextSize] textSize: $maskTextSize origin:$textSize")
        maskTextSize
    }
    private val mTextPadding by lazy {
        (captionConfig.parameters.paddingOutBoundY * captionConfig.previewRatio).roundToInt()
    }
    /**
     * Computed once from drawingText at first access, so later text changes do not change this
     * value. Example: a text width of 200, paddingOutBoundX 20 and ratio 0.5 give ceil(200 + 40 ×
     * 0.5) = 220, which is then capped by getMaxWidth.
     */
    private val mDefDrawableWidth: Int by lazy {
        val offsetWidth = captionConfig.parameters.paddingOutBoundX * 2.0f
        val staticTextWidth = captionConfig.parameters.paddingImageWidth
        val imageWidth = captionConfig.srcWidth
        val maxWidth = getMaxWidth()
        val calculateWidth: Int =
            ceil(StaticLayout.getDesiredWidth(drawingText, mPaint as TextPaint) + offsetWidth * captionConfig.previewRatio).roundToInt()
        val width = min(calculateWidth, maxWidth)
        GLog.d(
            TAG,
            "[defDrawableWidth] maxWidth: $maxWidth calculateWidth: $calculateWidth originWidth:${imageWidth - staticTextWidth * 2} width:$width"
        )
        width
    }
    private val mRoundSize by lazy { captionConfig.parameters.outBoundRadius * captionConfig.previewRatio }
    private val mHorizontalOffset by lazy { captionConfig.parameters.paddingOutBoundX * captionConfig.previewRatio }
    /**
     * Negated, so a positive offsetOutBoundY moves the box up.
     */
    private val mVerticalOffset by lazy { (-captionConfig.parameters.offsetOutBoundY) * captionConfig.previewRatio }
    private val mDeleteSize by lazy {
        val size = captionConfig.parameters.delSize
        (size * captionConfig.previewRatio).roundToInt()
    }
    private val mTextPaint = TextPaint()

    override fun getHintText(context: Context): String? {
        return context.getString(R.string.picture_editor_text_border_movie_caption_hint)
    }

    override fun getDefaultDrawableWidth(layoutIndex: Int): Int {
        return mDefDrawableWidth
    }

    override fun getDefaultDrawableHeight(availableDisplayArea: Rect, layoutIndex: Int): Int {
        return mDefaultDrawableHeight
    }

    override fun getTextSize(context: Context): Int {
        return mTextSize
    }

    override fun getTextPadding(context: Context): Int {
        return mTextPadding
    }

    override fun getInputFilter(): InputFilter {
        return mInputFilter
    }

    override fun getRoundSize(): Float {
        return mRoundSize
    }

    override fun getHorizontalOffset(): Float {
        return mHorizontalOffset
    }

    override fun getVerticalOffset(): Float {
        return mVerticalOffset
    }

    fun getDeleteSize(): Int {
        return mDeleteSize
    }

    /**
     * A fixed text size from mTextSize is used instead of scaling the text to fit.
     */
    override fun getIsDynamicTextSize(): Boolean {
        return false
    }

    override fun initData() {
        super.initData()
        val previewRatio = captionConfig.previewRatio
        val captionParams = captionConfig.parameters
        // Styles the paint used only by drawDeviceName, after super.initData().
        mTextPaint.isAntiAlias = true
        mTextPaint.color = Color.WHITE
        // Alpha 179 out of 255 makes the device name partly transparent.
        mTextPaint.alpha = 179
        mTextPaint.textSize = mCalculatedTextSize.toFloat()
        val shadowColor = mContext.getColor(R.color.picture3d_editor_border_caption_shadow_color)
        // The shadow radius and y offset are scaled to preview size, and the x offset is zero.
        mTextPaint.setShadowLayer(
            captionParams.deviceShadowRadius * previewRatio,
            0.0f,
            captionParams.deviceShadowY * previewRatio,
            shadowColor
        )
    }

    fun setTextSubmitListener(listener: SimpleEditTextDialog.OnTextSubmitListener) {
        mTextSubmitListener = listener
    }

    override fun onTextSubmit(text: String?) {
        super.onTextSubmit(text)
        mTextSubmitListener?.onTextSubmit(text)
    }

    /**
     * A null string leaves captionContent as it was.
     */
    override fun onTextChange(str: String?) {
        super.onTextChange(str)
        str?.let {
            captionConfig.captionContent = it
        }
    }

    fun drawDeviceName(canvas: Canvas) {
        canvas.withSave {
            val previewRatio = captionConfig.previewRatio
            val captionParams = captionConfig.parameters
            val offsetX = captionParams.deviceOffsetX * previewRatio
            val offsetY = captionParams.deviceOffsetY * previewRatio
            // The layout width equals the text's desired width, so the name lays out on one line.
            val rectLength = ceil(StaticLayout.getDesiredWidth(mMarketName, mTextPaint))
            // Right-aligns the name inside the drawing bound, inset by deviceOffsetX.
            val rectLeft = (mIDrawingOutBound.getDrawingOutBound().right - rectLength) - offsetX
            // Places the name just below the caption background, measured from the bound's top and
            // shifted by deviceOffsetY.
            val rectTop = captionConfig.captionBackgroundHeight * previewRatio + mIDrawingOutBound.getDrawingOutBound().top + offsetY
            val textLayout = obtainStaticLayout(mMarketName, mTextPaint, rectLength.roundToInt())
            // withSave restores the canvas after this translate, so later drawing is not shifted.
            translate(rectLeft, rectTop)
            textLayout.draw(canvas)
        }
    }

    /**
     * Uses the stored textLength once it is positive. Otherwise it derives the width from the
     * image and stores the derived length for later calls.
     */
    private fun getMaxWidth(): Int {
        var textSize: Float
        if (captionConfig.textLength > 0) {
            textSize = captionConfig.textLength * mTextSize
        } else {
            // Example: srcWidth 1000, paddingImageWidth 50 and ratio 0.5 give 450. With
            // mCalculatedTextSize 30, textLength becomes 15, and later calls return 15 ×
            // mTextSize.
            val originMaxWidth = captionConfig.srcWidth - captionConfig.parameters.paddingImageWidth * 2
            textSize = originMaxWidth * captionConfig.previewRatio
            val textLength = textSize / mCalculatedTextSize
            captionConfig.textLength = textLength
            GLog.d(TAG, "[getMaxWidth] text length one line: $textLength width:$textSize mCalculatedTextSize:$mCalculatedTextSize")
        }
        // The fraction is truncated, not rounded.
        return textSize.toInt()
    }

    /**
     * Centres a deleteSize square on the point. Example: centre (100, 50) and size 40 give bounds
     * (80, 30, 120, 70).
     */
    override fun drawDrawable(centerX: Float, centerY: Float, drawable: Drawable, canvas: Canvas) {
        val left = (centerX - getDeleteSize() / 2.0f).roundToInt()
        val top = (centerY - getDeleteSize() / 2.0f).roundToInt()
        drawable.setBounds(left, top, left + getDeleteSize(), top + getDeleteSize())
        drawable.draw(canvas)
    }

    override fun updateOpIconPointF(
        worldPoint: Array<PointF?>?,
        opRbPt: PointF?,
        opMtPt: PointF?,
        opRtPt: PointF?,
    ) {
        // With fewer than four corners, every icon point is marked invalid.
        if (worldPoint == null || worldPoint.size < 4) {
            opRbPt?.set(EditableDrawable.INVALID_POINT)
            opMtPt?.set(EditableDrawable.INVALID_POINT)
            opRtPt?.set(EditableDrawable.INVALID_POINT)
            return
        }
        var maxX = Float.NEGATIVE_INFINITY
        var minY = Float.POSITIVE_INFINITY
        // Null corners are skipped. If all four are null, the result stays at (-infinity,
        // +infinity).
        for (i in 0..3) {
            worldPoint[i]?.y?.let {
                minY = min(minY, it)
            }
            worldPoint[i]?.x?.let {
                maxX = max(maxX, it)
            }
        }
        // Only opRbPt is set here, to the top-right of the corners' bounding box: the largest x
        // and the smallest y. opMtPt and opRtPt are left unchanged.
        opRbPt?.set(maxX, minY)
    }

    companion object {
        private const val TAG = "CaptionTextDrawable"
    }
}
