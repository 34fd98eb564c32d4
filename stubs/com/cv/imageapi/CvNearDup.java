// Stand-in for the image analysis SDK's near-duplicate finder. Its model is not rebuilt: it
// extracts no feature and forms no group (null).
package com.cv.imageapi;

import android.graphics.Bitmap;

import com.cv.imageapi.model.CvFeatureInfo;

import java.util.List;

public class CvNearDup {
    public CvNearDup(String modelPath) {
    }

    public float[] cvFeatureExtractor(Bitmap bitmap) { return null; }

    public List<List<String>> cvNearDup(CvFeatureInfo info) { return null; }

    public void release() {
    }
}
