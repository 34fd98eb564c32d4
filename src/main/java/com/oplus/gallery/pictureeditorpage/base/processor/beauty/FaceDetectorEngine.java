/*
 * Face detector backed by the scan service: detection always returns RESULT_SUCCEED, and the
 * outcome lives only in the faceFound flag read by hasFaces. It needs no setup or teardown.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import android.graphics.Bitmap;

import com.oplus.gallery.business_lib.api.ApiDmManager;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public final class FaceDetectorEngine implements IFaceDetectEngine {

    public boolean faceFound;

    @Override public int detectFace(@Nullable final Bitmap origin) {
        Collection<?> result = origin != null ? ApiDmManager.getScanDM().scanFace(origin) : null;
        // A null bitmap or a null scan result counts as no faces.
        Boolean faceFound = result != null ? !result.isEmpty() : null;
        this.faceFound = faceFound != null ? faceFound : false;
        return IFaceDetectEngine.RESULT_SUCCEED;
    }

    @Override public boolean hasFaces() {
        return faceFound;
    }

    @Override public boolean initEngine() {
        return true;
    }

    @Override public void release() {

    }
}
