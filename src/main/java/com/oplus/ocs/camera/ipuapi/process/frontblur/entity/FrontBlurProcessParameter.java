/*
 * Carries the blur strength that processImage sends to the SDK on every call.
 */
package com.oplus.ocs.camera.ipuapi.process.frontblur.entity;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessParameter;

/**
 * 前虚化algorithm实体类的定义,作为process入参使用
 */
public class FrontBlurProcessParameter extends BaseProcessParameter {
    /**
     * 虚化强度
     */
    public double blurStrength;

    /**
     *get虚化强度
     */
    public double getBlurStrength() {
        // Read once per processImage call and passed on as a double.
        return this.blurStrength;
    }

    /**
     * set虚化强度
     * @param blurStrength 虚化强度
     */
    public void setBlurStrength(double blurStrength) {
        this.blurStrength = blurStrength;
    }
}
