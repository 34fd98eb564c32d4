/*
 * Works out the device's display name for the watermark from vendor properties and caches it, then
 * adjusts it once at init according to a colour property and camera flags.
 * getVendorMarketNameCache fills the volatile cache lazily, and initMarketNameInfo seeds
 * marketName from it and, when the camera feature is present, rewrites both. getMarketName and the
 * series check read marketName, which stays empty until initMarketNameInfo runs.
 */
package com.oplus.ocs.ipu.watermark.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.WatermarkFlagPairLogSupplier;
import com.oplus.ocs.ipu.watermark.helper.Logger;

import java.util.regex.Pattern;

public class MarketNameInfo {
    public static String marketName = "";
    private static final String TAG = "MarketNameInfo";
    @Nullable
    public static volatile String vendorMarketNameCache;

    public static String getMarketName() {
        Logger.e(TAG, LogTextBuilderUtils.newLogBuilder("getMarketName, final mMarketName: ").append(marketName).toString());
        return marketName;
    }

    /**
     * Tries three properties in turn and then falls back to the build model. Each property read
     * yields an empty string on failure, so an unreadable property just moves on to the next
     * source. Once the cache is set, it is returned without reading the properties again.
     */
    public static String getVendorMarketNameCache() {
        if (vendorMarketNameCache != null) {
            return vendorMarketNameCache;
        }

        String name = SystemPropertiesAddonUtil.getSystemProperties("ro.vendor.oplus.market.watermark");
        if (TextUtils.isEmpty(name)) {
            name = SystemPropertiesAddonUtil.getSystemProperties("ro.vendor.oplus.market.enname");
        }

        if (TextUtils.equals(name, "")) {
            name = SystemPropertiesAddonUtil.getSystemProperties("ro.vendor.oplus.market.name");
        }

        if (TextUtils.equals(name, "")) {
            name = Build.MODEL;
        }

        vendorMarketNameCache = name;
        Logger.e(TAG, LogTextBuilderUtils.newLogBuilder("getVendorMarketNameCache, sMarketNameCache: ").append(name).toString());
        return name;
    }

    public static void initMarketNameInfo(boolean cameraHasFeature, boolean isBetaOrRomUaeVersion) {
        marketName = getVendorMarketNameCache();
        String filterColor = SystemPropertiesAddonUtil.getSystemProperties("ro.hw.phone.color");
        Logger.v(TAG, new WatermarkFlagPairLogSupplier(filterColor, cameraHasFeature, isBetaOrRomUaeVersion, 0));

        // Appends a suffix for one specific colour value unless the name already contains that
        // suffix, compared without regard to case.
        if ("00FFF002".equals(filterColor) && marketName != null &&
                !marketName.toLowerCase().contains("Lamborghini".toLowerCase())) {
            marketName = CommonMathUtils.appendAndToString(new StringBuilder(), marketName, " Lamborghini");
        }

        if (cameraHasFeature) {
            if (isBetaOrRomUaeVersion) {
                // On beta or UAE builds this replaces whatever name was built so far, including
                // any colour suffix, with the plain property.
                marketName = SystemPropertiesAddonUtil.getSystemProperties("ro.vendor.oplus.market.name");
            }

            if (marketName != null && (marketName.contains("GT Exp. Master Edition") || marketName.contains("GT Master Edition"))) {
                marketName = "GT Master";
            }

            if (marketName != null) {
                String[] split = marketName.split(" ");
                // Drops a trailing token of digits followed by W. For a name ending in " 65W", the
                // split's last part is "65W", and cutting one character before its last index also
                // removes the space in front of it.
                if (split.length > 1 && Pattern.matches("[0-9]+W", split[split.length - 1])) {
                    marketName = marketName.substring(0, marketName.lastIndexOf(split[split.length - 1]) - 1);
                }
            }

            if (marketName != null && marketName.contains("narzo")) {
                marketName = marketName.replace("realme ", "");
            }

            // The cache is overwritten only on this branch, so without the camera feature it keeps
            // the unadjusted vendor name.
            vendorMarketNameCache = marketName;
        }
    }

    public static boolean isMarketNameContainSeriesNum(String series) {
        String ret = MarketNameInfo.getMarketName();
        return ret != null && series != null && ret.contains(series);
    }
}
