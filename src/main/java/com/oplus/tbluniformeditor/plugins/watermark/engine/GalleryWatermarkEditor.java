/*
 * Adds and removes gallery watermarks by sending each call to one of six drawing engines, chosen
 * by the watermark pattern. Both constructors build all six engines up front, and four of them
 * share one PhoneInfo. Adding runs in a fixed order. The input is turned by the complement of its
 * rotation, the engine draws the background, and the same engine draws the content onto that
 * result. The output is then turned back, along with the transparent layer for floating
 * watermarks. Gray images take a short path that draws only the background, and removal only picks
 * the engine and delegates.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalStyle;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkPattern;
import com.oplus.tbluniformeditor.plugins.watermark.engine.color.ColorWatermarkDrawEngineImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.hassel.FrameWatermarkDrawEngineImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.lonely.LonelyPlanetWatermarkDrawEngineImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.NormalWatermarkEngineImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.springfestival.SpringFestivalWatermarkDrawEngineImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.street.StreetWatermarkDrawEngineImpl;

public class GalleryWatermarkEditor implements IGraphicWatermarkEditor {

    public static final String TAG = "GalleryWatermarkEditor";
    private Context context;
    private PhoneInfo phoneInfo;

    /**
     * Each engine is built once in a constructor and reused for every call routed to its pattern.
     */
    private IWatermarkEngine iFrameWatermarkImpl;
    private IWatermarkEngine iNormalWatermarkImpl;
    private IWatermarkEngine iStreetWatermarkImpl;
    private IWatermarkEngine iLonelyPlanetWatermarkImpl;
    private IWatermarkEngine iColorWatermarkImpl;
    private IWatermarkEngine iSpringFestivalWatermarkImpl;

    /**
     * Builds its own PhoneInfo from the separate device and grouping arguments, then creates the
     * same engines as the other constructor.
     */
    public GalleryWatermarkEditor(@NonNull Context context,
                                  @NonNull String photoDevice, boolean grouped, boolean disabledCount,
                                  boolean disabledGroupFlag, boolean disabledGroupText,
                                  int previewRotation) {
        this.context = context;
        // The sixth PhoneInfo argument is fixed to false here; the constructor that takes a
        // PhoneInfo is the way to pass any other value.
        phoneInfo = new PhoneInfo(photoDevice,
                grouped, disabledCount,
                disabledGroupFlag, disabledGroupText,
                false, previewRotation);

        iFrameWatermarkImpl = new FrameWatermarkDrawEngineImpl();
        // The normal, street, lonely planet and color engines receive the shared PhoneInfo; the
        // frame and spring festival engines are built without it.
        iNormalWatermarkImpl = new NormalWatermarkEngineImpl(phoneInfo);
        iStreetWatermarkImpl = new StreetWatermarkDrawEngineImpl(phoneInfo);
        iLonelyPlanetWatermarkImpl = new LonelyPlanetWatermarkDrawEngineImpl(phoneInfo);
        iColorWatermarkImpl = new ColorWatermarkDrawEngineImpl(phoneInfo);
        iSpringFestivalWatermarkImpl = new SpringFestivalWatermarkDrawEngineImpl();
    }

    /**
     * Keeps the caller's PhoneInfo object and hands that same instance to the four engines that
     * take one.
     */
    public GalleryWatermarkEditor(@NonNull Context context, @NonNull PhoneInfo phoneInfo) {
        this.context = context;
        this.phoneInfo = phoneInfo;

        iFrameWatermarkImpl = new FrameWatermarkDrawEngineImpl();
        iNormalWatermarkImpl = new NormalWatermarkEngineImpl(this.phoneInfo);
        iStreetWatermarkImpl = new StreetWatermarkDrawEngineImpl(this.phoneInfo);
        iLonelyPlanetWatermarkImpl = new LonelyPlanetWatermarkDrawEngineImpl(this.phoneInfo);
        iColorWatermarkImpl = new ColorWatermarkDrawEngineImpl(this.phoneInfo);
        iSpringFestivalWatermarkImpl = new SpringFestivalWatermarkDrawEngineImpl();
    }

    /**
     * Null and every pattern without its own case, PATTERN_NORMAL included, fall back to the
     * normal engine, so a pattern such as PATTERN_AI_MASTER is drawn by the normal engine here.
     */
    private IWatermarkEngine getImplByPattern(WatermarkPattern pattern) {
        if (pattern == null) {
            return iNormalWatermarkImpl;
        }
        switch (pattern) {
            case PATTERN_FRAME:
                return iFrameWatermarkImpl;

            case PATTERN_STREET:
                return iStreetWatermarkImpl;

            case PATTERN_LONELY_PLANET:
                return iLonelyPlanetWatermarkImpl;

            case PATTERN_COLOR:
                return iColorWatermarkImpl;

            case PATTERN_SPRING_FESTIVAL:
                return iSpringFestivalWatermarkImpl;

            case PATTERN_NORMAL:
            default:
                return iNormalWatermarkImpl;
        }
    }

    @NonNull
    @Override
    public WatermarkEditResult addWatermark(@NonNull Bitmap bitmap, @NonNull WatermarkInfo watermarkInfo) {
        int backgroundColor = watermarkInfo.getBackgroundColor();
        WatermarkParams params = watermarkInfo.getParams();

        // Missing params mean the normal engine and, below, rotation 0 and no floating layer.
        IWatermarkEngine impl = getImplByPattern(params != null ?
                params.getPattern() : WatermarkPattern.PATTERN_NORMAL);

        // 对灰度图优化水印处理流程，直接返回结果
        if (params != null && params.isGrayImage()) {
            // Only the background step runs, on the unrotated input and with no spring festival
            // style; no content is drawn and nothing is rotated back.
            return impl.addWatermarkBackground(context, bitmap, backgroundColor, null);
        }

        int rotation = params != null ? params.getRotation() : 0;
        // 生成
        int realRotation = 360 - rotation;
        Bitmap realBitmap = BitmapUtil.rotateBitmap(bitmap, realRotation, false);
        WatermarkEditResult realResult;
        SpringFestivalParams springFestivalParams = watermarkInfo.getSpringFestivalParams();
        // A style is passed only when spring festival params exist; otherwise the engine gets
        // null.
        SpringFestivalStyle springFestivalBackgroundStyle = springFestivalParams != null ? springFestivalParams.getStyle() : null;
        realResult = impl.addWatermarkBackground(context, realBitmap, backgroundColor, springFestivalBackgroundStyle);
        // On a failed background the rotated copy is recycled and the engine's failure is
        // returned, so content is never drawn.
        if (!realResult.isSuccess()) {
            realBitmap.recycle();
            return realResult;
        }

        // Floating watermarks also carry a transparent-background bitmap, which has to be turned
        // back together with the main one.
        boolean transparent = params != null && params.isFloatWatermark();
        Bitmap bitmapTemp = realResult.getBitmap();
        if (bitmapTemp != null) {
            // The same engine draws the content onto the bitmap returned by the background step,
            // not onto realBitmap.
            WatermarkEditResult oldResult = impl.addWatermarkContent(bitmapTemp, watermarkInfo, transparent);

            // A null from the turn back marks the whole add as failed and clears its bitmap rather
            // than returning the unrotated image.
            Bitmap newBitmap = BitmapUtil.rotateBitmap(oldResult.getBitmap(), rotation, true);
            if (newBitmap != null) {
                oldResult.setBitmap(newBitmap);
            } else {
                oldResult.setSuccess(false);
                oldResult.setBitmap(null);
            }
            if (transparent) {
                // The transparent layer gets the same turn so it lines up with the returned
                // bitmap.
                oldResult.setTransparentBgBitmap(BitmapUtil.rotateBitmap(oldResult.getTransparentBgBitmap(), rotation, true));
            }

            return oldResult;
        } else {
            // A successful background with no bitmap is returned as it is, with no content drawn.
            LogUtil.e(TAG, "[addWatermark] bitmap is null.");
            return realResult;
        }
    }

    @Override
    @NonNull
    public WatermarkEditResult removeWatermark(@NonNull Bitmap bitmap,
                                               @NonNull WatermarkInfo watermarkInfo,
                                               @Nullable Bitmap transparentBgBitmap) {
        WatermarkParams params = watermarkInfo.getParams();
        // Missing params give a null pattern, which routes removal to the normal engine.
        WatermarkPattern watermarkPattern = params != null ? params.getPattern() : null;
        IWatermarkEngine impl = getImplByPattern(watermarkPattern);
        return impl.removeWatermark(bitmap, watermarkInfo, transparentBgBitmap);
    }
}
