/*
 * Chain link that ends the chain with the sub-locality when LocationUtils reports the address as
 * Kinmen or Lianjiang; other addresses are passed on unchanged.
 */
package com.oplus.ocs.ipu.location.interceptor;

import android.content.Context;

import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.Interceptor;
import com.oplus.ocs.ipu.location.tools.LocationUtils;

public class KinmenAndLianjiangInterceptor implements Interceptor<CameraAddress, String> {

    public final Context context;

    public KinmenAndLianjiangInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public String intercept(Chain<CameraAddress, String> chain) {
        CameraAddress address = chain.params();
        boolean bKinmen = LocationUtils.isKinmen(context, chain.params());
        if (bKinmen || LocationUtils.isLianjiang(context, chain.params())) {
            // The sub-locality is returned as stored, without an empty check.
            return address.mSubLocality;
        } else {
            return chain.proceed(address);
        }
    }
}
