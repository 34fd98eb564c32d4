// Stand-in for the uniform editor SDK's watermark drawing contract.
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.content.Context;
import android.graphics.Canvas;

import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;

public interface IWatermarkDraw {
    void addWatermarkImpl(WatermarkInfo watermarkInfo, float realScale, Canvas canvas, int bitmapWidth, int bitmapHeight,
                          boolean isFrameTypeWatermark);

    float getWatermarkHeight(Context context, float realScale);

    float getWatermarkRealScale(float bitmapWidth, float bitmapHeight);
}
