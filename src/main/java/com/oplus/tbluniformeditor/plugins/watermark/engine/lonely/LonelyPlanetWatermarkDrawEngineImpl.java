/*
 * Draws a Lonely Planet style frame watermark on top of the base frame engine: a white band
 * holding the device name, a thin vertical gap line and a logo, centered as one row. Sizes come
 * from resource dimensions multiplied by a scale of the shorter bitmap side over a 656 design
 * height. The band height is recomputed from that scale each time content is drawn. Drawing uses
 * the context field that addWatermarkBackground stores, so that call must come first. A null or
 * empty device name falls back to the market name from the PhoneInfo given to the constructor.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.lonely;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.file.TypefaceUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.LonelyPlanetParameters;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.engine.hassel.FrameWatermarkEngineImpl;

/**
 * Lonely planet watermark engine
 *
 */
public class LonelyPlanetWatermarkDrawEngineImpl extends FrameWatermarkEngineImpl {
    /**
     * Lonely planet base design height
     */
    public static final float OPLUS_R_BASE_DESIGN_HEIGHT = 656.0f;


    private static final String TAG = LogTags.getPluginsImplTag("LonelyPlanetWatermarkDrawEngineImpl");
    /**
     * phone info, used as fallback for the device name
     */
    private PhoneInfo mPhoneInfo;

    /**
     * LonelyPlanetWatermarkDrawEngineImpl constructor
     *
     * @param phoneInfo phone info
     */
    public LonelyPlanetWatermarkDrawEngineImpl(@NonNull PhoneInfo phoneInfo) {
        this.mPhoneInfo = phoneInfo;
    }

    private void addLonelyPlanetWatermarkInternal(Context context, String deviceName, float realScale, Canvas canvas,
                                                  int bitmapWidth, int bitmapHeight) {
        LonelyPlanetParameters parameters = new LonelyPlanetParameters(realScale, context.getResources());
        // Top edge of the band: the band fills the bottom watermarkHeight rows of the bitmap.
        float bottom = bitmapHeight - watermarkHeight;
        // canvas draw filter
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // device name
        String hmd = deviceName != null && deviceName.length() != 0 ? deviceName : mPhoneInfo.getMarketName();
        // logo drawable
        Drawable drawable = ContextCompat.getDrawable(context, parameters.getLonelyPlanetDrawableId());
        int logoHeight = (int) parameters.getLogoHeight();
        int logoWidth = 0;
        if (drawable != null) {
            // Multiplying before dividing keeps the logo's aspect ratio in integer math; e.g.
            // height 40 with a 200x80 drawable gives 40*200/80 = 100.
            logoWidth = logoHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }

        // draw background
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The band is painted white here, over whatever color addWatermarkBackground filled it
        // with.
        canvas.drawRect(0, bottom, bitmapWidth, bottom + watermarkHeight, paint);

        // draw device name
        paint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(this.context, "'wght' 850"));
        paint.setColor(context.getColor(R.color.graphiceditorability_lonely_planet_text));
        paint.setTextSize(parameters.getDeviceTextSize());
        float deviceNameWidth = paint.measureText(hmd);
        // all content width = device name + logo width + padding
        float allContentWidth = deviceNameWidth + parameters.getPadding() * 2f + logoWidth;
        // align center
        float x = (bitmapWidth - (allContentWidth + parameters.getGapLineStrokeWidth())) / 2f;
        // drawText takes a baseline, so the margin places the text baseline below the band's top
        // edge.
        canvas.drawText(hmd, x, bottom + parameters.getDeviceTextMarginTop(), paint);

        // draw gap line
        float gapLineX = x + deviceNameWidth + parameters.getPadding();
        paint.setColor(context.getColor(R.color.graphiceditorability_lonely_planet_gap_line));
        paint.setStrokeWidth(parameters.getGapLineStrokeWidth());
        canvas.drawLine(gapLineX, bottom + parameters.getGapLineMarginTop(),
            gapLineX, bottom + parameters.getGapLineMarginTop() + parameters.getGapLineHeight(), paint);

        // draw logo
        float logoX = gapLineX + parameters.getGapLineStrokeWidth() + parameters.getPadding();
        int logoY = (int) (bottom + parameters.getLogoMarginTop());
        if (drawable != null) {
            drawable.setBounds((int) logoX, logoY, (int) logoX + logoWidth, logoY + logoHeight);
            drawable.draw(canvas);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addWatermarkImpl(@NonNull WatermarkInfo watermarkInfo, float realScale,
                                 @NonNull Canvas canvas, int bitmapWidth, int bitmapHeight,
                                 boolean isFrameTypeWatermark) {
        // The band height is refreshed from the scale passed in before drawing, so the internal
        // method and the display rect use the same value.
        setWatermarkHeight(getWatermarkHeight(context, realScale));
        // add normal lonely planet watermark content
        WatermarkContent watermarkContent = watermarkInfo.getContent();
        String deviceName = watermarkContent != null ? watermarkContent.getDeviceName() : null;
        // a null or empty device name falls back to the phone's market name
        addLonelyPlanetWatermarkInternal(context, deviceName, realScale, canvas, bitmapWidth, bitmapHeight);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getWatermarkRealScale(float bitmapWidth, float bitmapHeight) {
        // Scale is the shorter side over the 656 design height; e.g. a 4000x3000 bitmap gives
        // 3000/656, about 4.57.
        return Math.min(bitmapWidth, bitmapHeight) / OPLUS_R_BASE_DESIGN_HEIGHT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getWatermarkHeight(@NonNull Context context, float realScale) {
        // getDimension returns pixels for the device, which are then multiplied by the bitmap
        // scale.
        return context.getResources()
                .getDimension(R.dimen.graphiceditorability_lonely_planet_water_mark_height) * realScale;
    }
}
