/*
 * Header-decoded hook for ImageDecoder that sets one decoder option, chosen by mode, to the stored
 * boolean; image info and source are ignored, and since the hook runs before pixels are decoded,
 * the option applies to this decode.
 */
package com.oplus.aiunit.vision;

import android.graphics.ImageDecoder;

public final class ImageDecoderOptionListener implements ImageDecoder.OnHeaderDecodedListener {
    public final boolean enabled;
    // 0: mutable, 1: alpha mask, otherwise: unpremultiplied
    public final int mode;

    public ImageDecoderOptionListener(boolean enabled, int mode) {
        this.mode = mode;
        this.enabled = enabled;
    }

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        // The option is set from the stored value either way, so false switches it off explicitly
        // rather than leaving it untouched; mode 2 and any value other than 0 or 1 take the
        // default branch.
        switch (this.mode) {
            case 0:
                boolean mutableRequired = this.enabled;
                imageDecoder.setMutableRequired(mutableRequired);
                return;
            case 1:
                boolean alphaMaskEnabled = this.enabled;
                imageDecoder.setDecodeAsAlphaMaskEnabled(alphaMaskEnabled);
                return;
            default:
                boolean unpremultipliedRequired = this.enabled;
                imageDecoder.setUnpremultipliedRequired(unpremultipliedRequired);
                return;
        }
    }
}
