/*
 * Holds the settings for one watermark render job as public, mutable fields and converts them into
 * the IPU library's WatermarkYuvInfo. Each type-specific nested builder creates a fresh instance,
 * sets a WatermarkTypes value and stores its constructor argument in marketName. Its setters then
 * fill the fields that kind of watermark uses, and build returns that same instance rather than a
 * copy. covertToWatermarkYuvInfo maps the fields outward. SysCameraWatermarkBuilder.from maps a
 * WatermarkYuvInfo back into a builder, but it restores only part of what the outward mapping
 * writes.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark.entity;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Size;

import com.oplus.aiunit.vision.KeyMappingFunction;
import com.oplus.ocs.camera.ipuapi.process.BaseProcessParameter;
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser;
import com.oplus.ocs.camera.ipuapi.process.watermark.config.VendorConfigure;
import com.oplus.ocs.ipu.watermark.WatermarkConstant;
import com.oplus.ocs.ipu.watermark.WatermarkConstant.FrameWatermarkStyle;
import com.oplus.ocs.ipu.watermark.beans.WatermarkShotInfo;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * The class about WatermarkProcessParameter
 */
public class WatermarkProcessParameter extends BaseProcessParameter {
    /**
     * Passed to String.split, so it is read as a regular expression. A comma has no special
     * meaning in a regex, so colour lists split on each literal comma.
     */
    private static final String COLOR_REGEX = ",";

    /**
     * Only the getter and toString read this field in this class, and covertToWatermarkYuvInfo
     * does not copy it.
     */
    public String captureCameraType;

    /**
     * Has no initializer, so a fresh instance holds 0, which is WATERMARK_TYPE_COMMON.
     * SysCameraWatermarkBuilder never sets it unless setWatermarkType is called.
     * covertToWatermarkYuvInfo does not copy it.
     */
    @WatermarkTypes
    public int watermarkType;

    /**
     * The value -1 is outside the DeviceSeries constants (0 and 1). It passes through
     * covertToWatermarkYuvInfo unchanged, so consumers see -1 when no series was set.
     */
    @DeviceSeries
    public int deviceSeries = -1;

    /**
     * When this is null, covertToWatermarkYuvInfo builds no WatermarkShotInfo and leaves the
     * target configure's shot info as it was.
     */
    public CaptureInfo captureInfo = null;

    /**
     * Each instance gets its own object, so covertToWatermarkYuvInfo can read its fields. Builder
     * setters replace it with the caller's object by reference, so later edits to that object show
     * up here. The conversion dereferences it without a check, so it must be non-null.
     */
    public WatermarkUserConfigure watermarkUserConfigure = new WatermarkUserConfigure();

    public boolean isCaptureModeType = false;
    /**
     * Defaults to true. It is read only by the getter and toString and is not passed into
     * WatermarkYuvInfo.
     */
    public boolean isNeedRescale = true;
    public boolean isVideoWaterMarkMirror;
    public boolean isFromVisual = false;
    public boolean isFromSetting = false;
    public boolean isFromQuick = false;
    /**
     * Copied to info.is10bitEnable and read back by SysCameraWatermarkBuilder.from.
     */
    public boolean mbIs10bitEnable = false;
    public boolean isUseBlackBackground;
    /**
     * BorderColorWatermarkBuilder sets this to borderWatermarkColors != null, so it is true
     * exactly when a colour list was parsed. SysCameraWatermarkBuilder.setColorEnable can set it
     * without touching the list.
     */
    public boolean isColorEnable;
    /**
     * The long border-colour setter derives this from whether tolTitleText is non-empty. The
     * SysCamera setter takes it as given.
     */
    public boolean isTolFilter;
    public String tolTitleText;
    public List<Integer> borderWatermarkColors;
    /**
     * Stays 0 unless a SysCamera builder sets it. It is copied out and read back unchanged.
     */
    public float finalJpegBottomHeight = 0;
    public int orientation;
    public int subWatermarkType;
    public Size screenSize;

    /**
     * The value -1 stays until setImageRatioType is called. This field is not carried into
     * WatermarkYuvInfo.
     */
    public int imageRatioType = -1;
    public Size pictureSize;
    public int watermarkMode = 0;
    public String plugName;
    public Point xpanCropCoordinate = null;
    public Size xpanCropSize = null;
    /**
     * Every type-specific builder fills this from its constructor argument. It goes to
     * WatermarkYuvInfo.marketName, and from() passes that value back to the SysCamera builder
     * constructor.
     */
    public String marketName = null;
    /**
     * Kept as the raw string it was given. The border-colour path, by contrast, parses its colours
     * into borderWatermarkColors.
     */
    public String festivalColors;
    public String festivalCustomInfo;
    public JSONObject jsonObject;
    public FrameWatermarkStyle frameWatermarkStyle;
    /**
     * Starts as FILTER_EFFECT. That constant is a compile-time String constant, so it already has
     * its value here even though it is declared on the next line.
     */
    public String watermarkEffectKey = FILTER_EFFECT;
    private static final String FILTER_EFFECT = "none";

    /**
     * Starts the three text fields as empty strings rather than null. A parameter built without
     * title or festival settings therefore hands empty strings, not nulls, to WatermarkYuvInfo.
     */
    public WatermarkProcessParameter() {
        tolTitleText = "";
        festivalColors = "";
        festivalCustomInfo = "";
        subWatermarkType = 0;
    }

    /**
     * convert WatermarkProcessParameter to WatermarkYuvInfo
     *
     * @param context Context
     * @return WatermarkYuvInfo
     */
    public WatermarkYuvInfo covertToWatermarkYuvInfo(Context context) {
        // Copies the fields one by one into a new info. watermarkType, captureCameraType,
        // imageRatioType and isNeedRescale have no counterpart here and are not carried over.
        WatermarkYuvInfo info = new WatermarkYuvInfo();
        info.isFromVisual = isFromVisual;
        info.mbIsFromSetting = isFromSetting;
        info.isFromQuick = isFromQuick;
        info.isCaptureModeType = isCaptureModeType;
        info.finalJpegBottomHeight = finalJpegBottomHeight;
        info.mXpanCropSize = xpanCropSize;
        info.mXpanCropCoordinate = xpanCropCoordinate;
        info.isVideoWaterMarkMirror = isVideoWaterMarkMirror;
        info.mOrientation = orientation;
        info.plugName = plugName;
        info.jsonObject = jsonObject;
        info.mWatermarkMode = watermarkMode;
        info.mPictureSize = pictureSize;
        info.mDeviceSeries = deviceSeries;
        info.marketName = marketName;
        info.is10bitEnable = mbIs10bitEnable;
        info.mIsUseBlackBackground = isUseBlackBackground;
        info.mIsColorEnable = isColorEnable;
        info.mBorderWaterMarkColors = borderWatermarkColors;
        info.mbTolFilter = isTolFilter;
        info.mTolTitleText = tolTitleText;
        info.mFestivalColors = festivalColors;
        info.mFestivalCustomInfo = festivalCustomInfo;
        info.mSubWatermarkType = subWatermarkType;
        // An explicit style wins. Otherwise the vendor default is used, so info never depends on
        // this field being set. The custom-Hasselblad and frame builders set this field; the other
        // builders leave it null and fall back.
        info.mFrameWatermarkStyle = frameWatermarkStyle == null ? VendorConfigure.getFrameWatermarkStyle() : frameWatermarkStyle;

        // Only CaptureInfo's four strings become shot info. The shutter string becomes the
        // exposure time, so CaptureInfo("100", "1/50", "f/1.8", "24") yields ISO "100" and
        // exposure time "1/50".
        if (captureInfo != null) {
            WatermarkShotInfo.Builder builder = new WatermarkShotInfo.Builder();
            builder.setIso(captureInfo.iso);
            builder.setLensAperture(captureInfo.aperture);
            builder.setExposureTime(captureInfo.shutter);
            builder.setFocalLength35mm(captureInfo.focalLength35mm);
            WatermarkShotInfo mShotInfo = builder.build();
            info.mWatermarkUserConfigure.mShotInfo = mShotInfo;
        }
        // The writes below go into the configure object that info already holds, not into
        // this.watermarkUserConfigure. Every read below comes from this.watermarkUserConfigure.
        com.oplus.ocs.ipu.watermark.beans.WatermarkUserConfigure sysConfigure = info.mWatermarkUserConfigure;
        sysConfigure.mWatermarkEffectKey = this.watermarkEffectKey;
        sysConfigure.isWatermarkDeviceOpened = this.watermarkUserConfigure.isWatermarkDeviceOpened;
        sysConfigure.isWatermarkTimeOpened = this.watermarkUserConfigure.isWatermarkTimeOpened;
        sysConfigure.mWatermarkTime = this.watermarkUserConfigure.mWatermarkTime;
        sysConfigure.isWatermarkLocationOpened = this.watermarkUserConfigure.isWatermarkLocationOpened;
        // The same mCameraAddress is converted twice. One call turns it into the library's address
        // type; the other uses the Context to turn it into a display string. from() later reverses
        // only the first conversion.
        sysConfigure.mCameraAddress =
                WatermarkLocationParser.covertToCameraAddress(this.watermarkUserConfigure.mCameraAddress);
        sysConfigure.mUserAddress =
                WatermarkLocationParser.parseAddressToString(
                        context, this.watermarkUserConfigure.mCameraAddress);
        sysConfigure.mWatermarkAuthor = watermarkUserConfigure.mWatermarkAuthor;
        sysConfigure.mTextSizeType = watermarkUserConfigure.mTextSizeType;
        sysConfigure.displayPosition = watermarkUserConfigure.displayPosition;
        info.mScreenSize = screenSize;

        return info;
    }

    /**
     * Builds a one-line log summary. borderWatermarkColors, festivalColors, festivalCustomInfo,
     * jsonObject, plugName and the tol and colour flags are left out, so log output does not show
     * them.
     */
    @Override
    public String toString() {
        StringBuilder headerInfo = new StringBuilder("WatermarkProcessParameter{");
        headerInfo.append("mbIsNeedRescale:").append(isNeedRescale);
        headerInfo.append(", mbIsFromVisual:").append(isFromVisual);
        headerInfo.append(", mbIsFromSetting:").append(isFromSetting);
        headerInfo.append(", mbIsFromQuick:").append(isFromQuick);
        headerInfo.append(", mIsVideoWaterMarkMirror:").append(isVideoWaterMarkMirror);
        headerInfo.append(", mFinalJpegBottomHeight:").append(finalJpegBottomHeight);
        headerInfo.append(", mImageRatioType:").append(imageRatioType);
        headerInfo.append(", mWatermarkMode:").append(watermarkMode);
        headerInfo.append(", mXpanCropCoordinate:").append(xpanCropCoordinate);
        headerInfo.append(", mXpanCropSize:").append(xpanCropSize);
        headerInfo.append(", mPictureSize:").append(pictureSize);
        headerInfo.append(", mScreenSize:").append(screenSize);
        headerInfo.append(", mOrientation:").append(orientation);

        headerInfo.append(", mCaptureCameraType:'").append(captureCameraType).append('\'');
        headerInfo.append(", mWatermarkType:").append(watermarkType);
        headerInfo.append(", mDeviceSeries:").append(deviceSeries);
        headerInfo.append(", mShotInfo:").append(captureInfo);
        headerInfo.append(", mWatermarkUserConfigure:").append(watermarkUserConfigure);
        headerInfo.append(", mMarketName:'").append(marketName).append('\'');
        headerInfo.append(", mWatermarkEffectKey:'").append(watermarkEffectKey).append('\'');
        headerInfo.append(", mFrameStyle:").append(frameWatermarkStyle).append(",");
        headerInfo.append("mSubWatermarkType:").append(subWatermarkType);
        return headerInfo.append("}").toString();
    }

    /**
     * The getters below return fields directly. Because the fields are public and mutable, a value
     * read here can change afterwards.
     */
    public String getCaptureCameraType() {
        return captureCameraType;
    }

    public int getWatermarkType() {
        return watermarkType;
    }

    public Size getScreenSize() {
        return screenSize;
    }

    public boolean isCaptureModeType() {
        return isCaptureModeType;
    }

    public boolean isNeedRescale() {
        return isNeedRescale;
    }

    public boolean isFromVisual() {
        return isFromVisual;
    }

    public boolean isTolFilter() {
        return isTolFilter;
    }

    public String getTolTitleText() {
        return tolTitleText;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getWatermarkMode() {
        return watermarkMode;
    }

    public int getImageRatioType() {
        return imageRatioType;
    }

    /**
     * The annotation interface of CameraType
     */
    public @interface CameraType {
        /**
         * Plain string constants. captureCameraType is a free String, and nothing in this class
         * checks it against them.
         */
        String REAR_MAIN_CAMERA = "rear_main";
        String REAR_WIDE_CAMERA = "rear_wide";
    }

    /**
     * The annotation interface of WatermarkTypes
     */
    public @interface WatermarkTypes {
        /**
         * No builder here assigns this value. Each type-specific builder constructor sets one of
         * the other constants.
         */
        int WATERMARK_TYPE_INVALID = -1;
        int WATERMARK_TYPE_COMMON = 0;
        int WATERMARK_TYPE_RM_COMMON = 1;
        int WATERMARK_TYPE_MAKEUP = 2;
        int WATERMARK_TYPE_HASSELBLAD_NORMAL = 3;
        /**
         * Used by both CustomHasselbladWatermarkBuilder and FrameWatermarkBuilder. The two set
         * different frameWatermarkStyle values, HASSELBLAD and GENERAL.
         */
        int WATERMARK_TYPE_HASSELBLAD_CUSTOM = 4;
        int WATERMARK_TYPE_LONELY_PLANET = 5;
        int WATERMARK_TYPE_STREET = 6;
        /**
         * Set by BorderColorWatermarkBuilder, whose long setter also fills the colour list, title
         * text and sub type.
         */
        int WATERMARK_TYPE_BOARDER_COLOR = 7;
        int WATERMARK_TYPE_FESTIVAL = 8;
        int WATERMARK_TYPE_AI_WATERMARK_MASTER = 9;
    }

    /**
     * The annotation interface of DeviceSeries
     */
    public @interface DeviceSeries {
        /**
         * Only two series are defined. deviceSeries starts at -1, outside both.
         */
        int TYPE_RENO = 0;
        int TYPE_FIND = 1;
    }

    /**
     * The user configuration of the watermark
     */
    public static class WatermarkUserConfigure {
        /**
         * The device line defaults to on. Time and location default to off, because a Java boolean
         * field starts false.
         */
        public boolean isWatermarkDeviceOpened = true;
        public boolean isWatermarkTimeOpened;
        public boolean isWatermarkLocationOpened;
        public String mWatermarkTime = null;
        /**
         * Converted to the library's address type by covertToWatermarkYuvInfo and back by from()
         * through WatermarkLocationParser.
         */
        public WatermarkAddressBean mCameraAddress = null;
        public String mWatermarkAuthor = null;
        @WatermarkConstant.WatermarkFontSize
        public String mTextSizeType;
        @WatermarkConstant.WatermarkPosition
        public String displayPosition;

        public WatermarkUserConfigure() {
            // Every new configure starts at "Medium". from() overwrites this with whatever the
            // library configure holds, including null.
            mTextSizeType = "Medium";
        }
    }

    /**
     * The class about the capture info
     */
    public static class CaptureInfo {
        public String iso;
        public String shutter;
        public String aperture;
        public String focalLength35mm;

        /**
         * All four arguments are Strings, so the compiler cannot catch swapped arguments. from()
         * relies on this order, passing exposure time in the shutter position.
         */
        public CaptureInfo(String iso, String shutter, String aperture, String focalLength35mm) {
            this.iso = iso;
            this.shutter = shutter;
            this.aperture = aperture;
            this.focalLength35mm = focalLength35mm;
        }
    }

    /**
     * The class about the param of makeup watermark
     */
    public static class MakeupWatermarkBuilder {
        /**
         * Public, so callers can bypass the setters. It is also the exact object build returns.
         */
        public WatermarkProcessParameter processParameter;

        /**
         * The argument is stored in marketName, not in imageRatioType.
         */
        public MakeupWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_MAKEUP;
            processParameter.marketName = imageRatio;
        }

        /**
         * Replaces the default effect key. A null makeupKey is stored as null and passed on to the
         * library configure.
         */
        public MakeupWatermarkBuilder setMakeupWatermarkParam(String makeupKey, CaptureInfo captureInfo) {
            processParameter.watermarkEffectKey = makeupKey;
            processParameter.captureInfo = captureInfo;
            return this;
        }

        /**
         * Returns the builder's own instance. Setters called after build keep changing the object
         * already handed out.
         */
        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**
     * The class about the normal param of watermark
     */
    public static class NormalWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        /**
         * The flag chooses the type: true gives WATERMARK_TYPE_RM_COMMON (1) and false gives
         * WATERMARK_TYPE_COMMON (0).
         */
        public NormalWatermarkBuilder(boolean bRemoveWatermarkName, String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            if (bRemoveWatermarkName) {
                processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_RM_COMMON;
            } else {
                processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_COMMON;
            }
            processParameter.marketName = imageRatio;
        }

        /**
         * Stores the caller's configure by reference, replacing the default one. A null here makes
         * covertToWatermarkYuvInfo fail when it reads the configure.
         */
        public NormalWatermarkBuilder setNormalWatermarkParam(WatermarkUserConfigure configure) {
            processParameter.watermarkUserConfigure = configure;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**  The class about the param of normal hasselblad watermark */
    public static class NormalHasselbladWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        public NormalHasselbladWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_HASSELBLAD_NORMAL;
            processParameter.marketName = imageRatio;
        }

        /**
         * Same by-reference replacement as in NormalWatermarkBuilder, with the same non-null
         * requirement for the conversion.
         */
        public NormalHasselbladWatermarkBuilder setNormalHasselbladParam(WatermarkUserConfigure configure) {
            processParameter.watermarkUserConfigure = configure;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**
     * The class about the param of lonely_planet watermark
     */
    public static class LonelyPlanetWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        public LonelyPlanetWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_LONELY_PLANET;
            processParameter.marketName = imageRatio;
        }

        /**
         * Sets only orientation and shot data. The effect key stays "none" and the frame style
         * stays null, so the vendor default applies.
         */
        public LonelyPlanetWatermarkBuilder setLonelyPlanetWatermarkParam(int orientation, CaptureInfo captureInfo) {
            processParameter.orientation = orientation;
            processParameter.captureInfo = captureInfo;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**
     * The class about the param of street watermark
     */
    public static class StreetWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        public StreetWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_STREET;
            processParameter.marketName = imageRatio;
        }

        /**
         * Sets the same two fields as the makeup builder. Only the type value differs.
         */
        public StreetWatermarkBuilder setStreetWatermarkParam(String makeupKey, CaptureInfo captureInfo) {
            processParameter.watermarkEffectKey = makeupKey;
            processParameter.captureInfo = captureInfo;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**
     * The class about the param of custom hasselblad watermark
     */
    public static class CustomHasselbladWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        public CustomHasselbladWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_HASSELBLAD_CUSTOM;
            processParameter.marketName = imageRatio;
        }

        /**
         * Fixes the style to HASSELBLAD, so the vendor fallback in covertToWatermarkYuvInfo is not
         * used for this builder.
         */
        public CustomHasselbladWatermarkBuilder setCustomHasselbladParam(int orientation, CaptureInfo captureInfo) {
            processParameter.frameWatermarkStyle = FrameWatermarkStyle.HASSELBLAD;
            processParameter.orientation = orientation;
            processParameter.captureInfo = captureInfo;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**
     * The class about the param of frame watermark
     */
    public static class FrameWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        public FrameWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            // Uses the same type value as CustomHasselbladWatermarkBuilder. The style set by
            // setFrameWatermarkParam is what tells the two apart.
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_HASSELBLAD_CUSTOM;
            processParameter.marketName = imageRatio;
        }

        public FrameWatermarkBuilder setFrameWatermarkParam(int orientation, CaptureInfo captureInfo) {
            // GENERAL is set explicitly here, even though a null style would make the conversion
            // fall back to the vendor configuration.
            processParameter.frameWatermarkStyle = FrameWatermarkStyle.GENERAL;
            processParameter.orientation = orientation;
            processParameter.captureInfo = captureInfo;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**
     * The class about the param of border color watermark
     */
    public static class BorderColorWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        public BorderColorWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_BOARDER_COLOR;
            processParameter.marketName = imageRatio;
        }

        /**
         * Short form. The colour list stays null, so isColorEnable and isTolFilter stay false, the
         * effect key stays "none" and subWatermarkType stays 0.
         */
        public BorderColorWatermarkBuilder setBorderColorWatermarkParam(int orientation, CaptureInfo captureInfo) {
            processParameter.orientation = orientation;
            processParameter.captureInfo = captureInfo;
            return this;
        }

        /**
         * Long form that fills every border-colour field. The colour string is parsed here, once,
         * and the result replaces any earlier list, even when parsing yields null.
         */
        public BorderColorWatermarkBuilder setBorderColorWatermarkParam(int orientation, CaptureInfo captureInfo,
                String processColorEffectKey, String tolTitleText, boolean isUseBlackBackground,
                String watermarkColors, int subWatermarkType) {
            processParameter.orientation = orientation;
            processParameter.captureInfo = captureInfo;
            processParameter.tolTitleText = tolTitleText;
            // TextUtils.isEmpty treats null and "" alike, so either input turns the title filter
            // off.
            processParameter.isTolFilter = !TextUtils.isEmpty(tolTitleText);
            processParameter.watermarkEffectKey = processColorEffectKey;
            processParameter.isUseBlackBackground = isUseBlackBackground;
            // Stays null for a null or empty colour string, or when parsing throws.
            List<Integer> pocessWatermarkColors = null;
            if (!TextUtils.isEmpty(watermarkColors)) {
                try {
                    // The stream is consumed by collect inside the try, so a failure in
                    // PARSE_COLOR is caught here. For "a,b," split yields ["a","b"], because
                    // trailing empty strings are dropped, and each piece is mapped in order.
                    pocessWatermarkColors = (List<Integer>) Arrays.stream(watermarkColors.split(COLOR_REGEX))
                            .map(KeyMappingFunction.PARSE_COLOR)
                            .collect(Collectors.toList());
                } catch (Exception e) {
                    // The error is logged and swallowed. The list stays null, so isColorEnable
                    // becomes false, while the orientation, title, effect key and black-background
                    // values set above are kept.
                    Logger.e("WatermarkProcessParameter", "some thing has error!", e);
                }
            }
            processParameter.borderWatermarkColors = pocessWatermarkColors;
            // Derived after the assignment above, so it always agrees with the list this call
            // stored.
            processParameter.isColorEnable = (processParameter.borderWatermarkColors != null);
            processParameter.subWatermarkType = subWatermarkType;
            return this;
        }

        /**
         * Delegates with subWatermarkType 0, which is the same value the constructor gives.
         */
        public BorderColorWatermarkBuilder setBorderColorWatermarkParam(int orientation, CaptureInfo captureInfo,
                String processColorEffectKey, String tolTitleText, boolean isUseBlackBackground,
                String watermarkColors) {
            setBorderColorWatermarkParam(orientation, captureInfo, processColorEffectKey, tolTitleText,
                    isUseBlackBackground, watermarkColors, 0);
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**
     * The class about the param of festival watermark
     */
    public static class FestivalWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        public FestivalWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_FESTIVAL;
            processParameter.marketName = imageRatio;
        }

        /**
         * Both strings are stored as given. A null argument replaces the empty-string default with
         * null.
         */
        public FestivalWatermarkBuilder setFestivalWatermarkParam(String festivalColors, String festivalCustomInfo) {
            processParameter.festivalColors = festivalColors;
            processParameter.festivalCustomInfo = festivalCustomInfo;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }

    /**
     * The class about the systemcamera watermark
     */
    public static class SysCameraWatermarkBuilder {
        public WatermarkProcessParameter processParameter;

        /**
         * Sets no watermark type, so the instance keeps 0 (WATERMARK_TYPE_COMMON) unless
         * setWatermarkType is called.
         */
        public SysCameraWatermarkBuilder(String imageRatio) {
            processParameter = new WatermarkProcessParameter();
            processParameter.marketName = imageRatio;
        }

        /**
         * Rebuilds a builder from a converted info. isUseBlackBackground, isColorEnable,
         * borderWatermarkColors, the festival strings, subWatermarkType, plugName, jsonObject and
         * frameWatermarkStyle are not read back, so they keep their constructor defaults.
         */
        public static SysCameraWatermarkBuilder from(WatermarkYuvInfo info) {
            SysCameraWatermarkBuilder builder = new SysCameraWatermarkBuilder(info.marketName);
            builder.setIsFromVisual(info.isFromVisual);
            builder.setIsFromSetting(info.mbIsFromSetting);
            // isCaptureModeType is read from info here, as written by covertToWatermarkYuvInfo.
            builder.setIsCaptureModeType(info.isCaptureModeType);
            builder.setIsFromQuick(info.isFromQuick);
            builder.setIs10BitEnable(info.is10bitEnable);
            builder.setFinalJpegBottomHeight(info.finalJpegBottomHeight);
            builder.setXpanCropSize(info.mXpanCropSize);
            builder.setXpanCropCoordinate(info.mXpanCropCoordinate);
            builder.setIsVideoWaterMarkMirror(info.isVideoWaterMarkMirror);
            builder.setPictureOrientation(info.mOrientation);
            builder.setWatermarkMode(info.mWatermarkMode);
            builder.setPictureSize(info.mPictureSize);
            builder.setDevicesSeries(info.mDeviceSeries);
            builder.setTolFilter(info.mbTolFilter);
            builder.setTolTitleText(info.mTolTitleText);
            // If the info has no shot info, captureInfo stays null, and a later conversion will
            // build none.
            WatermarkShotInfo shotInfo = info.mWatermarkUserConfigure.mShotInfo;
            if (shotInfo != null) {
                builder.setCaptureInfo(new CaptureInfo(
                        shotInfo.getIso(),
                        shotInfo.getExposureTime(),
                        shotInfo.getLensAperture(),
                        shotInfo.getFocalLength35mm()));
            }
            // Read without a null check, so a null key in the info replaces the "none" default.
            builder.setMakeupEffectKey(info.mWatermarkUserConfigure.mWatermarkEffectKey);

            // A new configure is created on every call, so the returned builder never shares a
            // configure with the info. Its constructor's "Medium" text size is overwritten two
            // lines below.
            WatermarkUserConfigure userConfigure = new WatermarkUserConfigure();
            com.oplus.ocs.ipu.watermark.beans.WatermarkUserConfigure mSysConfigure = info.mWatermarkUserConfigure;
            userConfigure.isWatermarkDeviceOpened = mSysConfigure.isWatermarkDeviceOpened;
            userConfigure.isWatermarkTimeOpened = mSysConfigure.isWatermarkTimeOpened;
            userConfigure.mWatermarkTime = mSysConfigure.mWatermarkTime;
            userConfigure.isWatermarkLocationOpened = mSysConfigure.isWatermarkLocationOpened;
            // Reverses the conversion done by covertToCameraAddress. The display string in
            // mUserAddress is not read back.
            userConfigure.mCameraAddress =
                    WatermarkLocationParser.convertToWatermarkAddressBean(mSysConfigure.mCameraAddress);
            userConfigure.mWatermarkAuthor = mSysConfigure.mWatermarkAuthor;
            userConfigure.mTextSizeType = mSysConfigure.mTextSizeType;
            userConfigure.displayPosition = mSysConfigure.displayPosition;

            builder.setWatermarkUserInfo(userConfigure);
            builder.setScreenSize(info.mScreenSize);
            return builder;
        }

        public SysCameraWatermarkBuilder setIsVideoWaterMarkMirror(boolean isVideoWaterMarkMirror) {
            processParameter.isVideoWaterMarkMirror = isVideoWaterMarkMirror;
            return this;
        }

        public SysCameraWatermarkBuilder setFinalJpegBottomHeight(float finalJpegBottomHeight) {
            processParameter.finalJpegBottomHeight = finalJpegBottomHeight;
            return this;
        }

        public SysCameraWatermarkBuilder setCaptureCameraType(String captureCameraType) {
            processParameter.captureCameraType = captureCameraType;
            return this;
        }

        /**
         * The only way this builder sets a type. Without it the value stays 0, which is
         * WATERMARK_TYPE_COMMON.
         */
        public SysCameraWatermarkBuilder setWatermarkType(@WatermarkTypes int watermarkType) {
            processParameter.watermarkType = watermarkType;
            return this;
        }

        public SysCameraWatermarkBuilder setDevicesSeries(@DeviceSeries int deviceSeries) {
            processParameter.deviceSeries = deviceSeries;
            return this;
        }

        public SysCameraWatermarkBuilder setCaptureInfo(CaptureInfo captureInfo) {
            processParameter.captureInfo = captureInfo;
            return this;
        }

        public SysCameraWatermarkBuilder setWatermarkUserInfo(WatermarkUserConfigure watermarkUserConfigure) {
            processParameter.watermarkUserConfigure = watermarkUserConfigure;
            return this;
        }

        public SysCameraWatermarkBuilder setPictureOrientation(int orientation) {
            processParameter.orientation = orientation;
            return this;
        }

        public SysCameraWatermarkBuilder setImageRatioType(int imageRatioType) {
            processParameter.imageRatioType = imageRatioType;
            return this;
        }

        public SysCameraWatermarkBuilder setWatermarkMode(int watermarkMode) {
            processParameter.watermarkMode = watermarkMode;
            return this;
        }

        public SysCameraWatermarkBuilder setXpanCropCoordinate(Point xpanCropCoordinate) {
            processParameter.xpanCropCoordinate = xpanCropCoordinate;
            return this;
        }

        public SysCameraWatermarkBuilder setXpanCropSize(Size xpanCropSize) {
            processParameter.xpanCropSize = xpanCropSize;
            return this;
        }

        public SysCameraWatermarkBuilder setPictureSize(Size pictureSize) {
            processParameter.pictureSize = pictureSize;
            return this;
        }

        public SysCameraWatermarkBuilder setIsCaptureModeType(boolean isCaptureModeType) {
            processParameter.isCaptureModeType = isCaptureModeType;
            return this;
        }

        public SysCameraWatermarkBuilder setIsFromVisual(boolean isFromVisual) {
            processParameter.isFromVisual = isFromVisual;
            return this;
        }

        public SysCameraWatermarkBuilder setIsFromSetting(boolean isFromSetting) {
            processParameter.isFromSetting = isFromSetting;
            return this;
        }

        public SysCameraWatermarkBuilder setIsFromQuick(boolean isFromQuick) {
            processParameter.isFromQuick = isFromQuick;
            return this;
        }

        public SysCameraWatermarkBuilder setIs10BitEnable(boolean is10BitEnable) {
            processParameter.mbIs10bitEnable = is10BitEnable;
            return this;
        }

        public SysCameraWatermarkBuilder setMakeupEffectKey(String makeupEffectKey) {
            processParameter.watermarkEffectKey = makeupEffectKey;
            return this;
        }

        public SysCameraWatermarkBuilder setIsNeedRescale(boolean isNeedRescale) {
            processParameter.isNeedRescale = isNeedRescale;
            return this;
        }

        public SysCameraWatermarkBuilder setJsonObject(JSONObject jsonObject) {
            processParameter.jsonObject = jsonObject;
            return this;
        }

        public SysCameraWatermarkBuilder setUseBlackBackground(boolean isUseBlackBackground) {
            processParameter.isUseBlackBackground = isUseBlackBackground;
            return this;
        }

        /**
         * Sets the flag only. Unlike the border-colour builder, this setter leaves
         * borderWatermarkColors unchanged.
         */
        public SysCameraWatermarkBuilder setColorEnable(boolean isColorEnable) {
            processParameter.isColorEnable = isColorEnable;
            return this;
        }

        /**
         * Stored as given, not derived from tolTitleText as in the border-colour builder, so the
         * two can disagree.
         */
        public SysCameraWatermarkBuilder setTolFilter(boolean isTolFilter) {
            processParameter.isTolFilter = isTolFilter;
            return this;
        }

        public SysCameraWatermarkBuilder setTolTitleText(String tolTitleText) {
            processParameter.tolTitleText = tolTitleText;
            return this;
        }

        public SysCameraWatermarkBuilder setFestivalColors(String color) {
            processParameter.festivalColors = color;
            return this;
        }

        public SysCameraWatermarkBuilder setFestivalCustomInfo(String festivalCustomInfo) {
            processParameter.festivalCustomInfo = festivalCustomInfo;
            return this;
        }

        public SysCameraWatermarkBuilder setSubWatermarkType(int subWatermarkType) {
            processParameter.subWatermarkType = subWatermarkType;
            return this;
        }

        /**
         * These getters read the instance the builder is still filling, so they reflect every
         * setter called so far.
         */
        public boolean getIsFromVisual() {
            return processParameter.isFromVisual;
        }

        public Size getPictureSize() {
            return processParameter.pictureSize;
        }

        public Size getXpanCropSize() {
            return processParameter.xpanCropSize;
        }

        public String getMakeupEffectKey() {
            return processParameter.watermarkEffectKey;
        }

        public SysCameraWatermarkBuilder setScreenSize(Size screenSize) {
            processParameter.screenSize = screenSize;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }

        /**
         * Returns the configure by reference, so changes to it also change the built parameter.
         */
        public WatermarkUserConfigure getWatermarkUserInfo() {
            return processParameter.watermarkUserConfigure;
        }
    }

    /**
     * The class about the param of aiwatermark_master
     */
    public static class AiWatermarkMasterBuilder {
        public WatermarkProcessParameter processParameter;

        /**
         * plugName and jsonObject are stored here and copied straight into WatermarkYuvInfo by
         * covertToWatermarkYuvInfo. The imageRatio argument goes into marketName, as in the other
         * builders.
         */
        public AiWatermarkMasterBuilder(String plugName, String imageRatio, JSONObject jsonObject) {
            processParameter = new WatermarkProcessParameter();
            processParameter.watermarkType = WatermarkTypes.WATERMARK_TYPE_AI_WATERMARK_MASTER;
            processParameter.plugName = plugName;
            processParameter.jsonObject = jsonObject;
            processParameter.marketName = imageRatio;
        }

        public AiWatermarkMasterBuilder setCaptureInfo(CaptureInfo captureInfo) {
            processParameter.captureInfo = captureInfo;
            return this;
        }

        /**
         * Stores the configure by reference. covertToWatermarkYuvInfo requires it to be non-null.
         */
        public AiWatermarkMasterBuilder setWatermarkUserInfo(WatermarkUserConfigure config) {
            processParameter.watermarkUserConfigure = config;
            return this;
        }

        public WatermarkProcessParameter build() {
            return processParameter;
        }
    }
}
