/*
 * Builds a decorative strip that is appended below the photo. It is as wide as the picture and as
 * tall as a scaled parameter height. It is filled with a two-colour diagonal gradient, tiled with
 * a background bitmap, and then drawn with the device name on the left and an icon pair on the
 * right, plus optional custom text. The strip height is written back into
 * info.finalJpegBottomHeight. The returned holder describes a makeup image that is that much
 * taller than the picture. If any of the three vector bitmaps fails to load, null is returned
 * before anything is allocated.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator.realme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.text.TextUtils;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.ocs.ipu.watermark.parameter.RMFestivalParameters;
import com.oplus.ocs.ipu.watermark.util.IpuDisplayManager;
import com.oplus.ocs.ipu.watermark.util.MarketNameInfo;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

public class RMFestivalWatermarkCreator {

    private static final String TAG = "RMFestivalWatermarkCreator";

    /**
     * Tiles the bitmap from x = 0 using ceiling division, so the last tile covers any leftover
     * width and may run past the canvas edge. For example, width 1000 and tile 300 give (1000 +
     * 299) / 300 = 4 tiles, at x = 0, 300, 600 and 900.
     */
    public static void createRepeater(Canvas canvas, int canvasWidth, Bitmap repeater) {
        int repeatCount = (canvasWidth + repeater.getWidth() - 1) / repeater.getWidth();
        for (int i = 0; i < repeatCount; i++) {
            canvas.drawBitmap(repeater, i * repeater.getWidth(), 0, null);
        }
    }

    /**
     * createWatermarkBitmapHold
     *
     * @param context context
     * @param info    info
     * @return WatermarkBitmapHold
     */
    public static WatermarkBitmapHold createWatermarkBitmapHold(Context context, WatermarkYuvInfo info) {
        float scale = WatermarkHelper.getOplusRSloganScale(info.mPictureSize);
        WatermarkBitmapHold bitmapHold = new WatermarkBitmapHold();
        // Watermarks from the visual source get a 1.5x larger layout, and their border Y is set to
        // the full picture height.
        if (info.isFromVisual) {
            bitmapHold.setBorderY(info.mPictureSize.getHeight());
            scale *= 1.5F;
        }
        RMFestivalParameters parameters = new RMFestivalParameters(scale);
        // Inside the camera package the device name comes from MarketNameInfo; in any other
        // package it comes from the info bean.
        String deviceName = "com.oplus.camera".equals(context.getPackageName()) ? MarketNameInfo.getMarketName() : info.marketName;
        int waterMarkWidth = info.mPictureSize.getWidth();
        int waterMarkHeight = parameters.waterMarkHeight;
        // Both dimensions are rounded up to even values, so a 4001-pixel-wide picture gives a
        // 4002-pixel-wide strip.
        if (waterMarkWidth % 2 != 0) {
            waterMarkWidth += 1;
        }
        if (waterMarkHeight % 2 != 0) {
            waterMarkHeight += 1;
        }
        // The background tile is rendered at the strip's full height; the icon heights are float
        // parameters truncated to int.
        Bitmap repeaterBitmap = WatermarkBitmapUtils.getTargetHeightBitmapFromVector(R.drawable.festival_diwali_bg, waterMarkHeight);
        Bitmap iconHappyDiwaliBitmap = WatermarkBitmapUtils.getTargetHeightBitmapFromVector(R.drawable.festival_happy_diwali_icon, (int) parameters.festivalHappyDiwaliIconHeight);
        Bitmap iconOilLampBitmap = WatermarkBitmapUtils.getTargetHeightBitmapFromVector(R.drawable.festival_oil_lamp_icon, (int) parameters.festivalOilLampIconHeight);
        if (repeaterBitmap == null || iconHappyDiwaliBitmap == null || iconOilLampBitmap == null) {
            Logger.e(TAG, "some bitmap is null");
            return null;
        }
        Bitmap resultBitmapHold = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(waterMarkWidth, waterMarkHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmapHold);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint backgroundPaint = new Paint();
        String startAndEndColors = info.mFestivalColors;
        int colorStart = context.getColor(R.color.color_start);
        int colorEnd = context.getColor(R.color.color_end);
        // Custom colours are read only from an exactly two-part "start,end" string. If the second
        // colour fails to parse after the first succeeds, colorStart keeps the parsed value and
        // colorEnd keeps the resource default.
        if (!TextUtils.isEmpty(startAndEndColors)) {
            String[] colors = startAndEndColors.split(",");
            if (colors.length == 2) {
                try {
                    colorStart = Color.parseColor(colors[0]);
                    colorEnd = Color.parseColor(colors[1]);
                } catch (Exception e) {
                    Logger.e(TAG, "some thing has error!", e);
                }
            }

        }

        // The gradient runs from the top-left corner to the bottom-right corner of the strip, so
        // the mirror tile mode never repeats inside the filled rectangle.
        Shader shader = new LinearGradient(0, 0, waterMarkWidth, waterMarkHeight, colorStart, colorEnd, Shader.TileMode.MIRROR);
        backgroundPaint.setShader(shader);
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, waterMarkWidth, waterMarkHeight, backgroundPaint);

        // The tiles are drawn after the gradient, so they sit on top of it.
        createRepeater(canvas, waterMarkWidth, repeaterBitmap);

        Paint marketNamePaint = new Paint();
        marketNamePaint.setTextSize(parameters.festivalDeviceTextSize);
        marketNamePaint.setTypeface(WatermarkTypefaceGenerator.getLonelyPlanetTypeface());
        marketNamePaint.setColor(context.getColor(R.color.festival_device_text_color));
        // The baseline centres the text line vertically. For example, height 100, ascent -30 and
        // descent 8 give text height 38, so the baseline is (100 + 38) / 2 - 8 = 61.
        canvas.drawText(deviceName, parameters.festivalPaddingLeftOfRight,
                (waterMarkHeight + getTextHeight(marketNamePaint.getFontMetrics())) / 2 - marketNamePaint.getFontMetrics().descent, marketNamePaint);

        float lightBitmapX;
        float lightBitmapY;
        // With custom text, the right column is as wide as the wider of the icon and the text. The
        // icon sits at the top padding and the text baseline is derived from the oil-lamp icon
        // height. Without custom text, the icon is centred vertically.
        if (!TextUtils.isEmpty(info.mFestivalCustomInfo)) {
            Paint customInfoPaint = new Paint();
            customInfoPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            customInfoPaint.setColor(Color.BLACK);
            customInfoPaint.setShadowLayer(IpuDisplayManager.getDimension(R.dimen.slogan_text_shadow_radius), IpuDisplayManager.getDimension(R.dimen.slogan_text_shadow_x), IpuDisplayManager.getDimension(R.dimen.slogan_text_shadow_y), context.getColor(R.color.color_black_with_20_percent_transparency));
            customInfoPaint.setTypeface(WatermarkTypefaceGenerator.getNormalFontTypeface());
            customInfoPaint.setLetterSpacing(0.03F);
            customInfoPaint.setTextSize(parameters.festivalCustomInfoTextSize);
            customInfoPaint.setColor(context.getColor(R.color.festival_device_text_color));
            // For example, width 1080, icon 200, text 260 and padding 40 give a column left edge
            // of 1080 - 260 - 40 = 780.
            lightBitmapX = waterMarkWidth
                    - Math.max(iconHappyDiwaliBitmap.getWidth(), customInfoPaint.measureText(info.mFestivalCustomInfo))
                    - parameters.festivalPaddingLeftOfRight;
            lightBitmapY = parameters.festivalPaddingTop;
            canvas.drawText(info.mFestivalCustomInfo, lightBitmapX, (waterMarkHeight + iconOilLampBitmap.getHeight()) / 2 - customInfoPaint.getFontMetrics().descent, customInfoPaint);
        } else {
            lightBitmapX = waterMarkWidth
                    - parameters.festivalPaddingLeftOfRight
                    - iconHappyDiwaliBitmap.getWidth();
            lightBitmapY = (waterMarkHeight - iconHappyDiwaliBitmap.getHeight()) / 2.0F;
        }

        canvas.drawBitmap(iconHappyDiwaliBitmap, lightBitmapX, lightBitmapY, null);
        // The oil-lamp icon is placed directly left of the right column and centred vertically,
        // whichever branch was taken.
        canvas.drawBitmap(iconOilLampBitmap, lightBitmapX - iconOilLampBitmap.getWidth(), (waterMarkHeight - iconOilLampBitmap.getHeight()) / 2.0F, null);

        info.finalJpegBottomHeight = waterMarkHeight;
        bitmapHold.setBitmap(resultBitmapHold);
        bitmapHold.setMakeupImageWidth(info.mPictureSize.getWidth());
        // The makeup image is the picture height plus the strip height, minus 2 pixels.
        bitmapHold.setMakeupImageHeight(info.mPictureSize.getHeight() + (int) info.finalJpegBottomHeight - 2);
        bitmapHold.setYuvInfo(info);
        bitmapHold.setWatermarkType(8);
        return bitmapHold;
    }

    public static float getTextHeight(Paint.FontMetrics metrics) {
        // The height is truncated to a whole number before being returned as a float.
        return (int) Math.abs(metrics.descent - metrics.ascent);
    }
}
