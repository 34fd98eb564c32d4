// Stand-in for the image analysis SDK's scene classifier. Its model is not rebuilt: it finds no
// label in any picture.
package com.cv.imageapi;

import android.graphics.Bitmap;

import com.cv.imageapi.model.CvClassifyLabel;

public class CvImageClassify {
    public CvImageClassify(String modelPath, String mainDbPath, String labelPath) {
    }

    public CvClassifyLabel[] cvClassify(Bitmap bitmap) { return new CvClassifyLabel[0]; }

    /** The model version: no model, "0". */
    public String getVersion() { return "0"; }

    public void release() {
    }
}
