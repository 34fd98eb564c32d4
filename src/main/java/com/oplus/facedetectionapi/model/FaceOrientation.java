/*
 * Face orientations, each holding an integer code: UP, LEFT, DOWN and RIGHT are single bits (1, 2,
 * 4, 8), and UNKNOWN is 15, all four bits set.
 */
package com.oplus.facedetectionapi.model;

public enum FaceOrientation {
    UP(1),
    LEFT(2),
    DOWN(4),
    RIGHT(8),
    UNKNOWN(15);

    public final int nativeInt;

    FaceOrientation(int nativeInt) {
        this.nativeInt = nativeInt;
    }

    public int getValue() { return this.nativeInt; }
}
