/*
 * Front end for face clustering: each method forwards to a FaceClusterProxy obtained for the model
 * path given at construction, except getClusterVersion, which returns a fixed string held here.
 * Callers set thresholds and parameters, run one of the faceCluste overloads or faceClusterEx with
 * an int array for cluster types, and then query covers, representatives and quality scores. After
 * release the proxy reference is null, so any later call except getClusterVersion throws
 * NullPointerException.
 */
package com.oplus.faceapi;

import com.oplus.faceapi.model.IFaceFeatureInfo;

import java.util.List;

/**
 * 聚类操作类
 */
public class FaceCluster {
    private FaceClusterProxy mFaceClusterProxy = null;
    /**
     * Returned unchanged by getClusterVersion; nothing else reads or changes it.
     */
    private String version = "1.7.0";

    public FaceCluster(String modelPath) {
        mFaceClusterProxy = FaceClusterProxy.getInstance(modelPath);
    }

    public int faceCluste(List<IFaceFeatureInfo> faceFeatureInfoList, int[] clusterTypeArray) {
        return mFaceClusterProxy.faceCluste(faceFeatureInfoList, clusterTypeArray);
    }

    public int faceClusterEx(List<IFaceFeatureInfo> faceFeatureInfoList, int[] clusterTypeArray) {
        return mFaceClusterProxy.faceClusterEx(faceFeatureInfoList, clusterTypeArray);
    }

    public int getBestCover(int clusterIndex) {
        return mFaceClusterProxy.getBestCover(clusterIndex);
    }

    /**
     * Returns an array from the proxy instead of a single int, with coverNum passed straight
     * through.
     */
    public int[] getBestCover(int clusterIndex, int coverNum) {
        return mFaceClusterProxy.getBestCover(clusterIndex, coverNum);
    }

    public void getClusterQualityScore(float[] qualityScore) {
        mFaceClusterProxy.getClusterQualityScore(qualityScore);
    }

    public String getClusterVersion() {
        return version;
    }

    public int[] getNoneRepresentative(int clusterIndex, int num) {
        return mFaceClusterProxy.getNoneRepresentative(clusterIndex, num);
    }

    public void release() {
        // The proxy's own release runs first, and clearing the field afterwards makes any reuse
        // fail at once.
        mFaceClusterProxy.release();
        mFaceClusterProxy = null;
    }

    public void setClusterAffinityThreshold(float threshold) {
        mFaceClusterProxy.setClusterAffinityThreshold(threshold);
    }

    public void setClusterGoodPicThreshold(float picThreshold) {
        mFaceClusterProxy.setClusterGoodPicThreshold(picThreshold);
    }

    public void setClusterPasserByThreshold(int threshold) {
        mFaceClusterProxy.setClusterPasserByThreshold(threshold);
    }

    public void setClusterQualityThreshold(float qualityThreshold) {
        mFaceClusterProxy.setClusterQualityThreshold(qualityThreshold);
    }

    public void setCompareThreshold(float compareThreshold) {
        mFaceClusterProxy.setCompareThreshold(compareThreshold);
    }

    public void setFaceClusterParameter(int clusterThreshold, int encodeType, int model) {
        mFaceClusterProxy.setFaceClusterParameter(clusterThreshold, encodeType, model);
    }

    /**
     * This overload takes raw feature byte arrays instead of feature info objects.
     */
    public int faceCluste(byte[][] features, int[] clusterTypeArray) {
        return mFaceClusterProxy.faceCluste(features, clusterTypeArray);
    }

    /**
     * Passes a FaceVerify instance to the proxy for its use.
     */
    public void setVerifyInstance(FaceVerify faceVerify) {
        mFaceClusterProxy.setVerifyInstance(faceVerify);
    }
}
