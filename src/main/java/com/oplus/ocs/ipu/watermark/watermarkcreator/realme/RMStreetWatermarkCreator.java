/*
 * Builds a two-line strip that is appended below the photo, with a height of 94 times the
 * picture-based scale. The first line shows the filter name at the left and the device name
 * right-aligned. The second line shows the shot information, and two circles mark the rows at the
 * left edge. The chosen filter text is stored in info.filterText and the strip height in
 * info.finalJpegBottomHeight. The returned holder describes a makeup image that is taller than the
 * picture by the strip height minus 2.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator.realme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkShotInfo;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.ocs.ipu.watermark.parameter.RMStreetParameters;
import com.oplus.ocs.ipu.watermark.util.MarketNameInfo;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

public class RMStreetWatermarkCreator {

    /**
     * createWatermarkMakeupBitmapHold
     *
     * @param context context
     * @param info    info
     * @return WatermarkBitmapHold
     */
    public static WatermarkBitmapHold createWatermarkMakeupBitmapHold(Context context, WatermarkYuvInfo info) {
        float scale = WatermarkHelper.getOplusRSloganScale(info.mPictureSize);
        String marketName = info.marketName;
        // Inside the camera package the device name comes from MarketNameInfo; in any other
        // package it comes from the info bean.
        if ("com.oplus.camera".equals(context.getPackageName())) {
            marketName = MarketNameInfo.getMarketName();
        }
        RMStreetParameters parameters = new RMStreetParameters(scale, context);
        int waterMarkWidth = info.mPictureSize.getWidth();
        // The height is truncated and then rounded up to even, so scale 1.5 gives 141 and then
        // 142.
        int waterMarkHeight = (int) (scale * 94.0F);
        if (waterMarkWidth % 2 != 0) {
            waterMarkWidth += 1;
        }
        if (waterMarkHeight % 2 != 0) {
            waterMarkHeight += 1;
        }
        Bitmap resultBitmapHold = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(waterMarkWidth, waterMarkHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmapHold);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();

        // Visual-source strips keep the default filter label and get no background fill. Other
        // strips use the effect key, with the "none" label swapped for the default. Quick captures
        // show an empty filter name and a different background colour.
        String filterName = context.getString(R.string.camera_street_watermark_filter_default);
        if (!info.isFromVisual) {
            boolean isQuick = info.isFromQuick;
            filterName = info.mWatermarkUserConfigure.mWatermarkEffectKey;
            if (context.getString(R.string.camera_filter_none).equals(filterName)) {
                filterName = context.getString(R.string.camera_street_watermark_filter_default);
            }
            if (isQuick) {
                filterName = "";
            }

            paint.setColor(context.getColor(isQuick ? R.color.street_quick_bg : R.color.street_bg));
            canvas.drawRect(0, 0, waterMarkWidth, waterMarkHeight, paint);
        }
        // The displayed filter text is written back into info.
        info.filterText = filterName;

        // The filter text starts after the left padding, the logo gap and the circle's diameter,
        // and the shot line reuses the same x.
        float circleLeftMargin = parameters.paddingLeft + parameters.logoFilterGapX;
        float filterNameLeftMargin = circleLeftMargin + parameters.circleRadius * 2;

        paint.setTypeface(WatermarkTypefaceGenerator.getMarketFontTypeface());
        paint.setColor(Color.WHITE);
        paint.setTextSize(parameters.filterDeviceTextSize);
        canvas.drawText(filterName, filterNameLeftMargin, parameters.firstLineY, paint);

        // The device name is right-aligned to the right padding and measured with the first line's
        // text size, which is the size it is drawn at.
        float marketNameLeftMargin = waterMarkWidth - parameters.paddingRight - paint.measureText(marketName);
        canvas.drawText(marketName, marketNameLeftMargin, parameters.firstLineY, paint);

        paint.setTextSize(parameters.shotTextSize);
        // Shot info from the user configuration is drawn directly. Visual sources without it get a
        // default WatermarkShotInfo stored back into the configuration, with "24mm" replaced by
        // the rear main focal length when that is known. In any other case the second line stays
        // empty.
        if (info.mWatermarkUserConfigure.mShotInfo != null) {
            String infoText = info.mWatermarkUserConfigure.mShotInfo.getShotInfoText(false, true, false);
            canvas.drawText(infoText, filterNameLeftMargin, parameters.secondLineY, paint);
        } else if (info.isFromVisual) {
            info.mWatermarkUserConfigure.mShotInfo = new WatermarkShotInfo.Builder().build();
            String infoText;
            String replaceText = "24mm";
            if (info.mRearMainFocalLength != null) {
                replaceText = info.mRearMainFocalLength;
            }
            infoText = info.mWatermarkUserConfigure.mShotInfo.getShotInfoText(true, true, false);
            infoText = infoText.replace("24mm", replaceText);
            canvas.drawText(infoText, filterNameLeftMargin, parameters.secondLineY, paint);
        }

        //绘制圆圈
        paint.setColor(context.getColor(R.color.street_circle));
        // The first circle is drawn with the paint's default fill style, so it is solid. The
        // second circle is stroked, with its radius reduced by half the stroke width so its outer
        // edge matches the first circle.
        paint.setStrokeWidth(parameters.circleStrokeWidth);
        //绘制第一个圆圈
        canvas.drawCircle(parameters.paddingLeft + parameters.circleRadius, parameters.firstCircleY, parameters.circleRadius, paint);
        //绘制第二个圆圈
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(parameters.paddingLeft + parameters.circleRadius, parameters.secondCircleY, parameters.circleRadius - parameters.circleStrokeWidth / 2.0F, paint);

        // The strip height is recorded before the makeup image height is derived from it.
        info.finalJpegBottomHeight = waterMarkHeight;
        WatermarkBitmapHold bitmapHold = new WatermarkBitmapHold();
        bitmapHold.setMakeupImageWidth(info.mPictureSize.getWidth());
        bitmapHold.setMakeupImageHeight(info.mPictureSize.getHeight() + (int) info.finalJpegBottomHeight - 2);
        bitmapHold.setBitmap(resultBitmapHold);
        bitmapHold.setYuvInfo(info);
        bitmapHold.setWatermarkType(6);
        return bitmapHold;
    }
}
