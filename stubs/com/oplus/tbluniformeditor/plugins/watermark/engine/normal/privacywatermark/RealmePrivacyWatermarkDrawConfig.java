// Stand-in for the uniform editor SDK's brand variant of the privacy watermark layout: it lays the
// watermark out as the common privacy layout does.
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.privacywatermark;

import android.content.Context;

import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;

public class RealmePrivacyWatermarkDrawConfig extends PrivacyWatermarkDrawConfig {
    public RealmePrivacyWatermarkDrawConfig(Context context, WatermarkInfo watermarkInfo, float scale, float imageWidth,
                                            float imageHeight) {
        super(context, watermarkInfo, scale, imageWidth, imageHeight);
    }
}
