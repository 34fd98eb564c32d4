/*
 * Picks which disputing interceptor handles each request from the area config's behavior flag and
 * hands the whole chain call to it. A new delegate is built on every call.
 */
package com.oplus.ocs.ipu.location.interceptor.disputing;

import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.AreaConfig;
import com.oplus.ocs.ipu.location.tools.Interceptor;

public class DisputingDecisionInterceptor implements Interceptor<CameraAddress, String> {
    public final AreaConfig areaConfig;

    public DisputingDecisionInterceptor(AreaConfig areaConfig) {
        this.areaConfig = areaConfig;
    }

    @Override
    public String intercept(Chain<CameraAddress, String> chain) {
        // A null config takes the old-device path, whose inherited intercept then returns the
        // empty string.
        Interceptor<CameraAddress, String> interceptor = areaConfig != null && areaConfig.mbIsNewBehavior ?
                new DisputingInterceptor(areaConfig) : new OldDeviceDisputingInterceptor(areaConfig);
        return interceptor.intercept(chain);
    }
}
