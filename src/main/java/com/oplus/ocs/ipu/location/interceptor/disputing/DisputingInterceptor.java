/*
 * Resolves a replacement name for a camera address that falls in a configured disputed area, or
 * defers to the rest of the chain. intercept first searches the common config's domestic or export
 * list, and a matching entry that forces replacement or has a non-empty replace name decides the
 * result. Otherwise it scans the sensor-area disputing parties, and a matched party is mapped
 * through the sensor replace list to the returned name. Only when neither config matches does
 * control pass on through proceed, which subclasses can override.
 */
package com.oplus.ocs.ipu.location.interceptor.disputing;

import android.text.TextUtils;

import com.oplus.aiunit.vision.MessageSupplier;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.bean.CommonAreaConfig;
import com.oplus.ocs.ipu.location.bean.SensorAreaConfig;
import com.oplus.ocs.ipu.location.bean.SensorAreaReplaceConfig;
import com.oplus.ocs.ipu.location.tools.AreaConfig;
import com.oplus.ocs.ipu.location.tools.Interceptor;
import com.oplus.ocs.ipu.location.tools.LocationUtils;
import com.oplus.ocs.ipu.watermark.helper.Logger;

import java.util.List;

public class DisputingInterceptor implements Interceptor<CameraAddress, String> {

    private static final String TAG = "DisputingInterceptor";
    public final AreaConfig mConfig;

    public DisputingInterceptor(AreaConfig config) {
        mConfig = config;
    }

    @Override
    public String intercept(Chain<CameraAddress, String> chain) {
        // Without a config nothing can be matched, so the empty string is returned and the chain
        // is not consulted.
        if (mConfig == null) {
            Logger.v(TAG, MessageSupplier.SENSOR_AREA_LOADING);
            return "";
        }
        String sensorArea = "";
        CameraAddress address = chain.params();
        // The negation of LocationUtils.isExport() is passed as the domestic flag, which chooses
        // the common list to search.
        CommonAreaConfig.DisputingArea disputingArea =
                getCommonConfigDisputingAreaReplace(address, !LocationUtils.isExport());
        // A force-replace match returns its replace name even when that name is empty. A match
        // without the flag and with an empty name falls through to the sensor-area check.
        if (disputingArea != null && (disputingArea.isForceReplace()
                || !TextUtils.isEmpty(disputingArea.getReplaceName()))) {
            return  disputingArea.getReplaceName();
        }
        // to intercept by sensorArea config
        if (mConfig.mSensorAreaConfig == null ||
                isNullOrEmpty(mConfig.mSensorAreaConfig.getAreas())) {
            Logger.v(TAG, MessageSupplier.DISPUTING_KEY_CONFIG_MISSING);
        } else {
            String configArea = "";
            String camera = mConfig.mbIsNewBehavior ? address.toSensorCheckString() : address.toString();
            cLoop:
            for (SensorAreaConfig.Area area : mConfig.mSensorAreaConfig.getAreas()) {
                for (String s : area.getDisputingParty()) {
                    // A substring hit alone is not enough: the party must also equal a whole
                    // address field or one space-separated word of it. For example, with party
                    // "port" and locality "Northport", contains is true but no word equals "port",
                    // so the next party is tried.
                    if (camera.toLowerCase().contains(s.toLowerCase()) && isAnyFieldMatched(s, address)) {
                        Logger.v(TAG, MessageSupplier.DISPUTING_KEY_SENSOR_AREA);
                        // If the area has no country list or the address has no country code, the
                        // first matching party wins. Otherwise a code missing from the list keeps
                        // the search going.
                        if (isNullOrEmpty(area.getCountry()) || TextUtils.isEmpty(address.mCountryCode)) {
                            configArea = s;
                            break cLoop;
                        }
                        if (area.getCountry().contains(address.mCountryCode)) {
                            Logger.v(TAG, MessageSupplier.DISPUTING_KEY_SENSOR_COUNTRY);
                            configArea = s;
                            break cLoop;
                        }
                    }
                }
            }
            // Once a party has matched, the result is decided here: its replacement, or the empty
            // string if no keyword equals it or the replace config is absent. The chain is not
            // consulted.
            if (!TextUtils.isEmpty(configArea)) {
                if (mConfig.mSensorAreaReplaceConfig != null &&
                        !isNullOrEmpty(mConfig.mSensorAreaReplaceConfig.getAreas())) {
                    for (SensorAreaReplaceConfig.ReplaceArea area
                            : mConfig.mSensorAreaReplaceConfig.getAreas()) {
                        if (configArea.equalsIgnoreCase(area.getKeyWords())) {
                            Logger.v(TAG, MessageSupplier.REPLACE_AREA);
                            sensorArea = area.getAreaReplace();
                            break;
                        }
                    }
                } else {
                    Logger.v(TAG, MessageSupplier.REPLACE_CONFIG_MISSING);
                }
                return sensorArea;
            }
        }
        // Reached only when the sensor config is absent or no party matched.
        return proceed(chain);
    }

    public String proceed(Chain<CameraAddress, String> chain) {
        return chain.proceed(chain.params());
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }
    /**
     * @return disputingArea, null means not found
     */
    public CommonAreaConfig.DisputingArea getCommonConfigDisputingAreaReplace(CameraAddress address,
            boolean isDomestic) {
        if (null == mConfig.mCommonAreaConfig) {
            Logger.d(TAG, MessageSupplier.DISPUTING_PROXY_NULL);
            return null;
        }
        // As in intercept, mbIsNewBehavior picks either the sensor-check form or the plain string
        // of the address to search in.
        String addressLowerCase = mConfig.mbIsNewBehavior ?
                address.toSensorCheckString() : address.toString();
        List<CommonAreaConfig.DisputingArea> areas = isDomestic ?
                mConfig.mCommonAreaConfig.getDomestic() : mConfig.mCommonAreaConfig.getExport();
        if (isNullOrEmpty(areas)) {
            Logger.d(TAG, MessageSupplier.DISPUTING_AREAS_EMPTY);
            return null;
        }
        // Areas and names are tried in list order, and the first name that matches with an
        // acceptable country returns its area.
        for (CommonAreaConfig.DisputingArea area : areas) {
            List<String> names = area.getDisputingArea();
            if (isNullOrEmpty(names)) {
                continue;
            }
            for (String name : names) {
                boolean contains = addressLowerCase.toLowerCase().contains(name.toLowerCase());
                if (contains) {
                    Logger.d(TAG, MessageSupplier.DISPUTING_COMMON_AREA);
                    if (isAnyFieldMatched(name, address)) {
                        Logger.v(TAG, MessageSupplier.DISPUTING_COMMON_MATCHED);
                        if (isNullOrEmpty(area.getCountry())
                                || TextUtils.isEmpty(address.mCountryCode)
                                || area.getCountry().contains(address.mCountryCode)) {
                            return area;
                        }
                    }
                }
            }
        }
        return null;
    }

    public boolean isAnyFieldMatched(String name, CameraAddress address) {
        return isFieldMatched(name, address.mAdminArea)
                || isFieldMatched(name, address.mSubAdminArea)
                || isFieldMatched(name, address.mLocality)
                || isFieldMatched(name, address.mSubLocality)
                || isFieldMatched(name, address.mThoroughfare)
                || isFieldMatched(name, address.mSubThoroughfare);
    }

    public boolean isFieldMatched(String name, String source) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(name)) {
            return false;
        }
        // A multi-word name can only match a whole field. Name "new town" matches source "New
        // Town" here, but not "Old New Town", because the split words are single words.
        if (name.equalsIgnoreCase(source)) {
            return true;
        }
        String[] words = source.split(" ");
        for (String word : words) {
            if (name.equalsIgnoreCase(word)) {
                return true;
            }
        }
        return false;
    }
}
