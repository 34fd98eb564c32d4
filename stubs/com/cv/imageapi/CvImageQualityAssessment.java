// Stand-in for the image analysis SDK's quality scorer. Its model is not rebuilt: it gives no
// score (-1, which its callers treat as missing).
package com.cv.imageapi;

import android.graphics.Bitmap;

public class CvImageQualityAssessment {
    public CvImageQualityAssessment(String modelPath) {
    }

    public float cvGetScore(Bitmap bitmap) { return -1f; }

    public void release() {
    }
}
