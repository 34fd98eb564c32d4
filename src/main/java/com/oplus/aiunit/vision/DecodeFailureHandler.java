package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;

import com.oplus.breakpad.INativeResult;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.BitmapFactoryKt;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;

/**
 * Logs the masked path and the decode options after a native crash while the memories editor
 * decodes a thumbnail (kind 14, MemoriesManager.loadThumbnail, the only one used).
 */
public final class DecodeFailureHandler implements INativeResult {
    public final MediaInfo info;
    public final BitmapFactory.Options options;
    public final int kind;

    public DecodeFailureHandler(MediaInfo info, BitmapFactory.Options options, int kind) {
        this.info = info;
        this.options = options;
        this.kind = kind;
    }

    @Override // com.oplus.breakpad.INativeResult
    public void callback() {
        GLog.w("MemoriesManager", "loadThumbnail: crash file = " + PathMask.INSTANCE.mask(info.mPath)
                + " , options = " + BitmapFactoryKt.asString(options));
    }
}
