/*
 * Mutable carrier for an input and output texture pair, a second pair of gain texture ids with
 * their own size, and filter settings (type string, intensity, soft-light type). Setters only
 * store values and getters return them unchanged. Nothing checks ranges or how the fields relate
 * to each other.
 */
package com.oplus.tbluniformeditor.ipu.bean;

public class IpuSourceInfo {

    /**
     * The main texture size starts at 0 by 0 until it is set, and nothing here ties it to the gain
     * size below.
     */
    private int mTextureWidth = 0;
    private int mTextureHeight = 0;
    /**
     * Texture ids start at -1 and keep that value until a setter assigns one, so -1 is what a
     * reader sees for any id never set.
     */
    private int mInputTextureId = -1;
    private int mOutputTextureId = -1;
    private int mInGainTexId = -1;
    private int mOutGainTexId = -1;
    private int mInGainWidth = 0;
    private int mInGainHeight = 0;
    /**
     * Intensity and soft-light type are stored as given, with no range check, and the filter type
     * stays null until it is set.
     */
    private int mIntensity = 0;
    private String mFilterType = null;
    private int mSoftLightType = -1;

    public String getFilterType() {
        return mFilterType;
    }

    public int getInGainHeight() {
        return mInGainHeight;
    }

    public int getInGainTexId() {
        return mInGainTexId;
    }

    public int getInGainWidth() {
        return mInGainWidth;
    }

    public int getInputTextureId() {
        return mInputTextureId;
    }

    public int getIntensity() {
        return mIntensity;
    }

    public int getOutGainTexId() {
        return mOutGainTexId;
    }

    public int getOutputTextureId() {
        return mOutputTextureId;
    }

    public int getSoftLightType() {
        return mSoftLightType;
    }

    public int getTextureHeight() {
        return mTextureHeight;
    }

    public int getTextureWidth() {
        return mTextureWidth;
    }

    public void setFilterType(String filterType) {
        mFilterType = filterType;
    }

    public void setInGainHeight(int inGainHeight) {
        mInGainHeight = inGainHeight;
    }

    public void setInGainTexId(int inGainTexId) {
        mInGainTexId = inGainTexId;
    }

    public void setInGainWidth(int inGainWidth) {
        mInGainWidth = inGainWidth;
    }

    public void setInputTextureId(int inputTextureId) {
        mInputTextureId = inputTextureId;
    }

    public void setIntensity(int intensity) {
        mIntensity = intensity;
    }

    public void setOutGainTexId(int outGainTexId) {
        mOutGainTexId = outGainTexId;
    }

    public void setOutputTextureId(int outputTextureId) {
        mOutputTextureId = outputTextureId;
    }

    public void setSoftLightType(int softLightType) {
        mSoftLightType = softLightType;
    }

    public void setTextureHeight(int textureHeight) {
        mTextureHeight = textureHeight;
    }

    public void setTextureWidth(int textureWidth) {
        mTextureWidth = textureWidth;
    }
}
