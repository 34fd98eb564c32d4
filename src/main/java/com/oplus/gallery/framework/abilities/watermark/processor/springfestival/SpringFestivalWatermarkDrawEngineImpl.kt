/*
 * Builds a festival-style frame watermark in two passes. addWatermarkBackground copies the photo
 * onto a taller bitmap and paints a background, a dragon icon and, for styles other than LOTS, a
 * fortune icon into the extra band below it. addWatermarkImpl then draws the device name on the
 * left and the user's words on the right of that band with gradient shaders. It shrinks both text
 * sizes together until the two texts clear each other, and in LOTS style it adds a round icon on
 * each side of the words. Both passes share the inherited context and watermarkHeight, the two
 * paints, the text positions and the text sizes, and context is assigned in addWatermarkBackground
 * before the lazy colour arrays read it.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.springfestival

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalBgColor
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.processor.hassel.FrameWatermarkDrawEngineImpl
import kotlin.math.ceil

/**
 * Overrides the background and text steps of FrameWatermarkDrawEngineImpl and relies on its
 * context, watermarkHeight, getWatermarkRealScale and getWatermarkHeight.
 */
class SpringFestivalWatermarkDrawEngineImpl : FrameWatermarkDrawEngineImpl() {

    /**
     * Returns a new bitmap as wide as the photo and tall enough for the photo plus
     * watermarkHeight, rounded up. The photo is drawn unscaled at the top and the band below holds
     * the decorations. colorIndex is compared with SpringFestivalBgColor ordinals, and a null
     * style uses the greeting assets.
     */
    override fun addWatermarkBackground(
        context: Context,
        srcBitmap: Bitmap,
        colorIndex: Int,
        style: SpringFestivalStyle?
    ): WatermarkEditResult {
        // The result starts as a failure that still holds the source bitmap, so the early return
        // below reports failure without a new bitmap.
        val result = WatermarkEditResult(
            false,
            WatermarkCode.DRAW_BACKGROUND,
            bitmap = srcBitmap
        )
        // A recycled bitmap cannot be drawn, so this returns before context or watermarkHeight are
        // changed.
        if (srcBitmap.isRecycled) {
            GLog.e(TAG, "[addWatermarkBackground] srcBitmap is recycled.")
            result.errorMsg = "[spring_festival] srcBitmap is recycled"
            return result
        }
        // Stored on the shared field because addWatermarkImpl and the lazy colour arrays read
        // context later.
        this.context = context
        val photoWidth = srcBitmap.width
        val photoHeight = srcBitmap.height
        val photoWidthF = photoWidth.toFloat()
        val photoHeightF = photoHeight.toFloat()
        val watermarkRealScale = getWatermarkRealScale(photoWidthF, photoHeightF)
        // Stored in the shared field; addWatermarkImpl later recomputes it from the scale it
        // receives.
        watermarkHeight = getWatermarkHeight(context, watermarkRealScale)
        // Rounds the total height up, e.g. photoHeight 4000 with watermarkHeight 300.4 gives 4301
        // rows.
        val watermarkBgBmpHeight = ceil(photoHeightF + watermarkHeight).toInt()
        GLog.d(
            TAG,
            "[addWatermarkBackground] width: $photoWidth, height: $photoHeight " +
                    "realScale: $watermarkRealScale, watermarkHeight:$watermarkHeight, " +
                    "watermarkBgBmpHeight:$watermarkBgBmpHeight"
        )
        val newBmp =
            BitmapUtils.createBitmapWithErrorCatchRetry(
                photoWidth,
                watermarkBgBmpHeight,
                srcBitmap.config
            )
        // Copies the source colour space so the copied pixels keep their meaning; if the source
        // has none, the new bitmap keeps its default.
        srcBitmap.colorSpace?.let { colorSpace ->
            BitmapUtils.trySetBitmapColorSpace(
                newBmp,
                colorSpace,
                "create new bitmap"
            )
        }
        // process the watermark background
        val canvas = Canvas(newBmp)
        canvas.save()
        // The destination equals the source size, so the photo is copied 1:1 into the top of the
        // new bitmap.
        canvas.drawBitmap(srcBitmap, null, RectF(0f, 0f, photoWidthF, photoHeightF), null)
        // The band spans the full width from row photoHeight to the bottom, and every decoration
        // below is placed inside it.
        val backgroundRect = Rect(
            0,
            photoHeight,
            photoWidth,
            watermarkBgBmpHeight
        )
        // LOTS uses the red background only when colorIndex equals the RED ordinal and the
        // lots_glod one for any other index. CUSTOM has its own background, and every other style,
        // including null, uses the greeting background. With a null source rect, the whole image
        // is stretched to the band.
        val drawBgBitmap = when (style) {
            SpringFestivalStyle.LOTS -> {
                if (colorIndex == SpringFestivalBgColor.RED.ordinal) {
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.bg_spring_festival_lots_red
                    )
                } else {
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.bg_spring_festival_lots_glod
                    )
                }
            }

            SpringFestivalStyle.CUSTOM -> {
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.bg_spring_festival_custom
                )
            }

            else -> {
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.bg_spring_festival_greeting
                )
            }
        }
        canvas.drawBitmap(drawBgBitmap, null, backgroundRect, null)
        // Decoded anew on each call and not kept, so it is recycled right after drawing.
        drawBgBitmap.recycle()
        // process the dragon icon watermark
        val dragonIconWidth = context.resources.getFloat(
            R.dimen.graphiceditorability_spring_festival_dragon_icon_width
        )
        val dragonIconMarginEnd = context.resources.getFloat(
            R.dimen.graphiceditorability_spring_festival_dragon_icon_margin_end
        )
        // Takes the smaller of 55% of the photo width and the scaled icon width, e.g. photo 1000,
        // icon 400, scale 2: 800 > 550, so 550 is used.
        val realDragonWidth = if (photoWidthF * 0.55f < dragonIconWidth * watermarkRealScale) {
            // Avoid BG being smaller than the width of the dragon watermark.
            photoWidthF * 0.55f
        } else {
            dragonIconWidth * watermarkRealScale
        }
        // LOTS puts the dragon flush with the right edge, and other styles inset it by the scaled
        // margin. For example, width 1000, margin 20, scale 2 and dragon 300 give left 660 and
        // right 960.
        val dragonBitmapLeftLocation = if (style == SpringFestivalStyle.LOTS) {
            photoWidthF - realDragonWidth
        } else {
            photoWidthF - dragonIconMarginEnd * watermarkRealScale - realDragonWidth
        }
        val dragonBitmapRightLocation = if (style == SpringFestivalStyle.LOTS) {
            photoWidth
        } else {
            (photoWidthF - dragonIconMarginEnd * watermarkRealScale).toInt()
        }
        // The vertical span is the whole band, so the dragon is stretched to the band height
        // whatever its own aspect ratio.
        val dragonBitmapLocation = Rect(
            dragonBitmapLeftLocation.toInt(),
            photoHeight,
            dragonBitmapRightLocation,
            watermarkBgBmpHeight
        )
        var dragonBitmap: Bitmap? = null
        var dragonBitmapRect: Rect?
        when (style) {
            SpringFestivalStyle.LOTS -> {
                // LOTS picks the glod dragon only when colorIndex equals the GOLD ordinal and the
                // red one otherwise.
                if (colorIndex == SpringFestivalBgColor.GOLD.ordinal) {
                    dragonBitmap = BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.ic_dragon_lots_glod
                    )
                } else {
                    dragonBitmap = BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.ic_dragon_lots_red
                    )
                }
                // Crops a source sub-rectangle from fractions of the icon size, e.g. a 200x100
                // icon gives Rect(34, 13, 164, 50).
                dragonBitmapRect = Rect(
                    (dragonBitmap.width * 0.17f).toInt(),
                    (dragonBitmap.height * 0.13f).toInt(),
                    (dragonBitmap.width * 0.82f).toInt(),
                    (dragonBitmap.height * 0.5f).toInt()
                )
            }

            SpringFestivalStyle.CUSTOM -> {
                dragonBitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_dragon_custom
                )
                // Keeps the full width and the rows from one third to 85% of the height, e.g. a
                // 300-tall icon gives rows 100 to 255.
                dragonBitmapRect = Rect(
                    0,
                    (dragonBitmap.height / 3f).toInt(),
                    (dragonBitmap.width),
                    (dragonBitmap.height * 0.85f).toInt()
                )
            }

            SpringFestivalStyle.GREETING -> {
                dragonBitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_dragon_greeting
                )
                dragonBitmapRect = Rect(
                    0,
                    (dragonBitmap.height / 3f).toInt(),
                    (dragonBitmap.width),
                    (dragonBitmap.height * 0.85f).toInt()
                )
            }

            else -> {
                dragonBitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_dragon_greeting
                )
                // A null source rect draws the whole greeting dragon for a null style.
                dragonBitmapRect = null
            }
        }
        // decodeResource yields null when decoding fails; then the dragon is skipped and only
        // logged, and the result still succeeds.
        if (null != dragonBitmap) {
            canvas.drawBitmap(dragonBitmap, dragonBitmapRect, dragonBitmapLocation, null)
            dragonBitmap.recycle()
        } else {
            GLog.e(TAG, "drawDragonBitmap: dragonBitmap is null")
        }
        // process the fortune icon watermark
        if (style != SpringFestivalStyle.LOTS) {
            // The fortune icon is drawn for every style except LOTS, including null. Its size and
            // margins are dimension values times the real scale.
            val realFortuneWidth = (
                context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_fortune_icon_width
                ) * watermarkRealScale
                )
            val realFortuneHeight = (
                context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_fortune_icon_height
                ) * watermarkRealScale
                )
            val realFortuneMarginEnd = (
                context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_fortune_icon_margin_end
                ) * watermarkRealScale
                )
            val realFortuneMarginTop = (
                context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_fortune_icon_margin_top
                ) * watermarkRealScale
                )
            // Anchors the icon to the right by its margin and below the photo by its top margin.
            // For example, width 1000, icon 100x80, margin end 20, margin top 10 and photoHeight
            // 4000 give (880, 4010, 980, 4090).
            val fortuneBitmapLocation = Rect(
                (photoWidthF - realFortuneWidth - realFortuneMarginEnd).toInt(),
                (photoHeightF + realFortuneMarginTop).toInt(),
                (photoWidthF - realFortuneMarginEnd).toInt(),
                (realFortuneHeight + (photoHeightF + realFortuneMarginTop)).toInt()
            )
            val fortuneBitmap = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.ic_fortune
            )
            canvas.drawBitmap(fortuneBitmap, null, fortuneBitmapLocation, null)
            fortuneBitmap.recycle()
        }
        // Pairs with the save above; no transform is applied in between.
        canvas.restore()
        GLog.d(
            TAG,
            ("[addWatermarkBackground], onPreCreate, " +
                "newBmp width: ${newBmp.width}, newBmp height: ${newBmp.height}")
        )
        // Success and the new bitmap are set only after every draw step has run.
        result.isSuccess = true
        result.bitmap = newBmp
        return result
    }

    /**
     * Builds a horizontal gradient from x = 0 to textMeasureWidth that mirrors beyond that span.
     * Null positions space the colours evenly. A GOLD background selects the black colours, and
     * any other value, including null, selects the gold colours.
     */
    private fun createGradientShader(
        textMeasureWidth: Float,
        bgColor: SpringFestivalBgColor?
    ): Shader {
        val words_progress_colors =
            when (bgColor) {
                SpringFestivalBgColor.GOLD -> {
                    blackColors.value
                }

                else -> {
                    goldColors.value
                }
            }
        return LinearGradient(
            0f,
            0f,
            textMeasureWidth,
            0f,
            words_progress_colors,
            null,
            Shader.TileMode.MIRROR
        )
    }

    /**
     * Draws the text layer into the band of height watermarkHeight that ends at photoHeight. It
     * needs a non-null device name and non-blank words, and the round icons depend only on the
     * LOTS style.
     */
    override fun addWatermarkImpl(
        watermarkInfo: WatermarkInfo,
        scale: Float,
        canvas: Canvas,
        photoWidth: Int,
        photoHeight: Int,
        brightTextWatermark: Boolean?
    ) {
        // Recomputed with this call's scale, replacing the value set during the background pass.
        watermarkHeight = getWatermarkHeight(context, scale)
        textSizeMin =
            context.resources.getFloat(R.dimen.graphiceditorability_spring_festival_text_size_min) *
                scale
        // reset clears the size, typeface and shader left by an earlier call before the paint is
        // configured again.
        deviceNamePaint.reset()
        deviceNamePaint.flags = Paint.ANTI_ALIAS_FLAG
        deviceNamePaint.letterSpacing = 0.05f
        textSize =
            context.resources.getFloat(R.dimen.graphiceditorability_spring_festival_text_size) *
                scale
        deviceNamePaint.textSize = textSize
        deviceNamePaint.typeface = TypefaceUtil.createSansRobotoFontByWeight("'wght' 1000")
        // 副标题画笔
        val wordsTypeface = watermarkInfo.watermarkTextTypeface
        wordsPaint.reset()
        wordsPaint.flags = Paint.ANTI_ALIAS_FLAG
        wordsPaint.letterSpacing = 0.05f
        // Starts from the same dimension as the device name, so both texts begin at the same size
        // and shrink by the same step.
        wordsTextSize =
            context.resources.getFloat(
                R.dimen.graphiceditorability_spring_festival_text_size
            ) *
                scale
        wordsPaint.textSize = wordsTextSize
        wordsPaint.typeface = wordsTypeface

        val deviceName = watermarkInfo.content?.deviceName
        val words = watermarkInfo.springFestivalParams?.content
        if (deviceName != null && !words.isNullOrBlank()) {
            val deviceNameWidthRect = Rect()
            val wordsWidthRect = Rect()
            deviceNamePaint.getTextBounds(
                deviceName,
                0,
                deviceName.length,
                deviceNameWidthRect
            )
            wordsPaint.getTextBounds(
                words,
                0,
                words.length,
                wordsWidthRect
            )
            deviceNamePosition.x =
                context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_phone_model_margin_left
                ) *
                    scale
            // The right edge of the device name is its left margin plus its measured bounds width;
            // the fitting loop compares the words' left side against it.
            var devicesNameRight = deviceNamePosition.x + deviceNameWidthRect.width()

            val springFestivalParams = watermarkInfo.springFestivalParams
            var roundWidth = 0f
            var wordsRoundMargin = 0f
            // Space for the round icon and its margin is reserved only in LOTS style and stays
            // zero otherwise.
            if (springFestivalParams?.style == SpringFestivalStyle.LOTS) {
                roundWidth = (
                    context.resources.getFloat(
                        R.dimen.graphiceditorability_spring_festival_words_round_width
                    ) *
                        scale
                    )
                wordsRoundMargin = (
                    context.resources.getFloat(
                        R.dimen.graphiceditorability_spring_festival_words_round_margin
                    ) *
                        scale
                    )
            }
            val wordsMarginEnd =
                context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_words_margin_end
                ) * scale
            val textMarginEnd =
                context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_text_margin
                ) * scale
            // Right-aligns the words so that their bounds end wordsMarginEnd before photoWidth.
            wordsPosition.x = photoWidth - wordsMarginEnd - wordsWidthRect.width()
            // Shrinks both texts while the words' left side, minus round icon, round margin and
            // text margin, would cross the device name. For example, x 660 minus 30, 10 and 20
            // gives 600, which is below a right edge of 620, so both shrink by 2 and are measured
            // again. The loop stops once textSize is no longer above textSizeMin, so the size can
            // end up to one step below the minimum with the overlap still present.
            while ((((wordsPosition.x - roundWidth) - wordsRoundMargin)) - textMarginEnd <
                devicesNameRight && textSize > textSizeMin
            ) {
                textSize -= textSizeStep
                wordsTextSize -= textSizeStep
                deviceNamePaint.textSize = textSize
                wordsPaint.textSize = wordsTextSize

                deviceNamePaint.getTextBounds(
                    deviceName,
                    0,
                    deviceName.length,
                    deviceNameWidthRect
                )
                wordsPaint.getTextBounds(
                    words,
                    0,
                    words.length,
                    wordsWidthRect
                )
                devicesNameRight = deviceNamePosition.x + deviceNameWidthRect.width()
                wordsPosition.x = photoWidth - wordsMarginEnd - wordsWidthRect.width()
            }

            val bgColor = watermarkInfo.springFestivalParams?.bgColor
            // draw the device name watermark.
            deviceNamePaint.getTextBounds(
                deviceName,
                0,
                deviceName.length,
                deviceNameWidthRect
            )
            val deviceNameTextMeasureWidth = deviceNameWidthRect.width().toFloat()
            deviceNamePaint.shader = createGradientShader(deviceNameTextMeasureWidth, bgColor)
            val deviceNameTextMeasureHeight = deviceNameWidthRect.height()
            val textMarginStart =
                context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_phone_model_margin_left
                ) * scale
            // Adjust the vertical position of the watermark content,
            // place the content in the center of the watermark.
            val spaceY = (watermarkHeight - deviceNameTextMeasureHeight) / 2
            deviceNamePosition.x = textMarginStart
            deviceNamePosition.y = photoHeight - spaceY
            // The words share the device name's baseline, so both lines align vertically.
            wordsPosition.y = deviceNamePosition.y

            canvas.drawText(
                deviceName,
                textMarginStart,
                deviceNamePosition.y,
                deviceNamePaint
            )

            wordsPaint.getTextBounds(
                words,
                0,
                words.length,
                wordsWidthRect
            )
            val wordsTextMeasureWidth = wordsWidthRect.width().toFloat()
            // Recomputed with the same formula as in the loop, using the final bounds, so the
            // words stay right-aligned at their final size.
            wordsPosition.x =
                photoWidth - context.resources.getFloat(
                    R.dimen.graphiceditorability_spring_festival_words_margin_end
                ) * scale - wordsTextMeasureWidth
            wordsPaint.shader =
                createGradientShader(
                    wordsTextMeasureWidth,
                    watermarkInfo.springFestivalParams?.bgColor
                )
            canvas.drawText(words, wordsPosition.x, wordsPosition.y, wordsPaint)
        } else if (words.isNullOrEmpty()) {
            GLog.w(TAG, "addWatermarkText: word is empty")
        } else {
            GLog.w(TAG, "addWatermarkText: deviceName is empty")
        }
        // Only LOTS style adds decorations here. A GOLD background uses the black round icon, and
        // any other value uses the gold one.
        watermarkInfo.springFestivalParams?.let {
            when (it.style) {
                SpringFestivalStyle.LOTS -> {
                    val wordsRound =
                        when (it.bgColor) {
                            SpringFestivalBgColor.GOLD -> {
                                context.getDrawable(R.drawable.ic_black_words)
                            }

                            else -> {
                                context.getDrawable(R.drawable.ic_gold_words)
                            }
                        }
                    val realWordsRightMargin =
                        context.resources.getFloat(
                            R.dimen.graphiceditorability_spring_festival_words_margin_end
                        ) * scale
                    val realWordsRoundMargin =
                        context.resources.getFloat(
                            R.dimen.graphiceditorability_spring_festival_words_round_margin
                        ) * scale
                    val realWordsRoundWidth =
                        context.resources.getFloat(
                            R.dimen.graphiceditorability_spring_festival_words_round_width
                        ) * scale
                    // Centres the square icon in the band, e.g. watermarkHeight 300 and icon 60
                    // give an offset of 120, so the top is photoHeight − 180.
                    val wordsRoundLocationTop = (watermarkHeight - realWordsRoundWidth) / 2
                    // The left icon ends one round margin before the words start.
                    val wordsRoundBitmapLocationLeft =
                        wordsPosition.x - realWordsRoundMargin - realWordsRoundWidth
                    val wordsRoundBitmapLocationTop =
                        photoHeight - wordsRoundLocationTop - realWordsRoundWidth
                    // The words end at photoWidth − realWordsRightMargin, so the right icon starts
                    // one round margin after them.
                    val wordsRoundBitmapLocationRight =
                        (photoWidth - realWordsRightMargin + realWordsRoundMargin)
                    // The same drawable is given new bounds and drawn twice; a null drawable skips
                    // both draws.
                    wordsRound?.setBounds(
                        wordsRoundBitmapLocationLeft.toInt(),
                        wordsRoundBitmapLocationTop.toInt(),
                        (wordsRoundBitmapLocationLeft + realWordsRoundWidth).toInt(),
                        (wordsRoundBitmapLocationTop + realWordsRoundWidth).toInt()
                    )
                    wordsRound?.draw(canvas)
                    wordsRound?.setBounds(
                        wordsRoundBitmapLocationRight.toInt(),
                        wordsRoundBitmapLocationTop.toInt(),
                        (wordsRoundBitmapLocationRight + realWordsRoundWidth).toInt(),
                        (wordsRoundBitmapLocationTop + realWordsRoundWidth).toInt()
                    )
                    wordsRound?.draw(canvas)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Kept between calls: each addWatermarkImpl call sets these from dimensions and the fitting
     * loop lowers them.
     */
    private var textSize = 0f
    private var wordsTextSize = 0f
    private var textSizeMin = 0f
    /**
     * An Int step subtracted from the float sizes, so each loop pass lowers both sizes by 2.
     */
    private val textSizeStep = 2
    /**
     * Reused across calls; addWatermarkImpl sets both coordinates before drawing.
     */
    private val deviceNamePosition = PointF()
    private val wordsPosition = PointF()
    private val deviceNamePaint = TextPaint()
    private val wordsPaint = TextPaint()

    // 正常的金色
    private val goldColors: Lazy<IntArray> = lazy {
        // Five colours resolved on first use from the context set at that time, then cached
        // without refreshing if context changes.
        intArrayOf(
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_gold_color_1
            ),
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_gold_color_2
            ),
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_gold_color_3
            ),
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_gold_color_4
            ),
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_gold_color_5
            )
        )
    }

    // 金色背景时使用的渐变色
    private val blackColors: Lazy<IntArray> = lazy {
        // Four colours used by createGradientShader only when the background is GOLD, cached the
        // same way as the gold colours.
        intArrayOf(
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_black_color_1
            ),
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_black_color_2
            ),
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_black_color_3
            ),
            context.getColor(
                R.color.graphiceditorability_spring_festival_words_progress_black_color_4
            )
        )
    }

    companion object {
        private const val TAG = "SpringFestivalWatermarkDrawEngineImpl"
    }
}
