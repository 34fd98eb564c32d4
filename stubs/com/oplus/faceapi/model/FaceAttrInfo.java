// Stand-in for the face SDK's attributes of a face: age, sex, quality, cover score.
package com.oplus.faceapi.model;

public class FaceAttrInfo {
    public int age;
    public int sex;
    public float quality;
    public float cover;
}
