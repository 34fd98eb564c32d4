/*
 * Builds a one-line log message listing the sizes used when watermark params are built from JSON.
 * These are the final picture size, the picture size, and the YUV info's picture and crop sizes.
 * Because this is a Supplier, the string is built only when get is called, so a caller can skip
 * the work when the message is not logged.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;

import java.util.function.Supplier;

public final class WatermarkParamsSupplier implements Supplier {
    public final Size finalPicture;
    public final Size pictureSize;
    public final WatermarkYuvInfo yuvInfo;

    @Override // java.util.function.Supplier
    public final Object get() {
        Size finalSize = this.finalPicture;
        Size pictureSize = this.pictureSize;
        // A null yuvInfo throws NullPointerException when get is called, while null sizes simply
        // print as null.
        WatermarkYuvInfo watermarkYuvInfo = this.yuvInfo;
        StringBuilder builder = new StringBuilder();
        builder.append("buildParamsFromJson, finalPicture: ");
        builder.append(finalSize);
        builder.append(", pictureSize: ");
        builder.append(pictureSize);
        builder.append(", yuvPictureSize: ");
        builder.append(watermarkYuvInfo.mPictureSize);
        builder.append(", mXpanCropSize: ");
        builder.append(watermarkYuvInfo.mXpanCropSize);
        return builder.toString();
    }

    public WatermarkParamsSupplier(Size finalSize, Size pictureSize, WatermarkYuvInfo watermarkYuvInfo) {
        this.finalPicture = finalSize;
        this.pictureSize = pictureSize;
        this.yuvInfo = watermarkYuvInfo;
    }
}
