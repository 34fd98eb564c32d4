// Stand-in for the player library fork's VideoSize: the same fields, saved to and read from a Bundle
// through media3's VideoSize (the served player library).
package com.oplus.tbl.exoplayer2.util;

import android.os.Bundle;

import com.oplus.tbl.exoplayer2.Bundleable;

public final class VideoSize implements Bundleable {
    public static final VideoSize UNKNOWN = new VideoSize(0, 0);

    public final int width;
    public final int height;
    public final int unappliedRotationDegrees;
    public final float pixelWidthHeightRatio;

    public VideoSize(int width, int height) {
        this(width, height, 0, 1F);
    }

    public VideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.unappliedRotationDegrees = unappliedRotationDegrees;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }

    @Override
    public Bundle toBundle() {
        return new androidx.media3.common.VideoSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
                .toBundle();
    }

    public static VideoSize fromBundle(Bundle bundle) {
        androidx.media3.common.VideoSize size = androidx.media3.common.VideoSize.fromBundle(bundle);
        return new VideoSize(size.width, size.height, size.unappliedRotationDegrees, size.pixelWidthHeightRatio);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoSize)) {
            return false;
        }
        VideoSize other = (VideoSize) obj;
        return width == other.width && height == other.height
                && unappliedRotationDegrees == other.unappliedRotationDegrees
                && pixelWidthHeightRatio == other.pixelWidthHeightRatio;
    }

    @Override
    public int hashCode() {
        int result = 217 + width;
        result = 31 * result + height;
        result = 31 * result + unappliedRotationDegrees;
        return 31 * result + Float.floatToRawIntBits(pixelWidthHeightRatio);
    }
}
