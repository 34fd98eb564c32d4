/*
 * Contract shared by both face detectors: initialize, detect a bitmap into a result code, read the
 * face flag, release. Only the success code 0 is defined here, mirrored in Companion; other codes
 * belong to implementations.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFaceDetectEngine {

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    int RESULT_SUCCEED = 0;

    int detectFace(@Nullable Bitmap origin);

    boolean hasFaces();

    boolean initEngine();

    void release();

    final class Companion {
        public static final int RESULT_SUCCEED = 0;

        public static final Companion INSTANCE;

        private Companion() {
        }

        static {
            Companion companion = new Companion();
            INSTANCE = companion;
        }
    }
}
