/*
 * Logs which file and which BitmapFactory options were in use when a native crash occurred during
 * decoding. The kind chosen at construction picks the log tag, the decode method named in the text
 * and the log level. The file path always goes through PathMask before it is written.
 */
package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;

import com.oplus.breakpad.INativeResult;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.BitmapFactoryKt;
import com.oplus.gallery.foundation.util.mask.PathMask;

/**
 * Logs the masked file path and decode options after a native crash while decoding.
 */
public final class DecodeCrashReporter implements INativeResult {
    public final String filePath;

    public final BitmapFactory.Options options;

    /**
     * Kinds 0 to 3 map to specific CodecHelper messages, and any other value uses the DecodeUtils
     * message.
     */
    public final int kind;

    public DecodeCrashReporter(final String filePath, final BitmapFactory.Options options, final int kind) {
        this.kind = kind;
        this.filePath = filePath;
        this.options = options;
    }

    @Override
    public final void callback() {
        // Kinds 0 and 3 log at error level, while kinds 1, 2 and the default log at warning level.
        // Kinds 2 and 3 share the same text and differ only in level.
        switch (kind) {
            case 0:
                GLog.e("CodecHelper", "decodeRegion: crash file = " + PathMask.INSTANCE.mask(filePath) + " , options = "
                        + BitmapFactoryKt.asString(options));
                break;
            case 1:
                GLog.w("CodecHelper", "getDecodeResultAndroidR: crash file = " + PathMask.INSTANCE.mask(filePath)
                        + " , options = " + BitmapFactoryKt.asString(options));
                break;
            case 2:
                GLog.w("CodecHelper", "getBitmapAndroidQ: crash file = " + PathMask.INSTANCE.mask(filePath)
                        + " , options = " + BitmapFactoryKt.asString(options));
                break;
            case 3:
                GLog.e("CodecHelper", "getBitmapAndroidQ: crash file = " + PathMask.INSTANCE.mask(filePath)
                        + " , options = " + BitmapFactoryKt.asString(options));
                break;
            default:
                GLog.w("DecodeUtils", "decode: crash file = " + PathMask.INSTANCE.mask(filePath) + " , options = "
                        + BitmapFactoryKt.asString(options));
                break;
        }
    }
}
