// Stand-in for the face SDK's clustering input: a face's feature bytes and its group.
package com.oplus.faceapi.model;

public interface IFaceFeatureInfo {
    byte[] getFeature();

    int getGroupId();

    void setGroupId(int groupId);

    void setFeatureScore(float featureScore);
}
