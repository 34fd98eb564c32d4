package com.oplus.ocs.camera.ipuapi.process.watermark.config;

import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkProcessParameter;
import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessUnitSDK;
import com.oplus.ocs.ipu.watermark.WatermarkConstant;
import com.oplus.ocs.ipu.watermark.beans.HasselbladXpanCropRegion;
import com.oplus.ocs.ipu.watermark.util.SystemPropertiesAddonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class of screen info.
 */
public class VendorConfigure {
    /**
     * A missing tag returns the default. Otherwise the value must be an integer, and any positive
     * number counts as true. A value such as "true" throws NumberFormatException instead of
     * falling back to the default.
     */
    public static boolean getBooleanConfig(String name, boolean defaultValue) {
        String vendorTagValue = getVendorTagValue(name);
        if (vendorTagValue == null) {
            return defaultValue;
        } else {
            int value = Integer.parseInt(vendorTagValue);
            return value > 0;
        }
    }

    public static String getVendorTagValue(String key) {
        return BaseProcessUnitSDK.getVendorTagConfig(key);
    }

    /**
     * get adaptive Density
     *
     * @return adaptive Density
     */
    public static int getAdaptiveDensity() {
        // A missing or empty tag gives -1. A non-numeric value throws NumberFormatException.
        String adaptiveDensity = getVendorTagValue("com.oplus.adaptive.density.value");
        if (!TextUtils.isEmpty(adaptiveDensity)) {
            return Integer.parseInt(adaptiveDensity);
        }
        return -1;
    }

    /**
     * get adaptive Density
     *
     * @return adaptive Density
     */
    public static int getAdaptiveDensity560() {
        String adaptiveDensity = getVendorTagValue("com.oplus.adaptive.density.value_560");
        if (!TextUtils.isEmpty(adaptiveDensity)) {
            return Integer.parseInt(adaptiveDensity);
        }
        return -1;
    }

    /**
     * Matches a zoom ratio, optionally followed by a focal length in parentheses. "1.0(24)" gives
     * ratio 1.0 and focal 24, and "3" gives ratio 3 with no focal group. Whitespace is not allowed
     * anywhere.
     */
    public static final Pattern ZOOM_FOCAL_PATTERN =
            Pattern.compile("^(?<zoomRatio>\\d+(\\.\\d+)?)(\\((?<focalLength>\\d+)\\))?$");

    /**
     * Return corresponding configuration value.
     *
     * @param zoomRatio zoom ratio.
     * @return configuration value.
     */
    public static int getConfigFocalLength(float zoomRatio) {
        // The config is a comma-separated list, and the first entry whose ratio equals zoomRatio
        // and has a focal length wins. For example, "0.6(15),1.0(24),3(70)" with 1.0f returns 24.
        // A missing config, an empty config or no match gives -1.
        List<String> zoomFocalLengthList = null;
        String zoomFocalLength =
                getVendorTagValue("com.oplus.street.default.zoom.focal.length.config");
        if (!TextUtils.isEmpty(zoomFocalLength)) {
            zoomFocalLengthList = Arrays.asList(zoomFocalLength.split(","));
        }
        if (zoomFocalLengthList == null || zoomFocalLengthList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < zoomFocalLengthList.size(); i++) {
            Matcher matcher = ZOOM_FOCAL_PATTERN.matcher(zoomFocalLengthList.get(i));
            // A failure on one entry, such as a focal length too large for int, is caught so the
            // remaining entries are still tried.
            try {
                // Floats are compared exactly, so "1" and "1.0" both match 1.0f.
                if (matcher.matches()
                        && (Float.compare(zoomRatio, Float.parseFloat(Objects.requireNonNull(matcher.group("zoomRatio"))))
                        == 0)) {
                    String focalLength = matcher.group("focalLength");
                    // An entry with the right ratio but no focal length does not end the search.
                    if (focalLength != null) {
                        return Integer.parseInt(focalLength);
                    }
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * get int value of config.
     *
     * @param name Configuration name.
     * @return int value of config.
     */
    public static int[] getConfigIntArrayValue(String name) {
        // Returns null for a missing or empty tag. Elements are not trimmed, so "360, 64" throws
        // NumberFormatException on " 64".
        String stringValue = getVendorTagValue(name);
        if (!TextUtils.isEmpty(stringValue)) {
            String[] cropRegion = stringValue.split(",");
            int[] intCropRegion = new int[cropRegion.length];
            for (int i = 0; i < intCropRegion.length; i++) {
                intCropRegion[i] = Integer.parseInt(cropRegion[i]);
            }
            return intCropRegion;
        }
        return null;
    }

    /**
     * A value such as "," splits to a zero-length array, which also falls back to the default.
     */
    public static int[] getConfigIntArrayValue(String name, int[] defaultValue) {
        int[] value = getConfigIntArrayValue(name);
        return (value != null && value.length > 0) ? value : defaultValue;
    }

    /**
     * get folder inner screen size.
     *
     * @return folder inner screen size, "1920X1792" if not configured
     */
    public static String getFolderInnerScreenSize() {
        // Only a null tag uses the default. An empty value is returned as is and parses to 0x0.
        String size = getVendorTagValue("com.oplus.device.inner.screen.size");
        return size != null ? size : "1920X1792";
    }

    /**
     * get folder outer screen size.
     *
     * @return folder outer screen size, 1116X2484 if not configured
     */
    public static Size getFolderOuterScreenSize() {
        String size = getVendorTagValue("com.oplus.device.outer.screen.size");
        return size != null ? parseSize(size) : parseSize("1116X2484");
    }

    /**
     * parse size.
     *
     * @param str size string
     * @return the corresponding size
     */
    public static Size parseSize(String str) {
        // Empty input gives 0x0. The separator is case-insensitive. Anything that is not exactly
        // two parts gives null, e.g. "1920x1792x1" or "1920x". Non-numeric parts throw
        // NumberFormatException.
        if (TextUtils.isEmpty(str)) {
            return new Size(0, 0);
        }
        String sizeString = str;
        sizeString = sizeString.toLowerCase();
        Size size;
        if (sizeString.contains("x")) {
            String[] split = sizeString.split("x");
            if (split.length == 2) {
                size = new Size(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            } else {
                size = null;
            }
        } else {
            size = null;
        }
        return size;
    }

    /**
     * Is the current project a left-right folding screen?
     */
    public static boolean isFoldProject() {
        return "fold_inward_left_right".equals(getVendorTagValue("com.oplus.device.screen.form"));
    }

    /**
     * Is the inner screen height longer on the folding screen?
     */
    public static boolean isFoldInnerScreenHeightLonger(boolean isRear) {
        if (!isFoldProject() || !isRear) {
            return false;
        }
        Size size = parseSize(getFolderInnerScreenSize());
        return null != size && size.getWidth() < size.getHeight();
    }

    /**
     * Is the current project a screen density 560 and width 1240.
     */
    public static boolean isScreenDensity560Width1240() {
        // If reading the property fails, density is assumed to be 560, so the result then depends
        // only on the screen form tag.
        int density;
        try {
            density = SystemPropertiesAddonUtil.getSystemProperties("persist.sys.display.density", -1);
        } catch (Exception e) {
            density = 560;
            e.printStackTrace();
        }
        return 560 == density
                && ("density_560_screen_1240_2772".equals(getVendorTagValue("com.oplus.device.screen.form")));
    }

    /**
     * Is the current project a tablet?
     */
    public static boolean isTabletProject() {
        return "pad_inward_left_right".equals(getVendorTagValue("com.oplus.device.screen.form"));
    }

    /**
     * Is the current project a screen density 462 and width 375.
     */
    public static boolean isScreenDensity462Width375() {
        return "460x375x2.75".equals(getVendorTagValue("com.oplus.fold.density.and.width.and.ratio"));
    }

    /**
     * Is the current project a up down fold project.
     */
    public static boolean isUpDownFoldProject() {
        return "fold_inward_up_down".equals(getVendorTagValue("com.oplus.device.screen.form"));
    }

    /**
     * Whether the new project behavior is used for the watermark.
     */
    public static boolean isUseNewProjectBehavior() {
        return getBooleanConfig("com.oplus.watermark.is.new.project.behavior", false);
    }

    /**
     * Xpan portrait mode cropping region.
     * @return Xpan portrait mode cropping region.
     */
    @NonNull
    public static int[] getXpanPortraitCropRegion(@WatermarkProcessParameter.CameraType String cameraId) {
        // Unknown camera ids read the main portrait key. Every branch falls back to the main
        // defaults, including the wide camera.
        if ("rear_main".equals(cameraId)) {
            return VendorConfigure.getConfigIntArrayValue("com.oplus.xpan.crop.region.main.portrait",
                    XpanCropRegion.MAIN_PORTRAIT);
        } else if ("rear_wide".equals(cameraId)) {
            return VendorConfigure.getConfigIntArrayValue("com.oplus.xpan.crop.region.wide.portrait",
                    XpanCropRegion.MAIN_PORTRAIT);
        } else {
            return VendorConfigure.getConfigIntArrayValue("com.oplus.xpan.crop.region.main.portrait",
                    XpanCropRegion.MAIN_PORTRAIT);
        }
    }

    /**
     * Xpan landscape mode cropping region.
     * @return Xpan landscape mode cropping region.
     */
    @NonNull
    public static int[] getXpanLandScapeCropRegion(@WatermarkProcessParameter.CameraType String cameraId) {
        if ("rear_main".equals(cameraId)) {
            return VendorConfigure.getConfigIntArrayValue("com.oplus.xpan.crop.region.main.landscape",
                    XpanCropRegion.MAIN_LANDSCAPE);
        } else if ("rear_wide".equals(cameraId)) {
            return VendorConfigure.getConfigIntArrayValue("com.oplus.xpan.crop.region.wide.landscape",
                    XpanCropRegion.MAIN_LANDSCAPE);
        } else {
            return VendorConfigure.getConfigIntArrayValue("com.oplus.xpan.crop.region.main.landscape",
                    XpanCropRegion.MAIN_LANDSCAPE);
        }
    }

    public static HasselbladXpanCropRegion getXpanCropRegion(boolean isPortrait,
                                                             @WatermarkProcessParameter.CameraType String cameraId) {
        // When no tag is configured, the returned array is the shared XpanCropRegion constant
        // itself, so it must not be modified. The landscape default is the portrait default with
        // each pair of values swapped.
        int[] xPanRegion = isPortrait
                ? getXpanPortraitCropRegion(cameraId) : getXpanLandScapeCropRegion(cameraId);
        return new HasselbladXpanCropRegion(xPanRegion);
    }

    /**
     * Default Xpan crop regions.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface XpanCropRegion {

        /**
         * Xpan portrait mode cropping region
         */
        int[] MAIN_PORTRAIT = {360, 64, 2912, 7872};
        /**
         * Xpan landscape mode cropping region
         */
        int[] MAIN_LANDSCAPE = {64, 360, 7872, 2912};
    }

    /**
     *  Is it Xpan portrait mode?
     *
     *  @param mode Shooting mode.
     *  @param rotateDegree Rotation angle.
     */
    public static boolean isXPanPortraitMode(int rotateDegree, int mode) {
        // Only 0 and 180 count as portrait. Any other angle returns false before the mode is
        // checked.
        if (rotateDegree != 0 && 180 != rotateDegree) {
            return false;
        }
        return isHasselbladXpanType(mode);
    }

    /**
     * Is it Xpan type?
     *
     */
    public static boolean isHasselbladXpanType(int mode) {
        return 3 == mode;
    }

    /**
     * Obtain the frame watermark style.
     *
     * @return frame watermark style
     */
    public static WatermarkConstant.FrameWatermarkStyle getFrameWatermarkStyle() {
        // Hasselblad is checked first, so it wins when both flags are enabled.
        if (VendorConfigure.getBooleanConfig("com.oplus.camera.support.custom.hasselblad.watermark", false)) {
            return WatermarkConstant.FrameWatermarkStyle.HASSELBLAD;
        }
        if (VendorConfigure.getBooleanConfig("com.oplus.camera.support.custom.lonely.planet.watermark", false)) {
            return WatermarkConstant.FrameWatermarkStyle.LONELY_PLANET;
        }
        return WatermarkConstant.FrameWatermarkStyle.GENERAL;
    }

    /**
     * Obtain the focal length of the rear main camera.
     *
     * @return rear main camera focal length with "mm", or null if not configured
     */
    public static String getRearMainConfigFocalLength() {
        // Only the entry for ratio 1.0 is used; a focal length of 24 gives "24mm".
        int result = VendorConfigure.getConfigFocalLength(1.0f);
        if (-1 == result) {
            return null;
        }
        return LogAndStringHelper.concatIntString(result, "mm");
    }

    /**
     * Whether the old watermark is supported.
     *
     * @return whether the old watermark is supported
     */
    public static boolean isOldWatermarkSupport() {
        // Requires the exact lowercase "true". "1" and "TRUE" do not count, which differs from
        // getBooleanConfig.
        return Boolean.TRUE.toString().equals(getVendorTagValue("com.oplus.old.watermark"));
    }

    /**
     * Capture hdr support
     *
     * @return whether to support HDR
     */
    public static boolean isCaptureHdrSupport() {
        return getBooleanConfig("com.oplus.camera.capture.hdr.support", false);
    }

}
