/*
 * Converts dimension resources into scaled pixel values and derives a picture scale as the
 * picture's shorter side divided by 1080.
 */
package com.oplus.ocs.ipu.watermark.util;

import android.util.Size;

import androidx.annotation.DimenRes;

import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;

public class WatermarkDimenUtil {

    /**
     * 按缩放比获取偏移尺寸
     *
     * @param dpi   缩放比
     * @param resId res id
     * @return 偏移尺寸
     */
    public static int getDimenSizeOffsetWithScale(@DimenRes int resId, float dpi) {
        return (int) (IpuDisplayManager.getDimension(resId) * dpi);
    }

    public static float getDimenSizeWithScale(@DimenRes int resId, float dpi) {
        return IpuDisplayManager.getDimension(resId) * dpi;
    }

    /**
     * The orientation test uses the picture size, but the side is read from the Xpan crop size
     * when that type applies. A 3000x4000 portrait picture gives 3000/1080, about 2.78, and a
     * 4000x3000 landscape one gives the same value through its height.
     */
    public static float getScaleForPicture(WatermarkYuvInfo yuvInfo) {
        final Size size = yuvInfo.mPictureSize;
        final Size xpanSize = yuvInfo.isHasselbladXpanType() ? yuvInfo.mXpanCropSize : yuvInfo.mPictureSize;
        int width = size.getHeight() > size.getWidth() ?
                xpanSize.getWidth() : xpanSize.getHeight();
        return width / 1080.0f;
    }
}
