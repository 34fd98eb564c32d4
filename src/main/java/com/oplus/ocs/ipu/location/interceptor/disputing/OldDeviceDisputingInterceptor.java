/*
 * Variant of the disputing interceptor that also lets a name match the address country. It stops
 * the chain with an empty result for country-only addresses. Its proceed runs only after the
 * inherited common and sensor checks find nothing. Its isAnyFieldMatched override is also used by
 * those inherited checks.
 */
package com.oplus.ocs.ipu.location.interceptor.disputing;

import android.text.TextUtils;

import com.oplus.aiunit.vision.MessageSupplier;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.bean.CommonAreaConfig;
import com.oplus.ocs.ipu.location.tools.AreaConfig;
import com.oplus.ocs.ipu.watermark.helper.Logger;

import java.util.List;

public class OldDeviceDisputingInterceptor extends DisputingInterceptor {

    private static final String TAG = "OldDeviceDisputingInterceptor";

    public OldDeviceDisputingInterceptor(AreaConfig config) {
        super(config);
    }

    @Override
    public String proceed(Chain<CameraAddress, String> chain) {
        CommonAreaConfig commonAreaConfig =
                mConfig != null ? mConfig.mCommonAreaConfig : null;
        CameraAddress address = chain.params();
        // an address with only a country that matches the common config list yields an empty result
        if (commonAreaConfig == null || !(!TextUtils.isEmpty(address.mCountry)
                && TextUtils.isEmpty(address.mAdminArea)
                && TextUtils.isEmpty(address.mSubAdminArea)
                && TextUtils.isEmpty(address.mLocality)
                && TextUtils.isEmpty(address.mSubLocality))) {
            Logger.v(TAG, MessageSupplier.COMMON_CONFIG_MISSING);
        } else {
            // Each entry goes through isFieldMatched, so it must equal the whole country or one
            // space-separated word of it. Thoroughfare fields play no part in the country-only
            // test.
            List<String> checkCountryWithoutOtherFields = commonAreaConfig.getCheckCountryWithoutOtherFields();
            if (!isNullOrEmpty(checkCountryWithoutOtherFields)) {
                for (String s : checkCountryWithoutOtherFields) {
                    if (isFieldMatched(s, address.mCountry)) {
                        return "";
                    }
                }
            }
        }
        return super.proceed(chain);
    }

    @Override
    public boolean isAnyFieldMatched(String name, CameraAddress address) {
        // Adding the country field widens matching in both the common and sensor searches, since
        // intercept calls this method on the instance.
        return super.isAnyFieldMatched(name, address) || isFieldMatched(name, address.mCountry);
    }
}
