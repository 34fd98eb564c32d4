/*
 * Adds a watermark to a bitmap using the camera IPU watermark process unit, with subclasses
 * supplying the process parameters and turning the IPU result into a WatermarkEditResult.
 * addWatermark creates the IPU client on first use and keeps it in mWatermarkClient. On every call
 * it aligns the bitmap, rotates it upright and runs init, then the subclass parameter hook, then
 * processImage, then the subclass post-processing hook, and it always calls uninit afterwards. The
 * public helpers (capture info, user configuration, device string, overlay and display rectangles)
 * build the inputs for those hooks and read the outputs back from the IPU result.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.ocs.camera.ipuapi.IPUClient;
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig;
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkProcessUnit;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkInitParameter;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkProcessParameter;
import com.oplus.ocs.camera.ipuapi.process.watermark.result.WatermarkProcessResult;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.common.graphic.ExifUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.ShootingInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkCode;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkContent;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkCustomInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkEditResult;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.utils.WatermarkUtil;

import java.util.Objects;

/**
 * 水印过程
 */
public abstract class BaseIPUWatermarkEditor implements IGraphicWatermarkEditor {
    /**
     * TAG
     */
    public static final String TAG = LogTags.getPluginsImplTag("IPUWatermarkEditor");

    /**
     * Context
     */
    public Context mContext;

    /**
     * PhoneInfo
     */
    public PhoneInfo mPhoneInfo;

    /**
     * 水印IPU执行类
     */
    private WatermarkProcessUnit mWatermarkClient;

    /**
     * Set as the scale size of every ProcessConfig that getProcessConfig builds, together with
     * bitmap format and SAVE render mode.
     */
    private static final float MODE_SAVE_PHOTO_SCALE = 1.0f;

    /**
     * Index into the border X list, border Y list and bitmap list of the IPU result's watermark
     * bitmap holder. captureOverlayWatermarkTransBitmapAndRect reads entry 4 of each, so each
     * array must hold at least five entries.
     */
    private static final int WATERMARK_DIRECTION_OVERLAY = 4;

    /**
     * Multiplier from seconds to nanoseconds used by toNano. For example, an exposure of "0.001"
     * seconds becomes 1000000.0.
     */
    private static final long NS_TO_S = 1000_000_000L;

    /**
     * stride 对齐为4的倍数.
     */
    private static final int ALIGNED_STRIDE_MULTIPLE_FOUR = 4;

    /**
     * 在具体子类中实现调用Ipu得到
     */
    public abstract WatermarkProcessParameter getWatermarkProcessParameter(WatermarkInfo watermarkInfo);

    /**
     * Called only when processImage returns result code 0. It receives the stride-aligned, upright
     * bitmap that was given to the IPU rather than the caller's bitmap, plus the original rotation
     * so the subclass can turn the output back.
     */
    public abstract WatermarkEditResult postProcessIpuAddWatermarkResult(WatermarkInfo watermarkInfo,
        Bitmap originBitmap, WatermarkProcessResult result, int rotation);

    /**
     * @param context context
     * @param phoneInfo phoneInfo
     */
    public BaseIPUWatermarkEditor(@NonNull Context context, @NonNull PhoneInfo phoneInfo) {
        // Only stores the context and phone info; the IPU client is not created until the first
        // addWatermark call.
        mContext = context;
        mPhoneInfo = phoneInfo;
    }

    /**
     * Builds a new config on each call, so processImage never shares a config object between
     * calls.
     */
    private ProcessConfig getProcessConfig() {
        ProcessConfig processConfig = new ProcessConfig();
        processConfig.setScaleSize(MODE_SAVE_PHOTO_SCALE);
        processConfig.setFormat(ProcessConfig.Format.BITMAP);
        processConfig.setRenderMode(ProcessConfig.RenderMode.SAVE);
        return processConfig;
    }

    /**
     * 判断当前机型是不是一加手机
     * @param watermarkContent 水印信息
     * @return true 是一加机型   false 不是一加机型
     */
    private boolean isShotOnOneplusDevice(WatermarkContent watermarkContent) {
        // Uses the make recorded in the watermark content when content exists, and falls back to
        // the running device's Build.BRAND only when content is null. The match is a
        // case-insensitive substring test against the brand resource string.
        String brand = watermarkContent != null ? watermarkContent.getMake() : Build.BRAND;
        String oneplusBrand = mContext.getResources().getString(R.string.common_oneplus_brand_exp);
        return brand.toLowerCase().contains(oneplusBrand.toLowerCase());
    }

    /**
     * toNano.
     *
     * @param value value
     * @return value for nano second
     */
    private String toNano(String value) {
        // On a parse failure the value stays 0.0, so the method returns "0.0" instead of throwing.
        // String.valueOf may use exponent form: "0.01" yields "1.0E7".
        double parseDouble = 0.0;
        try {
            parseDouble = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            LogUtil.e (TAG, LogTextBuilderUtils.newLogBuilder("[toNano]: ").append(e.getMessage()).toString());
        }

        return String.valueOf(parseDouble * NS_TO_S);
    }

    @NonNull
    @Override
    public WatermarkEditResult removeWatermark(@NonNull Bitmap bitmap, @NonNull WatermarkInfo watermarkInfo,
        @Nullable Bitmap watermarkMask) {
        // 暂不支持去水印功能.
        return null;
    }

    @NonNull
    @Override
    public WatermarkEditResult addWatermark(@NonNull Bitmap bitmap, @NonNull WatermarkInfo watermarkInfo) {
        // The client is created once and reused across calls; only init and uninit repeat per
        // call. If creation throws, the caller gets a failed result that carries the untouched
        // input bitmap.
        if (mWatermarkClient == null) {
            try {
                mWatermarkClient = IPUClient.createFeature(mContext, WatermarkProcessUnit.class);
            } catch (RuntimeException e) {
                // 平台不支持IPU时创建会抛出异常.
                LogUtil.e(TAG,"[addWatermark]: add failed, ipu not supported.");
                return new WatermarkEditResult(false, WatermarkCode.DRAW_CONTENT,
                    "ipu not supported.", null, bitmap, null);
            }
        }
        Bitmap revisedBitmap = BitmapUtil.reviseSquare(bitmap, ALIGNED_STRIDE_MULTIPLE_FOUR);

        WatermarkParams watermarkParams = watermarkInfo.getParams();
        // Missing params mean rotation 0. Rotating by 360 - rotation undoes the stored rotation:
        // 90 becomes a 270-degree turn, and 0 becomes a full 360-degree turn.
        int rotation = watermarkParams != null ? watermarkParams.getRotation() : 0;
        // 输入到算法的bitmap需要摆正
        Bitmap bitmapRotated = BitmapUtil.rotateBitmap(revisedBitmap, 360 - rotation, false);
        //rebuild regionCN and setRealme
        WatermarkInitParameter init
            = new WatermarkInitParameter.ParameterBuilder()
                .setExport(!mPhoneInfo.isRegionCN())
                .setRealme(mPhoneInfo.isRealmeBrand())
                .build();
        // Chooses the stride alignment helper depending on whether the AI master watermark is
        // supported. The chosen bitmap is both the IPU input and the bitmap later passed to
        // postProcessIpuAddWatermarkResult.
        Bitmap useBitmap = WatermarkUtil.isSupportAiMasterWatermark(mContext) ? WatermarkUtil.strideAlignedUp(bitmapRotated) : BitmapUtil.strideAligned(bitmapRotated);
        try {
            long start = System.currentTimeMillis();
            // This null check guards only the size log; init still receives useBitmap as is.
            if (useBitmap != null) {
                LogUtil.d(TAG, "[addWatermark] input IPU bitmapWidth:" + useBitmap.getWidth()
                    + ", bitmapHeight:" + useBitmap.getHeight());
            }
            int initState = mWatermarkClient.init(init, useBitmap);
            LogUtil.w(TAG, "ipuWatermarkCostTime [addWatermark] init costTime:" + (System.currentTimeMillis() - start));
            // A nonzero init state is treated as failure. Like every failure path here, it returns
            // DRAW_CONTENT with the caller's original bitmap rather than the aligned or rotated
            // copy.
            if (initState != 0) {
                LogUtil.e(TAG,"[addWatermark]: ipu init failed.");
                return new WatermarkEditResult(false, WatermarkCode.DRAW_CONTENT,
                    "ipu init failed.", null, bitmap, null);
            }
            start = System.currentTimeMillis();
            // The subclass builds its parameters only after init has succeeded, and a null return
            // aborts with a failure result.
            WatermarkProcessParameter watermarkParam = getWatermarkProcessParameter(watermarkInfo);
            LogUtil.w(TAG, "ipuWatermarkCostTime [addWatermark] startTimeGetParma costTime:" + (System.currentTimeMillis() - start));
            if (watermarkParam == null) {
                LogUtil.e(TAG,"[addWatermark]: process params is empty.");
                return new WatermarkEditResult(false, WatermarkCode.DRAW_CONTENT,
                    "process params is empty.", null, bitmap, null);
            }
            ProcessConfig outConfig = getProcessConfig();
            start = System.currentTimeMillis();
            WatermarkProcessResult result = mWatermarkClient.processImage(watermarkParam, outConfig);
            LogUtil.w(TAG, "ipuWatermarkCostTime [addWatermark] init processImage costTime:" + (System.currentTimeMillis() - start));
            // Only result code 0 reaches post-processing; any other code produces the generic
            // "process failed." result.
            if (result.getResultCode() == 0) {
                start = System.currentTimeMillis();
                WatermarkEditResult result1 = postProcessIpuAddWatermarkResult(watermarkInfo, useBitmap, result, rotation);
                LogUtil.w(TAG, "ipuWatermarkCostTime [addWatermark] postProcessIpuAddWatermarkResult costTime:" + (System.currentTimeMillis() - start));
                return result1;
            }
            LogUtil.e(TAG,"[addWatermark]: process failed.");
            return new WatermarkEditResult(false, WatermarkCode.DRAW_CONTENT,
                "process failed.", null, bitmap, null);
        } catch (Exception e) {
            // Any exception from the IPU calls or from either subclass hook becomes a failed
            // result instead of propagating.
            LogUtil.e(TAG, "[addWatermark]: " + e.getMessage(), e);
            return new WatermarkEditResult(false, WatermarkCode.DRAW_CONTENT,
                "process exception.", null, bitmap, null);
        } finally {
            // The finally block runs after every return inside the try, including the init failure
            // path, so each attempt is uninitialised. The client reference stays set, so the next
            // call skips creation and runs init again.
            if (mWatermarkClient != null) {
                //每次使用完后进行反初始化
                mWatermarkClient.uninit();
            }
        }
    }

    /**
     *
     * @param originBitmap 原始图片
     * @param watermarkProcessResult 水印算法抠出的水印
     * @return 清空原始图片中的所有像素 然后绘制水印.
     */
    public Pair<RectF, Bitmap> captureOverlayWatermarkTransBitmapAndRect(Bitmap originBitmap, WatermarkProcessResult watermarkProcessResult){
        // Copying to a mutable ARGB_8888 bitmap leaves the caller's bitmap unchanged. The CLEAR
        // draw then makes every pixel transparent, producing a canvas of the original size that
        // holds only the overlay watermark.
        Bitmap mutableOriginBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableOriginBitmap);
        RectF originRect = new RectF(0, 0, mutableOriginBitmap.getWidth(), mutableOriginBitmap.getHeight());
        // 清空canvas内容
        canvas.save();
        try {
            canvas.clipRect(originRect);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } finally {
            canvas.restore();
        }

        // The border Y value is measured up from the bottom edge, and the rectangle is exactly the
        // size of the overlay bitmap. Example: height 4000, border X 50, border Y 100, overlay
        // 2000x300 gives left 50, top 3600, right 2050, bottom 3900.
        RectF waterMarkRectF = new RectF(
            watermarkProcessResult.getWatermarkBitmapHold().getBorderXList()[WATERMARK_DIRECTION_OVERLAY],
            mutableOriginBitmap.getHeight() - watermarkProcessResult.getWatermarkBitmapHold().getBorderYList()[WATERMARK_DIRECTION_OVERLAY] - watermarkProcessResult.getWatermarkBitmapHold().getBitmapList()[WATERMARK_DIRECTION_OVERLAY].getHeight(),
            watermarkProcessResult.getWatermarkBitmapHold().getBorderXList()[WATERMARK_DIRECTION_OVERLAY] + watermarkProcessResult.getWatermarkBitmapHold().getBitmapList()[WATERMARK_DIRECTION_OVERLAY].getWidth(),
            mutableOriginBitmap.getHeight() - watermarkProcessResult.getWatermarkBitmapHold().getBorderYList()[WATERMARK_DIRECTION_OVERLAY]);

        // 绘制水印到Bitmap
        canvas.save();
        try {
            // A null source rectangle draws the whole overlay bitmap into waterMarkRectF; because
            // the rectangle matches the bitmap's size, no scaling happens.
            canvas.drawBitmap(watermarkProcessResult.getWatermarkBitmapHold().getBitmapList()[WATERMARK_DIRECTION_OVERLAY], null, waterMarkRectF, null);
        } finally {
            canvas.restore();
        }

        // Returns the overlay's placement together with the cleared bitmap that holds it.
        return new Pair<>(waterMarkRectF, mutableOriginBitmap);
    }

    /**
     * 该值非水印的Rect，而是实际图片放大缩小后的RectF.
     * @param watermarkProcessResult 水印算法详情
     * @return 图片放大缩小后的RectF
     */
    public RectF captureSrcPictureDisplayRect(WatermarkProcessResult watermarkProcessResult) {
        // The rectangle is the makeup image start point plus the picture size from the YUV info.
        // For example, start (0, 200) with a 4000x3000 picture gives (0, 200, 4000, 3200). The
        // result bitmap's size is only logged.
        WatermarkYuvInfo watermarkYuvInfo    = watermarkProcessResult.getWatermarkBitmapHold().getYuvInfo();
        float leftStart = (float) watermarkProcessResult.getWatermarkBitmapHold().getMakeupImageStartX();
        float topStart = (float) watermarkProcessResult.getWatermarkBitmapHold().getMakeupImageStartY();
        float rightEnd = (float) (watermarkProcessResult.getWatermarkBitmapHold().getMakeupImageStartX() + watermarkYuvInfo.mPictureSize.getWidth());
        float bottomEnd = (float) (watermarkProcessResult.getWatermarkBitmapHold().getMakeupImageStartY() + watermarkYuvInfo.mPictureSize.getHeight());
        RectF ipuImageDisplayRectF = new RectF(leftStart, topStart, rightEnd, bottomEnd);
        int ipuResultImageWidth = watermarkProcessResult.getResultBitmap().getWidth();
        int ipuResultImageHeight = watermarkProcessResult.getResultBitmap().getHeight();
        LogUtil.d(TAG, "[captureSrcPictureDisplayRect] ipuResultImageWidth:" + ipuResultImageWidth + ",ipuResultImageHeight:" + ipuResultImageHeight);
        LogUtil.d(TAG, "[captureSrcPictureDisplayRect] ipuImageDisplayRectF:" + ipuImageDisplayRectF);
        return ipuImageDisplayRectF;
    }

    /**
     *
     * @param watermarkInfo watermarkInfo
     * @return WatermarkProcessParameter.CaptureInfo 拍摄信息
     */
    public WatermarkProcessParameter.CaptureInfo getCaptureInfo(@NonNull WatermarkInfo watermarkInfo) {
        // Empty strings mark missing values until the placeholder substitution at the end of the
        // method.
        String isoValue = "";
        String exposureTime = "";
        String aperture = "";
        String focalLength = "";
        WatermarkContent watermarkContent = watermarkInfo.getContent();
        if (watermarkContent != null && watermarkContent.getShootingInfo() != null) {
            ShootingInfo shootingInfo = watermarkContent.getShootingInfo();
            isoValue = shootingInfo.getIsoSpeedRatings();
            // Exposure is converted from seconds to a nanosecond string before being handed to the
            // IPU.
            exposureTime = toNano(shootingInfo.getExposureTime());
            aperture = shootingInfo.getAperture();
            // Strategy to adapt take-picture-scene
            focalLength = ExifUtil.convertFocalLength(shootingInfo.getFocalLengthIn35MM());
            if (TextUtil.isEmpty(focalLength)) {
                focalLength =  ExifUtil.convertFocalLength(shootingInfo.getFocalLength());
            } else if (ExifUtil.parseIntSafely(focalLength, 0) == 0) {
                // 35mm focal length available but equals to 0, then use original focal length
                focalLength = ExifUtil.convertFocalLength(shootingInfo.getFocalLength());
            }
        }
        // Values still empty are replaced: ISO and focal length become the literal text "null",
        // while exposure and aperture become "0". This happens when content or shooting info is
        // absent, or when a getter returned an empty string.
        isoValue = "".equals(isoValue) ? "null" : isoValue;
        exposureTime = "".equals(exposureTime) ? "0" : exposureTime;
        aperture = "".equals(aperture) ? "0" : aperture;
        focalLength = "".equals(focalLength) ? "null" : focalLength;
        return new WatermarkProcessParameter.CaptureInfo(isoValue, exposureTime, aperture, focalLength);
    }

    /**
     * 获取Ipu 水印中的photoDeviceString
     * @param watermarkContent 水印Content
     * @param isShotOnSwitch 水印页面是否存在手机品牌
     * @return 返回对应的拍摄手机
     */
    public String getPhotoDevice(WatermarkContent watermarkContent, boolean isShotOnSwitch) {
        // The localized OnePlus device string is used only when the brand matches and the shot-on
        // switch is set. Otherwise the content's device name is used, or an empty string when
        // either the content or the name is null.
        if (isShotOnOneplusDevice(watermarkContent) && isShotOnSwitch) {
            return mContext.getResources().getString(R.string.graphiceditorability_watermark_device_oneplus);
        } else {
            return watermarkContent != null && watermarkContent.getDeviceName() != null ?
                watermarkContent.getDeviceName() : "";
        }
    }

    /**
     * 获取用户的设置
     * @param watermarkInfo watermarkInfo
     * @return WatermarkUserConfigure userConfig
     */
    public WatermarkProcessParameter.WatermarkUserConfigure getUserConfig(@NonNull WatermarkInfo watermarkInfo) {
        // Returns a new configuration object per call, filled from the params, content and custom
        // info of the given WatermarkInfo.
        WatermarkProcessParameter.WatermarkUserConfigure watermarkUserConfigure = new WatermarkProcessParameter.WatermarkUserConfigure();
        WatermarkParams watermarkParams = watermarkInfo.getParams();
        WatermarkContent watermarkContent = watermarkInfo.getContent();
        WatermarkCustomInfo watermarkCustomInfo = watermarkInfo.getCustomInfo();
        // The three display flags default to false when params are null. Params must still be
        // non-null overall, because the position switch below throws NullPointerException
        // otherwise.
        watermarkUserConfigure.isWatermarkDeviceOpened = watermarkParams != null && watermarkParams.getShowDevice();
        watermarkUserConfigure.isWatermarkLocationOpened = watermarkParams != null && watermarkParams.getShowLocation();
        watermarkUserConfigure.isWatermarkTimeOpened = watermarkParams != null && watermarkParams.getShowTime();
        watermarkUserConfigure.mWatermarkTime = watermarkContent != null ?  watermarkContent.getTime() : "";
        watermarkUserConfigure.mWatermarkAuthor = watermarkCustomInfo != null ? watermarkCustomInfo.getInfo() : "";
        //设置水印位置
        switch (Objects.requireNonNull(watermarkParams).getPosition()) {
            case LEFT_TOP:
                watermarkUserConfigure.displayPosition = "upper_left_corner";
                break;
            case LEFT_BOTTOM:
                watermarkUserConfigure.displayPosition = "bottom_left_corner";
                break;
            case CENTER:
                watermarkUserConfigure.displayPosition = "center";
                break;
            case RIGHT_TOP:
                watermarkUserConfigure.displayPosition = "upper_right_corner";
                break;
            case RIGHT_BOTTOM:
                watermarkUserConfigure.displayPosition = "bottom_right_corner";
                break;
            default:
                watermarkUserConfigure.displayPosition = "bottom_center";
                break;
        }
        // Unlike time and author, which default to an empty string, the camera address is left
        // null when content is missing.
        watermarkUserConfigure.mCameraAddress = watermarkContent != null ? watermarkContent.getCameraAddress() : null;
        //设置水印文字大小
        switch (Objects.requireNonNull(watermarkParams).getTextSize()) {
            case SMALL:
                watermarkUserConfigure.mTextSizeType = "Small";
                break;
            case LARGE:
                watermarkUserConfigure.mTextSizeType = "Large";
                break;
            case MEDIUM:
            default:
                watermarkUserConfigure.mTextSizeType = "Medium";
                break;
        }
        return watermarkUserConfigure;
    }
}
