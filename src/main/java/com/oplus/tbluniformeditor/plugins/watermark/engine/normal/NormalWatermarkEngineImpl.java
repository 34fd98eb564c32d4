/*
 * Adds and removes watermarks on photos. The watermark is drawn by a draw config and a matching
 * draw implementation, chosen from the watermark pattern, the phone brand and the capturing
 * device, and sized by a scale taken from the photo's short edge. addWatermarkBackground changes
 * no pixels; it stores the Context that addWatermarkContent later passes into every config and
 * draw implementation. Until addWatermarkBackground is called, that Context is null.
 * removeWatermark rebuilds the photo by drawing a cached bitmap of the covered area back over the
 * watermark's display rectangle.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.SpringFestivalStyle;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkCode;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkPattern;
import com.oplus.tbluniformeditor.plugins.watermark.engine.BaseDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IDrawNormalWatermark;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IWatermarkEngine;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.hasseldevice.HasselDeviceDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.hasseldevice.HasselDeviceDrawImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice.NormalDeviceDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice.NormalDeviceDrawImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice.RealmeNormalDeviceDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice.RealmeNormalDeviceDrawImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.privacywatermark.PrivacyWatermarkDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.privacywatermark.PrivacyWatermarkDrawImpl;
import com.oplus.tbluniformeditor.plugins.watermark.engine.normal.privacywatermark.RealmePrivacyWatermarkDrawConfig;

public class NormalWatermarkEngineImpl implements IWatermarkEngine {
    private static final String TAG = LogTags.getPluginsImplTag("NormalWatermarkEngineImpl");
    /**
     * Divides the scale for photos taken on a Realme device when this phone is not Realme-branded.
     */
    private static final float WATERMARK_DENSITY = 3f;
    /**
     * Reference short-edge width used on Realme-branded phones: a 3000px short edge gives 3000/984
     * ≈ 3.049.
     */
    private static final int WATERMARK_NORMAL_BASE_WIDTH = 984;
    /**
     * Tablet shrink factor, applied after the brand-specific scale.
     */
    private static final float TABLE_AND_FOLD_RADIO = 0.8333333f;
    /**
     * For other brands the scale is shortEdge/1080*1.097561*3, so a 3000px short edge gives about
     * 9.146.
     */
    private static final float WATERMARK_RADIO = 1.097561f;
    private static final float PHOTO_BASE_WIDTH = 1080.0f;

    /**
     * Assigned only in addWatermarkBackground and read when configs and draw implementations are
     * built.
     */
    private Context context;
    private PhoneInfo phoneInfo;

    public NormalWatermarkEngineImpl(@NonNull PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    /**
     * Returns success with the unchanged original bitmap; caching the Context is its only effect.
     */
    @Override
    @NonNull
    public WatermarkEditResult addWatermarkBackground(@NonNull Context context, @NonNull Bitmap originBitmap,
            int backGroundColor,
            @Nullable SpringFestivalStyle springStyle) {
        this.context = context;
        return new WatermarkEditResult(true, WatermarkCode.DRAW_BACKGROUND, null, null, originBitmap, null);
    }

    @Override
    @NonNull
    public WatermarkEditResult addWatermarkContent(@NonNull Bitmap bmp, @NonNull WatermarkInfo watermarkInfo,
            boolean supportTransparent) {
        // Starts as a failure that carries the input bitmap, so each early return hands back the
        // untouched image.
        WatermarkEditResult result = new WatermarkEditResult(false, WatermarkCode.DRAW_CONTENT, null, null, bmp,
                null);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // The scale comes from the image size alone, so it is computed before the params are
        // checked.
        float screenScale = getWatermarkRealScale(width, height);
        if (watermarkInfo.getParams() == null) {
            LogUtil.w(TAG, "[addWatermarkContent] params is null");
            result.setErrorMsg("[addWatermarkContent] params is null.");
            return result;
        }
        // The config type picked here decides which draw implementation getDrawImpl builds next.
        BaseDrawConfig drawConfig = getDrawConfig(watermarkInfo, screenScale, width, height);
        IDrawNormalWatermark drawHelper = getDrawImpl(drawConfig);
        // The display rectangle is read from the helper before any drawing and is stored in the
        // result on success.
        RectF captureRect = drawHelper.getDisplayRectF();
        LogUtil.d(TAG, "[addWatermarkContent]: bitmap width: " + width + ", bitmap height: " + height +
                ", captureRect: " + captureRect);
        // Drawing happens on a mutable ARGB_8888 copy, so the caller's bitmap is never changed. A
        // Canvas also needs a mutable bitmap.
        Bitmap copyBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        if (copyBmp == null || copyBmp.getWidth() <= 0 || copyBmp.getHeight() <= 0) {
            result.setSuccess(false);
            result.setErrorMsg("[addWatermarkContent] copy bitmap error");
            LogUtil.e(TAG, "[addWatermarkContent] can't add watermark because copyBmp is null or size less than zero");
            return result;
        }

        Canvas watermarkCanvas = new Canvas(copyBmp);
        // Saving and restoring keeps any clip or transform set by drawContent from outlasting the
        // call.
        int count = watermarkCanvas.save();
        try {
            drawHelper.drawContent(watermarkCanvas);
        } finally {
            watermarkCanvas.restoreToCount(count);
        }
        result.setSuccess(true);
        result.setDisplayRectF(captureRect);
        result.setBitmap(copyBmp);
        // With transparency support the content is drawn a second time onto a cleared copy, which
        // yields a watermark-only layer next to the composited image.
        Bitmap transparentBgBitmap = supportTransparent ? getTransparentBgBitmap(bmp, drawHelper) : null;
        result.setTransparentBgBitmap(transparentBgBitmap);

        return result;
    }

    /**
     * Checks run in order: the privacy pattern first, then content shot on a Realme device, then a
     * Hassel device, and otherwise the normal device config. Within the first two branches the
     * phone's own brand picks the variant.
     */
    private BaseDrawConfig getDrawConfig(WatermarkInfo watermarkInfo, float screenScale, float width, float height) {
        WatermarkParams params = watermarkInfo.getParams();
        WatermarkPattern pattern = params != null ? params.getPattern() : null;
        boolean isPrivacyWatermark = pattern == WatermarkPattern.PATTERN_PRIVACY;

        WatermarkContent content = watermarkInfo.getContent();

        BaseDrawConfig drawConfig = null;
        if (isPrivacyWatermark) {
            if (phoneInfo.isRealmeBrand()) {
                drawConfig = new RealmePrivacyWatermarkDrawConfig(context,
                        watermarkInfo,
                        screenScale,
                        width,
                        height);
            } else {
                drawConfig = new PrivacyWatermarkDrawConfig(context,
                        watermarkInfo,
                        screenScale,
                        width,
                        height);
            }
        } else if (content != null && content.isShotOnRealmeDevice(context)) {
            if (phoneInfo.isRealmeBrand()) {
                drawConfig = new RealmeNormalDeviceDrawConfig(
                        context, watermarkInfo,
                        screenScale,
                        width,
                        height,
                        phoneInfo);
            } else {
                // The same Realme config is used on other brands, but with the scale divided by 3;
                // a 9.146 scale becomes about 3.049.
                drawConfig = new RealmeNormalDeviceDrawConfig(
                        context,
                        watermarkInfo,
                        screenScale / WATERMARK_DENSITY,
                        width,
                        height,
                        phoneInfo);
            }
        } else {
            if (watermarkInfo.getDevice() != null && watermarkInfo.getDevice().isHasselDevice()) {
                drawConfig = new HasselDeviceDrawConfig(context, watermarkInfo, screenScale, width,
                        height);
            } else {
                drawConfig = new NormalDeviceDrawConfig(context, watermarkInfo, screenScale, width,
                        height, phoneInfo);
            }
        }
        return drawConfig;
    }

    private IDrawNormalWatermark getDrawImpl(BaseDrawConfig drawConfig) {
        IDrawNormalWatermark drawNormalWatermark;
        // The first matching instanceof wins, so a config that matches several types gets the
        // earliest branch. A Realme privacy config reaches the privacy implementation only if it
        // is a PrivacyWatermarkDrawConfig; otherwise it falls to the final branch.
        if (drawConfig instanceof HasselDeviceDrawConfig) {
            drawNormalWatermark = new HasselDeviceDrawImpl(context, drawConfig.getScale(), drawConfig);
        } else if (drawConfig instanceof RealmeNormalDeviceDrawConfig) {
            drawNormalWatermark = new RealmeNormalDeviceDrawImpl(context, drawConfig.getScale(), drawConfig);
        } else if (drawConfig instanceof NormalDeviceDrawConfig) {
            drawNormalWatermark = new NormalDeviceDrawImpl(context, drawConfig.getScale(), drawConfig, phoneInfo);
        } else if (drawConfig instanceof PrivacyWatermarkDrawConfig) {
            drawNormalWatermark = new PrivacyWatermarkDrawImpl(drawConfig);
        } else {
            drawNormalWatermark = new NormalDeviceDrawImpl(context, drawConfig.getScale(), drawConfig, phoneInfo);
        }
        return drawNormalWatermark;
    }

    /**
     * Builds a copy of the input with every pixel cleared and then draws only the watermark
     * content, so everything outside the watermark stays fully transparent.
     */
    private Bitmap getTransparentBgBitmap(Bitmap bmp, IDrawNormalWatermark helper) {
        RectF rectF;
        Bitmap transparentBgBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(transparentBgBmp);
        rectF = new RectF(0, 0, transparentBgBmp.getWidth(), transparentBgBmp.getHeight());
        int saveCount = canvas.save();
        try {
            canvas.clipRect(rectF);
            // CLEAR mode zeroes colour and alpha, unlike an ordinary fill with a transparent
            // colour, which would leave the pixels as they are.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } finally {
            canvas.restoreToCount(saveCount);
        }

        saveCount = canvas.save();
        try {
            helper.drawContent(canvas);
        } finally {
            canvas.restoreToCount(saveCount);
        }
        return transparentBgBmp;
    }

    private float getWatermarkRealScale(float width, float height) {
        float screenScale;
        // 水印放大的比率：按图片短边相对基准宽度求出
        if (phoneInfo.isRealmeBrand()) {
            // Realme-branded phones scale by the short edge over 984, with no extra factors.
            screenScale = Math.min(width, height) / WATERMARK_NORMAL_BASE_WIDTH;
        } else {
            screenScale = Math.min(width, height) / PHOTO_BASE_WIDTH * WATERMARK_RADIO * 3;
        }
        if (phoneInfo.isTablet()) {
            // On a tablet a 9.146 scale becomes about 7.622.
            screenScale *= TABLE_AND_FOLD_RADIO;
        }
        return screenScale;
    }

    @Override
    @NonNull
    public WatermarkEditResult removeWatermark(@NonNull Bitmap bitmap, @NonNull WatermarkInfo watermarkInfo,
                                               @Nullable Bitmap cacheBitmap) {
        // Starts as a failure with no bitmap, so the error path returns no image.
        WatermarkEditResult result = new WatermarkEditResult(false, WatermarkCode.REMOVE_WATERMARK, null, null,
                null, null);

        // The blank output matches the input's size and, when the input has one, its colour space.
        Bitmap resultBmp = BitmapUtil.createBitmapWithErrorCatchRetry(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap.getColorSpace() != null) {
            BitmapUtil.trySetBitmapColorSpace(resultBmp, bitmap.getColorSpace(),
                    "create new bitmap");
        }
        Canvas canvas = new Canvas(resultBmp);

        canvas.save();
        RectF originRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        WatermarkParams params = watermarkInfo.getParams();
        RectF watermarkRectF = params != null ? params.getDisplayRect() : null;

        // The check comes after the output bitmap is allocated. Without a cached bitmap or a
        // display rectangle, that bitmap is dropped and an error result is returned.
        if (cacheBitmap == null || watermarkRectF == null) {
            LogUtil.e(TAG, "[removeWatermark] data is null");
            canvas.restore();
            result.setErrorMsg("[removeWatermark] data is null");
            return result;
        }

        // The whole original is drawn first; the cached patch then covers the watermark area and
        // is scaled to fit watermarkRectF.
        canvas.drawBitmap(bitmap, null, originRectF, null);
        canvas.drawBitmap(cacheBitmap, null, watermarkRectF, null);
        canvas.restore();

        result.setSuccess(true);
        // The result carries the same rectangle the patch covered, so callers know which area
        // changed.
        result.setDisplayRectF(watermarkRectF);
        result.setBitmap(resultBmp);

        return result;
    }
}
