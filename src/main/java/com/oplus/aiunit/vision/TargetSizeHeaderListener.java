/*
 * Header-decode listener that asks an ImageDecoder to decode to a fixed width and height captured
 * at construction, regardless of the source size reported in the image info.
 */
package com.oplus.aiunit.vision;

import android.graphics.ImageDecoder;

import com.oplus.gallery.standard_lib.codec.ImageDecoderWrapper;

public final class TargetSizeHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int height;
    public final int width;

    public TargetSizeHeaderListener(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        int width = this.width;
        int height = this.height;
        ImageDecoderWrapper.Companion companion = ImageDecoderWrapper.Companion;
        // The target size set here applies to the decode that follows, and if the requested width
        // and height differ in ratio from the source, the aspect ratio is not kept.
        imageDecoder.setTargetSize(width, height);
    }
}
