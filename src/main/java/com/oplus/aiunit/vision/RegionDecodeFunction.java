/*
 * Decodes the top-left width-by-height region of an image through a BitmapRegionDecoder when
 * invoked, using the given BitmapFactory.Options. Wrapping the decode as a Kotlin Function0 lets
 * it be passed around and run later.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.oplus.gallery.standard_lib.codec.DecodeUtils;

import kotlin.jvm.functions.Function0;

public final class RegionDecodeFunction implements Function0 {
    public final BitmapRegionDecoder decoder;
    public final int width;
    public final int height;
    public final BitmapFactory.Options options;

    @Override
    public final Object invoke() {
        BitmapRegionDecoder decoder = this.decoder;
        int width = this.width;
        int height = this.height;
        BitmapFactory.Options options = this.options;

        // The rectangle is anchored at the origin. For example, width 400 and height 300 decode
        // source pixels 0 to 399 across by 0 to 299 down.
        Rect rect = new Rect(0, 0, width, height);
        Bitmap.Config config = DecodeUtils.DECODE_CONFIG;
        // The decoder must still be open when invoke runs, and the rectangle must overlap the
        // image, or decodeRegion throws.
        return decoder.decodeRegion(rect, options);
    }

    public RegionDecodeFunction(BitmapRegionDecoder decoder, int width, int height, BitmapFactory.Options options) {
        this.decoder = decoder;
        this.width = width;
        this.height = height;
        this.options = options;
    }
}
