/*
 * Draws the normal-device watermark onto a caller's canvas: drawContent stores the canvas in a
 * field, then draws the phone-model line, then the smaller second line of custom info, location
 * and shot time with vertical separators between them. Every string, position and paint comes from
 * the draw config given to the constructor. The helpers read the stored canvas field, so they can
 * only run after drawContent has set it. The display rect is the config's capture rect.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.engine.BaseDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IDrawNormalWatermark;

public class RealmeNormalDeviceDrawImpl implements IDrawNormalWatermark {
    private static final String TAG =
        LogTags.getPluginsImplTag("RealmeNormalDeviceDrawImpl");

    /**
     * Visible second-line item counts: two items need one separator, three need two.
     */
    private static final int SECOND_LINE_TEXT_SHOW_COUNT_TWO = 2;
    private static final int SECOND_LINE_TEXT_SHOW_COUNT_THREE = 3;

    private float scale;
    @NonNull
    private Context context;
    private BaseDrawConfig normalDeviceDrawConfig;

    /**
     * Set on each drawContent call and read by every drawing helper.
     */
    private Canvas canvas;

    /**
     * RealmeNormalDeviceDrawImpl 构造方法
     *
     * @param context 上下文
     * @param scale 缩放比例
     */
    public RealmeNormalDeviceDrawImpl(
        @NonNull Context context,
        float scale,
        @NonNull BaseDrawConfig drawConfig) {
        this.context = context;
        this.scale = scale;
        this.normalDeviceDrawConfig = drawConfig;
    }

    /**
     * Draw phone model.
     *
     */
    private void drawPhoneModel() {
        if (normalDeviceDrawConfig == null) {
            return;
        }
        // The config must be a RealmeNormalDeviceDrawConfig, since the phone-model name, paint and
        // position are only read through that type; any other config type makes the cast throw.
        RealmeNormalDeviceDrawConfig drawConfigNullable =
            (RealmeNormalDeviceDrawConfig) normalDeviceDrawConfig;
        // An empty device name is handled like a missing config, so no phone-model text is drawn.
        if (TextUtil.isEmpty(drawConfigNullable.getDrawDeviceName())) {
            drawConfigNullable = null;
        }
        final RealmeNormalDeviceDrawConfig drawConfig = drawConfigNullable;
        if (drawConfig == null) {
            return;
        }
        TextPaint paint = drawConfig.getPhoneModelPaint();

        // The baseline is raised by a dimension offset scaled by the image scale; for example, an
        // offset of 10 px at scale 0.5 lifts the text by 5 px.
        float deltaY = context.getResources().getDimensionPixelSize(
            R.dimen.graphiceditorability_custom_phone_model_size_offset_realme) * scale;
        canvas.save();
        canvas.drawText(drawConfig.getDrawDeviceName(), drawConfig.getPhoneModelX(),
            drawConfig.getPhoneModelY() - deltaY, paint);
        canvas.restore();

    }

    /**
     * Draws the three items in a fixed order on the shared custom-info baseline, each at its own
     * x. The separators then follow the config's count: a count of 2 draws one line at the first
     * split x, a count of 3 also draws one at the second split x, and 0 or 1 draws none.
     */
    private void drawSmallLineText() {
        // 画自定义信息
        drawCustomInfo();
        // 画地点
        drawGeoLocation();

        // 画时间
        drawShotTime();

        // 画第二行文字之间的分割线
        if (normalDeviceDrawConfig.getSecondLineTextShowCount() >= SECOND_LINE_TEXT_SHOW_COUNT_TWO) {
            drawSplitLine(canvas, normalDeviceDrawConfig.getSecondLineFirstSplitX());
            if (normalDeviceDrawConfig.getSecondLineTextShowCount()
                == SECOND_LINE_TEXT_SHOW_COUNT_THREE) {
                drawSplitLine(canvas, normalDeviceDrawConfig.getSecondLineSecondSplitX());
            }
        }
    }

    /**
     * 画时间
     *
     */
    private void drawShotTime() {
        // The time, location and custom info all share the custom-info paint and baseline Y, and
        // each is skipped when TextUtil.isEmpty reports its text as empty.
        TextPaint paint = normalDeviceDrawConfig.getCustomInfoPaint();
        String text = normalDeviceDrawConfig.getShotTime();
        if (!TextUtil.isEmpty(text)) {
            canvas.drawText(text, normalDeviceDrawConfig.getShotTimeX(),
                normalDeviceDrawConfig.getCustomInfoY(), paint);
        }
    }

    /**
     * Draw location
     *
     */
    private void drawGeoLocation() {
        TextPaint paint = normalDeviceDrawConfig.getCustomInfoPaint();
        String text = normalDeviceDrawConfig.getGeoLocation();
        if (!TextUtil.isEmpty(text)) {
            canvas.drawText(text, normalDeviceDrawConfig.getLocationX(),
                normalDeviceDrawConfig.getCustomInfoY(), paint);
        }
    }

    /**
     * 画自定义信息
     *
     */
    private void drawCustomInfo() {
        TextPaint paint = normalDeviceDrawConfig.getCustomInfoPaint();
        String text = normalDeviceDrawConfig.getCustomInfo();
        if (!TextUtil.isEmpty(text)) {
            canvas.drawText(text, normalDeviceDrawConfig.getCustomInfoX(),
                normalDeviceDrawConfig.getCustomInfoY(), paint);
        }
    }

    /**
     * 根据传入的参数画分割线
     *
     * @param canvas 画布
     * @param lineX 线的横坐标
     */
    private void drawSplitLine(Canvas canvas, float lineX) {
        // Start and end x are the same, so the line is vertical, spanning the config's second-line
        // split start Y to end Y.
        canvas.drawLine(lineX,
            normalDeviceDrawConfig.getSecondLineSplitStartY(),
            lineX,
            normalDeviceDrawConfig.getSecondLineSplitEndY(),
            normalDeviceDrawConfig.getSecondLineSplitPaint());
    }

    @Override
    public void drawContent(@NonNull Canvas canvas) {
        // The canvas is stored first because the two draw calls that follow read it from the field
        // rather than taking it as a parameter.
        this.canvas = canvas;
        drawPhoneModel();
        drawSmallLineText();
    }

    @Override
    @NonNull
    public RectF getDisplayRectF() {
        return normalDeviceDrawConfig.getCaptureRect();
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public float getScale() {
        return scale;
    }
}
