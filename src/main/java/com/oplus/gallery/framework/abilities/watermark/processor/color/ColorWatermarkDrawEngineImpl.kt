/*
 * Draws a color-themed watermark strip along the bottom of a canvas, with a row of color swatch
 * circles and the device name on the left and shooting info on the right, laid out in one of three
 * ways. addWatermarkImpl sizes the strip with getWatermarkHeight, builds a ColorParameters holding
 * every dimension scaled by the caller's factor, then copies director-mode and sub-type data from
 * the WatermarkInfo into instance fields that pick the layout. getWatermarkRealScale gives callers
 * that factor from the image size. Text and dot colors switch to white when the color info asks
 * for a black background.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.color

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.SubWatermarkType
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.processor.hassel.FrameWatermarkEngineImpl
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator
import java.util.regex.Pattern

open class ColorWatermarkDrawEngineImpl(
    phoneInfo: PhoneInfo
): FrameWatermarkEngineImpl() {
    companion object {
        private const val TAG = "ColorWatermarkDrawEngineImpl"
        /**
         * Reference width for scaling: a short image side of this many pixels gives a scale of 1.
         */
        private const val COLOR_DIALOG_WIDTH = 656
    }

    // 判断当前添加水印是否是导演模式
    var isDirectorFilter = false
    /**
     * Y coordinate of the strip's top edge on the canvas, set at the start of each
     * addWatermarkImpl call and used as the origin for every vertical offset below.
     */
    var watermarkTop = 0F
    var canvasWidth = 0
    /**
     * Compared with SubWatermarkType.SUB_WATERMARK_HYPEIMAGE.value to choose the logo-plus-text
     * layout on the right side.
     */
    var subWatermarkType = 0
    var deviceName = ""
    var directorFilter = ""
    var directorDesc = ""
    /**
     * Once cleared in addWatermarkImpl, it also moves the device name and plain shooting text to
     * the card baseline instead of their own line positions.
     */
    var isColorEnabled = true

    /**
     * Every value is a dimension resource in pixels multiplied by scale, computed once at
     * construction, so changing scale afterwards does not update them.
     */
    data class ColorParameters(var scale: Float, val resources: Resources) {
        // 机型文本尺寸
        val deviceTextSize = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_device_text_size) * scale

        // 拍摄信息文本尺寸
        val shotTextSize = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_shot_text_size) * scale

        // 导演模式标题文本尺寸
        val directorTitleTextSize =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_title_text_size) * scale

        // 导演模式拍摄信息文本尺寸
        val directorShotTextSize =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_shot_text_size) * scale

        // 机型标题行位置
        val deviceTextLineY =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_device_text_offset_y) * scale

        // 拍摄信息行位置
        val shotTextLineY =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_shot_text_offset_y) * scale

        /**
         * Horizontal gap between the filter name and the vertical divider to its left.
         */
        val directorFirstPadding =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_first_divider_padding) * scale
        /**
         * Gap on each side of the small dot that separates the filter name from the description.
         */
        val directorSecondPadding =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_second_divider_padding) * scale
        val directorSecondRadius =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_second_divider_radius) * scale


        // 水印内容左右边间距
        val padding = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_padding) * scale

        /**
         * Width and height of the vertical divider drawn in director mode; the height also centers
         * the two director text lines.
         */
        val directorFirstDividerStrokeWidth =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_first_divider_stroke_width) * scale

        val directorFirstDividerHeight =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_director_first_divider_height) * scale

        /**
         * Baseline offset used for both text lines when the color card is drawn.
         */
        val cardLineY = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_card_text_offset_y) * scale

        /**
         * Gap between neighboring swatch circles.
         */
        val distance = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_card_distance) * scale

        val circleRadius = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_card_circle_radius) * scale


        /**
         * Distance from the strip bottom to the lowest point of the swatch circles.
         */
        val cardStartY = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_card_start_offset_y) * scale

        /**
         * Vertical gap between the bottom of the logo bitmap and the top of the shooting text in
         * the logo layout.
         */
        val hyperImageInterval = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_hyper_image_interval) * scale

        val hyperImageShotTextSize = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_hyper_image_shot_text_size) * scale

        val hyperImageIconHeight = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_hyper_image_hight) * scale

        val hyperImagePaddingTop = resources.getDimensionPixelSize(R.dimen.graphiceditorability_color_hyper_image_logo_offset_y) * scale
    }

    /**
     * Strip height is one fixed dimension resource times scale, so it grows with the image like
     * every other measurement here.
     */
    override fun getWatermarkHeight(context: Context, scale: Float): Float {
        return context.resources.getDimension(R.dimen.graphiceditorability_lonely_planet_water_mark_height) * scale
    }

    /**
     * Uses the shorter side so portrait and landscape images get the same factor; for example,
     * 1312 x 2000 gives 1312 / 656 = 2.0.
     */
    override fun getWatermarkRealScale(width: Float, height: Float): Float {
        val base = Math.min(width, height)
        return base / COLOR_DIALOG_WIDTH.toFloat()
    }


    override fun addWatermarkImpl(
        watermarkInfo: WatermarkInfo,
        scale: Float,
        canvas: Canvas,
        canvasWidth: Int,
        canvasHeight: Int,
        useBlackBackground: Boolean?
    ) {
        // Sets the strip height before watermarkTop is computed from it.
        watermarkHeight = getWatermarkHeight(context, scale)
        this.canvasWidth = canvasWidth
        // Places the strip flush with the canvas bottom; a 2000 px canvas with a 120 px strip
        // gives a top of 1880.
        this.watermarkTop = canvasHeight.toFloat() - watermarkHeight
        val allShootingInfo = watermarkInfo.content?.shootingInfo?.allShootingInfo ?: ""

        val parameters = ColorParameters(scale, context.resources)

        watermarkInfo.realmeWatermarkInfo?.directorFilterInfo?.let {
            val directorFilter = it.directorFilter
            val directorDesc = it.directorDesc
            // Director mode needs both the filter name and its description; if either is null or
            // empty the plain layout is used.
            this.isDirectorFilter = !(directorFilter.isNullOrEmpty() || directorDesc.isNullOrEmpty())
            this.directorFilter = it.directorFilter ?: ""
            this.directorDesc = it.directorDesc ?: ""
        }

        watermarkInfo.device?.let { device->
            subWatermarkType = device.subWatermarkType
        }

        // Colors arrive as one comma-separated string; a missing string yields null and disables
        // the card.
        val colorList =
            watermarkInfo.realmeWatermarkInfo?.colorInfo?.colors?.split(",")

        // 导演模式或没有有效色值时不绘制色彩卡
        if (isDirectorFilter || colorList == null || colorList.none { it.isNotEmpty() }) {
            // Director mode always hides the color card, because its text occupies the same strip.
            GLog.d(TAG, "addColorWatermarkInternal isColorEnable false, isDirectorFilter: $isDirectorFilter")
            isColorEnabled = false
        }

        //绘制左下角的色彩卡
        if (isColorEnabled) {
            val paint = Paint()
            // left is the x of the first circle's center, so the circle edge sits exactly at the
            // padding.
            var left = (parameters.padding + parameters.circleRadius).toInt()
            // Circle centers lie one radius above the card's bottom offset, so all circles share
            // one row.
            val top = (watermarkTop + watermarkHeight - parameters.cardStartY - parameters.circleRadius).toInt()
            colorList?.forEach {
                // Accepts 6 or 8 hex digits with an optional leading '#'; anything else is logged
                // and skipped without using up a slot in the row.
                if (Pattern.compile("^#?([a-fA-F0-9]{6}|[a-fA-F0-9]{8})$").matcher(it).find()) {
                    paint.color = Color.parseColor(if (it.startsWith("#")) it else "#$it")
                    canvas.drawCircle(
                        left.toFloat(), top.toFloat(), parameters.circleRadius, paint
                    )
                    // Step to the next center is one diameter plus the gap; with radius 10 and
                    // distance 6, centers sit 26 px apart.
                    left += (parameters.circleRadius * 2 + parameters.distance).toInt()
                } else {
                    GLog.d(TAG, "drawColorCircles color is not match color: $it")
                }
            }
        }
        val paint = Paint()
        paint.run {
            typeface = WatermarkTypefaceGenerator.getLonelyPlanetTypeface()
            color = if (watermarkInfo.realmeWatermarkInfo?.colorInfo?.isUseBlackBackground == true)
                Color.WHITE else Color.BLACK
            deviceName = watermarkInfo.content?.deviceName ?: ""
            textSize = parameters.deviceTextSize
            val deviceTextLineY = if (isColorEnabled) parameters.cardLineY else parameters.deviceTextLineY
            // The device name is drawn in every layout, left-aligned at the padding.
            canvas.drawText(deviceName, parameters.padding, watermarkTop + deviceTextLineY, this)

            if (isDirectorFilter) {
                //drawDirectorModelText
                textSize = parameters.directorTitleTextSize
                // Centers the divider vertically in the strip; the two director text lines are
                // then centered on its upper and lower ends.
                val dividerTopY =
                    watermarkTop + (watermarkHeight - parameters.directorFirstDividerHeight) / 2
                val textIntervalTopY = dividerTopY + parameters.directorTitleTextSize / 2
                val fontMetrics = paint.fontMetrics
                // Full glyph height; adding half of it to a line center and subtracting descent
                // gives a baseline that vertically centers the text on that line.
                val titleTextHeight = Math.abs(fontMetrics.ascent) + (fontMetrics.descent)
                // Right-aligns the description; the dot, filter name and divider are then placed
                // right to left from this x.
                val startX = canvasWidth - parameters.padding - paint.measureText(directorDesc)
                canvas.drawText(
                    directorDesc,
                    startX,
                    textIntervalTopY + titleTextHeight / 2 - fontMetrics.descent,
                    this
                )
                val logoPaint = Paint()

                logoPaint.color = if (watermarkInfo.realmeWatermarkInfo?.colorInfo?.isUseBlackBackground == true)
                    Color.WHITE else Color.BLACK
                // Dot center is one gap plus one radius left of the description's start.
                val centerX = startX - parameters.directorSecondPadding - parameters.directorSecondRadius
                canvas.drawCircle(
                    centerX,
                    textIntervalTopY,
                    parameters.directorSecondRadius,
                    logoPaint
                )

                // Leaves a second gap and a radius to the left of the dot, then backs off the
                // filter name's width so it ends there.
                val modeTextStartX =
                    centerX - parameters.directorSecondPadding - paint.measureText(directorFilter) - parameters.directorSecondRadius;

                canvas.drawText(
                    directorFilter,
                    modeTextStartX,
                    textIntervalTopY + titleTextHeight / 2 - fontMetrics.descent,
                    this
                )

                logoPaint.strokeWidth = parameters.directorFirstDividerStrokeWidth;
                logoPaint.color =
                    context.getColor(R.color.graphiceditorability_color_line);
                val dividerX =
                    modeTextStartX - parameters.directorFirstPadding - parameters.directorFirstDividerStrokeWidth;
                val dividerEndY =
                    dividerTopY + parameters.directorFirstDividerHeight;
                canvas.drawLine(dividerX, dividerTopY, dividerX, dividerEndY, logoPaint);

                //drawShootText
                textSize = parameters.directorShotTextSize
                val shootFontMetrics = paint.fontMetrics
                val shootTextHeight =
                    Math.abs(shootFontMetrics.ascent) + (shootFontMetrics.descent)

                // Shooting text starts at the filter name's x; its baseline is centered at half a
                // text size above the divider's lower end.
                canvas.drawText(
                    allShootingInfo,
                    modeTextStartX,
                    watermarkTop + watermarkHeight - (watermarkHeight - parameters.directorFirstDividerHeight) / 2 - parameters.directorShotTextSize / 2 + shootTextHeight / 2 - shootFontMetrics.descent,
                    this
                );

            } else if (subWatermarkType == SubWatermarkType.SUB_WATERMARK_HYPEIMAGE.value) {
                //hyperImageLogo
                textSize = parameters.hyperImageShotTextSize
                val useBlackBackground = watermarkInfo.realmeWatermarkInfo?.colorInfo?.isUseBlackBackground ?: false;
                val logo = if (useBlackBackground) R.drawable.hyper_image_logo_darkmode else R.drawable.hyper_image_logo
                val drawable: Drawable? = context.getDrawable(logo)
                var bitmap: Bitmap? = null

                val bitmapHeight = parameters.hyperImageIconHeight.toInt()
                if (drawable != null) {
                    // Keeps the drawable's aspect ratio with integer math; a 40 px height and a
                    // 200 x 50 drawable give a 160 px wide bitmap.
                    val bitmapWidth = bitmapHeight * drawable.intrinsicWidth / drawable.intrinsicHeight
                    bitmap = Bitmap.createBitmap(
                        bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888
                    )
                    val newCanvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, newCanvas.width, newCanvas.height)
                    drawable.draw(newCanvas)
                }
                bitmap?.let {
                    // Right-aligns whichever is wider, logo or shooting text, so both start at the
                    // same x.
                    val logoStartX =
                        canvasWidth - parameters.padding - it.width.coerceAtLeast(paint.measureText(allShootingInfo).toInt())
                    val logoStartY = watermarkTop + parameters.hyperImagePaddingTop
                    canvas.drawBitmap(it, logoStartX, logoStartY, null)
                    // ascent is negative, so subtracting it puts the text's top edge one interval
                    // below the logo.
                    canvas.drawText(
                        allShootingInfo,
                        logoStartX,
                        logoStartY + it.height + parameters.hyperImageInterval - paint.fontMetrics.ascent,
                        this
                    )
                }
            }else{
                textSize = parameters.shotTextSize
                // Right-aligns the shooting text at the padding on the same baseline rule the
                // device name uses.
                canvas.drawText(
                    allShootingInfo,
                    canvasWidth - parameters.padding - paint.measureText(allShootingInfo),
                    watermarkTop + if (isColorEnabled) parameters.cardLineY else parameters.shotTextLineY,
                    this
                )
            }
        }
    }
}
