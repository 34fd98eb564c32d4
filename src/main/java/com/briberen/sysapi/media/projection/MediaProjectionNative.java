/*
 * Asks a remote service, by interface and method name, to create a media projection for a given
 * package and uid, and wraps the returned binder in an Intent extra under the platform's
 * projection key.
 */
package com.briberen.sysapi.media.projection;

import android.content.Intent;
import android.os.Bundle;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.epona.Response;

public class MediaProjectionNative {

    public static Intent createProjection(String packageName, int uid) {
        String interfaceName = "android.media.projection.IMediaProjection";
        String methodName = "createProjection";
        Response response = MiscUtils2.executeWithInt(
                CommonUtils.buildStringRequest(interfaceName, methodName, "PACKAGE_NAME", packageName),
                "uid", uid);
        // A failed call yields null rather than an Intent, so callers must check before using the
        // result.
        if (!response.isSuccessful()) return null;

        Bundle bundle = response.getBundle();
        Intent intent = new Intent();
        intent.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION",
                bundle.getIBinder("result"));
        return intent;
    }
}
