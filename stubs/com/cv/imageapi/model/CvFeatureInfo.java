// Stand-in for the image analysis SDK's near-duplicate request: paths with their features.
package com.cv.imageapi.model;

import java.util.List;

public class CvFeatureInfo {
    public final List<String> paths;
    public final List<float[]> features;
    public final int featureLength;
    public final int mode;

    public CvFeatureInfo(List<String> paths, List<float[]> features, int featureLength, int mode) {
        this.paths = paths;
        this.features = features;
        this.featureLength = featureLength;
        this.mode = mode;
    }
}
