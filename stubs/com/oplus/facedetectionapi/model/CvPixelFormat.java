// Stand-in for the face SDK's pixel formats.
package com.oplus.facedetectionapi.model;

public enum CvPixelFormat {
    GRAY8(0), YUV420P(1), NV12(2), NV21(3), BGRA8888(4), BGR888(5), RGBA8888(6);

    private final int value;

    CvPixelFormat(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
