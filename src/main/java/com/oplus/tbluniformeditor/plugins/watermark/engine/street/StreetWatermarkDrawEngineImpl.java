/*
 * Draws a street-style watermark into a band at the bottom of a photo on a Canvas.
 * addWatermarkImpl sets the band height from frameHeight and gathers the device name, shooting
 * parameters and filter name from the WatermarkInfo. It reformats the shooting parameters with
 * getShootingInfo and passes everything to addStreetWatermarkInternal, which draws up to two lines
 * of text and two marker circles. The paint, layout parameters, band top and chosen names are
 * fields that every draw overwrites, so concurrent draws on one instance would share them.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.street;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.file.TypefaceUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.RealmeWatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.ShootingInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.StreetParameters;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkFilterInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.engine.hassel.FrameWatermarkEngineImpl;

public class StreetWatermarkDrawEngineImpl extends FrameWatermarkEngineImpl {
    /**
     * Design height that getWatermarkRealScale divides by to get the real scale.
     */
    public static final float OPLUS_R_BASE_DESIGN_HEIGHT = 656f;

    /**
     * Markers getShootingInfo matches tokens against: a token starting with F is an aperture, a
     * token ending with SECONDS is an exposure time, and ISO locates the ISO value.
     */
    private static final String F = "f";
    private static final String ISO = "ISO";
    private static final String SECONDS = "s";
    private static final String TAG = LogTags.getPluginsImplTag("StreetWatermarkDrawEngineImpl");

    private Paint paint;
    // 滤镜名称
    private String filterTextName;
    //水印文字绘画起始x
    private float firstLineStartX;
    /**
     * Y of the top of the watermark band, which is the photo height minus watermarkHeight; every
     * text and circle Y below is an offset from it.
     */
    private float srcHeight;
    private StreetParameters parameters;
    private PhoneInfo phoneInfo;
    private String drawDeviceName;

    public StreetWatermarkDrawEngineImpl(@NonNull PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    private void addStreetWatermarkInternal(final String deviceName, final String shotTime,
                                            final String filterName,
                                            float blockScale,
                                            @NonNull Canvas canvas,
                                            @NonNull Rect srcRect) {
        // frameHeight arrives here as blockScale, so all paddings, text sizes and line offsets
        // scale with it.
        parameters = new StreetParameters(blockScale, context.getResources());
        srcHeight = srcRect.height() - watermarkHeight;
        //去掉锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint = new Paint();
        float debugX = parameters.getPaddingLeft();
        // Text starts to the right of the circle column: left padding, then the circle diameter,
        // then the gap.
        firstLineStartX = debugX + parameters.getLogoFilterGapX() + (parameters.getCircleRadius() * 2);

        paint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(context, "'wght' 850"));
        paint.setColor(context.getColor(R.color.graphiceditorability_street_text_color));
        paint.setTextSize(parameters.getFilterDeviceTextSize());
        // 写入第一行滤镜名称
        if (TextUtil.isEmpty(filterName)) {
            filterTextName = context.getResources().getString(R.string.graphiceditorability_filter_street);
        } else {
            filterTextName = filterName;
        }
        if (!TextUtil.isEmpty(deviceName)) {
            drawDeviceName = deviceName;
        } else {
            // Fallback used when the content carries no device name.
            drawDeviceName = phoneInfo.getMarketName();
        }
        canvas.drawText(filterTextName, firstLineStartX, srcHeight + parameters.getFirstLineY(), paint);
        // The device name is right-aligned by measuring it with the first-line text size, so this
        // must run before the paint switches to the shot text size.
        canvas.drawText(drawDeviceName, srcRect.width() - parameters.getPaddingRight() - paint.measureText(drawDeviceName), srcHeight + parameters.getFirstLineY(), paint);
        if (!TextUtil.isEmpty(shotTime)) {
            // 写入第二行拍摄参数
            paint.setTextSize(parameters.getShotTextSize());
            canvas.drawText(shotTime, firstLineStartX, srcHeight + parameters.getSecondLineY(), paint);
        } else {
            LogUtil.d(TAG, "[addStreetWatermarkInternal] shootingInfo is empty");
        }
        // The first circle uses the default FILL style of the new Paint, so it is solid; the
        // stroke width only affects the second circle.
        paint.setColor(context.getColor(R.color.graphiceditorability_street_circle_color));
        paint.setStrokeWidth(parameters.getCircleStrokeWidth());
        canvas.drawCircle(parameters.getPaddingLeft() + parameters.getCircleRadius(), srcHeight + parameters.getFirstCircleY(),
                parameters.getCircleRadius(), paint);
        // Without shooting parameters there is no second line, so its hollow circle is skipped
        // too.
        if (!TextUtil.isEmpty(shotTime)) {
            paint.setStyle(Paint.Style.STROKE);
            // The radius shrinks by half the stroke width because a stroke is centred on the path,
            // which keeps the ring's outer edge level with the solid circle.
            canvas.drawCircle(parameters.getPaddingLeft() + parameters.getCircleRadius(), srcHeight + parameters.getSecondCircleY(),
                    (parameters.getCircleRadius() - (parameters.getCircleStrokeWidth() / 2)), paint);
        }
    }

    /**
     * Reformats the raw shooting string into the second-line text, returning "" when it is empty
     * or nothing follows its last ISO; for example "f/1.8 1/100s ISO200" yields iso "200" and the
     * result "f1.8  1/100s  ISO 200".
     */
    private String getShootingInfo(String shootingInfo) {

        if (TextUtil.isEmpty(shootingInfo)) {
            LogUtil.d(TAG, "[addWatermark] getShootingInfo shootingInfo is null");
            return "";
        }
        // Takes everything after the last ISO and trims it, e.g. "200" from "... ISO200".
        String iso = shootingInfo.substring(shootingInfo.lastIndexOf(ISO) + ISO.length()).trim();
        if (TextUtil.isEmpty(iso)) {
            LogUtil.d(TAG, "[addWatermark] getShootingInfo iso is null");
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        String[] shootingInfoArrays = shootingInfo.split(" ");
        for (int i = 0; i < shootingInfoArrays.length; i++) {
            // Doubled spaces make split produce empty tokens, which are dropped.
            if (TextUtil.isEmpty(shootingInfoArrays[i])) {
                continue;
            }
            if (shootingInfoArrays[i].endsWith(SECONDS)) {
                buffer.append(shootingInfoArrays[i]);
                buffer.append("  ");
            } else if (shootingInfoArrays[i].startsWith(F)) {
                // Slashes are removed from apertures, so "f/1.8" becomes "f1.8".
                buffer.append(shootingInfoArrays[i].replace("/", ""));
                buffer.append("  ");
            } else if (i == shootingInfoArrays.length - 1) {
                buffer.append(ISO);
                buffer.append(" ");
                buffer.append(iso);
            } else {
                buffer.append(shootingInfoArrays[i]);
                buffer.append("  ");
            }
        }
        return buffer.toString();
    }

    @Override
    public void addWatermarkImpl(@NonNull WatermarkInfo watermarkInfo, float frameHeight,
                                 @NonNull Canvas canvas, int photoWidth, int photoHeight, boolean needScaling) {
        // watermarkHeight must be set before drawing because addStreetWatermarkInternal derives
        // the band top from it.
        watermarkHeight = getWatermarkHeight(context, frameHeight);
        // The rect covers the whole photo; the watermark goes into its bottom band.
        Rect rect = new Rect(0, 0, photoWidth, photoHeight);
        String deviceName = null;
        String shootingInfo = null;
        String filterName = null;
        WatermarkContent content = watermarkInfo.getContent();
        if (content != null) {
            deviceName = content.getDeviceName();
            ShootingInfo shootingInfoBean = content.getShootingInfo();
            if (shootingInfoBean != null) {
                shootingInfo = shootingInfoBean.getAllShootingInfo();
            }
        }
        RealmeWatermarkInfo realmeWatermarkInfo = watermarkInfo.getRealmeWatermarkInfo();
        if (realmeWatermarkInfo != null) {
            WatermarkFilterInfo filter = realmeWatermarkInfo.getFilter();
            if (filter != null) {
                filterName = filter.getInfo();
            }
        }
        // Missing shooting info becomes an empty string, which getShootingInfo turns into "" so
        // that no second line is drawn.
        shootingInfo=shootingInfo==null?"":shootingInfo;
        addStreetWatermarkInternal(deviceName, getShootingInfo(shootingInfo), filterName, frameHeight, canvas, rect);
    }

    @Override
    public float getWatermarkHeight(@NonNull Context context, float frameHeight) {
        // getDimension returns pixels, which are scaled by frameHeight; for example, a 40 px
        // dimension and a frameHeight of 2 give an 80 px band.
        return context.getResources().getDimension(R.dimen.graphiceditorability_lonely_planet_water_mark_height) * frameHeight;
    }

    @Override
    public float getWatermarkRealScale(float frameHeight, float photoHeight) {
        // The smaller of frame and photo height drives the scale; for example, frame 1312 and
        // photo 4000 give 1312 / 656 = 2.0.
        float frameBaseAmount = Math.min(frameHeight, photoHeight);
        return (float) frameBaseAmount / OPLUS_R_BASE_DESIGN_HEIGHT;
    }
}
