/*
 * Holds the texture ids of one input and one output, plus the output's width and height, all fixed
 * at construction. The gain id, width and height fields start at -1 and change only through their
 * setters, so any gain getter returns -1 until the matching setter has run.
 */
package com.oplus.tbluniformeditor.plugins.imagereplace.data;

public class SourceInfo {

    private final int mInputTextureId;
    private final int mOutputTextureId;
    private final int mOutputTextureWidth;
    private final int mOutputTextureHeight;
    /**
     * -1 marks a gain value as not yet set; nothing in this class checks it.
     */
    private int mInputGainId = -1;
    private int mOutputGainId = -1;
    private int mOutputGainWidth = -1;
    private int mOutputGainHeight = -1;

    /**
     * Only the texture ids and output size are taken here; gain values must be set afterwards.
     */
    public SourceInfo(int inputTextureId, int outputTextureId, int outputTextureWidth, int outputTextureHeight) {
        mInputTextureId = inputTextureId;
        mOutputTextureId = outputTextureId;
        mOutputTextureWidth = outputTextureWidth;
        mOutputTextureHeight = outputTextureHeight;
    }

    public int getInputGainId() {
        return mInputGainId;
    }

    /**
     * Returns the input texture id even though the getter is named after the source.
     */
    public int getInputSource() {
        return mInputTextureId;
    }

    public int getOutputGainHeight() {
        return mOutputGainHeight;
    }

    public int getOutputGainId() {
        return mOutputGainId;
    }

    public int getOutputGainWidth() {
        return mOutputGainWidth;
    }

    /**
     * Returns the output texture id; the two methods after it return the output's height and
     * width.
     */
    public int getOutputSource() {
        return mOutputTextureId;
    }

    public int getOutputSourceHeight() {
        return mOutputTextureHeight;
    }

    public int getOutputSourceWidth() {
        return mOutputTextureWidth;
    }

    public void setInputGainId(int inputGainId) {
        mInputGainId = inputGainId;
    }

    public void setOutputGainHeight(int outputGainHeight) {
        this.mOutputGainHeight = outputGainHeight;
    }

    public void setOutputGainId(int outputGainId) {
        mOutputGainId = outputGainId;
    }

    public void setOutputGainWidth(int outputGainWidth) {
        this.mOutputGainWidth = outputGainWidth;
    }
}
