// Stand-in for the image analysis SDK's picture summary for selection: labels, top label, quality.
package com.cv.imageapi.model;

public class ImageInfo {
    public CvClassifyLabel[] label;
    public int topLabel;
    public float iqaScore;

    public ImageInfo(CvClassifyLabel[] label, int topLabel, float iqaScore) {
        this.label = label;
        this.topLabel = topLabel;
        this.iqaScore = iqaScore;
    }
}
