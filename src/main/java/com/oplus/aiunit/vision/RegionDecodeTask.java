/*
 * Decodes one rectangle of an image through an IRegionDecoder only when invoke runs, and returns
 * the decoder's result unchanged. Kind 0 calls the two-argument decodeRegion. Kind 1 adds true as
 * a third argument, and any other kind adds false.
 */
package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.oplus.gallery.framework.abilities.codec.CodecHelper;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class RegionDecodeTask implements Function0 {
    public final BitmapFactory.Options options;
    public final Rect region;
    public final IRegionDecoder decoder;
    /**
     * Fixed at construction; every kind other than 0 and 1 takes the false branch.
     */
    public final int kind;

    public RegionDecodeTask(IRegionDecoder decoder, Rect region, BitmapFactory.Options options, int kind) {
        this.kind = kind;
        this.decoder = decoder;
        this.region = region;
        this.options = options;

    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                IRegionDecoder decoder = this.decoder;
                Rect region = this.region;
                BitmapFactory.Options options = this.options;
                List excludedModels = CodecHelper.encodeAccelerateExcludedModels;
                return decoder.decodeRegion(region, options);
            }
            case 1: {
                return this.decoder.decodeRegion(this.region, this.options, true);
            }
            default: {
                return this.decoder.decodeRegion(this.region, this.options, false);
            }
        }
    }
}
