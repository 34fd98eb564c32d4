// Stand-in for the camera image processing API's client. The camera's processing service is not on
// this host: no feature is supported and none can be created (null).
package com.oplus.ocs.camera.ipuapi;

import android.content.Context;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessUnit;

public final class IPUClient {
    public enum IPUFeature { FILTER, WATERMARK, AI_MASTER_WATERMARK, FRONT_BLUR, BACK_BLUR }

    private IPUClient() {
    }

    public static boolean isFeatureSupport(Context context, IPUFeature feature) { return false; }

    public static <T extends BaseProcessUnit<?, ?, ?>> T createFeature(Context context, Class<T> unitClass) { return null; }
}
