/*
 * Mutable integer numerator and denominator pair that can be turned into the SDK's NvsRational.
 */
package com.oplus.tbluniformeditor.meicam.bean;

import com.meicam.sdk.NvsRational;

// 有理数
public class NveRational {

    private int mNum;
    private int mDen;

    /**
     * Leaves both parts at 0, so the denominator stays 0 until setDen or the two-argument
     * constructor sets it.
     */
    public NveRational() {
    }

    public NveRational(int num, int den) {
        mNum = num;
        mDen = den;
    }

    public int getDen() {
        return mDen;
    }

    public int getNum() {
        return mNum;
    }

    /**
     * Builds a fresh NvsRational from the current values on each call, so later setters on this
     * bean don't change an object already returned.
     */
    public NvsRational getNvsRational() {
        return new NvsRational(mNum, mDen);
    }

    public void setDen(int den) {
        mDen = den;
    }

    public void setNum(int num) {
        mNum = num;
    }

    @Override
    public String toString() {
        return "NveRational{"
                + "mNum=" + mNum
                + ", mDen=" + mDen
                + '}';
    }
}
