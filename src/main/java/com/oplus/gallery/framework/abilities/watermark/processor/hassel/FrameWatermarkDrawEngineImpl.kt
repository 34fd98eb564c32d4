/*
 * Draws the watermark text and icons onto a canvas that already has a strip reserved below the
 * photo. addWatermarkImpl rebuilds three text paints, then places the device name at the left and
 * the shooting info right-aligned. For Hassel devices it adds a logo above the shooting info and a
 * round icon to its left; other devices get frame-style text sizes and only the icon. Every
 * vertical position is measured up from the canvas bottom using watermarkHeight, which is
 * refreshed on each call. Start points and loaded drawables live in fields, so positions and icons
 * carry over between calls on one instance.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.hassel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

open class FrameWatermarkDrawEngineImpl : FrameWatermarkEngineImpl() {

    /**
     * Loaded on the first Hassel-device draw and reused by later calls on this instance.
     */
    private var hasselLogo: Drawable? = null
    /**
     * Loaded once by whichever branch runs first (orange icon for Hassel devices, black otherwise)
     * and then reused; the other branch does not reload it.
     */
    private var roundIcon: Drawable? = null
    /**
     * Text start points hold baselines and the logo start point holds a top-left corner, all in
     * canvas pixels. The logo and icon code reads shootInfoStartPoint and hasselLogoStartPoint, so
     * both must be computed before those are drawn.
     */
    private val photoModelStartPoint = PointF()
    private val premiumEditionStartPoint = PointF()
    private val hasselLogoStartPoint = PointF()
    private val shootInfoStartPoint = PointF()

    /**
     * Each paint is reset and rebuilt at the start of every addWatermarkImpl call, so no setting
     * from a previous draw survives.
     */
    private val premiumPaint = TextPaint()
    private val modelPaint = TextPaint()
    private val shootInfoPaint = TextPaint()

    override fun addWatermarkImpl(
        watermarkInfo: WatermarkInfo,
        realScale: Float,
        canvas: Canvas,
        width: Int,
        height: Int,
        realBackgroundIsDark: Boolean?,
    ) {
        // Recomputed from the realScale passed in; the layout below treats the bottom
        // watermarkHeight pixels of the canvas as the strip.
        watermarkHeight = getWatermarkHeight(context, realScale)
        //初始化modelPaint
        modelPaint.apply {
            reset()
            flags = TextPaint.ANTI_ALIAS_FLAG
            letterSpacing = 0.052f
            color = Color.BLACK
            textSize =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_phone_model_text_size) * realScale
            typeface = TypefaceUtil.createSansRobotoFontByWeight("'wght' 1000")
        }
        //初始化premiumEditionPaint
        premiumPaint.apply {
            reset()
            flags = TextPaint.ANTI_ALIAS_FLAG
            letterSpacing = 0.052f
            color = Color.BLACK
            textSize =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_premium_edition_text_size) * realScale
            typeface = TypefaceUtil.SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_700
        }
        //初始化shootInfoPaint
        shootInfoPaint.apply {
            reset()
            flags = TextPaint.ANTI_ALIAS_FLAG
            letterSpacing = 0.02f
            color = Color.BLACK
            alpha = 0xb3
            textSize =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_shoot_info_text_size) * realScale
            typeface = TypefaceUtil.createSansRobotoFontByWeight("'wght' 1000")
        }

        val premiumEdition = "Premium Edition"
        val deviceName = watermarkInfo.content?.deviceName
        val shootingInfo = watermarkInfo.content?.shootingInfo
        // A null device counts as not Hassel.
        val isHasselDevice = watermarkInfo.device?.isHasselDevice == true

        // 非哈苏设备使用相框水印的字间距和字号
        if (!isHasselDevice) {
            modelPaint.letterSpacing = 0.05f
            modelPaint.textSize =
                context.resources.getFloat(R.dimen.graphiceditorability_frame_phone_model_text_size) * realScale
            shootInfoPaint.letterSpacing = 0.03f
            shootInfoPaint.textSize =
                context.resources.getFloat(R.dimen.graphiceditorability_frame_shoot_info_text_size) * realScale
        }

        if (deviceName != null) {
            // A name containing the suffix is drawn on two lines: the remainder in modelPaint
            // above and the suffix in premiumPaint below, both left-aligned at the same margin.
            if (deviceName.contains(premiumEdition)) {
                // Removes every occurrence of the suffix; the remainder keeps any spaces that
                // surrounded it.
                val deviceNamePre = deviceName.replace(premiumEdition, "")
                // 用于获取文本的宽高
                val rectPremiumEditionPreDest = Rect()
                val rectPremiumEditionDest = Rect()
                // Heights are measured with the paint sizes set above; the size changes further
                // down affect only the drawn glyphs, not these bounds.
                modelPaint.getTextBounds(
                    deviceNamePre,
                    0,
                    deviceNamePre.length,
                    rectPremiumEditionPreDest
                )
                premiumPaint.getTextBounds(
                    premiumEdition,
                    0,
                    premiumEdition.length,
                    rectPremiumEditionDest
                )
                val preDestHeight = rectPremiumEditionPreDest.height()
                val destHeight = rectPremiumEditionDest.height()
                // 计算左边距和行距
                val premiumEditionMarginLeft =
                    context.resources.getFloat(R.dimen.graphiceditorability_hassel_phone_model_margin_left) * realScale
                val lineSpacing =
                    context.resources.getFloat(R.dimen.graphiceditorability_hassel_line_spacing) * realScale
                val contentHeight = watermarkHeight - preDestHeight
                val verticalOffset =
                    context.resources.displayMetrics.density * ROUND_PADDING_VALUE_MARGIN_BOTTOM
                modelPaint.textSize = context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_premium_phone_model_text_size
                ) * realScale
                premiumPaint.textSize = context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_premium_edition_text_size
                ) * realScale
                // Example: watermarkHeight 200, remainder height 40, suffix height 20 and
                // lineSpacing 10 give contentHeight 160 and baseDrawHeight = height - 65. The
                // suffix baseline then lands at height - 65 - offset, and the model line sits 30
                // px higher.
                val baseDrawHeight = height - (contentHeight - destHeight - lineSpacing) / 2
                //绘制文本的起始位置
                photoModelStartPoint.x = premiumEditionMarginLeft
                // drawText takes y as the baseline, so the upper line sits one suffix height plus
                // lineSpacing above the suffix baseline.
                photoModelStartPoint.y = baseDrawHeight - destHeight - lineSpacing - verticalOffset
                premiumEditionStartPoint.x = premiumEditionMarginLeft
                premiumEditionStartPoint.y = baseDrawHeight - verticalOffset

                //贴字
                canvas.drawText(
                    deviceNamePre,
                    photoModelStartPoint.x,
                    photoModelStartPoint.y,
                    modelPaint
                )
                canvas.drawText(
                    premiumEdition,
                    premiumEditionStartPoint.x,
                    premiumEditionStartPoint.y,
                    premiumPaint
                )

                GLog.d(
                    TAG,
                    "[drawDeviceName], photoModelStartPoint: $photoModelStartPoint , " +
                        "premiumEditionStartPoint: $premiumEditionStartPoint "
                )
            } else {
                // 用于获取文本的宽高
                val rectPremiumEditionPreDest = Rect()
                modelPaint.getTextBounds(
                    deviceName,
                    0,
                    deviceName.length,
                    rectPremiumEditionPreDest
                )
                val preDestHeight = rectPremiumEditionPreDest.height()
                val marginLeft =
                    context.resources.getFloat(R.dimen.graphiceditorability_hassel_phone_model_margin_left) * realScale
                // Centers the text box in the strip: with watermarkHeight 200 and text height 40
                // this is 80, so the baseline ends at height - 84 after BOTTOM_OFFSET.
                val standardY =
                    watermarkHeight.minus(preDestHeight).div(2)
                //绘制文本的起始位置
                photoModelStartPoint.x = marginLeft
                photoModelStartPoint.y =
                    height.toFloat() - standardY - BOTTOM_OFFSET
                //贴字
                canvas.drawText(
                    deviceName,
                    marginLeft,
                    photoModelStartPoint.y,
                    modelPaint
                )
                GLog.d(
                    TAG,
                    "[drawDeviceName], photoModelStartPoint: $photoModelStartPoint "
                )
            }
        }

        // Without shooting info nothing is measured here. shootInfoStartPoint and
        // hasselLogoStartPoint then keep the values from an earlier call, or zero on a new
        // instance, when the logo and icon are placed below.
        val info = shootingInfo?.allShootingInfo
        if (info != null) {
            //用于获取文本的宽高
            val rectInfoDest = Rect()
            shootInfoPaint.getTextBounds(
                info,
                0,
                info.length,
                rectInfoDest
            )
            val infoDestWidth = rectInfoDest.width().toFloat()
            val infoDestHeight = rectInfoDest.height().toFloat()
            //计算logo尺寸和间距
            val logoDefaultWidth =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_logo_default_width) * realScale
            val logoDefaultHeight =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_logo_default_height) * realScale
            val lineSpacing =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_line_spacing) * realScale
            val shootInfoMarginEnd =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_shoot_info_margin_end) * realScale
            // For Hassel devices the centered block is the info text plus the logo plus
            // lineSpacing; otherwise it is the info text alone. Half of the leftover space becomes
            // the gap under the info baseline.
            val baseDrawHeight =
                if (isHasselDevice) {
                    watermarkHeight - infoDestHeight - logoDefaultHeight - lineSpacing
                } else {
                    watermarkHeight - infoDestHeight
                }
            val shootInfoDrawHeight = baseDrawHeight / 2
            val verticalOffset =
                context.resources.displayMetrics.density * ROUND_PADDING_VALUE_MARGIN_BOTTOM
            //绘制文本的起始位置
            shootInfoStartPoint.x =
                width - shootInfoMarginEnd - infoDestWidth
            shootInfoStartPoint.y = height - shootInfoDrawHeight - verticalOffset
            //贴字
            canvas.drawText(
                info,
                shootInfoStartPoint.x,
                shootInfoStartPoint.y,
                shootInfoPaint
            )
            GLog.d(TAG, "[drawShootingInfo], shootInfoStartPoint: $shootInfoStartPoint ")
            //计算logo的起始位置
            hasselLogoStartPoint.x =
                width - shootInfoMarginEnd - logoDefaultWidth
            // Stacks the logo above the info: its top is the info baseline minus the info height,
            // lineSpacing and the logo height.
            hasselLogoStartPoint.y =
                height - shootInfoDrawHeight - infoDestHeight - lineSpacing - logoDefaultHeight - verticalOffset
            GLog.d(
                TAG,
                "[calculateLogoStartPoint], hasselLogoStartPoint: $hasselLogoStartPoint "
            )
        }
        // 贴Logo
        if (watermarkInfo.device?.isHasselDevice == true) {
            if (hasselLogo == null) {
                hasselLogo =
                    context.getDrawable(R.drawable.ic_watermark_hasselblad_logo)
            }
            // Same dimens as in the shooting-info block, read again because those locals are
            // scoped to that block.
            val logoDefaultWidth =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_logo_default_width) * realScale
            val logoDefaultHeight =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_logo_default_height) * realScale
            hasselLogo?.setBounds(
                hasselLogoStartPoint.x.toInt(),
                hasselLogoStartPoint.y.toInt(),
                (hasselLogoStartPoint.x + logoDefaultWidth).toInt(),
                (hasselLogoStartPoint.y + logoDefaultHeight).toInt()
            )
            hasselLogo?.draw(canvas)

            // 贴round icon
            if (roundIcon == null) {
                roundIcon =
                    context.getDrawable(R.drawable.ic_watermark_orange_round)
            }
            val roundPadding =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_round_padding) * realScale
            val marginRight =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_round_margin_right) * realScale
            val roundDefaultWidth =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_round_default_width) * realScale
            // The icon is a square of roundDefaultWidth whose right edge is marginRight left of
            // the info text. A top of baseline - width + roundPadding puts its bottom roundPadding
            // below the baseline; toInt truncates each float bound.
            val iconLeftBound = shootInfoStartPoint.x - marginRight - roundDefaultWidth
            val iconTopBound = shootInfoStartPoint.y - roundDefaultWidth + roundPadding
            val iconRightBound = iconLeftBound + roundDefaultWidth
            val iconBottomBound = iconTopBound + roundDefaultWidth
            roundIcon?.setBounds(
                iconLeftBound.toInt(),
                iconTopBound.toInt(),
                iconRightBound.toInt(),
                iconBottomBound.toInt()
            )
            roundIcon?.draw(canvas)
        } else {
            // 相框水印
            // 贴round icon
            if (roundIcon == null) {
                roundIcon =
                    context.getDrawable(R.drawable.ic_watermark_black_round)
            }
            // Frame style uses its own padding and margin dimens but the Hassel round width.
            val roundPadding =
                context.resources.getFloat(R.dimen.graphiceditorability_frame_round_padding) * realScale
            val marginRight =
                context.resources.getFloat(R.dimen.graphiceditorability_frame_round_margin_right) * realScale
            val roundDefaultWidth =
                context.resources.getFloat(R.dimen.graphiceditorability_hassel_round_default_width) * realScale
            val iconLeftBound = shootInfoStartPoint.x - marginRight - roundDefaultWidth
            val iconTopBound = shootInfoStartPoint.y - roundDefaultWidth + roundPadding
            val iconRightBound = iconLeftBound + roundDefaultWidth
            val iconBottomBound = iconTopBound + roundDefaultWidth
            roundIcon?.setBounds(
                iconLeftBound.toInt(),
                iconTopBound.toInt(),
                iconRightBound.toInt(),
                iconBottomBound.toInt()
            )
            roundIcon?.draw(canvas)
        }
    }

    /**
     * Scales relative to a 1080 px short edge: a 3000x4000 or a 4000x3000 bitmap gives 3000 / 1080
     * * 0.6 * 3 = 5.0. Square bitmaps take the width branch.
     */
    override fun getWatermarkRealScale(bitmapWidth: Float, bitmapHeight: Float): Float {
        return if (bitmapHeight >= bitmapWidth) {
            bitmapWidth / BITMAP_SHORT_EDGE_WIDTH * FRAME_WATERMARK_HEIGHT_TO_WIDTH * 3 // 高大于宽，短边为宽
        } else {
            bitmapHeight / BITMAP_SHORT_EDGE_WIDTH * FRAME_WATERMARK_HEIGHT_TO_WIDTH * 3 // 高小于宽，短边为高
        }
    }

    /**
     * Strip height in pixels is a dimen value times realScale, so it grows with the photo's short
     * edge.
     */
    override fun getWatermarkHeight(context: Context, realScale: Float): Float {
        return context.resources.getFloat(R.dimen.graphiceditorability_hassel_watermark_height) * realScale
    }

    companion object {
        private const val TAG = "FrameWatermarkDrawEngineImpl"
        /**
         * Plain pixels, scaled by neither realScale nor density.
         */
        private const val BOTTOM_OFFSET = 4f
        /**
         * Multiplied by display density to form verticalOffset.
         */
        private const val ROUND_PADDING_VALUE_MARGIN_BOTTOM = 2f

        private const val FRAME_WATERMARK_HEIGHT_TO_WIDTH = 0.6f
        private const val BITMAP_SHORT_EDGE_WIDTH = 1080f
    }
}
