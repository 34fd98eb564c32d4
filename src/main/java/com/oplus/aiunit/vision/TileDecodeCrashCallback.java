/*
 * Native-result callback that logs a warning when tile decoding crashes. It records the crashed
 * file path taken from the tombstone, the requested region and the decode options. Kind 0 logs
 * under the "TileImageViewAdapter" tag, and any other kind logs under "AbsPreTileDecoder".
 * Otherwise both kinds build the same message.
 */
package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.oplus.breakpad.BreakpadTombstone;
import com.oplus.breakpad.INativeResult;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.BitmapFactoryKt;
import com.oplus.gallery.foundation.util.mask.PathMask;

public final class TileDecodeCrashCallback implements INativeResult {
    public final int kind;
    public final BreakpadTombstone tombstone;
    public final Rect region;
    public final BitmapFactory.Options options;

    public TileDecodeCrashCallback(BreakpadTombstone breakpadTombstone, Rect rect, BitmapFactory.Options options, int i) {
        this.kind = i;
        this.tombstone = breakpadTombstone;
        this.region = rect;
        this.options = options;
    }

    @Override
    public final void callback() {
        BreakpadTombstone breakpadTombstone;
        Rect rect;
        BitmapFactory.Options options;
        String str;
        StringBuilder sb;
        switch (kind) {
            case 0:
                breakpadTombstone = this.tombstone;
                rect = this.region;
                options = this.options;
                str = "TileImageViewAdapter";
                // A null tombstone logs an empty path and does not throw.
                String filePath = breakpadTombstone != null ? breakpadTombstone.getFilePath() : "";

                sb = new StringBuilder();
                sb.append("getTile: crash file = ");
                PathMask pathMask = PathMask.INSTANCE;
                // The path is passed through PathMask.mask and is not written to the log as it is.
                sb.append(pathMask.mask(filePath));
                sb.append(" , rect = ");
                // The region and options are appended as text, the options through
                // BitmapFactoryKt.asString. A null region prints as "null".
                sb.append(rect);
                sb.append(" , options = ");
                sb.append(BitmapFactoryKt.asString(options));
                GLog.w(str, sb.toString());
                return;
            default:
                breakpadTombstone = this.tombstone;
                rect = this.region;
                options = this.options;
                // Builds the same message as kind 0; only the tag differs.
                str = "AbsPreTileDecoder";
                String preFilePath = breakpadTombstone != null ? breakpadTombstone.getFilePath() : "";

                sb = new StringBuilder();
                sb.append("getTile: crash file = ");
                PathMask prePathMask = PathMask.INSTANCE;
                sb.append(prePathMask.mask(preFilePath));
                sb.append(" , rect = ");
                sb.append(rect);
                sb.append(" , options = ");
                sb.append(BitmapFactoryKt.asString(options));
                GLog.w(str, sb.toString());
        }
    }
}
