/*
 * Draws the watermark onto a canvas, taking every position and paint from a draw config built
 * beforehand. drawContent draws the model text, its split line and the logo only when a model
 * string exists, then always draws the small second-line texts and their separators. The custom
 * info, geo-location and shot time all share the custom-info Y baseline, each at its own X. Local
 * sizes come from resources multiplied by the stored scale.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.hasseldevice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.engine.BaseDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IDrawNormalWatermark;

/**
 * 哈苏Device水印绘制样式
 *
 */
public class HasselDeviceDrawImpl implements IDrawNormalWatermark {
    private static final String TAG = LogTags.getPluginsImplTag("HasselDeviceDrawImpl");

    @NonNull
    private Context context;

    /**
     * 底片图缩放比例
     */
    private float scale;

    /**
     * 哈苏水印配置类
     */
    private BaseDrawConfig hasselDeviceDrawConfig;

    /**
     * 哈苏Device Logo
     */
    private Drawable logoDrawable;

    /**
     * 构造函数
     *
     * @param context   业务layout对应的Context
     * @param scale     底片图缩放比例
     * @param hassel    哈苏水印配置类
     */
    public HasselDeviceDrawImpl(@NonNull Context context, float scale, @NonNull BaseDrawConfig hassel) {
        this.context = context;
        this.scale = scale;
        this.hasselDeviceDrawConfig = hassel;
        // Loaded once here and reused for every draw; each draw only moves its bounds.
        logoDrawable = context.getResources()
                .getDrawable(R.drawable.ic_watermark_hasselblad_normal_logo, null);
    }

    /**
     * 绘制自定义内容
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawCustomInfo(Canvas canvas, TextPaint paint) {
        String customInfo = hasselDeviceDrawConfig.getCustomInfo();
        // Draws only when the text is non-empty.
        if ((customInfo.length() > 0 ? customInfo : null) != null) {
            canvas.drawText(customInfo, hasselDeviceDrawConfig.getCustomInfoX(),
                    hasselDeviceDrawConfig.getCustomInfoY(), paint);
        }
    }

    /**
     * 绘制地理位置
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawGeoLocation(Canvas canvas, TextPaint paint) {
        String geoLocation = hasselDeviceDrawConfig.getGeoLocation();
        String location = geoLocation.length() > 0 ? geoLocation : null;
        if (location != null) {
            // Shares the custom-info baseline so all second-line texts sit on one row.
            canvas.drawText(hasselDeviceDrawConfig.getGeoLocation(),
                    hasselDeviceDrawConfig.getLocationX(),
                    hasselDeviceDrawConfig.getCustomInfoY(), paint);
        }
    }

    /**
     * 绘制第一行分割线
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawFirstLineSplit(Canvas canvas, Paint paint) {
        float splitX = hasselDeviceDrawConfig.getFirstLineSplitX();
        float splitY = hasselDeviceDrawConfig.getFirstLineSplitY();
        // Draws a vertical line from the config's split Y down by the scaled split height.
        canvas.drawLine(splitX, splitY, splitX,
                splitY + getFloat(R.dimen.graphiceditorability_hassel_device_first_line_split_height), paint);
    }

    /**
     * 绘制哈苏Logo
     *
     * @param canvas 画布对象
     */
    private void drawHasselLogo(Canvas canvas) {
        float width = hasselDeviceDrawConfig.getImageWidth();
        float height = hasselDeviceDrawConfig.getImageHeight();
        // Coordinates are cut to int; right and bottom add the float size to the already-cut
        // start, so left 10.7 with width 100.6 gives bounds 10 to 110.
        int left = (int) hasselDeviceDrawConfig.getImageMarginX();
        int top = (int) hasselDeviceDrawConfig.getImageMarginY();
        int right = (int) (left + width);
        int bottom = (int) (top + height);
        if (logoDrawable != null) {
            logoDrawable.setBounds(left, top, right, bottom);
        }

        if (logoDrawable != null) {
            logoDrawable.draw(canvas);
        }
    }

    /**
     * 绘制机型
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawPhoneModel(Canvas canvas, TextPaint paint) {
        String phoneModel = hasselDeviceDrawConfig.getPhoneModel().length() > 0 ?
                hasselDeviceDrawConfig.getPhoneModel() : null;
        if (phoneModel != null) {
            // Strips the same text the config removed before measuring, so the drawn width matches
            // the split and logo positions.
            canvas.drawText(phoneModel.replace("Premium Edition", ""),
                    hasselDeviceDrawConfig.getPhoneModelX(),
                    hasselDeviceDrawConfig.getPhoneModelY(), paint);
        }
    }

    /**
     * 绘制拍摄时间
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawShotTime(Canvas canvas, TextPaint paint) {
        String shotTime = hasselDeviceDrawConfig.getShotTime();
        String time = shotTime.length() > 0 ? shotTime : null;
        if (time != null) {
            canvas.drawText(shotTime, hasselDeviceDrawConfig.getShotTimeX(),
                    hasselDeviceDrawConfig.getCustomInfoY(), paint);
        }
    }

    /**
     * 绘制底部小字
     *
     * @param canvas 画布
     */
    private void drawSmallLineText(Canvas canvas) {
        drawCustomInfo(canvas, hasselDeviceDrawConfig.getCustomInfoPaint());
        drawGeoLocation(canvas, hasselDeviceDrawConfig.getCustomInfoPaint());
        drawShotTime(canvas, hasselDeviceDrawConfig.getCustomInfoPaint());

        // A count of 2 draws one separator and 3 draws two. Counts below 2 draw none, and any
        // count above 3 draws only the first.
        if (hasselDeviceDrawConfig.getSecondLineTextShowCount() >= 2) {
            drawSplitLine(canvas, hasselDeviceDrawConfig.getSecondLineFirstSplitX());
            if (hasselDeviceDrawConfig.getSecondLineTextShowCount() == 3) {
                drawSplitLine(canvas, hasselDeviceDrawConfig.getSecondLineSecondSplitX());
            }
        }
    }

    /**
     * 绘制小字分隔线
     *
     * @param canvas 画布
     * @param startX 起点横坐标
     */
    private void drawSplitLine(Canvas canvas, float startX) {
        canvas.drawLine(startX,
                hasselDeviceDrawConfig.getSecondLineSplitStartY(), startX,
                hasselDeviceDrawConfig.getSecondLineSplitEndY(),
                hasselDeviceDrawConfig.getSecondLineSplitPaint());
    }

    /**
     * 获取尺寸
     *
     * @param attrId 尺寸对应的资源id
     * @return res中对应尺寸乘以scale的float值
     */
    private float getFloat(int attrId) {
        // Scales a resource float by the photo scale: a resource of 4 at scale 2.5 gives 10.
        return context.getResources().getFloat(attrId) * scale;
    }

    @Override
    public void drawContent(@NonNull Canvas canvas) {
        // The split and logo are positioned relative to the model text, so all three are skipped
        // together when there is no model.
        if (hasselDeviceDrawConfig.getPhoneModel().length() > 0) {
            drawPhoneModel(canvas, hasselDeviceDrawConfig.getPhoneModelPaint());
            drawFirstLineSplit(canvas, hasselDeviceDrawConfig.getFistLineSplitPaint());
            drawHasselLogo(canvas);
        }
        drawSmallLineText(canvas);
    }

    @NonNull
    @Override
    public RectF getDisplayRectF() {
        return hasselDeviceDrawConfig.getCaptureRect();
    }

    @NonNull
    public final Context getContext() {
        return context;
    }

    public float getScale() {
        return scale;
    }
}
