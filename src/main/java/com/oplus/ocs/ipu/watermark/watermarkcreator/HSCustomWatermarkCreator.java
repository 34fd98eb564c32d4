/*
 * Builds the Hasselblad-style frame watermark for a picture or a visual preview and returns it as
 * a WatermarkBitmapHold of type 4. It derives a scale ratio and drawing parameters, then computes
 * the bottom strip height. It draws the logo, market name and shot info onto a slogan bitmap sized
 * by WatermarkPositionCalculator. For captured pictures it writes the aligned strip height into
 * the shared WatermarkYuvInfo.finalJpegBottomHeight, which WatermarkScaleUtil later reads. It then
 * sets the makeup image size and border offsets. For Xpan pictures these are relative to the crop
 * area, and the slogan is wrapped in a white strip as wide as the crop.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Size;

import androidx.annotation.NonNull;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.LogMessageSupplier;
import com.oplus.aiunit.vision.SwitchFunction;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.WatermarkCreator;
import com.oplus.ocs.ipu.watermark.WatermarkConstant;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkShotInfo;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.drawer.HSCustomWatermarkDrawer;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkPositionCalculator;
import com.oplus.ocs.ipu.watermark.parameter.HasselbladWaterParameter;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

public class HSCustomWatermarkCreator extends WatermarkCreator {

    private static final String TAG = "HSCustomWatermarkCreator";

    @NonNull
    public static WatermarkBitmapHold createWatermarkBitmapHold(Context context, WatermarkYuvInfo watermarkYuvInfo) {
        // Visual previews keep the ratio already on the info object. Captured pictures recompute
        // it from the picture.
        float scaleRatio = watermarkYuvInfo.scaleRatio;
        if (!watermarkYuvInfo.isFromVisual) {
            scaleRatio = WatermarkDimenUtil.getScaleForPicture(watermarkYuvInfo);
        }

        boolean isCustomHasselblad =
                (WatermarkConstant.FrameWatermarkStyle.HASSELBLAD == watermarkYuvInfo.mFrameWatermarkStyle);
        Logger.d(TAG, new SwitchFunction(watermarkYuvInfo, 7), scaleRatio);
        HasselbladWaterParameter parameter = new HasselbladWaterParameter(scaleRatio, watermarkYuvInfo);
        float bottomHeight = WatermarkPositionCalculator.calculateHasselbladBottomHeight(watermarkYuvInfo, scaleRatio, parameter);
        Paint marketPaint = HSCustomWatermarkDrawer.initMarketPaint(parameter, watermarkYuvInfo);
        Paint shotInfoPaint = HSCustomWatermarkDrawer.initShotInfoPaint(parameter, watermarkYuvInfo);
        Bitmap hasselbladLogo;
        if (watermarkYuvInfo.isFromVisual) {
            // The visual path swaps in a freshly built WatermarkShotInfo on the user configuration
            // before any drawing happens.
            watermarkYuvInfo.mWatermarkUserConfigure.mShotInfo = new WatermarkShotInfo.Builder()
                    .build();
            hasselbladLogo = WatermarkBitmapUtils.getBitmapFromVectorDrawable(R.drawable.hasselblad_watermark_logo, scaleRatio);
        } else {
            hasselbladLogo = WatermarkBitmapUtils.getBitmapFromVectorDrawable(R.drawable.hasselblad_watermark_logo_picture, scaleRatio);
        }
        if (!watermarkYuvInfo.isFromVisual) {
            // Only captured pictures align the strip height and publish it via
            // finalJpegBottomHeight. Scaling adds that value to the picture height, so this must
            // run before WatermarkScaleUtil.updateWatermark. The visual path leaves the stored
            // value as it was, and the log below prints that value.
            bottomHeight = WatermarkBitmapUtils.getAlignedStrideUpTo4((int) bottomHeight);
            watermarkYuvInfo.finalJpegBottomHeight = bottomHeight;
        }

        Logger.e(TAG, LogMessageBuilder.newLogBuilder("createCustomHSWaterHold, camera watermark quickJpegBottomHeight:")
                .append(watermarkYuvInfo.finalJpegBottomHeight)
                .append(", mPictureSize:").append(watermarkYuvInfo.mPictureSize)
                .toString());

        // The logo height feeds both the size calculation and each draw call, so the text layout
        // leaves room for the logo.
        int logoHeight = hasselbladLogo.getHeight();


        Size sloganSize = WatermarkPositionCalculator.calculateWatermarkSize(watermarkYuvInfo, parameter, marketPaint, shotInfoPaint, logoHeight);
        Bitmap sloganBitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(sloganSize.getWidth(), sloganSize.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas sloganCanvas = new Canvas(sloganBitmap);

        Size logoSize = new Size(hasselbladLogo.getWidth(), logoHeight);

        Logger.d(TAG, new LogMessageSupplier(logoSize, sloganSize, 1));

        // The logo is drawn only for the HASSELBLAD frame style. The market name and shot info are
        // drawn in every case.
        if (isCustomHasselblad) {
            HSCustomWatermarkDrawer.drawHasselbladLogo(sloganCanvas, sloganSize.getWidth(), marketPaint, parameter, hasselbladLogo);
        }
        String[] parts = WatermarkCreator.splitPremiumSuffix(watermarkYuvInfo.marketName);
        HSCustomWatermarkDrawer.drawMarketName(sloganCanvas, watermarkYuvInfo, sloganSize.getHeight(), marketPaint, shotInfoPaint, parameter, WatermarkCreator.isPremiumEdition(watermarkYuvInfo.marketName), parts, logoHeight);
        HSCustomWatermarkDrawer.drawShotInfo(sloganCanvas, watermarkYuvInfo, sloganSize, shotInfoPaint, parameter, context, logoHeight);
        WatermarkBitmapHold watermark = new WatermarkBitmapHold();
        watermark.setMakeupImageWidth(watermarkYuvInfo.mPictureSize.getWidth());
        Bitmap xpanSloganBitmap = null;
        // The default makeup height is the picture plus the bottom strip, e.g. 3000 + 200 = 3200.
        // The Xpan branch overrides it.
        watermark.setMakeupImageHeight(watermarkYuvInfo.mPictureSize.getHeight() + (int) bottomHeight);
        if (watermarkYuvInfo.isFromVisual) {
            int borderX = (int) parameter.markMarginLeft;
            // With the custom frame, the slogan starts markMarginTop below the picture. Otherwise
            // it is centred in the strip, e.g. 3000 + (200 − 150) / 2 = 3025.
            int borderY = isCustomHasselblad ? watermarkYuvInfo.mPictureSize.getHeight() + (int) parameter.markMarginTop
                    : watermarkYuvInfo.mPictureSize.getHeight() + (int) ((bottomHeight - sloganSize.getHeight()) / 2.0F);
            watermark.setBorderX(borderX);
            watermark.setBorderY(borderY);
        } else {
            if (watermarkYuvInfo.isHasselbladXpanType()) {
                Size cropSize = watermarkYuvInfo.mXpanCropSize;
                // The height spans the crop offset, the crop and the strip, e.g. 300 + 2000 + 200
                // = 2500. This is made even and never below the picture height, so with a
                // 3000-pixel picture it stays 3000.
                int makeupImageHeight = cropSize.getHeight() + (int) bottomHeight + watermarkYuvInfo.mXpanCropCoordinate.y;
                // 保证是偶数
                int alignedOffsetUpTo4ImageHeight = makeupImageHeight % 2 != 0 ? makeupImageHeight + 1 : makeupImageHeight;
                watermark.setMakeupImageHeight(Math.max(alignedOffsetUpTo4ImageHeight, watermarkYuvInfo.mPictureSize.getHeight()));

                int xpanWatermarkHeight = (int) bottomHeight;
                // A white strip the crop's width and the strip's height, with the slogan at
                // markMarginLeft and centred vertically.
                xpanSloganBitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(cropSize.getWidth(), xpanWatermarkHeight,
                        Bitmap.Config.ARGB_8888);
                xpanSloganBitmap.eraseColor(Color.WHITE);

                Canvas xpanCanvas = new Canvas(xpanSloganBitmap);
                xpanCanvas.drawBitmap(sloganBitmap, parameter.markMarginLeft, (bottomHeight - sloganSize.getHeight()) / 2, new android.graphics.Paint());

                watermark.setBorderX(watermarkYuvInfo.mXpanCropCoordinate.x);
                // Space left below the crop minus the strip, clamped to [0, crop height − slogan
                // height]. With picture 3000, crop 2000, crop y 300 and strip 200: 700 − 200 =
                // 500, and the maximum is 1850, so the result is 500. When the maximum is
                // negative, the outer max still yields 0.
                int resultBorderY = watermarkYuvInfo.mPictureSize.getHeight() - cropSize.getHeight() - watermarkYuvInfo.mXpanCropCoordinate.y;
                int srcDstOffset = (int) (resultBorderY - bottomHeight);
                int maxOffset = cropSize.getHeight() - sloganSize.getHeight();
                watermark.setBorderY(Math.max(0, Math.min(srcDstOffset, maxOffset)));
            } else {
                // Non-Xpan pictures measure the borders from the top of the strip rather than the
                // picture.
                watermark.setBorderX((int) parameter.markMarginLeft);
                watermark.setBorderY((int) ((bottomHeight - sloganSize.getHeight()) / 2.0F));
            }
        }

        // Xpan stores the full-width white strip. Every other case stores the slogan bitmap
        // itself.
        if (watermarkYuvInfo.isHasselbladXpanType()) {
            watermark.setBitmap(xpanSloganBitmap);
        } else {
            watermark.setBitmap(sloganBitmap);
        }

        watermark.setYuvInfo(watermarkYuvInfo);
        // Type 4 makes updateWatermark skip resizing and only compute a reference width.
        watermark.setWatermarkType(4);
        return watermark;
    }


}
