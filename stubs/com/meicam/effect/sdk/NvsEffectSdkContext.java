// Stand-in for the effect SDK's context. The effect engine is not rebuilt. init() needs the licence
// file it is given (an asset "assets:/..." or a file); without it there is no context (null), as
// with the real engine. A context makes effects (parameter bags) and render cores that can't render.
package com.meicam.effect.sdk;

import android.content.Context;

import com.meicam.sdk.NvsRational;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NvsEffectSdkContext {
    private static NvsEffectSdkContext sInstance;

    private NvsEffectSdkContext() {
    }

    public static synchronized NvsEffectSdkContext init(Context context, String licenseFile, int flags) {
        if (sInstance == null && licenceReadable(context, licenseFile)) {
            sInstance = new NvsEffectSdkContext();
        }
        return sInstance;
    }

    public static synchronized void close() { sInstance = null; }

    private static boolean licenceReadable(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.startsWith("assets:/")) {
            try (InputStream in = context.getAssets().open(path.substring("assets:/".length()))) {
                return in.read() >= 0;
            } catch (IOException e) {
                return false;
            }
        }
        return new File(path).canRead();
    }

    public NvsEffect createVideoEffect(String packageId, NvsRational aspectRatio, boolean reverse) {
        return packageId == null ? null : new NvsEffect(packageId);
    }

    public NvsEffectRenderCore createEffectRenderCore() { return new NvsEffectRenderCore(); }
}
