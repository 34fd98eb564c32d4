// Stand-in for the face SDK's clustering engine. The model is not rebuilt: nothing is clustered
// (every face keeps its group, 0 clusters), and there are no covers.
package com.oplus.faceapi;

import com.oplus.faceapi.model.IFaceFeatureInfo;

import java.util.List;

public class FaceClusterProxy {
    private final String modelPath;

    private FaceClusterProxy(String modelPath) {
        this.modelPath = modelPath;
    }

    public static FaceClusterProxy getInstance(String modelPath) { return new FaceClusterProxy(modelPath); }

    /**
     * In this stub, returns 0 and leaves clusterTypes unchanged; the real engine clusters the
     * given features.
     */
    public int faceCluste(List<IFaceFeatureInfo> features, int[] clusterTypes) { return 0; }

    public int faceCluste(byte[][] features, int[] clusterTypes) { return 0; }

    public int faceClusterEx(List<IFaceFeatureInfo> features, int[] clusterTypes) { return 0; }

    public int getBestCover(int clusterIndex) { return -1; }

    public int[] getBestCover(int clusterIndex, int coverNum) { return new int[0]; }

    public void getClusterQualityScore(float[] qualityScore) {
    }

    public int[] getNoneRepresentative(int clusterIndex, int num) { return new int[0]; }

    public void setClusterAffinityThreshold(float threshold) {
    }

    public void setClusterGoodPicThreshold(float threshold) {
    }

    public void setClusterPasserByThreshold(int threshold) {
    }

    public void setClusterQualityThreshold(float threshold) {
    }

    public void setCompareThreshold(float threshold) {
    }

    public void setFaceClusterParameter(int clusterThreshold, int encodeType, int model) {
    }

    public void setVerifyInstance(FaceVerify verify) {
    }

    public void release() {
    }
}
