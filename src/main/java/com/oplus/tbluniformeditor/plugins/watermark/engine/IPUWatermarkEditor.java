/*
 * Turns a WatermarkInfo into the IPU parameter object for its pattern, then turns the IPU's output
 * into a WatermarkEditResult. getWatermarkProcessParameter is the input side.
 * postProcessIpuAddWatermarkResult is the output side: it calls captureWatermarkRegion to isolate
 * the watermark and its rectangle, then rotates the bitmaps. Context and the user and capture
 * configuration come from the base editor. Removal is not supported.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkProcessParameter;
import com.oplus.ocs.camera.ipuapi.process.watermark.result.WatermarkProcessResult;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.RealmeWatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkColorInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkDevice;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkDirectorFilterInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkFilterInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.utils.WatermarkUtil;

/**
 * 使用 IPU 添加水印
 */
public class IPUWatermarkEditor extends BaseIPUWatermarkEditor {

    /**
     * Context and phone info go straight to the base editor; this class keeps no fields of its
     * own, and getWatermarkProcessParameter reads mContext from the base.
     */
    public IPUWatermarkEditor(@NonNull Context context, @NonNull PhoneInfo phoneInfo) {
        super(context, phoneInfo);
    }

    /**
     * Returns the watermark alone on a transparent canvas plus its rectangle for floating
     * patterns, or a null bitmap plus the strip size for other patterns. If params.getParams() is
     * null, both halves of the pair are null.
     */
    public Pair<Bitmap, RectF> captureWatermarkRegion(
            WatermarkInfo params, Bitmap originalBitmap, WatermarkProcessResult result) {
        Bitmap capturedWatermarkBitmap = null;
        RectF drawingRectF = null;
        if (params.getParams() != null) {
            if (WatermarkUtil.isFloatWatermark(params.getParams().getPattern())) {
                // The copy is mutable, so the canvas can draw into it without touching
                // originalBitmap; it only serves as a canvas of the original's size.
                capturedWatermarkBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(capturedWatermarkBitmap);
                RectF newRect =
                        new RectF(
                                0.0f,
                                0.0f,
                                capturedWatermarkBitmap.getWidth(),
                                capturedWatermarkBitmap.getHeight());
                canvas.save();
                try {
                    // The clip covers the whole bitmap, so CLEAR wipes every pixel to transparent;
                    // restore in finally drops the clip even if drawing throws.
                    canvas.clipRect(newRect);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                } finally {
                    canvas.restore();
                }
                // Places the IPU watermark bitmap borderX from the left and borderY above the
                // bottom edge; e.g. height 3000, borderX 100, borderY 80, watermark 600x200 gives
                // (100, 2720, 700, 2920).
                drawingRectF =
                        new RectF(
                                (float) result.getWatermarkBitmapHold().getBorderX(),
                                (float) capturedWatermarkBitmap.getHeight()
                                        - result.getWatermarkBitmapHold().getBorderY()
                                        - result.getWatermarkBitmapHold()
                                        .getBitmap()
                                        .getHeight(),
                                (float) result.getWatermarkBitmapHold().getBorderX()
                                        + result.getWatermarkBitmapHold()
                                        .getBitmap()
                                        .getWidth(),
                                (float) capturedWatermarkBitmap.getHeight()
                                        - result.getWatermarkBitmapHold().getBorderY());
                canvas.save();
                try {
                    // A null source rect means the whole watermark bitmap; the destination has the
                    // same size as that bitmap, so it is drawn unscaled.
                    canvas.drawBitmap(
                            result.getWatermarkBitmapHold().getBitmap(), null, drawingRectF, null);
                } finally {
                    canvas.restore();
                }
            } else {
                // For non-floating patterns, the IPU result is taller than the original by the
                // added strip; e.g. result 4000x3300 over original 4000x3000 gives (0, 0, 4000,
                // 300).
                drawingRectF =
                        new RectF(
                                0.0f,
                                0.0f,
                                (float) result.getResultBitmap().getWidth(),
                                (float) result.getResultBitmap().getHeight()
                                        - originalBitmap.getHeight());
            }
        }
        return new Pair<>(capturedWatermarkBitmap, drawingRectF);
    }

    /**
     * 获取水印处理的参数
     *
     * @return 水印参数
     */
    @Override
    public WatermarkProcessParameter getWatermarkProcessParameter(WatermarkInfo params) {
        // Stays null for any pattern the switch does not handle, so callers get null for unknown
        // patterns.
        WatermarkProcessParameter watermarkProcessParameter = null;
        WatermarkContent content = params.getContent();
        // With no content, an empty device string goes to every builder.
        String photoDevice = "";
        if (content != null) {
            photoDevice = getPhotoDevice(content, params.hasNormalWatermark());
        }
        boolean shotOnRealMeDevice =
                content != null && content.isShotOnRealmeDevice(mContext);
        WatermarkDevice device = params.getDevice();
        boolean isHasselbladDevice = device != null && device.isHasselDevice();

        // The user configuration is only used by the normal pattern and the capture info by the
        // others, but both are built for every call.
        WatermarkProcessParameter.WatermarkUserConfigure watermarkUserConfigure =
                getUserConfig(params);
        WatermarkProcessParameter.CaptureInfo captureInfo = getCaptureInfo(params);
        switch (params.getParams().getPattern()) {
            case PATTERN_COLOR: {
                RealmeWatermarkInfo realmeInfo = params.getRealmeWatermarkInfo();
                String text = "";
                String text2 = "";
                String text3 = "";
                // Black-background flag from the color info; false when there is no Realme info or
                // no color info.
                boolean value = false;
                if (null != realmeInfo) {
                    WatermarkColorInfo realmerInfoWatermarkColorInfo = realmeInfo.getColorInfo();
                    if (null != realmerInfoWatermarkColorInfo) {
                        value = realmerInfoWatermarkColorInfo.isUseBlackBackground();
                        text3 = realmerInfoWatermarkColorInfo.getColors();
                    }
                    WatermarkDirectorFilterInfo directorFilterInfo =
                            realmeInfo.getDirectorFilterInfo();
                    if (null != directorFilterInfo) {
                        // The description goes in the first text slot and the filter name in the
                        // second, with the color string after the background flag.
                        text = directorFilterInfo.getDirectorDesc();
                        text2 = directorFilterInfo.getDirectorFilter();
                    }
                }
                // Defaults to 0 when the info has no device.
                int subWatermarkType = 0;
                if (null != device) {
                    subWatermarkType = device.getSubWatermarkType();
                }
                watermarkProcessParameter = (new WatermarkProcessParameter
                        .BorderColorWatermarkBuilder(photoDevice))
                        .setBorderColorWatermarkParam(0,
                                captureInfo,
                                text,
                                text2,
                                value,
                                text3,
                                subWatermarkType).build();
            }
            break;
            case PATTERN_FRAME: {
                // Hasselblad devices get the custom Hasselblad builder instead of the plain frame
                // builder; both take the same capture info.
                watermarkProcessParameter = isHasselbladDevice ? new WatermarkProcessParameter
                        .CustomHasselbladWatermarkBuilder(photoDevice)
                        .setCustomHasselbladParam(0, captureInfo).build()
                        : new WatermarkProcessParameter
                        .FrameWatermarkBuilder(photoDevice)
                        .setFrameWatermarkParam(0, captureInfo).build();
            }
            break;
            case PATTERN_LONELY_PLANET: {
                watermarkProcessParameter = (new WatermarkProcessParameter
                        .LonelyPlanetWatermarkBuilder(photoDevice))
                        .setLonelyPlanetWatermarkParam(0, captureInfo).build();
            }
            break;
            case PATTERN_NORMAL: {
                // Hasselblad devices use the Hasselblad normal builder, which takes no
                // shot-on-Realme flag; other devices pass that flag with the device string.
                watermarkProcessParameter = isHasselbladDevice ? new WatermarkProcessParameter
                        .NormalHasselbladWatermarkBuilder(photoDevice)
                         .setNormalHasselbladParam(watermarkUserConfigure).build()
                        : new WatermarkProcessParameter
                        .NormalWatermarkBuilder(shotOnRealMeDevice, photoDevice)
                        .setNormalWatermarkParam(watermarkUserConfigure).build();
            }
            break;
            case PATTERN_STREET: {
                RealmeWatermarkInfo realmeInfo = params.getRealmeWatermarkInfo();
                // Street pattern carries only the filter text, empty when no filter info is
                // present.
                String text4 = "";
                if (null != realmeInfo) {
                    WatermarkFilterInfo watermarkFilterInfo =
                            realmeInfo.getFilter();
                    if (null != watermarkFilterInfo) {
                        text4 = watermarkFilterInfo.getInfo();
                    }
                }
                watermarkProcessParameter =
                        (new WatermarkProcessParameter.StreetWatermarkBuilder(photoDevice))
                                .setStreetWatermarkParam(text4, captureInfo).build();
            }
            break;
            default:
                break;
        }
        return watermarkProcessParameter;
    }

    @Override
    public WatermarkEditResult postProcessIpuAddWatermarkResult(
            WatermarkInfo mWatermarkContent,
            Bitmap originalBitmap,
            WatermarkProcessResult watermarkResult,
            int degree) {
        // The rectangle is computed in the unrotated frame and is returned as is; only the bitmaps
        // are rotated by degree.
        final Pair<Bitmap, RectF> floatBitmapPair =
                captureWatermarkRegion(mWatermarkContent, originalBitmap, watermarkResult);
        // Null for non-floating patterns, since captureWatermarkRegion only builds a bitmap for
        // floating ones.
        final Bitmap watermarkBitmap = floatBitmapPair.first;
        final RectF originalBitmapRect = floatBitmapPair.second;
        final Bitmap resultBitmap = watermarkResult.getResultBitmap();
        final Bitmap rotatedResultBitmap = BitmapUtil.rotateBitmap(resultBitmap, degree, true);
        final Bitmap rotatedWatermarkBitmap =
                BitmapUtil.rotateBitmap(watermarkBitmap, degree, true);
        // Success flag is true; the rectangle and rotated bitmaps fill the fourth to sixth slots.
        return new WatermarkEditResult(
                true,
                null,
                null,
                originalBitmapRect,
                rotatedResultBitmap,
                rotatedWatermarkBitmap,
                null);
    }
    // 不支持移除水印，直接返回失败结果
    @NonNull
    @Override
    public WatermarkEditResult removeWatermark(@NonNull Bitmap originalBitmap,
                                               @NonNull WatermarkInfo mWatermarkParams,
                                               @Nullable Bitmap mMaskBitmap) {
        // Uses the six-argument constructor with every payload null.
        return new WatermarkEditResult(false, null, null, null, null, null);
    }

}
