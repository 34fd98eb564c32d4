/*
 * Converts addresses field by field between the location library's CameraAddress and the
 * watermark-side WatermarkAddressBean. It also configures LocationUtils for watermark use and
 * turns an address bean into display text by converting it back to a CameraAddress for
 * LocationUtils.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark;

import android.content.Context;

import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.LocationUtils;

public class WatermarkLocationParser {
    /**
     * Copies the nine fields in the constructor's positional order. A null input gives null rather
     * than an empty bean.
     */
    public static WatermarkAddressBean convertToWatermarkAddressBean(CameraAddress address) {
        if (address == null) {
            return null;
        }
        return new WatermarkAddressBean(address.mThoroughfare, address.mSubThoroughfare,
                address.mLocality, address.mSubLocality, address.mAdminArea,
                address.mSubAdminArea, address.mCountry, address.mCountryCode,
                address.mLocation);
    }

    /**
     * Mirrors the conversion above with the same field order, so a round trip keeps every field.
     * Null stays null.
     */
    public static CameraAddress covertToCameraAddress(WatermarkAddressBean address) {
        if (address == null) {
            return null;
        }
        return new CameraAddress(address.mThoroughfare, address.mSubThoroughfare,
                address.mLocality, address.mSubLocality, address.mAdminArea,
                address.mSubAdminArea, address.mCountry, address.mCountryCode,
                address.mLocation);
    }

    /**
     * Sets the export and new-project flags and loads the sensor-area list from assets. The JSON
     * override runs last and only when the string is non-null and non-empty, so it is applied
     * after the asset list has been parsed.
     */
    public static void init(Context context, boolean isExportVer, boolean isUseNewProjectBehavior, String sensorAreaJson) {
        LocationUtils.initOtestRunning();
        LocationUtils.setExportVersion(isExportVer);
        LocationUtils.parseSensorAreaListFromAsset(context);
        LocationUtils.setIsUseNewProjectBehavior(isUseNewProjectBehavior);
        if (sensorAreaJson!=null && !sensorAreaJson.isEmpty()){
            LocationUtils.updateSensorAreaConfigFromJson(sensorAreaJson);
        }
    }

    public static String parseAddressToString(Context context, WatermarkAddressBean addressBean) {
        // The bean is converted back first because LocationUtils formats CameraAddress objects,
        // not beans.
        return LocationUtils.parseSensorAddress(covertToCameraAddress(addressBean), context);
    }
}
