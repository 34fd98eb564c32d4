// Stand-in for the face SDK's face action (eyes, mouth) result.
package com.oplus.faceapi.model;

public class FaceAction {
    public boolean eyeClosed;
    public boolean mouthOpen;
}
