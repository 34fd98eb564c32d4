/*
 * Static helpers for coordinates and place names: a numeric key from latitude and longitude, a
 * readable address string for a coordinate, and checks whether a place string contains a Macau or
 * Taiwan name from resources.
 */
package com.oplus.gallery.business_lib.model.data.location.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.oplus.aiunit.vision.PredicateFilter;
import com.oplus.gallery.business_lib.model.data.location.LocationManager;
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationHelper {

    /**
     * 经纬度小数点保留6位，超出部分直接抛弃
     */
    public static final double PRECISION_CUT_OFF = 1e6;

    /**
     * 赤道半径，单位：m
     */
    public static final int EARTH_RADIUS_METERS = 6378137;

    /**
     * 纬度单边最大值
     */
    public static final int LAT_MAX = 90;

    /**
     * 经度单边最大值
     */
    public static final int LON_MAX = 180;

    /**
     * Offsets longitude by 180 and latitude by 90, multiplies the latitude term by 180, then
     * scales by EARTH_RADIUS_METERS and truncates. For example, (0, 0) gives (180 + 90 * 180) *
     * 6378137 = 104473884060, and longitude 1 gives 104480262197.
     */
    public static long makeKey(double latitude, double longitude) {
        return (long) ((longitude + LON_MAX + (latitude + LAT_MAX) * 2 * LAT_MAX) * EARTH_RADIUS_METERS);
    }

    /**
     * Maps null and the literal text "null" to an empty string; any other value is returned
     * unchanged.
     */
    public static String checkNull(String detail) {
        if (detail == null) {
            return "";
        }
        if (detail.equals("null")) {
            return "";
        }
        return detail;
    }

    /**
     * return the specific location.
     * @return specific location
     */
    public static String getDetailLocation(double[] location) {
        Context context = ContextGetter.context;
        // Truncates both coordinates to six decimals in the caller's array (toward zero, e.g.
        // 31.2345678 becomes 31.234567). The int cast fits because 180 * 1e6 is below
        // Integer.MAX_VALUE.
        location[0] = (int) (location[0] * PRECISION_CUT_OFF) / PRECISION_CUT_OFF;
        location[1] = (int) (location[1] * PRECISION_CUT_OFF) / PRECISION_CUT_OFF;
        ConfigAddress configAddress = LocationManager.INSTANCE.lookupAddress(
                location[0], location[1], 3);
        if (configAddress == null) {
            return null;
        }
        List<String> address = new ArrayList<>();
        address.add(configAddress.getProvince());
        address.add(configAddress.getCity(false));
        address.add(configAddress.getDistrict(false));
        address.add(configAddress.getStreet(false));
        // Drops entries that PredicateFilter.FILTER_STRING_EMPTY rejects, so the join below adds
        // no empty segments between commas.
        address.removeIf(PredicateFilter.FILTER_STRING_EMPTY);
        // Chinese order is used, otherwise reverse.
        boolean isChinese = LocaleUtils.isChinese(context);
        if (!isChinese) {
            // Non-Chinese locales get street, district, city, province instead of province first.
            Collections.reverse(address);
        }
        return String.join(", ", address);
    }

    /**
     * True when loc contains any non-empty entry of the model_location_mo array; null or empty loc
     * gives false.
     */
    public static boolean isMacau(Context context, String loc) {
        if (TextUtils.isEmpty(loc)) {
            return false;
        }
        String[] macauStrings = context.getResources().getStringArray(R.array.model_location_mo);
        for (String macauString : macauStrings) {
            if (TextUtils.isEmpty(macauString)) {
                continue;
            }
            if (loc.contains(macauString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the single model_taiwan_province string first, then each non-empty entry of
     * model_taiwan_to_match; the first substring hit returns true.
     */
    public static boolean isTaiwan(Context context, String loc) {
        if (TextUtils.isEmpty(loc)) {
            return false;
        }
        Resources resources = context.getResources();
        String taiwanProvinceString = resources.getString(R.string.model_taiwan_province);
        if (!TextUtils.isEmpty(taiwanProvinceString) &&
                loc.contains(taiwanProvinceString)) {
            return true;
        }
        String[] taiwanStrings = resources.getStringArray(R.array.model_taiwan_to_match);
        for (String taiwanString : taiwanStrings) {
            if (TextUtils.isEmpty(taiwanString)) {
                continue;
            }
            if (loc.contains(taiwanString)) {
                return true;
            }
        }
        return false;
    }

}
