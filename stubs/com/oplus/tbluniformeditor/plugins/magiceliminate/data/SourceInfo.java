// Stand-in for the uniform editor SDK's magic eliminate source pair: the input and output bitmaps.
package com.oplus.tbluniformeditor.plugins.magiceliminate.data;

import android.graphics.Bitmap;

public class SourceInfo {
    private final Bitmap inputBitmap;
    private final Bitmap outputBitmap;

    public SourceInfo(Bitmap inputBitmap, Bitmap outputBitmap) {
        this.inputBitmap = inputBitmap;
        this.outputBitmap = outputBitmap;
    }

    public Bitmap getInputBitmap() { return inputBitmap; }
    public Bitmap getOutputBitmap() { return outputBitmap; }
}
