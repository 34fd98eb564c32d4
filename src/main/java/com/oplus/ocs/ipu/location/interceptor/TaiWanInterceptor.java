/*
 * Chain link that ends the chain for Taiwan addresses and passes every other address on. intercept
 * detects Taiwan by country code, by the camera_taiwan resource text in the country or admin area,
 * or by "Taiwan" in the admin area. Export builds then get one place name chosen by the configured
 * city-key suffixes. Other builds get a label that pairs the camera_china text with the sub-admin
 * area or the camera_taiwan text, ordered by language.
 */
package com.oplus.ocs.ipu.location.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.bean.CommonAreaConfig;
import com.oplus.ocs.ipu.location.tools.AreaConfig;
import com.oplus.ocs.ipu.location.tools.Interceptor;
import com.oplus.ocs.ipu.location.tools.LocationUtils;

import java.util.List;

public class TaiWanInterceptor implements Interceptor<CameraAddress, String> {

    public final Context context;

    /**
     * Null when no area config was given; endsWithAnyCityKey then always returns false.
     */
    public final CommonAreaConfig commonAreaConfig;

    public TaiWanInterceptor(Context context, AreaConfig areaConfig) {
        this.context = context;
        this.commonAreaConfig = areaConfig == null ? null : areaConfig.mCommonAreaConfig;
    }

    public static <T> boolean isNullOrEmpty(final List<T> list) {
        return (list == null) || list.isEmpty();
    }

    /**
     * True when str ends with any configured city key; false when config, key list or str is
     * missing or empty.
     */
    public final boolean endsWithAnyCityKey(String str) {
        if (commonAreaConfig == null) {
            return false;
        }
        List<String> list = commonAreaConfig.getCityKey();
        if (isNullOrEmpty(list) || TextUtils.isEmpty(str)) {
            return false;
        }

        for (String key : list) {
            if (str.endsWith(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String intercept(Chain<CameraAddress, String> chain) {
        CameraAddress address = chain.params();
        // Both resource strings are read on every call, also for addresses that end up passed on.
        String shownInChina = context.getResources().getString(R.string.camera_china);
        String shownTaiwan = context.getResources().getString(R.string.camera_taiwan);
        // && binds tighter than ||, so each contains call is guarded by its own empty check, while
        // the null check covers the whole bracketed group.
        boolean taiwan = address != null
                && ("TW".equals(address.mCountryCode)
                || !TextUtils.isEmpty(address.mCountry) && address.mCountry.contains(shownTaiwan)
                || !TextUtils.isEmpty(address.mAdminArea) && address.mAdminArea.contains(shownTaiwan)
                || !TextUtils.isEmpty(address.mAdminArea) && address.mAdminArea.contains("Taiwan"));
        if (taiwan) {
            return LocationUtils.isExport() ? getTaiwanExport(address)
                    : getTaiwanShown(shownInChina, shownTaiwan, address);
        } else {
            return chain.proceed(chain.params());
        }
    }

    private String getTaiwanExport(CameraAddress address) {
        String addressTaiwanExport = "";
        // City-key matches are tried on sub-admin area, then admin area, then locality.
        if (endsWithAnyCityKey(address.mSubAdminArea)) {
            addressTaiwanExport = address.mSubAdminArea;
        } else if (endsWithAnyCityKey(address.mAdminArea)) {
            addressTaiwanExport = address.mAdminArea;
        } else if (endsWithAnyCityKey(address.mLocality)) {
            addressTaiwanExport = address.mLocality;
        } else if (endsWithAnyCityKey(address.mSubAdminArea)) {
            addressTaiwanExport = address.mLocality;
        }

        // With no key match the fallback order is admin area, sub-admin area, locality, then "";
        // e.g. admin "A" and sub-admin "B" with no keys gives "A".
        if (!TextUtils.isEmpty(addressTaiwanExport)) {
            return addressTaiwanExport;
        } else {
            if (!TextUtils.isEmpty(address.mAdminArea)) {
                return address.mAdminArea;
            }
            if (!TextUtils.isEmpty(address.mSubAdminArea)) {
                return address.mSubAdminArea;
            }
            if (!TextUtils.isEmpty(address.mLocality)) {
                return address.mLocality;
            }
            return "";
        }
    }

    private String getTaiwanShown(String shownInChina, String shownTaiwan, CameraAddress address) {
        String insertTaiwan;
        // Language is read from the application context.
        boolean isCNLanguage = LocationUtils.isCNLanguage(context.getApplicationContext());
        // The delimiter is only used in the non-Chinese branch below.
        String delimiterString = isCNLanguage ? "，" : ", ";
        StringBuilder addressTaiwanShownBuilder;
        if (isCNLanguage) {
            // 中文语言时，先放 camera_china，再放 subAdminArea（为空时放 camera_taiwan）
            if (TextUtils.isEmpty(address.mSubAdminArea)) {
                addressTaiwanShownBuilder = com.oplus.aiunit.vision.LogMessageBuilder.newBuilderWithPair(shownInChina, shownTaiwan);
            } else {
                addressTaiwanShownBuilder = VisionUtils.newLogBuilder(shownInChina).append(address.mSubAdminArea);
            }
            return addressTaiwanShownBuilder.toString();
        } else {
            // 非中文语言时，subAdminArea（为空时为 camera_taiwan）、分隔符、camera_china
            insertTaiwan = TextUtils.isEmpty(address.mSubAdminArea)
                    ? CommonMathUtils.concat3(shownTaiwan, delimiterString, shownInChina)
                    : LogFormatUtils.appendThreeStrings(new StringBuilder(), address.mSubAdminArea, delimiterString, shownInChina);
        }
        return insertTaiwan;
    }
}
