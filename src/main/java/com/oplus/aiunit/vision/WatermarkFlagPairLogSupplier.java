/*
 * Builds a watermark log message only when get runs, from one object and two flags fixed at
 * construction. Type 0 reads the object as a color flag string and adds the static market name;
 * any other code reads it as a WatermarkYuvInfo and adds its visual-source flag, picture size and
 * sub watermark type. An object of the wrong type makes get throw ClassCastException.
 */
package com.oplus.aiunit.vision;

import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.util.MarketNameInfo;

import java.util.function.Supplier;

public final class WatermarkFlagPairLogSupplier implements Supplier {

    public final int type;

    public final Object subject;

    public final boolean firstFlag;

    public final boolean secondFlag;

    public WatermarkFlagPairLogSupplier(Object subject, boolean firstFlag, boolean secondFlag, int type) {
        this.type = type;
        this.subject = subject;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0: {
                String colorFlag = (String) this.subject;
                boolean isRealMe = this.firstFlag;
                boolean isDomestic = this.secondFlag;
                // The market name is read from the static field at get time, not when the supplier
                // was built.
                return "initMarketNameInfo, mMarketName: " + MarketNameInfo.marketName + ", colorFlag: " + colorFlag + ", isRealMe: "
                        + isRealMe + ", isDomestic: " + isDomestic;
            }
            default:
                WatermarkYuvInfo watermarkYuvInfo = (WatermarkYuvInfo) this.subject;
                boolean isColorEnable = this.firstFlag;
                boolean isUseBlackBackground = this.secondFlag;
                return "createWatermarkColorBitmapHold, isFromVisual: " + watermarkYuvInfo.isFromVisual + ", pictureSize: Width x Height = " + watermarkYuvInfo.mPictureSize + ",isColorEnable:" + isColorEnable + ",isUseBlackBackground:" + isUseBlackBackground + ",mSubWatermarkType:" + watermarkYuvInfo.mSubWatermarkType;
        }
    }
}
