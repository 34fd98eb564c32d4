// Stand-in for the face SDK's faces of one video fragment.
package com.oplus.faceapi.model;

public class FaceVideoFragmentInfo {
    public FaceVideoInfo[] videoFaceInfos = new FaceVideoInfo[0];
}
