/*
 * Opens a region decoder for an image, by path or file descriptor, and decodes the whole image as
 * a single region. The decoder is stored in the shared AtomicReference before decoding, so other
 * holders of that reference can reach it. Returns the decoded ImageData, or null when no decoder
 * could be created.
 */
package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.oplus.breakpad.BreakpadTombstone;
import com.oplus.gallery.standard_lib.codec.DecodeUtils;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;
import com.oplus.gallery.standard_lib.codec.ImageData;

import java.io.FileDescriptor;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;

public final class FullImageRegionDecodeTask implements Function0 {
    public final BitmapFactory.Options options;
    public final AtomicReference decoderReference;
    public final FileDescriptor fileDescriptor;
    public final String path;
    public final boolean shareable;
    public final long id;

    public FullImageRegionDecodeTask(AtomicReference atomicReference, String str, FileDescriptor fileDescriptor, boolean z, long j, BitmapFactory.Options options) {
        this.decoderReference = atomicReference;
        this.path = str;
        this.fileDescriptor = fileDescriptor;
        this.shareable = z;
        this.id = j;
        this.options = options;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        decoderReference.set(DecodeUtils.getBitmapRegionDecoder(path, fileDescriptor, shareable));
        // The decoder is read back from the reference. A null result from DecodeUtils leaves null
        // stored there as well.
        IRegionDecoder decoder = (IRegionDecoder) decoderReference.get();
        ImageData data;
        // The region comes from options.outWidth and outHeight, so options must already carry the
        // image bounds. For example, a 4000x3000 image decodes Rect(0, 0, 4000, 3000).
        if (decoder != null) {
            // Tags the decoder with a breakpad tombstone built from the path and id before any
            // decoding starts.
            decoder.setTombstone(new BreakpadTombstone(path, Long.valueOf(id)));
            // decode the whole image area
            data = decoder.decodeRegion(new Rect(0, 0, options.outWidth, options.outHeight), options);
        } else {
            data = null;
        }
        return data;
    }
}
