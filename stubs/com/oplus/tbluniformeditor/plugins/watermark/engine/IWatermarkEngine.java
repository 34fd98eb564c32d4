// Stand-in for the uniform editor SDK's watermark engine contract (one engine per pattern).
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalStyle;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;

public interface IWatermarkEngine {
    WatermarkEditResult addWatermarkBackground(Context context, Bitmap srcBitmap, int color, SpringFestivalStyle springFestivalStyle);

    WatermarkEditResult addWatermarkContent(Bitmap srcBitmap, WatermarkInfo watermarkInfo, boolean isFrameTypeWatermark);

    WatermarkEditResult removeWatermark(Bitmap srcBitmap, WatermarkInfo watermarkInfo, Bitmap destBmp);
}
