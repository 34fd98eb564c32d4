/*
 * Builds, only when invoked, the log line for the end of a thumbnail decode. It holds the decode
 * type, the descriptor's size, a masked file path and the decode options.
 */
package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.oplus.gallery.foundation.util.ext.BitmapFactoryKt;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.codec.CodecHelper;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ThumbnailDecodeLogger implements Function0 {
    public final ParcelFileDescriptor descriptor;
    public final String filePath;
    public final BitmapFactory.Options options;
    public final int type;

    /**
     * Values are captured here, but the descriptor's size is read only when invoke runs.
     */
    public ThumbnailDecodeLogger(int type, ParcelFileDescriptor parcelFileDescriptor, String filePath, BitmapFactory.Options options) {
        this.type = type;
        this.descriptor = parcelFileDescriptor;
        this.filePath = filePath;
        this.options = options;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int decodeType = this.type;
        ParcelFileDescriptor parcelFileDescriptor = this.descriptor;
        String path = this.filePath;
        BitmapFactory.Options options = this.options;
        List list = CodecHelper.encodeAccelerateExcludedModels;
        // A null descriptor logs size 0, otherwise getStatSize is used, which Android documents as
        // -1 when the size is unknown. The path goes through PathMask before logging, and
        // BitmapFactoryKt.asString renders the options.
        return "decodeThumbnail, end, type=" + decodeType + " size=" + (parcelFileDescriptor != null ? parcelFileDescriptor.getStatSize() : 0L) + ",filePath=" + PathMask.INSTANCE.mask(path) + " , options=" + BitmapFactoryKt.asString(options);
    }
}
