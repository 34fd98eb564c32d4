/*
 * Draws a centred strip below the photo holding the device name, a vertical gap line and a logo
 * bitmap, laid out as one horizontal row. Sizes come from RMLonelyPlanetParameters at a scale
 * derived from the picture size, multiplied by 1.5 for visual sources. It returns null if the logo
 * cannot be rasterised; otherwise it returns a hold with the bitmap and records the bottom height
 * in the caller's WatermarkYuvInfo.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator.realme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.WatermarkLogSupplier;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.ocs.ipu.watermark.parameter.RMLonelyPlanetParameters;
import com.oplus.ocs.ipu.watermark.util.MarketNameInfo;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

public class RMCustomWatermarkCreator {
    public static WatermarkBitmapHold createCustomHSWaterHold(Context context, WatermarkYuvInfo watermarkYuvInfo) {
        WatermarkBitmapHold waterMarkBitmapHold = new WatermarkBitmapHold();

        float scale = WatermarkHelper.getOplusRSloganScale(watermarkYuvInfo.mPictureSize);
        String deviceName;
        // The camera package always uses MarketNameInfo. Other callers always use their own
        // marketName, without the empty check the border creator applies.
        if ("com.oplus.camera".equals(context.getPackageName())) {
            deviceName = MarketNameInfo.getMarketName();
        } else {
            deviceName = watermarkYuvInfo.marketName;
        }

        if (watermarkYuvInfo.isFromVisual) {
            waterMarkBitmapHold.setBorderY(watermarkYuvInfo.mPictureSize.getHeight());
            scale *= 1.5F;
        }

        RMLonelyPlanetParameters parameters = new RMLonelyPlanetParameters(scale, context);
        Logger.v("RMCustomWatermarkCreato", new WatermarkLogSupplier(watermarkYuvInfo, 3));

        // 最终的水印图需要是偶数
        int pictrueWidth = watermarkYuvInfo.mPictureSize.getWidth();
        int pictrueHeight = parameters.waterMarkHeight;

        if (pictrueWidth % 2 != 0) {
            ++pictrueWidth;
        }
        if (pictrueHeight % 2 != 0) {
            ++pictrueHeight;
        }
        Bitmap resultBitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(
                pictrueWidth, pictrueHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);

        Bitmap scaleBitmap = WatermarkBitmapUtils.getTargetHeightBitmapFromVector(parameters.lonelyPlanetDrawableId, (int) parameters.logoHeight);
        if (scaleBitmap == null) {
            return null;
        }

        Paint tPaint = new Paint();
        tPaint.setTypeface(WatermarkTypefaceGenerator.getLonelyPlanetTypeface());
        tPaint.setColor(context.getColor(R.color.street_bg));
        tPaint.setTextSize(parameters.deviceTextSize);
        float deviceTextLength = tPaint.measureText(deviceName);

        // The row width is the text width, plus a padding on each side of the line, plus the logo
        // width and the line stroke.
        float totalTextLength = (deviceTextLength + 2 * parameters.padding + scaleBitmap.getWidth()) + parameters.gapLineStrokeWidth;

        // Centres the row. For example, a strip 4000 wide and a row 1000 wide give startX = 1500.
        // The gap line then sits one padding after the text.
        float startX = ((float) pictrueWidth - totalTextLength) / 2;
        float gapLineX = startX + deviceTextLength + parameters.padding;

        canvas.drawText(deviceName, startX, parameters.deviceTextMarginTop, tPaint);

        tPaint.setColor(context.getColor(R.color.lonely_planet_gap_line));
        tPaint.setStrokeWidth(parameters.gapLineStrokeWidth);
        canvas.drawLine(gapLineX, parameters.gapLineMarginTop, gapLineX, parameters.gapLineMarginTop + parameters.gapLineHeight, tPaint);

        // The logo starts one stroke width plus one padding right of the gap line, mirroring the
        // spacing before it.
        float scaleBitmapStartX = gapLineX + parameters.gapLineStrokeWidth + parameters.padding;
        float scaleBitmapStartY = parameters.logoMarginTop;

        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        matrix.postTranslate(scaleBitmapStartX, scaleBitmapStartY);
        paint.setAlpha(255);
        canvas.drawBitmap(scaleBitmap, matrix, paint);

        // The recorded bottom height is two pixels less than the padded bitmap height, and the
        // makeup height uses this smaller value.
        watermarkYuvInfo.finalJpegBottomHeight = pictrueHeight - 2;

        waterMarkBitmapHold.setMakeupImageWidth(watermarkYuvInfo.mPictureSize.getWidth());
        waterMarkBitmapHold.setMakeupImageHeight(watermarkYuvInfo.mPictureSize.getHeight() + (int) watermarkYuvInfo.finalJpegBottomHeight);
        waterMarkBitmapHold.setBitmap(resultBitmap);
        waterMarkBitmapHold.setYuvInfo(watermarkYuvInfo);
        // Type 5 marks this custom logo layout.
        waterMarkBitmapHold.setWatermarkType(5);

        return waterMarkBitmapHold;
    }
}
