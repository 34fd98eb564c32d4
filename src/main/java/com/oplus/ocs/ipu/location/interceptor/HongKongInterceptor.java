/*
 * Chain link for Hong Kong addresses: when LocationUtils.isHongKong matches the params it returns
 * a resource string (camera_hongkong on export builds, camera_hongkong_shown otherwise) and ends
 * the chain; any other address goes on unchanged to the next link.
 */
package com.oplus.ocs.ipu.location.interceptor;

import android.content.Context;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.Interceptor;
import com.oplus.ocs.ipu.location.tools.LocationUtils;

public class HongKongInterceptor implements Interceptor<CameraAddress, String> {

    public final Context context;

    public HongKongInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public String intercept(Chain<CameraAddress, String> chain) {
        if (LocationUtils.isHongKong(context, chain.params())) {
            return context.getResources().getString(
                    LocationUtils.isExport()
                            ? R.string.camera_hongkong : R.string.camera_hongkong_shown
            );
        } else {
            return chain.proceed(chain.params());
        }
    }
}
