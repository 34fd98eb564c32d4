// Stand-in for the uniform editor SDK's normal-device watermark drawer: draws the phone model on
// the first line and the custom info, location and shot time (with split lines between them) on
// the second, at the places and with the paints its layout config gives.
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.engine.BaseDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IDrawNormalWatermark;

public class NormalDeviceDrawImpl implements IDrawNormalWatermark {
    private static final int SECOND_LINE_TEXT_SHOW_COUNT_TWO = 2;
    private static final int SECOND_LINE_TEXT_SHOW_COUNT_THREE = 3;

    private final Context context;
    private final float scale;
    private final BaseDrawConfig drawConfig;
    private final PhoneInfo phoneInfo;

    public NormalDeviceDrawImpl(Context context, float scale, BaseDrawConfig drawConfig, PhoneInfo phoneInfo) {
        this.context = context;
        this.scale = scale;
        this.drawConfig = drawConfig;
        this.phoneInfo = phoneInfo;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (drawConfig == null) {
            return;
        }
        drawPhoneModel(canvas);
        drawSecondLine(canvas);
    }

    private void drawPhoneModel(Canvas canvas) {
        String model = drawConfig.getPhoneModel();
        TextPaint paint = drawConfig.getPhoneModelPaint();
        if (!TextUtils.isEmpty(model) && paint != null) {
            canvas.drawText(model, drawConfig.getPhoneModelX(), drawConfig.getPhoneModelY(), paint);
        }
    }

    private void drawSecondLine(Canvas canvas) {
        TextPaint paint = drawConfig.getCustomInfoPaint();
        if (paint == null) {
            return;
        }
        float y = drawConfig.getCustomInfoY();
        drawText(canvas, drawConfig.getCustomInfo(), drawConfig.getCustomInfoX(), y, paint);
        drawText(canvas, drawConfig.getGeoLocation(), drawConfig.getLocationX(), y, paint);
        drawText(canvas, drawConfig.getShotTime(), drawConfig.getShotTimeX(), y, paint);
        int count = drawConfig.getSecondLineTextShowCount();
        if (count >= SECOND_LINE_TEXT_SHOW_COUNT_TWO) {
            drawSplitLine(canvas, drawConfig.getSecondLineFirstSplitX());
            if (count == SECOND_LINE_TEXT_SHOW_COUNT_THREE) {
                drawSplitLine(canvas, drawConfig.getSecondLineSecondSplitX());
            }
        }
    }

    private static void drawText(Canvas canvas, String text, float x, float y, TextPaint paint) {
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, x, y, paint);
        }
    }

    private void drawSplitLine(Canvas canvas, float x) {
        if (drawConfig.getSecondLineSplitPaint() != null) {
            canvas.drawLine(x, drawConfig.getSecondLineSplitStartY(), x, drawConfig.getSecondLineSplitEndY(),
                    drawConfig.getSecondLineSplitPaint());
        }
    }

    @Override
    public RectF getDisplayRectF() { return drawConfig.getCaptureRect(); }

    public Context getContext() { return context; }

    public float getScale() { return scale; }
}
