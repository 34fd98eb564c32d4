/*
 * Computes the pixel size of a frame watermark: the height of the band under the picture, and the
 * size of the text bitmap drawn in it. The band height comes from a preview dimension resource,
 * or, for a captured picture, from a fixed fraction of the shorter side of the picture or crop.
 * That height is also passed into the parameter object. The bitmap width is the usable picture
 * width minus the left margin on both sides. Its height comes from font metrics. Captured band
 * heights and both bitmap dimensions are rounded up to even numbers.
 */
package com.oplus.ocs.ipu.watermark.helper;

import android.graphics.Paint;
import android.util.Size;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.WatermarkLogSupplier;
import com.oplus.ocs.ipu.watermark.WatermarkConstant;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.parameter.HasselbladWaterParameter;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

public class WatermarkPositionCalculator {

    /**
     * For captured pictures the height is scaled from the picture, so it grows with resolution.
     * Preview frames instead use a fixed resource dimension scaled by scale, and only the captured
     * path calls updateParameter.
     */
    public static float calculateHasselbladBottomHeight(WatermarkYuvInfo yuvInfo, float scale,
            HasselbladWaterParameter waterParameter) {
        float bottomHeight;
        if (yuvInfo.isFromVisual) {
            bottomHeight = WatermarkDimenUtil
                    .getDimenSizeWithScale(R.dimen.watermark_hasselblad_watermark_bottom_preview, scale);
        } else {
            Size pictureSize;
            if (yuvInfo.isHasselbladXpanType()) {
                pictureSize = yuvInfo.mXpanCropSize;
            } else {
                pictureSize = yuvInfo.mPictureSize;
            }
            int coreLen;
            // the shorter side of the picture
            if (pictureSize.getHeight() >= pictureSize.getWidth()) {
                coreLen = pictureSize.getWidth();
            } else {
                coreLen = pictureSize.getHeight();
            }
            // Worked example: a 3000x4000 picture gives coreLen 3000 and a height of 430.0. A
            // 1000-pixel short side gives about 143.33.
            bottomHeight = coreLen * 0.14333333f;
            waterParameter.updateParameter(bottomHeight);
        }
        // Only the truncated integer part is tested, but 1 is added to the float, so the fraction
        // stays: 143.33 becomes 144.33, while 430.0 is left as is. Preview heights are never
        // adjusted.
        if (!yuvInfo.isFromVisual && ((int) bottomHeight) % 2 != 0) {
            bottomHeight += 1;
        }
        return bottomHeight;
    }

    /**
     * Uses the crop width when the crop-type check passes, and the full picture width otherwise.
     */
    public static Size calculateWatermarkSize(WatermarkYuvInfo yuvInfo, HasselbladWaterParameter waterParameter,
            Paint painter, Paint bitmapPainter, int hFIntShotWatermarkTopMargin) {
        int width = yuvInfo.mPictureSize.getWidth();
        if (yuvInfo.isHasselbladXpanType()) {
            width = yuvInfo.mXpanCropSize.getWidth();
        }
        // The margin is truncated before doubling: a width of 4000 with a margin of 120.7 gives
        // 4000 - 240 = 3760.
        int imageWidth = width - (int) waterParameter.markMarginLeft * 2;
        int imageHeight;
        if (WatermarkConstant.FrameWatermarkStyle.HASSELBLAD == yuvInfo.mFrameWatermarkStyle) {
            Paint.FontMetrics fontMetrics = bitmapPainter.getFontMetrics();
            // The line height runs from the lowest descent to the highest ascent. The frame style
            // adds line spacing and the caller's top margin to it, and measures with bitmapPainter
            // rather than painter.
            imageHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            imageHeight = (int) (imageHeight + waterParameter.hasselbladLineSpacing + hFIntShotWatermarkTopMargin);
        } else {
            Paint.FontMetrics fontMetrics = painter.getFontMetrics();
            imageHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        }
        // An odd width or height is raised by one pixel, so both dimensions of the returned Size
        // are even.
        if (imageWidth % 2 != 0) {
            imageWidth += 1;
        }
        if (imageHeight % 2 != 0) {
            imageHeight += 1;
        }
        Size imageSize = new Size(imageWidth, imageHeight);
        Logger.d("WatermarkPositionCalcul", new WatermarkLogSupplier(imageSize, 0));
        return imageSize;
    }
}
