/*
 * Applies one ImageDecoder option once the image header is read, chosen by mode. Mode 0 sets the
 * target sample size, mode 1 the allocator, and any other mode the memory size policy, each with
 * the same stored value.
 */
package com.oplus.aiunit.vision;

import android.graphics.ImageDecoder;

import com.oplus.gallery.standard_lib.codec.ImageDecoderWrapper;

public final class ImageDecoderHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int mode;
    public final int value;

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        switch (this.mode) {
            case 0:
                ImageDecoderWrapper.Companion companion = ImageDecoderWrapper.Companion;
                imageDecoder.setTargetSampleSize(this.value);
                break;
            case 1:
                ImageDecoderWrapper.Companion companion2 = ImageDecoderWrapper.Companion;
                imageDecoder.setAllocator(this.value);
                break;
            default:
                ImageDecoderWrapper.Companion companion3 = ImageDecoderWrapper.Companion;
                imageDecoder.setMemorySizePolicy(this.value);
                break;
        }
    }

    /**
     * Arguments come value first, then mode. For example, (2, 0) sets a sample size of 2, while
     * (2, 1) passes 2 as the allocator.
     */
    public ImageDecoderHeaderListener(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }
}
