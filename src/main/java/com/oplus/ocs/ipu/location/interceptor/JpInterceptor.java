/*
 * Chain link for addresses with country code JP, matched ignoring case, which returns one name:
 * the admin area when LocationUtils asks for it, else the locality, else the admin area.
 */
package com.oplus.ocs.ipu.location.interceptor;

import android.text.TextUtils;

import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.Interceptor;
import com.oplus.ocs.ipu.location.tools.LocationUtils;

public class JpInterceptor implements Interceptor<CameraAddress, String> {

    @Override
    public String intercept(Chain<CameraAddress, String> chain) {
        CameraAddress address = chain.params();
        if (address != null && "JP".equalsIgnoreCase(address.mCountryCode)) {
            if (LocationUtils.needUsedMainAdminArea(address)) {
                return address.mAdminArea;
            } else if (!TextUtils.isEmpty(address.mLocality)) {
                return address.mLocality;
            } else if (!TextUtils.isEmpty(address.mAdminArea)) {
                return address.mAdminArea;
            }
        }
        // Also reached by a JP address whose locality and admin area are both empty.
        return chain.proceed(address);
    }
}
