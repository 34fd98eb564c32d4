// Stand-in for the uniform editor SDK's normal-watermark drawer contract.
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface IDrawNormalWatermark {
    void drawContent(Canvas canvas);

    RectF getDisplayRectF();
}
