/*
 * Holds one process-wide resolver for camera address lookups. Each new request cancels the
 * previous one and refreshes its locale before reusing it. pause cancels, destroys and drops the
 * resolver, so the next request builds a fresh one.
 */
package com.oplus.gallery.business_lib.model.data.location.camera;

import android.content.Context;

public class CameraDetailsHelper {

    public static CameraAddressResolver sharedResolver;

    public static void pause() {
        if (sharedResolver != null) {
            sharedResolver.cancel();
            sharedResolver.destroy();
            sharedResolver = null;
        }
    }

    public static String resolveAddressWithCamera(Context context, double[] coords, CameraAddressResolver.CameraAddressResolvingListener listener) {
        if (sharedResolver == null) {
            sharedResolver = new CameraAddressResolver(context);
        } else {
            // Cancelling clears the old listener, so a late result from the earlier request is not
            // delivered to it.
            sharedResolver.cancel();
            sharedResolver.checkGeocoderLocale();
        }
        return sharedResolver.resolveAddressWithCamera(coords, listener);
    }
}
