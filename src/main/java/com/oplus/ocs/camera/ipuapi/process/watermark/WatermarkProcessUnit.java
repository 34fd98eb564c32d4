/*
 * Wraps a watermark SDK unit for a single image. init collects device flags and init-parameter
 * flags into a WatermarkStaticInfo, configures location parsing and WatermarkMaker, records the
 * screen size and, when a bitmap is given, the picture size, and initialises the SDK. processImage
 * builds a YUV info from the request and fills gaps with the sizes stored by init, so init must
 * run first. It asks WatermarkMaker for a bitmap holder, then either returns that holder directly
 * inside the camera package or pushes the holder's geometry and bitmaps into the SDK, runs it, and
 * wraps the code and bitmap it returns. Helper methods compute margin-padded watermark dimensions.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessUnit;
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig;
import com.oplus.ocs.camera.ipuapi.process.watermark.config.VendorConfigure;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkInitParameter;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkProcessParameter;
import com.oplus.ocs.camera.ipuapi.process.watermark.key.WatermarkInitKey;
import com.oplus.ocs.camera.ipuapi.process.watermark.key.WatermarkProcessKey;
import com.oplus.ocs.camera.ipuapi.process.watermark.key.WatermarkProcessResultKey;
import com.oplus.ocs.camera.ipuapi.process.watermark.result.WatermarkProcessResult;
import com.oplus.ocs.camera.ipuapi.process.watermark.util.WatermarkUtil;
import com.oplus.ocs.camera.ipusdk.IPULog;
import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessUnitSDK;
import com.oplus.ocs.camera.ipusdk.processunit.IProcessUnitSDK;
import com.oplus.ocs.camera.ipusdk.processunit.watermark.WatermarkProcessUnitSDK;
import com.oplus.ocs.ipu.location.tools.LocationUtils;
import com.oplus.ocs.ipu.watermark.WatermarkMaker;
import com.oplus.ocs.ipu.watermark.beans.HasselbladXpanCropRegion;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkStaticInfo;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.masterwatermark.MasterWatermarkElementProcessor;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

import java.util.Objects;

import org.json.JSONObject;

/**
 * {@link WatermarkProcessUnit} is used to generate a watermark, which can overlay additional
 * information on one image.
 */
public class WatermarkProcessUnit extends BaseProcessUnit<WatermarkInitParameter,
            WatermarkProcessParameter, WatermarkProcessResult> {
    private static final String TAG = "WatermarkProcessUnit";
    /**
     * Created once in the constructor and returned by getIProcessUnitSDK. Every init and process
     * parameter in this class is set on this instance.
     */
    @NonNull
    public final WatermarkProcessUnitSDK processUnitSdk;
    @NonNull
    public final Context context;
    /**
     * Assigned only by init, and only when an origin bitmap is passed. processImage uses it when
     * the request has no picture size.
     */
    public Size pictureSize;
    /**
     * Read from the device on every init. processImage uses it as the fallback screen size and
     * always sends it as the display width and height, so it relies on init having run.
     */
    public Size screenSize;

    /**
     * Only stores the context and creates the SDK object. The SDK's own init is deferred to
     * init().
     */
    public WatermarkProcessUnit(@NonNull Context context) {
        IPULog.i(TAG, "WatermarkProcessUnit");
        long time = System.currentTimeMillis();
        this.context = context;
        processUnitSdk = new WatermarkProcessUnitSDK();
        IPULog.i(TAG, "WatermarkProcessUnit X, spend time: " + (System.currentTimeMillis() - time));
    }

    @NonNull
    @Override
    public IProcessUnitSDK getIProcessUnitSDK() {
        return processUnitSdk;
    }

    @Override
    public boolean isFunctionSupported(String functionName) {
        return super.isFunctionSupported(functionName);
    }

    /**
     * Steps run in this order: the static info is built from VendorConfigure and the init
     * parameter, then the location parser and WatermarkMaker are configured from it, then the city
     * list is updated. With a null bitmap the method returns 0 at that point, and the SDK's init
     * parameters and init are skipped. With a bitmap, its size becomes pictureSize and the SDK
     * init result is returned.
     */
    @Override
    public int init(WatermarkInitParameter initParameter, Bitmap originBitmap) {
        IPULog.i(TAG, "init");
        long time = System.currentTimeMillis();
        screenSize = WatermarkUtil.getScreenHeightWidth(context);
        super.init(initParameter);
        WatermarkStaticInfo watermarkStaticInfo = new WatermarkStaticInfo();
        watermarkStaticInfo.mbIsTabletProject = VendorConfigure.isTabletProject();
        watermarkStaticInfo.mbIsFoldProject = VendorConfigure.isFoldProject();
        watermarkStaticInfo.mbIsUpDownFoldProject = VendorConfigure.isUpDownFoldProject();
        watermarkStaticInfo.adaptiveDensityValue = VendorConfigure.getAdaptiveDensity();
        watermarkStaticInfo.adaptiveDensityValue560 = VendorConfigure.getAdaptiveDensity560();
        watermarkStaticInfo.mbIsScreenDensity560Width1240 = VendorConfigure.isScreenDensity560Width1240();
        watermarkStaticInfo.mbIsScreenDensity462Width375 = VendorConfigure.isScreenDensity462Width375();
        watermarkStaticInfo.mbIsFoldInnerScreenHeightLonger = VendorConfigure.isFoldInnerScreenHeightLonger(true);
        watermarkStaticInfo.mbIsUseNewProjectBehavior = VendorConfigure.isUseNewProjectBehavior();
        watermarkStaticInfo.mbIsOldWatermarkSupport = VendorConfigure.isOldWatermarkSupport();
        watermarkStaticInfo.mRearMainFocalLength = VendorConfigure.getRearMainConfigFocalLength();
        watermarkStaticInfo.mOuterScreenSize = VendorConfigure.getFolderOuterScreenSize();
        watermarkStaticInfo.mbIsExport = initParameter.isExport();
        watermarkStaticInfo.mbIsRealmeProject = initParameter.isRealme();
        // The chained assignment stores the sensor area in the static info and keeps a local copy
        // for the location parser.
        String sensorArea = watermarkStaticInfo.mSensorArea = initParameter.getSensorArea();
        WatermarkLocationParser.init(context, watermarkStaticInfo.mbIsExport, watermarkStaticInfo.mbIsUseNewProjectBehavior, sensorArea);
        WatermarkMaker.init(context, watermarkStaticInfo);
        // The city list comes from a vendor tag config and is applied after the location parser
        // has been initialised.
        LocationUtils.updateCities(BaseProcessUnitSDK.getVendorTagConfig("com.oplus.camera.ai.master.config.cities"));
        if (null != originBitmap) {
            pictureSize = new Size(originBitmap.getWidth(), originBitmap.getHeight());
            IPULog.e(TAG, "init, mPictureSize:" + pictureSize);
        } else {
            IPULog.i(TAG, "init X, spend time: " + (System.currentTimeMillis() - time));
            return 0;
        }
        // setInitParameter reads the bitmap's width and height, so it is reached only on the
        // non-null path.
        setInitParameter(initParameter, originBitmap);
        int ret = processUnitSdk.init(context);
        IPULog.i(TAG, "init X, spend time: " + (System.currentTimeMillis() - time));
        return ret;
    }

    @Override
    public int initWithoutAPS(WatermarkInitParameter initParameter, Bitmap bitmap) {
        return super.initWithoutAPS(initParameter);
    }

    @Override
    public WatermarkProcessResult processImage(@NonNull WatermarkProcessParameter processParameter, ProcessConfig processConfig) {
        IPULog.i(TAG, "processImage");
        super.processImage(processParameter, processConfig);
        WatermarkYuvInfo watermarkYuvInfo = processParameter.covertToWatermarkYuvInfo(context);
        // The static YUV info is updated before the size fallbacks below are applied.
        WatermarkMaker.updateStaticYuvInfo(context, watermarkYuvInfo);
        // Falls back to the size captured by init. The ratio-type computation further down reads
        // mPictureSize, so a size must come from either the request or init.
        if (null == watermarkYuvInfo.mPictureSize) {
            watermarkYuvInfo.mPictureSize = pictureSize;
        }

        // Checks the request's screen size, not the YUV info's. Only when the request carries none
        // is the init-time screen size used.
        if (null == processParameter.getScreenSize()) {
            watermarkYuvInfo.mScreenSize = screenSize;
        }

        boolean mIsXPanPortraitMode = VendorConfigure.isXPanPortraitMode(processParameter.getOrientation(), processParameter.getWatermarkMode());
        watermarkYuvInfo.mIsXPanPortraitMode = mIsXPanPortraitMode;
        // The crop region is always fetched. Its crop size and coordinate are used only for the
        // Hasselblad XPan type, and every other type takes the whole picture size as its crop
        // size.
        HasselbladXpanCropRegion xpanCropRegion = VendorConfigure.getXpanCropRegion(mIsXPanPortraitMode, processParameter.getCaptureCameraType());
        if (watermarkYuvInfo.isHasselbladXpanType()) {
            watermarkYuvInfo.mXpanCropSize = xpanCropRegion.getCropSize();
            watermarkYuvInfo.mXpanCropCoordinate = xpanCropRegion.getCropCoordinate();
        } else {
            watermarkYuvInfo.mXpanCropSize = watermarkYuvInfo.mPictureSize;
        }
        // Type 4 is passed as a boolean flag, and the visual resource id is looked up for the
        // request's type.
        watermarkYuvInfo.scaleRatio = WatermarkMaker.getWatermarkScale(watermarkYuvInfo, 4 == processParameter.getWatermarkType(), getWatermarkVisualResId(processParameter.getWatermarkType()));
        IPULog.d(TAG, "processImage, dump the app set infoes: " + watermarkYuvInfo);
        int mImageRatioType = processParameter.getImageRatioType();
        // A value of -1 means the caller left the ratio type unset. It is then derived from the
        // picture's width and height.
        if (-1 == mImageRatioType) {
            mImageRatioType = WatermarkUtil.getSizeRatioType(watermarkYuvInfo.mPictureSize.getWidth(), watermarkYuvInfo.mPictureSize.getHeight());
        }
        watermarkYuvInfo.mImageRatioType = mImageRatioType;
        boolean isNeedRescale = processParameter.isNeedRescale();
        boolean isCaptureModeType = processParameter.isCaptureModeType();
        watermarkYuvInfo.isCaptureModeType = isCaptureModeType;
        WatermarkBitmapHold watermarkBitmapHold = WatermarkMaker.getWatermarkBitmapHoldByType(
                context, watermarkYuvInfo, processParameter.getWatermarkType(), isNeedRescale, xpanCropRegion);
        // The camera app composes the watermark itself; only the holder is returned
        if ("com.oplus.camera".equals(context.getPackageName())) {
            // The SDK is not run on this path, so the result carries code 0 and the holder, with
            // no result bitmap set.
            WatermarkProcessResult watermarkProcessResult = new WatermarkProcessResult();
            watermarkProcessResult.setResultCode(0);
            watermarkProcessResult.setWatermarkBitmapHold(watermarkBitmapHold);
            IPULog.i(TAG, "processImage X");
            return watermarkProcessResult;
        }
        // For other packages the SDK composes the image. Each parameter must be set before
        // processUnitSdk.processImage() runs.
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_DISPLAY_WIDTH, screenSize.getWidth());
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_DISPLAY_HEIGHT, screenSize.getHeight());
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BORDER_X, watermarkBitmapHold.getBorderX());
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BORDER_Y, watermarkBitmapHold.getBorderY());
        if (watermarkBitmapHold.getSize() != null) {
            // A 1x1 size combined with a reference width of 1 marks a failed holder, so null is
            // returned instead of a result. If getSize() is null the check is skipped and the
            // width and height parameters stay unset.
            if (1 == watermarkBitmapHold.getSize().getWidth()
                    && 1 == watermarkBitmapHold.getSize().getHeight()
                    && 1 == watermarkBitmapHold.getRefWidth()) {
                IPULog.e(TAG, "processImage holder create fail.");
                return null;
            }
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_WIDTH, watermarkBitmapHold.getSize().getWidth());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_HEIGHT, watermarkBitmapHold.getSize().getHeight());
        }
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_REF_WIDTH, watermarkBitmapHold.getRefWidth());
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_ORIENTATION, watermarkYuvInfo.mOrientation);
        // Makeup is enabled for types 2, 4, 5, 6, 7, 8 and 9. Any other type, for example 3, sets
        // it to 0.
        if (2 == processParameter.getWatermarkType() || 6 == processParameter.getWatermarkType() ||
                4 == processParameter.getWatermarkType() || 5 == processParameter.getWatermarkType() ||
                7 == processParameter.getWatermarkType() || 8 == processParameter.getWatermarkType() ||
                9 == processParameter.getWatermarkType()) {
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_MAKEUP_ENABLE, 1);
        } else {
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_MAKEUP_ENABLE, 0);
        }

        // The black-background key is set only when the holder asks for it. It is never explicitly
        // set to false here.
        if (watermarkBitmapHold.isColorUseBlackBackground()){
            processUnitSdk.setProcessParameter(WatermarkProcessKey.KEY_WATERMARK_COLOR_USE_BLACK_BG, true);
        }
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_MAKEUP_WIDTH, watermarkBitmapHold.getMakeupImageWidth());
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_MAKEUP_HEIGHT, watermarkBitmapHold.getMakeupImageHeight());
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_MAKEUP_X, watermarkBitmapHold.getMakeupImageStartX());
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_MAKEUP_Y, watermarkBitmapHold.getMakeupImageStartY());

        // Type 9 sends per-part arrays, enables the AI-master flag, and passes six bitmaps from
        // getBitmapList(): indexes 0 to 5 map to the main, top, right, bottom, overlay and
        // background buffers. That list therefore needs at least six entries. All other types send
        // the single bitmap from getBitmap().
        if (9 == processParameter.getWatermarkType()) {
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_REF_WIDTH_ARRAY, watermarkBitmapHold.getRefWidthArray());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BORDER_X_ARRAY,watermarkBitmapHold.getBorderXList());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BORDER_Y_ARRAY,watermarkBitmapHold.getBorderYList());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_WIDTH_ARRAY, watermarkBitmapHold.getWatermarkWidthArray());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_HEIGHT_ARRAY, watermarkBitmapHold.getWatermarkHeightArray());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.AI_MASTER_WATERMARK_ENABLE, true);
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BACKGROUND_TYPE, watermarkBitmapHold.getBackgroundType());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BACKGROUND_COLOR, watermarkBitmapHold.getBackgroundColor());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BACKGROUND_PATH, watermarkBitmapHold.getBackgroundPath());
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BUFFER, watermarkBitmapHold.getBitmapList()[0]);
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BUFFER_TOP, watermarkBitmapHold.getBitmapList()[1]);
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BUFFER_RIGHT, watermarkBitmapHold.getBitmapList()[2]);
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BUFFER_BOTTOM, watermarkBitmapHold.getBitmapList()[3]);
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BUFFER_OVERLAY, watermarkBitmapHold.getBitmapList()[4]);
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BUFFER_BACKGROUND, watermarkBitmapHold.getBitmapList()[5]);
        } else {
            Bitmap mWatermarkBitmap = watermarkBitmapHold.getBitmap();
            processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BUFFER, mWatermarkBitmap);
        }
        // Uses the same format constant 5 that setInitParameter sends for the origin image.
        processUnitSdk.setProcessParameter(WatermarkProcessKey.WATERMARK_BUFFER_FORMAT, 5);
        processUnitSdk.processImage();
        WatermarkProcessResult watermarkProcessResult = new WatermarkProcessResult();
        // The code and bitmap are read back only after the SDK has processed the image. The holder
        // is attached as well so callers can reuse its geometry.
        watermarkProcessResult.setResultCode((Integer) processUnitSdk.getProcessResult(WatermarkProcessResultKey.RESULT_CODE));
        watermarkProcessResult.setResultBitmap((Bitmap) processUnitSdk.getProcessResult(WatermarkProcessResultKey.RESULT_BITMAP));
        watermarkProcessResult.setWatermarkBitmapHold(watermarkBitmapHold);
        IPULog.i(TAG, "processImage X");
        return watermarkProcessResult;
    }

    /**
     * Static so callers can size the output before creating or initialising a unit. It only
     * delegates to WatermarkMaker.
     */
    public static Size calculateFinalSize(Size pictureSize, @NonNull JSONObject jsonObject) {
        return WatermarkMaker.calculateFinalSize(pictureSize, jsonObject);
    }

    public int getWatermarkVisualResId(@WatermarkProcessParameter.WatermarkTypes int watermarkStyle) {
       return WatermarkMaker.getWatermarkVisualResId(watermarkStyle);
    }

    /**
     * Throws NullPointerException for a null size before WatermarkMaker is called. If the linked
     * WatermarkMaker lacks the method at run time, the NoSuchMethodError is caught and the local
     * deprecated computation is used instead. That path logs its own warning and returns the same
     * six-value layout.
     */
    public int[] getFinalWatermarkPictureParams(@NonNull Size size, int padding, int leftMarginDp, int topMarginDp,
                                                int rightMarginDp, int bottomMarginDp) {
        int[] ret;
        try {
            Objects.requireNonNull(size);
            ret = WatermarkMaker.getWatermarkFinalPictureParams(size, padding, leftMarginDp, topMarginDp, rightMarginDp, bottomMarginDp);
        } catch (NoSuchMethodError e) {
           IPULog.w(TAG, "getFinalWatermarkPictureParams fail, No Such Method Exception!");
           ret = getWatermarkFinalPictureParams(size, padding, leftMarginDp, topMarginDp, rightMarginDp, bottomMarginDp);
        }
        return ret;
    }

    /**
     * Returns {left, top, right, bottom, alignedWidth, alignedHeight}. Each margin is converted
     * from dp to pixels by dp2Pixel using the size and padding. The raw width is the size's width
     * plus left and right, and the raw height is its height plus top and bottom. Example: width
     * 1000 with left 10 and right 12 gives a raw width of 1022 before alignment.
     */
    @Deprecated
    public int[] getWatermarkFinalPictureParams(Size size, int padding, int leftMarginDp,
                                                int topMarginDp, int rightMarginDp,
                                                int bottomMarginDp) {
        IPULog.w(TAG,"NOTICE: this method is deprecated, use getFinalWatermarkPictureParams(Size, int, int, int, int, int) replace please.");
        int[] ret = new int[6];
        //添加边距
        int left = MasterWatermarkElementProcessor.dp2Pixel(size, leftMarginDp, padding);
        int top = MasterWatermarkElementProcessor.dp2Pixel(size,topMarginDp, padding);
        int right = MasterWatermarkElementProcessor.dp2Pixel(size, rightMarginDp, padding);
        int bottom = MasterWatermarkElementProcessor.dp2Pixel(size, bottomMarginDp, padding);
        //相机品牌水印区域大小
        int actualBrandWidth = size.getWidth() + left + right;
        int actualBrandHeight = size.getHeight() + top + bottom;
        // Only the totals pass through getAlignedStrideUpTo4. The four margins are returned as
        // computed, so the aligned width can differ from width plus left plus right.
        int macBrandWidth = WatermarkBitmapUtils.getAlignedStrideUpTo4(actualBrandWidth);
        int macBrandHeight =  WatermarkBitmapUtils.getAlignedStrideUpTo4(actualBrandHeight);
        ret[0] = left;
        ret[1] = top;
        ret[2] = right;
        ret[3] = bottom;
        ret[4] = macBrandWidth;
        ret[5] = macBrandHeight;
        return ret;
    }

    @Override
    public void setInitParameter(@NonNull WatermarkInitParameter initParameter, Bitmap originBitmap) {
        processUnitSdk.setInitParameter(WatermarkInitKey.ORIGIN_BITMAP, originBitmap);
        processUnitSdk.setInitParameter(WatermarkInitKey.ORIGIN_IMAGE_WIDTH, originBitmap.getWidth());
        processUnitSdk.setInitParameter(WatermarkInitKey.ORIGIN_IMAGE_HEIGHT, originBitmap.getHeight());
        processUnitSdk.setInitParameter(WatermarkInitKey.ORIGIN_IMAGE_FORMAT, 5);
    }

    public static class Functions extends BaseProcessUnit.CommonFunctions {

    }
}
