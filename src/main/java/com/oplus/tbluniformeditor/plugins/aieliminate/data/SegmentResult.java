/*
 * Holds the output of a segmentation run: the mask bitmap, its raw per-pixel byte array and the
 * layer metadata. getLayersCapacity derives how many layer ids the mask can contain.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.Bitmap;

public class SegmentResult {
    private final Bitmap mMask;
    private final byte[] mMaskArray;
    private final SegmentationMetadata mMaskMetadata;

    public SegmentResult(Bitmap mask, byte[] maskArray, SegmentationMetadata maskMetadata) {
        mMask = mask;
        mMaskArray = maskArray;
        mMaskMetadata = maskMetadata;
    }

    public int getLayersCapacity() {
        // An empty layer list gives 0. Otherwise the result is the highest mask flag plus one:
        // flags 0, 3 and 1 give 4. Because maxId starts at 0, negative flags are ignored and the
        // result is at least 1.
        if (mMaskMetadata.getLayers().isEmpty()) {
            return 0;
        }
        int maxId = 0;
        for (SegmentationLayer layer : mMaskMetadata.getLayers()) {
            if (layer.getMaskFlag() > maxId) {
                maxId = layer.getMaskFlag();
            }
        }
        return maxId + 1;
    }

    public Bitmap getMask() {
        return mMask;
    }

    public byte[] getMaskArray() {
        return mMaskArray;
    }

    public SegmentationMetadata getMaskMetadata() {
        return mMaskMetadata;
    }
}
