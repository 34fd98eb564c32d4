/*
 * Wraps one native face detector from the detection API and loads the default face library before
 * creating it. Failures in creation, release and detection are caught as Throwable and logged, so
 * a failed construction leaves the detector null instead of throwing. detect can be called
 * repeatedly. detectPoint106 releases the detector when it returns, which leaves the instance
 * unable to detect afterwards.
 */
package com.oplus.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.oplus.facedetectionapi.model.FaceInfo;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceEngine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Face detect.
 */
public class FaceDetect {
    private static final String TAG = "FaceDetect";

    /**
     * Null when creation failed or after destroy has run.
     */
    private com.oplus.facedetectionapi.FaceDetect mFaceDetect;

    public FaceDetect() {
        // The library load runs first so that init can construct the native-backed detector.
        CvFaceEngine.loadCvFaceDefaultLib();
        init();
    }

    private void init() {
        if (mFaceDetect == null) {
            try {
                mFaceDetect = new com.oplus.facedetectionapi.FaceDetect();
            } catch (Throwable et) {
                GLog.e(TAG, "create", et);
            }
        }
    }

    public void destroy() {
        if (mFaceDetect != null) {
            try {
                mFaceDetect.release();
            } catch (Throwable et) {
                GLog.e(TAG, "destroy", et);
            }
            // Cleared even if release threw, so a second destroy call does nothing.
            mFaceDetect = null;
        }
    }

    public synchronized FaceInfo[] detect(Bitmap bitmap) {
        try {
            // A null detector raises NullPointerException here, and the catch turns it into a null
            // result like any other detection error.
            return mFaceDetect.detect(bitmap);
        } catch (Throwable et) {
            GLog.w(TAG, "detect error:", et);
        }
        return null;
    }

    public Map<Rect, List<PointF>> detectPoint106(Bitmap bitmap) {
        // Keyed by Rect, which compares by its four coordinates, so when two faces have identical
        // boxes only the later face's points are kept.
        Map<Rect, List<PointF>> faceRects = new HashMap<Rect, List<PointF>>();
        try {
            FaceInfo[] faceInfos = mFaceDetect.detect(bitmap);
            if (faceInfos != null && faceInfos.length > 0) {
                for (FaceInfo faceInfo : faceInfos) {
                    if (faceInfo != null) {
                        Rect rect = faceInfo.faceRect;
                        PointF[] pointFS = faceInfo.facePoints;
                        // Faces with a missing or empty box, or with no points, are skipped; an
                        // empty map means no face qualified.
                        if (rect != null && !rect.isEmpty() && pointFS != null) {
                            faceRects.put(rect, Arrays.asList(pointFS));
                        }
                    }
                }
            }
        } finally {
            // Runs after every call, whether it succeeds or throws, so the next call finds no
            // detector; errors from detect are not caught here and reach the caller.
            destroy();
        }
        return faceRects;
    }
}
