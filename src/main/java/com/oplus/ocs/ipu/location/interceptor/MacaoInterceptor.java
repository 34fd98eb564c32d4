/*
 * Chain link for Macao addresses: when LocationUtils.isMacao matches the params it returns a
 * resource string, camera_macao on export builds and camera_macao_shown otherwise, and ends the
 * chain; other addresses go on unchanged to the next link.
 */
package com.oplus.ocs.ipu.location.interceptor;

import android.content.Context;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.Interceptor;
import com.oplus.ocs.ipu.location.tools.LocationUtils;

public class MacaoInterceptor implements Interceptor<CameraAddress, String> {

    public final Context context;

    public MacaoInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public String intercept(Chain<CameraAddress, String> chain) {
        if (LocationUtils.isMacao(context, chain.params())) {
            return context.getResources().getString(
                    LocationUtils.isExport()
                            ? R.string.camera_macao : R.string.camera_macao_shown
            );
        } else {
            return chain.proceed(chain.params());
        }
    }

}
