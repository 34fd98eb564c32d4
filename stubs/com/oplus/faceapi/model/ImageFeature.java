// Stand-in for the face SDK's whole-image feature.
package com.oplus.faceapi.model;

public class ImageFeature {
    public byte[] feature;
    public float score;
}
