/*
 * Describes an image's width, height, bit depth and pixel aspect ratio, and converts it either to
 * the SDK's NvsVideoResolution or to an independent copy. Both copy and getNvsVideoResolution read
 * the parts of mImageRational, so it must be set before either is called.
 */
package com.oplus.tbluniformeditor.meicam.bean;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoResolution;

public class NveResolution {

    private int mBitDepth;
    private int mImageHeight;
    private NveRational mImageRational;
    private int mImageWidth;

    /**
     * Copies the scalar fields and builds a new NveRational from the numerator and denominator, so
     * changing the copy's rational leaves this one untouched; for example, 1920x1080 with ratio
     * 1/1 copies to a separate 1920x1080, 1/1 object.
     */
    public NveResolution copy() {
        NveResolution nveResolution = new NveResolution();
        nveResolution.mBitDepth = mBitDepth;
        nveResolution.mImageWidth = mImageWidth;
        nveResolution.mImageHeight = mImageHeight;
        nveResolution.mImageRational = new NveRational(
                mImageRational.getNum(), mImageRational.getDen()
        );
        return nveResolution;
    }

    public int getBitDepth() {
        return mBitDepth;
    }

    public int getHeight() {
        return mImageHeight;
    }

    public NveRational getImageRational() {
        return mImageRational;
    }

    /**
     * Each call makes a new SDK object, and the aspect ratio goes into imagePAR as a new
     * NvsRational built from the current parts.
     */
    public NvsVideoResolution getNvsVideoResolution() {
        NvsVideoResolution nvsVideoResolution = new NvsVideoResolution();
        nvsVideoResolution.bitDepth = mBitDepth;
        nvsVideoResolution.imageHeight = mImageHeight;
        nvsVideoResolution.imageWidth = mImageWidth;
        nvsVideoResolution.imagePAR = new NvsRational(mImageRational.getNum(), mImageRational.getDen());
        return nvsVideoResolution;
    }

    public int getWidth() {
        return mImageWidth;
    }

    public void setBitDepth(int bitDepth) {
        mBitDepth = bitDepth;
    }

    public void setHeight(int height) {
        mImageHeight = height;
    }

    /**
     * Stores the given object itself, so a caller that later changes that object also changes this
     * resolution.
     */
    public void setImageRational(NveRational imageRational) {
        mImageRational = imageRational;
    }

    public void setWidth(int width) {
        mImageWidth = width;
    }

    @Override
    public String toString() {
        return "NveResolution{"
                + "mImageWidth=" + mImageWidth
                + ", mImageHeight=" + mImageHeight
                + ", mImageRational=" + mImageRational
                + ", mBitDepth=" + mBitDepth
                + '}';
    }
}
