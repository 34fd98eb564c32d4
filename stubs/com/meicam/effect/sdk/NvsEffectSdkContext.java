// Stand-in for the effect SDK's context. The effect engine is not rebuilt. It runs only with its licence,
// which a stand-in can't check: init() always refuses (no context, null), as the engine does without a
// licence. The members of a context stay for the app's callers.
package com.meicam.effect.sdk;

import android.content.Context;

import com.meicam.sdk.NvsRational;

public class NvsEffectSdkContext {
    private NvsEffectSdkContext() {
    }

    /** No context: the licence can't be checked here, so the engine refuses as without one. */
    public static NvsEffectSdkContext init(Context context, String licenseFile, int flags) { return null; }

    public static void close() {
    }

    public NvsEffect createVideoEffect(String packageId, NvsRational aspectRatio, boolean reverse) {
        return packageId == null ? null : new NvsEffect(packageId);
    }

    public NvsEffectRenderCore createEffectRenderCore() { return new NvsEffectRenderCore(); }
}
