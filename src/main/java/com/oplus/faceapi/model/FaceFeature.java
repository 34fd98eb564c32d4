/*
 * Holds the results gathered for one face as a mutable bean: its FaceInfo, the owning
 * ImageFeature, quality and brightness scores, sex and age values, the feature bytes and the time
 * spent in the detect, attribute and verify steps. Each setter stores its argument unchanged, and
 * the matching getter hands it back with no checks or derived values. The IFaceFeatureInfo
 * overrides cover the feature bytes, the group id and the feature score setter.
 */
package com.oplus.faceapi.model;

import android.net.Uri;

import com.oplus.facedetectionapi.model.FaceInfo;

public class FaceFeature implements IFaceFeatureInfo {

    private ImageFeature imageFeature;
    private int groupId;
    private FaceInfo faceInfo;
    private int faceCount;
    private int faceIndex;
    private float faceBright;
    private float faceQuality;
    private float featureScore;
    private int faceCoverQuality;
    private long detectCostTime;
    private long attributeCostTime;
    private long verifyCostTime;
    private int sex;
    private int age;
    /**
     * Stores the array reference that setFeature receives, so getFeature returns that same array
     * and changes made through either caller are seen by both.
     */
    private byte[] feature;

    // video
    private int keyFrameIndex = -1;
    /**
     * These three start at -1 rather than the int and long default of 0, so reading -1 shows the
     * setter was never called, unless -1 was set on purpose; 0 stays a real frame index or
     * position.
     */
    private long videoFramePosition = -1;
    private int videoFrameType = -1;

    /**
     * Starts as null and the empty string, so until setUri and setFd run, their getters return
     * those values.
     */
    private Uri uri = null;
    private String fd = "";

    public long getAttributeCostTime() {
        return attributeCostTime;
    }

    public long getDetectCostTime() {
        return detectCostTime;
    }

    public int getFaceAge() {
        return age;
    }

    public float getFaceBright() {
        return faceBright;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getFaceCoverQuality() {
        return faceCoverQuality;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public float getFaceQuality() {
        return faceQuality;
    }

    public int getFaceSex() {
        return sex;
    }

    public String getFd() {
        return fd;
    }

    @Override
    public byte[] getFeature() {
        return feature;
    }

    public float getFeatureScore() {
        return featureScore;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    public ImageFeature getImageFeature() {
        return imageFeature;
    }

    public int getKeyFrameIndex() {
        return keyFrameIndex;
    }

    /**
     * Reads the same field as getFaceQuality, so both always agree and setFaceQuality changes
     * both.
     */
    public float getQuality() {
        return faceQuality;
    }

    public Uri getUri() {
        return uri;
    }

    public long getVerifyCostTime() {
        return verifyCostTime;
    }

    public long getVideoFramePosition() {
        return videoFramePosition;
    }

    public int getVideoFrameType() {
        return videoFrameType;
    }

    public void setAttributeCostTime(long attributeCostTime) {
        this.attributeCostTime = attributeCostTime;
    }

    public void setDetectCostTime(long detectCostTime) {
        this.detectCostTime = detectCostTime;
    }

    public void setFaceAge(int age) {
        this.age = age;
    }

    public void setFaceBright(float faceBright) {
        this.faceBright = faceBright;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public void setFaceCoverQuality(int faceCoverQuality) {
        this.faceCoverQuality = faceCoverQuality;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public void setFaceQuality(float faceQuality) {
        this.faceQuality = faceQuality;
    }

    public void setFaceSex(int sex) {
        this.sex = sex;
    }

    public void setFd(String fd) {
        this.fd = fd;
    }

    /**
     * Accepts null and keeps the caller's array as is, with no copy or length check.
     */
    public void setFeature(byte[] feature) {
        this.feature = feature;
    }

    @Override
    public void setFeatureScore(float featureScore) {
        this.featureScore = featureScore;
    }

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setImageFeature(ImageFeature imageFeature) {
        this.imageFeature = imageFeature;
    }

    public void setKeyFrameIndex(int keyFrameIndex) {
        this.keyFrameIndex = keyFrameIndex;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setVerifyCostTime(long verifyCostTime) {
        this.verifyCostTime = verifyCostTime;
    }

    public void setVideoFramePosition(long videoFramePosition) {
        this.videoFramePosition = videoFramePosition;
    }

    /**
     * Writes videoFrameType, the field that getVideoFrameType returns, even though this setter's
     * name differs from that getter's.
     */
    public void setVideoKeyFrameType(int videoFrameType) {
        this.videoFrameType = videoFrameType;
    }

    @Override
    public String toString() {
        // Prints only the image, group, face-info, count, index, score and timing fields. The
        // feature bytes, sex, age, video fields, uri and fd are left out, so two objects that
        // differ only in those print the same text.
        StringBuilder sb = new StringBuilder();
        sb.append("FaceFeature{");
        sb.append("imageFeature=");
        sb.append(this.imageFeature);
        sb.append(", groupId=");
        sb.append(this.groupId);
        sb.append(", faceInfo=");
        sb.append(this.faceInfo);
        sb.append(", faceCount=");
        sb.append(this.faceCount);
        sb.append(", faceIndex=");
        sb.append(this.faceIndex);
        sb.append(", faceBright=");
        sb.append(this.faceBright);
        sb.append(", faceQuality=");
        sb.append(this.faceQuality);
        sb.append(", featureScore=");
        sb.append(this.featureScore);
        sb.append(", faceCoverQuality=");
        sb.append(this.faceCoverQuality);
        sb.append(", detectCostTime=");
        sb.append(this.detectCostTime);
        sb.append(", attributeCostTime=");
        sb.append(this.attributeCostTime);
        sb.append(", verifyCostTime=");
        sb.append(this.verifyCostTime);
        sb.append('}');
        return sb.toString();
    }
}
