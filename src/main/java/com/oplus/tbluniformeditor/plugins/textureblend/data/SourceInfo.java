/*
 * Immutable holder for the input and output texture ids and their sizes, built once source
 * validation succeeds and read back through getters.
 */
package com.oplus.tbluniformeditor.plugins.textureblend.data;

public class SourceInfo {
    private final int mInputTextureId;
    private final int mOutputTextureId;
    private final int mInputSourceWidth;
    private final int mInputSourceHeight;
    private final int mOutputSourceWidth;
    private final int mOutputSourceHeight;

    /**
     * Arguments are grouped by side: input id, width, height, then output id, width, height. This
     * differs from the field order, so call sites must follow it.
     */
    public SourceInfo(int intputTextureId, int inputSourceWidth, int inputSourceHeight, int outputTextureId,
        int outputSourceWidth, int outputSourceHeight) {
        mInputTextureId = intputTextureId;
        mOutputTextureId = outputTextureId;
        mInputSourceWidth = inputSourceWidth;
        mInputSourceHeight = inputSourceHeight;
        mOutputSourceWidth = outputSourceWidth;
        mOutputSourceHeight = outputSourceHeight;
    }

    /**
     * Returns the input texture id itself, not an index into the map arrays.
     */
    public int getInputSource() {
        return mInputTextureId;
    }

    public int getInputSourceHeight() {
        return mInputSourceHeight;
    }

    public int getInputSourceWidth() {
        return mInputSourceWidth;
    }

    public int getOutputSource() {
        return mOutputTextureId;
    }

    public int getOutputSourceHeight() {
        return mOutputSourceHeight;
    }

    public int getOutputSourceWidth() {
        return mOutputSourceWidth;
    }
}
