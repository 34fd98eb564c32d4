/*
 * Builds the strip drawn below a photo for this border watermark. It makes an ARGB bitmap with
 * even dimensions and may draw a row of colour circles. It draws the device name on the left, then
 * fills the right side in one of three ways: a tol-filter layout, an icon with shot info, or plain
 * shot info. The scale comes from the picture size and is multiplied by 1.5 for visual sources;
 * ColorParameters turns dimension resources into pixel sizes at that scale. The result goes into a
 * WatermarkBitmapHold, and the strip height is written back into the caller's WatermarkYuvInfo.
 * Both typefaces are cached in static fields shared by all calls.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator.realme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.StaticStringSupplier;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.WatermarkFlagPairLogSupplier;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkShotInfo;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.util.MarketNameInfo;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RMBorderColorWatermarkCreator {
    /**
     * Every size is a dimension resource in pixels multiplied by scale. The int fields are cast,
     * which truncates toward zero: for example, 25 px at scale 1.5 gives 37.5, stored as 37.
     */
    public static class ColorParameters {
        public int waterMarkHeight;
        public int padding;

        public float deviceTextSize;
        public float deviceTextLineY;

        public int cardDistance;
        public float cardTextLineY;
        public int cardCircleRadius;
        public int cardStartY;

        public float shotTextSize;
        public float shotTextLineY;

        public float tolTitleTextSize;
        public float tolShotTextSize;
        public int tolFirstDividerPadding;
        public int tolSecondDividerPadding;
        public int tolFirstDividerStrokeWidth;
        public int tolFirstDividerHeight;
        public int tolSecondDividerRadius;

        public float hyperImageTextSize;
        public int hyperImageHeight;
        public float hyperImageInterval;
        public float hyperImagePaddingTop;

        /**
         * A fixed palette of five colour resources, used for the circles when the source is
         * visual. Five is also the colour count recorded in the hold.
         */
        public static int[] borderColorIds = new int[] {
                R.color.color_1,
                R.color.color_2,
                R.color.color_3,
                R.color.color_4,
                R.color.color_5
        };

        public ColorParameters(float scale, Resources resources) {
            waterMarkHeight = (int) (resources.getDimensionPixelSize(R.dimen.color_water_mark_height) * scale);

            deviceTextSize = resources.getDimensionPixelSize(R.dimen.color_device_text_size) * scale;
            shotTextSize = resources.getDimensionPixelSize(R.dimen.color_shot_text_size) * scale;

            deviceTextLineY = resources.getDimensionPixelSize(R.dimen.color_device_text_line_y) * scale;
            shotTextLineY = resources.getDimensionPixelSize(R.dimen.color_shot_text_line_y) * scale;

            padding = (int) (resources.getDimensionPixelSize(R.dimen.color_padding) * scale);
            cardTextLineY = resources.getDimensionPixelSize(R.dimen.color_card_text_line_y) * scale;
            cardDistance = (int) (resources.getDimensionPixelSize(R.dimen.color_card_distance) * scale);
            cardCircleRadius = (int) (resources.getDimensionPixelSize(R.dimen.color_card_circle_radius) * scale);
            cardStartY = (int) (resources.getDimensionPixelSize(R.dimen.color_card_start_y) * scale);

            tolTitleTextSize = resources.getDimensionPixelSize(R.dimen.tol_title_text_size) * scale;
            tolShotTextSize = resources.getDimensionPixelSize(R.dimen.tol_shot_text_size) * scale;
            tolFirstDividerPadding = (int) (resources.getDimensionPixelSize(R.dimen.tol_first_divider_padding) * scale);
            tolSecondDividerPadding = (int) (resources.getDimensionPixelSize(R.dimen.tol_second_divider_padding) * scale);
            tolFirstDividerStrokeWidth = (int) (resources.getDimensionPixelSize(R.dimen.tol_first_divider_stroke_width) * scale);
            tolFirstDividerHeight = (int) (resources.getDimensionPixelSize(R.dimen.tol_first_divider_height) * scale);
            tolSecondDividerRadius = (int) (resources.getDimensionPixelSize(R.dimen.tol_second_divider_radius) * scale);

            hyperImageTextSize = resources.getDimensionPixelSize(R.dimen.hyper_image_height) * scale;
            hyperImageHeight = (int) (resources.getDimensionPixelSize(R.dimen.hyper_image_height) * scale);
            hyperImageInterval = resources.getDimensionPixelSize(R.dimen.hyper_image_interval) * scale;
            hyperImagePaddingTop = resources.getDimensionPixelSize(R.dimen.hyper_image_padding_top) * scale;
        }
    }

    /**
     * Both fields stay null until the first call to their getter, which fills them for the rest of
     * the process.
     */
    public static Typeface boldTypeface;
    public static Typeface regularTypeface;

    /**
     * Draws one filled circle per colour, left to right, with nothing drawn for an empty list. The
     * first centre sits at padding + radius and each next centre moves 2 * radius + cardDistance
     * to the right. For example, padding 40, radius 10 and distance 8 give centres at x = 50, 78,
     * 106.
     */
    public static void drawColorCards(ColorParameters parameters, final int waterMarkHeight, Canvas canvas, List<Integer> colors) {
        Paint paint = new Paint();

        int cardStartX = parameters.padding + parameters.cardCircleRadius;
        // The row's y is measured up from the bottom of the strip: cardStartY is the gap from the
        // bottom edge to the lowest point of the circles.
        int cardStartY = waterMarkHeight - parameters.cardStartY - parameters.cardCircleRadius;
        for (Integer color : colors) {
            paint.setColor(color);
            canvas.drawCircle(cardStartX, cardStartY, parameters.cardCircleRadius, paint);
            cardStartX += parameters.cardCircleRadius * 2 + parameters.cardDistance;
        }
    }

    /**
     * Loads the system sans font file at weight 700 on the variation axis. If building it throws,
     * Typeface.DEFAULT is cached instead, so later calls never retry the file.
     */
    public static Typeface getBoldTypeface() {
        if (boldTypeface != null) {
            return boldTypeface;
        }
        try {
            Typeface.Builder builder = new Typeface.Builder("/system/fonts/SysSans-En-Regular.ttf");
            builder.setFontVariationSettings("'wght' 700");
            boldTypeface = builder.build();
            Logger.v("RMBorderColorWatermark", StaticStringSupplier.LONELY_PLANET_TYPEFACE);
        } catch (Exception e) {
            boldTypeface = Typeface.DEFAULT;
            Logger.e("RMBorderColorWatermark", "create LonelyPlanet,/system/fonts/SysSans-En-Regular.ttf typeface fail");
        }
        return boldTypeface;
    }

    /**
     * Same as getBoldTypeface, but at weight 600 and with its own cache field.
     */
    public static Typeface getRegularTypeface() {
        if (regularTypeface != null) {
            return regularTypeface;
        }
        try {
            Typeface.Builder builder = new Typeface.Builder("/system/fonts/SysSans-En-Regular.ttf");
            builder.setFontVariationSettings("'wght' 600");
            regularTypeface = builder.build();
            Logger.v("RMBorderColorWatermark", StaticStringSupplier.REGULAR_TYPEFACE);
        } catch (Exception e) {
            regularTypeface = Typeface.DEFAULT;
            Logger.e("RMBorderColorWatermark", "create Regular,/system/fonts/SysSans-En-Regular.ttf typeface fail");
        }
        return regularTypeface;
    }

    /**
     * Returns null only when the hyper-image icon cannot be made. In every other case it returns a
     * hold with the bitmap, the colour-card layout and the makeup size.
     */
    public static WatermarkBitmapHold createBorderColorWatermarkHold(Context context, WatermarkYuvInfo watermarkYuvInfo) {
        WatermarkBitmapHold bitmapHold = new WatermarkBitmapHold();
        boolean mbTolFilter = watermarkYuvInfo.mbTolFilter;
        // Colour cards are always off while the tol filter is on, even if the caller enabled
        // colour.
        boolean isColorEnable = watermarkYuvInfo.mIsColorEnable && !mbTolFilter;
        boolean isUseBlackBackground = watermarkYuvInfo.mIsUseBlackBackground;

        float scale = WatermarkHelper.getOplusRSloganScale(watermarkYuvInfo.mPictureSize);
        // For visual sources the border starts at the picture's bottom edge, and all sizes grow by
        // half.
        if (watermarkYuvInfo.isFromVisual) {
            bitmapHold.setBorderY(watermarkYuvInfo.mPictureSize.getHeight());
            scale *= 1.5F;
        }

        final ColorParameters parameters = new ColorParameters(scale, context.getResources());
        Logger.v("RMBorderColorWatermark", new WatermarkFlagPairLogSupplier(watermarkYuvInfo, isColorEnable, isUseBlackBackground, 1));

        // 最终的水印图需要是偶数
        int width = watermarkYuvInfo.mPictureSize.getWidth();
        int height = parameters.waterMarkHeight;

        // Odd sizes are rounded up by one pixel: a 4001-wide picture gets a 4002-wide strip. The
        // card row and finalJpegBottomHeight use this padded height.
        if (width % 2 != 0) {
            ++width;
        }

        if (height % 2 != 0) {
            ++height;
        }
        Bitmap bitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Anything other than the camera package may supply its own card colours and market name.
        boolean isNotOplusCamera = !"com.oplus.camera".equals(context.getPackageName());
        // Visual sources always use the fixed palette. Other sources get circles only from
        // caller-supplied colours, and only when those are non-null and the caller is not the
        // camera package.
        if (isColorEnable && watermarkYuvInfo.isFromVisual) {
            drawColorCards(parameters, height, canvas, Arrays.stream(ColorParameters.borderColorIds)
                    .map(color -> context.getColor(color)).boxed().collect(Collectors.toList()));
        } else if (isColorEnable
                && watermarkYuvInfo.mBorderWaterMarkColors != null
                && isNotOplusCamera) {
            drawColorCards(parameters, height, canvas, watermarkYuvInfo.mBorderWaterMarkColors);
        }

        String deviceName;
        // An empty or missing marketName falls back to MarketNameInfo.
        if (isNotOplusCamera && !TextUtils.isEmpty(watermarkYuvInfo.marketName)) {
            deviceName = watermarkYuvInfo.marketName;
        } else {
            deviceName = MarketNameInfo.getMarketName();
        }
        String shotInfoStr = "";
        // For a visual source with no shot info, a default WatermarkShotInfo is built and stored
        // back into the caller's configuration, so later readers see it too. A non-visual source
        // with none draws an empty string.
        if (watermarkYuvInfo.mWatermarkUserConfigure.mShotInfo != null) {
            shotInfoStr = watermarkYuvInfo.mWatermarkUserConfigure.mShotInfo
                    .getShotInfoText(false, true, false);
        } else if (watermarkYuvInfo.isFromVisual) {
            watermarkYuvInfo.mWatermarkUserConfigure.mShotInfo = new WatermarkShotInfo.Builder().build();
            shotInfoStr = watermarkYuvInfo.mWatermarkUserConfigure.mShotInfo
                    .getShotInfoText(true, true, false);
        }

        Paint bulletPaint = new Paint();
        bulletPaint.setTypeface(getBoldTypeface());
        // The text is white on a black background and black otherwise.
        bulletPaint.setColor(isUseBlackBackground ? Color.WHITE : Color.BLACK);
        bulletPaint.setTextSize(parameters.deviceTextSize);
        // When cards are shown, the name shares the card text line so it sits alongside the
        // circles.
        canvas.drawText(deviceName, parameters.padding,
                isColorEnable ? parameters.cardTextLineY : parameters.deviceTextLineY, bulletPaint);

        if (mbTolFilter) {
            String effectTitle = watermarkYuvInfo.mWatermarkUserConfigure.mWatermarkEffectKey;
            bulletPaint.setTextSize(parameters.tolTitleTextSize);
            // Centres the vertical divider in the strip. For example, a height of 200 and a
            // divider of 80 give offsetY = 60, so the divider spans y 60 to 140. This uses the
            // unpadded waterMarkHeight.
            float offsetY = (parameters.waterMarkHeight - parameters.tolFirstDividerHeight) / 2f;
            Paint.FontMetrics fm = bulletPaint.getFontMetrics();
            float fontHeight = fm.descent - fm.ascent;
            bulletPaint.measureText(effectTitle);
            float halfFontHeight = fontHeight / 2;

            float tolTitleTextBaseLine = TextFormatter.sumScaledValues(parameters.tolTitleTextSize, 2.0f, offsetY,
                    halfFontHeight - fm.descent);

            Paint tolPaint = new Paint();
            tolPaint.setTypeface(getBoldTypeface());
            tolPaint.setColor(isUseBlackBackground ? Color.WHITE : Color.BLACK);
            tolPaint.setTextSize(parameters.tolShotTextSize);
            fm = tolPaint.getFontMetrics();
            // Puts the shot line's vertical centre half its text size above the divider's bottom
            // end (waterMarkHeight - offsetY). Adding half the font height and subtracting descent
            // turns that centre into a baseline.
            float tolShotTextBaseLine = parameters.waterMarkHeight - offsetY - parameters.tolShotTextSize / 2f +
                    ((fm.descent - fm.ascent) / 2 - fm.descent);

            Paint sLinePaint = new Paint();

            // Without an effect title, the model name and shot info stack right-aligned, and the
            // divider sits to their left.
            if (TextUtils.isEmpty(effectTitle)) {
                //如果皮肤为空，绘制型号、lens信息和背景竖线
                bulletPaint.setTypeface(getRegularTypeface());
                tolPaint.setTypeface(getRegularTypeface());

                // Doubles each two-space gap in the shot text to widen the separation between its
                // items.
                String tolShotInfoStr = shotInfoStr.replace("  ", "    ");

                // Both lines start at the same x, chosen so the wider one ends at the right
                // padding; the narrower line then ends short of it.
                float tolTextX = width - parameters.padding - Math.max(
                        bulletPaint.measureText(watermarkYuvInfo.mTolTitleText),
                        tolPaint.measureText(tolShotInfoStr));

                canvas.drawText(watermarkYuvInfo.mTolTitleText, tolTextX, tolTitleTextBaseLine, bulletPaint);
                canvas.drawText(tolShotInfoStr, tolTextX, tolShotTextBaseLine, tolPaint);

                sLinePaint.setStrokeWidth(parameters.tolFirstDividerStrokeWidth);
                sLinePaint.setColor(context.getColor(R.color.color_tol_line));
                // The divider's x sits tolFirstDividerPadding plus one stroke width left of the
                // text block.
                float strokeX = tolTextX - parameters.tolFirstDividerPadding -
                        parameters.tolFirstDividerStrokeWidth;
                float strokeY1 = offsetY;
                float strokeY2 = offsetY + parameters.tolFirstDividerHeight;
                canvas.drawLine(strokeX, strokeY1, strokeX, strokeY2, sLinePaint);
            } else {
                //如果皮肤不为空，绘制皮肤文字、圆点、型号、背景竖线和lens信息
                //绘制皮肤文字
                float effectTitleTextX = width - parameters.padding - bulletPaint.measureText(effectTitle);
                canvas.drawText(effectTitle, effectTitleTextX, tolTitleTextBaseLine, bulletPaint);

                //绘制小圆点
                sLinePaint.setStrokeWidth(parameters.tolSecondDividerRadius);
                sLinePaint.setColor(isUseBlackBackground ? Color.WHITE : Color.BLACK);
                // The dot's centre sits tolSecondDividerPadding plus one radius left of the effect
                // title.
                float cx = effectTitleTextX - parameters.tolSecondDividerPadding - parameters.tolSecondDividerRadius;
                // The dot is centred vertically at half the title font's height below the
                // divider's top.
                float cy = halfFontHeight + offsetY;
                canvas.drawCircle(cx, cy, parameters.tolSecondDividerRadius, sLinePaint);

                //绘制实际型号
                float tolTitleTextX = cx - parameters.tolSecondDividerPadding -
                        bulletPaint.measureText(watermarkYuvInfo.mTolTitleText);
                canvas.drawText(watermarkYuvInfo.mTolTitleText, tolTitleTextX, tolTitleTextBaseLine, bulletPaint);

                //绘制背景竖线
                sLinePaint.setStrokeWidth(parameters.tolFirstDividerStrokeWidth);
                sLinePaint.setColor(context.getColor(R.color.color_tol_line));
                float strokeX = tolTitleTextX - parameters.tolFirstDividerPadding -
                        parameters.tolFirstDividerStrokeWidth;
                float strokeY1 = offsetY;
                float strokeY2 = offsetY + parameters.tolFirstDividerHeight;
                canvas.drawLine(strokeX, strokeY1, strokeX, strokeY2, sLinePaint);

                //绘制lens信息
                canvas.drawText(shotInfoStr, tolTitleTextX, tolShotTextBaseLine, tolPaint);
            }
        } else if (watermarkYuvInfo.mSubWatermarkType == 1 && !watermarkYuvInfo.isFromQuick) {
            Bitmap HSBitmap = WatermarkBitmapUtils.getTargetHeightBitmapFromVector(
                    R.drawable.hyper_image_icon, parameters.hyperImageHeight,
                    isUseBlackBackground ? R.color.color_white : R.color.color_black);
            // If the icon cannot be made, the whole watermark is dropped: the partly drawn bitmap
            // is discarded and no hold is returned.
            if (HSBitmap == null) {
                return null;
            }
            bulletPaint.setTextSize(parameters.hyperImageTextSize);
            // The icon and the text share a left edge, chosen so the wider of the two ends at the
            // right padding.
            float hyper_Length = Math.max(HSBitmap.getWidth(), bulletPaint.measureText(shotInfoStr));
            float hyperImage_startX = width - parameters.padding - hyper_Length;
            float hyperImage_startY = parameters.hyperImagePaddingTop;
            canvas.drawBitmap(HSBitmap, hyperImage_startX, hyperImage_startY, null);

            float lens_baseLine = hyperImage_startY + HSBitmap.getHeight() + parameters.hyperImageInterval;
            // Font ascent is negative, so subtracting it moves the baseline down, which puts the
            // top of the glyphs hyperImageInterval below the icon.
            lens_baseLine -= bulletPaint.getFontMetrics().ascent;
            canvas.drawText(shotInfoStr, hyperImage_startX, lens_baseLine, bulletPaint);
        } else {
            // Default case: the shot info is right-aligned on the same line as the device name.
            bulletPaint.setTextSize(parameters.shotTextSize);
            canvas.drawText(shotInfoStr, width - parameters.padding - bulletPaint.measureText(shotInfoStr),
                    isColorEnable ? parameters.cardTextLineY : parameters.shotTextLineY, bulletPaint);
        }

        // The made-up image height is the picture height plus this padded strip height.
        watermarkYuvInfo.finalJpegBottomHeight = height;

        // The colour layout fields are recorded only when cards are enabled, using the same
        // radius, spacing and offsets as drawColorCards.
        if (isColorEnable) {
            bitmapHold.setColorRadius(parameters.cardCircleRadius);
            bitmapHold.setColorBlurScope(3);
            bitmapHold.setColorCount(5);
            bitmapHold.setColorDistance(parameters.cardDistance);
            bitmapHold.setColorX(parameters.padding);
            bitmapHold.setColorY(parameters.cardStartY);
        }
        bitmapHold.setColorEnable(isColorEnable);
        bitmapHold.setColorUseBlackBackground(isUseBlackBackground);

        bitmapHold.setMakeupImageWidth(watermarkYuvInfo.mPictureSize.getWidth());
        bitmapHold.setMakeupImageHeight(watermarkYuvInfo.mPictureSize.getHeight() + (int) watermarkYuvInfo.finalJpegBottomHeight);
        bitmapHold.setBitmap(bitmap);
        bitmapHold.setYuvInfo(watermarkYuvInfo);
        // Type 7 marks this border-colour layout; the custom creator uses 5.
        bitmapHold.setWatermarkType(7);
        return bitmapHold;
    }
}
