/*
 * Names colour-format conversions, each tied to a fixed integer code kept in nativeInt and
 * returned by getValue.
 */
package com.oplus.facedetectionapi.model;

public enum ColorConvertType {
    BGR2NV21(0),
    NV212BGR(1),
    BGR2NV12(2),
    NV122BGR(3),
    RGB2NV21(4),
    NV212RGB(5),
    RGB2NV12(6),
    NV122RGB(7),
    BGR2GRAY(8),
    GRAY2BGR(9),
    BGR2BGRA(10),
    BGRA2BGR(11),
    RGB2RGBA(12),
    RGBA2RGB(13),
    BGR2RGB(14),
    RGB2BGR(15),
    /**
     * The codes jump from 15 to 24 here, so nativeInt is not the same as ordinal() and only
     * getValue or nativeInt gives the code.
     */
    RGB5652GRAY(24),
    RGB5652BGR(25),
    BGR2ABGR(26),
    ABGR2GRAY(27);

    public final int nativeInt;

    private ColorConvertType(int nativeInt) {
        this.nativeInt = nativeInt;
    }

    public int getValue() {
        return this.nativeInt;
    }
}
