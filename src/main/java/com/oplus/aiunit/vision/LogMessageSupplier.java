/*
 * Builds a log message lazily from two stored arguments, and the mode picks the format. Mode 0
 * expects two Strings, mode 1 two Sizes, and any other mode a String size with a WatermarkYuvInfo.
 * No string is built until get is called.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final Object secondaryArg;
    public final Object primaryArg;
    public final int mode;

    public LogMessageSupplier(Object primary, Object secondary, int mode) {
        this.mode = mode;
        this.primaryArg = primary;
        this.secondaryArg = secondary;
    }

    /**
     * Secondary constructor for WatermarkYuvInfo and String.
     */
    public LogMessageSupplier(WatermarkYuvInfo yuvInfo, String size) {
        // The arguments are swapped: the size string becomes primaryArg and the info becomes
        // secondaryArg, which is the layout the default branch of get reads.
        this((Object) size, (Object) yuvInfo, 2);
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                return "saveBitmapForTest, targetDir: " + ((String) primaryArg) + ", fileName: " + ((String) secondaryArg);
            case 1:
                return "createWatermarkBitmapHold: logoBitmap: " + ((Size) primaryArg) + ", watermarkSize.getWidth(): " + ((Size) secondaryArg).getWidth();
            default:
                WatermarkYuvInfo yuvInfo = (WatermarkYuvInfo) secondaryArg;
                return "createWatermarkBitmapHold:is10bitEnable:" + yuvInfo.is10bitEnable + " , isFromVisual:" + yuvInfo.isFromVisual + " , size:" + (String) primaryArg;
        }
    }
}
