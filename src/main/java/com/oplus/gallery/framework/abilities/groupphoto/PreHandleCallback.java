/*
 * Receives group photo pre-processing results through three callbacks: an extra frame decoded to a
 * Bitmap, faces detected, and faces clustered into PreHandleFaceInfo. The result codes are 0 for
 * cluster success and -1 for failure, declared both on the interface and again on the Companion
 * holder.
 */
package com.oplus.gallery.framework.abilities.groupphoto;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PreHandleCallback {
    int RESULT_CODE_CLUSTER_SUCCESS = 0;
    int RESULT_CODE_FAILED = -1;
    @NotNull
    Companion companion = Companion.instance;

    final class Companion {
        public static final int RESULT_CODE_CLUSTER_SUCCESS = 0;
        public static final int RESULT_CODE_FAILED = -1;
        public static final Companion instance = new Companion();
    }

    void extraFrameDecodedFinished(long j, int i, @Nullable Bitmap bitmap);

    void faceClusterFinished(int i, @Nullable PreHandleFaceInfo preHandleFaceInfo, @Nullable String str);

    void faceDetectFinished(long j, int i, int i2);
}
