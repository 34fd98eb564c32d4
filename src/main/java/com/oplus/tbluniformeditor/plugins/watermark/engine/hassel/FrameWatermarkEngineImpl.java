/*
 * Builds and strips frame watermarks on bitmaps. The three entry points share the context and
 * watermarkHeight fields. addWatermarkBackground draws the photo into a new ARGB_8888 bitmap that
 * is taller by the band height and fills that bottom band with one color, storing the context and
 * band height. addWatermarkContent then draws into that bitmap through addWatermarkImpl and
 * reports the stored height, so it should follow addWatermarkBackground. removeWatermark crops the
 * band off again, picking the edge from the rotation. Here addWatermarkImpl draws nothing and the
 * height and scale hooks return 0, so subclasses supply the real drawing and sizes.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.hassel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalStyle;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkCode;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkDevice;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IWatermarkDraw;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IWatermarkEngine;

import java.util.Objects;

/**
 * Hasselblad watermark engine
 *
 */
public class FrameWatermarkEngineImpl implements IWatermarkEngine, IWatermarkDraw {
    private static final String TAG = "FrameWatermarkEngineImpl";

    /**
     * Set by addWatermarkBackground and read by subclasses while drawing, so it stays null until
     * that method has run.
     */
    public Context context;
    /**
     * 水印高度
     */
    public float watermarkHeight = 0.0f;

    /**
     * Draws the watermark content onto the bitmap (or onto a mutable copy of it).
     *
     * @param srcBitmap the bitmap to draw on
     * @param watermarkInfo the watermark info
     * @return the bitmap that was drawn on
     */
    private Bitmap addWatermark(Bitmap srcBitmap, WatermarkInfo watermarkInfo) {
        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();
        // The scale is taken from the content height without the band, so it matches the scale
        // addWatermarkBackground used on the original photo; e.g. a 1000x1600 bitmap with a 100
        // band is scaled as 1000x1500.
        float realScale = getWatermarkRealScale(bitmapWidth, bitmapHeight - watermarkHeight);
        LogUtil.d(TAG, new StringBuilder().append("[addWatermark] width: ").append(bitmapWidth)
                .append(", height: ").append(bitmapHeight).append(", realScale: ").append(realScale)
                .toString());
        // drawing needs a mutable bitmap
        Bitmap destBmp = !srcBitmap.isMutable() ? srcBitmap.copy(srcBitmap.getConfig(), true) : srcBitmap;
        Canvas canvas = new Canvas(destBmp);
        canvas.save();
        WatermarkDevice device = watermarkInfo.getDevice();
        // The frame flag handed to the drawing hook comes from the device's Hassel check; a
        // missing device gives false.
        addWatermarkImpl(watermarkInfo, realScale, canvas, bitmapWidth, bitmapHeight,
                device != null && device.isHasselDevice());
        canvas.restore();
        return destBmp;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public WatermarkEditResult addWatermarkBackground(@NonNull Context context, @NonNull Bitmap srcBitmap, int color,
                                                      @Nullable SpringFestivalStyle springFestivalStyle) {
        // The result starts as a failure holding srcBitmap and is only marked successful after the
        // new bitmap is built.
        WatermarkEditResult result = new WatermarkEditResult(false, WatermarkCode.DRAW_BACKGROUND, null, null,
                srcBitmap, null);

        if (srcBitmap.isRecycled()) {
            LogUtil.e(TAG, "[addWatermarkBackground] srcBitmap is recycled");
            result.setErrorMsg("[hassel] srcBitmap is recycled");
            return result;
        }
        this.context = context;
        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();
        float realScale = getWatermarkRealScale(bitmapWidth, bitmapHeight);
        // Stored on the field because addWatermarkContent and subclass drawing later place the
        // band from this height.
        float watermarkHeight = getWatermarkHeight(context, realScale);
        setWatermarkHeight(watermarkHeight);
        // build a new bitmap for watermark editing
        int watermarkBgBmpHeight = (int) Math.ceil(bitmapHeight + watermarkHeight);
        StringBuilder msgBuilder = new StringBuilder();
        LogUtil.d(TAG, msgBuilder.append("[addWatermarkBackground] width: ").append(bitmapWidth)
                .append(", height: ").append(bitmapHeight).append(" realScale: ").append(realScale).append(',')
                .append(" watermarkHeight:").append(watermarkHeight)
                .append(", watermarkBgBmpHeight:").append(watermarkBgBmpHeight)
                .toString());
        // the new watermark bitmap
        Bitmap destBmp = BitmapUtil.createBitmapWithErrorCatchRetry(bitmapWidth, watermarkBgBmpHeight,
            Bitmap.Config.ARGB_8888);
        // keep the new watermarked bitmap's colorSpace the same as the original one
        if (srcBitmap.getColorSpace() != null) {
            // Without this the new bitmap would keep the default color space and the photo's
            // colors could shift when drawn into it.
            BitmapUtil.trySetBitmapColorSpace(destBmp, srcBitmap.getColorSpace(), "create new bitmap");
        }
        Canvas canvas = new Canvas(destBmp);
        canvas.save();
        RectF srcRectF = new RectF(0, 0, bitmapWidth, bitmapHeight);
        // A null source rect draws the whole photo, and the destination rect has the same size, so
        // it lands unscaled in the top rows.
        canvas.drawBitmap(srcBitmap, null, srcRectF, null);
        Paint paint = new Paint();
        paint.setColor(color);
        // The band covers every row below the photo, from bitmapHeight up to the rounded new
        // height.
        Rect dstRect = new Rect(0, bitmapHeight, bitmapWidth, watermarkBgBmpHeight);
        canvas.drawRect(dstRect, paint);
        canvas.restore();

        LogUtil.d(TAG, "[addWatermarkBackground], onPreCreate, newBmp width:" + destBmp.getWidth()
                + ", newBmp height: " + destBmp.getHeight());
        result.setSuccess(true);
        result.setBitmap(destBmp);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public WatermarkEditResult addWatermarkContent(@NonNull Bitmap srcBitmap, @NonNull WatermarkInfo watermarkInfo,
                                                   boolean isFrameTypeWatermark) {
        // the result info
        WatermarkEditResult result = new WatermarkEditResult(false, WatermarkCode.DRAW_CONTENT, null, null,
                srcBitmap, null);

        // step1: check error
        if (srcBitmap.isRecycled()) {
            LogUtil.e(TAG, "[addWatermarkContent] srcBitmap is recycled");
            result.setErrorMsg("[hassel] srcBitmap is recycled");
            return result;
        }

        // step2: add normal type watermark content
        Bitmap destBmp = addWatermark(srcBitmap, watermarkInfo);

        // step3: return result
        RectF displayRectF = new RectF(0, 0, destBmp.getWidth(), watermarkHeight);
        result.setSuccess(true);
        result.setDisplayRectF(displayRectF);
        result.setBitmap(destBmp);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public WatermarkEditResult removeWatermark(@NonNull Bitmap srcBitmap, @NonNull WatermarkInfo watermarkInfo,
                                               @Nullable Bitmap destBmp) {
        // the result info
        WatermarkEditResult result = new WatermarkEditResult(false, WatermarkCode.REMOVE_WATERMARK, null, null,
                srcBitmap, null);

        // step1: check error
        if (srcBitmap.isRecycled()) {
            LogUtil.e(TAG, "[removeWatermark] error");
            result.setErrorMsg("[hassel] srcBitmap is recycled");
            return result;
        }

        // step2: remove normal type watermark
        WatermarkParams params = watermarkInfo.getParams();
        // An empty display rect is treated the same as missing params, because its width divides
        // the crop sizes later.
        params = (Objects.isNull(params) || (params.getDisplayRect().isEmpty())) ? null : params;
        if (Objects.isNull(params)) {
            result.setErrorMsg("[hassel] params is null or displayRect is empty");
            return result;
        }

        float watermarkWidth = params.getDisplayRect().width();
        float watermarkHeight = params.getDisplayRect().height();
        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();
        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append("[removeWatermark] watermarkWidth: ")
                .append(watermarkWidth)
                .append(", watermarkHeight: ")
                .append(watermarkHeight)
                .append(',');
        msgBuilder.append(" bitmapWidth: ").append(bitmapWidth)
                .append(", bitmapHeight: ").append(bitmapHeight);
        msgBuilder.append(", rotation: ").append(params.getRotation());
        LogUtil.d(TAG, msgBuilder.toString());
        boolean isFrameTypeWatermark = params.isFrameTypeWatermark();
        // The display rect's ratio is scaled to the current bitmap, so removal works even if the
        // bitmap was resized since drawing.
        Bitmap newBitmap = generateNewBmpByOrientation(params.getRotation(), watermarkWidth, watermarkHeight,
                bitmapWidth, bitmapHeight, srcBitmap, isFrameTypeWatermark);
        // The helper hands back srcBitmap itself only for an unknown rotation, so identity is the
        // failure test here.
        if (newBitmap != srcBitmap) {
            result.setSuccess(true);
            result.setBitmap(newBitmap);
        } else {
            result.setErrorMsg(new StringBuilder("[generateNewBmpByOrientation] unknown rotation: ")
                    .append(params.getRotation())
                    .toString());
        }

        // step3: return the remove result
        return result;
    }

    /**
     * Set the newWatermarkHeight to field
     *
     * @param newWatermarkHeight the new watermark height need to set
     */
    public void setWatermarkHeight(float newWatermarkHeight) {
        this.watermarkHeight = newWatermarkHeight;
    }

    /**
     * Crops the watermark area off the bitmap according to the rotation.
     *
     * @param rotation current orientation
     * @param watermarkWidth normal mode  width of the watermark
     * @param watermarkHeight normal mode height of the watermark
     * @param bitmapWidth content width
     * @param bitmapHeight content height
     * @param srcBitmap the removing content bitmap
     * @param isFrameTypeWatermark this is frame type watermark or not
     * @return Bitmap
     */
    private Bitmap generateNewBmpByOrientation(int rotation, float watermarkWidth, float watermarkHeight,
                                               int bitmapWidth, int bitmapHeight,
                                               Bitmap srcBitmap, boolean isFrameTypeWatermark) {
        // Band thickness is the edge length times the band's height-to-width ratio, rounded up;
        // frame watermarks trim one extra pixel. Left is for side bands (width = bitmapHeight),
        // top for top or bottom bands.
        float watermarkLeft = (float) Math.ceil((float) bitmapHeight * watermarkHeight / watermarkWidth)
                + (isFrameTypeWatermark ? 1 : 0);
        // E.g. bitmap 1000x1100, display rect 500x50, frame type: watermarkTop =
        // ceil(1000*50/500)+1 = 101, so rotation 0 keeps rows 0..998.
        float watermarkTop = (float) Math.ceil((float) bitmapWidth * watermarkHeight / watermarkWidth)
                + (isFrameTypeWatermark ? 1 : 0);

        int dstBitmapWidth = (int) ((float) bitmapWidth - watermarkLeft);
        int dstBitmapHeight = (int) ((float) bitmapHeight - watermarkTop);

        Bitmap destBmp;
        switch (rotation) {
            case 0:
                // crop the original bitmap's bottom
                destBmp = Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, dstBitmapHeight, null, false);
                break;
            case 90:
                // Rotation 90 has the band on the left, so the crop starts at watermarkLeft and
                // keeps the full height.
                destBmp = Bitmap.createBitmap(srcBitmap, (int) watermarkLeft,
                        0, dstBitmapWidth, bitmapHeight, null, false);
                break;
            case 180:
                // Rotation 180 has the band at the top, so the crop starts below it at
                // watermarkTop.
                destBmp = Bitmap.createBitmap(srcBitmap, 0, (int) watermarkTop,
                        bitmapWidth, dstBitmapHeight, null, false);
                break;
            case 270:
                // Rotation 270 has the band on the right, so the left part is kept from x 0.
                destBmp = Bitmap.createBitmap(srcBitmap, 0, 0, dstBitmapWidth, bitmapHeight, null, false);
                break;
            default:
                LogUtil.e(TAG, "[generateNewBmpByOrientation] unknown orientation: " + rotation);
                // Unknown rotations return the input unchanged, which removeWatermark reports as
                // an error.
                return srcBitmap;
        }
        return destBmp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addWatermarkImpl(@NonNull WatermarkInfo watermarkInfo, float realScale,
                                 @NonNull Canvas canvas, int bitmapWidth, int bitmapHeight,
                                 boolean isFrameTypeWatermark) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getWatermarkHeight(@NonNull Context context, float realScale) {
        // A zero height makes addWatermarkBackground add no band unless a subclass overrides this.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getWatermarkRealScale(float bitmapWidth, float bitmapHeight) {
        // Returns 0 here; subclasses derive the real scale from the bitmap size.
        return 0;
    }
}
