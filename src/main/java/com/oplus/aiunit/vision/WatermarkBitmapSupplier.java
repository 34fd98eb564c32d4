/*
 * Builds, on demand, a log message describing a watermark bitmap request. The message includes
 * width, height, position, scale, the picture size from the YUV info and the text height, all
 * captured at construction and joined only when get is called.
 */
package com.oplus.aiunit.vision;

import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;

import java.util.function.Supplier;

public final class WatermarkBitmapSupplier implements Supplier {
    public final int width;

    public final int height;

    public final String position;

    public final float scale;

    public final WatermarkYuvInfo yuvInfo;

    public final int textHeight;

    public WatermarkBitmapSupplier(int width, int height, String position, float scale, WatermarkYuvInfo yuvInfo, int textHeight) {
        this.width = width;
        this.height = height;
        this.position = position;
        this.scale = scale;
        this.yuvInfo = yuvInfo;
        this.textHeight = textHeight;
    }

    @Override
    public Object get() {
        // The string is built only here, so concatenation is paid for only when the message is
        // requested. A null yuvInfo throws NullPointerException at this point, not at
        // construction.
        return AiUnitUtils.newBuilderConcat("createWatermarkBitmapHold, watermarkWidth: ",
                this.width, ", watermarkHeight: ", this.height, ", watermarkPosition: ")
                .append(this.position).append(", scale: ").append(this.scale)
                .append(", pictureSize: ").append(this.yuvInfo.mPictureSize)
                .append(", watermarkTextHeight: ").append(this.textHeight).toString();
    }
}
