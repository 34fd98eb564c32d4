// Stand-in for the phone's Ultra HDR (JPEG with gain map) codec helper: uses the framework's own
// gain map support (Android 14+): BitmapFactory reads the gain map and android.graphics.Gainmap
// carries its metadata.
package com.oplus.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Gainmap;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class OplusImageHdrImpl {
    /** What a JPEG holds of Ultra HDR: whether it has a gain map, the map and its metadata. */
    public static class GainmapInfo {
        public boolean mIsJpegR;
        public Bitmap mGainmap;
        public float[] mGainmapRatioMin;
        public float[] mGainmapRatioMax;
        public float[] mGainmapGamma;
        public float[] mEpsilonSdr;
        public float[] mEpsilonHdr;
        public float mDisplayRatioSdr;
        public float mDisplayRatioHdr;
        public float mHdrScale;
        /** Kind of the base image: 0, an SDR JPEG, the only kind the framework decodes here. */
        public int mBaseImageType;
        /** Kind of the gain map: 0, the framework's single gain map. */
        public int mType;
    }

    public static Bitmap decodeBaseJpeg(FileDescriptor fd, BitmapFactory.Options options) {
        return withoutGainmap(BitmapFactory.decodeFileDescriptor(fd, null, options));
    }

    public static Bitmap decodeBaseJpeg(InputStream input, BitmapFactory.Options options) {
        return withoutGainmap(BitmapFactory.decodeStream(input, null, options));
    }

    private static Bitmap withoutGainmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.hasGainmap()) {
            bitmap.setGainmap(null);
        }
        return bitmap;
    }

    public static GainmapInfo decodeGainmapAndMetadata(FileDescriptor fd, int decodeMode) {
        return toInfo(BitmapFactory.decodeFileDescriptor(fd));
    }

    public static GainmapInfo decodeGainmapAndMetadata(InputStream input, int decodeMode) {
        return toInfo(BitmapFactory.decodeStream(input));
    }

    /** Reads the gain map metadata of the file; null where it is no image. */
    public static GainmapInfo demuxFile(FileDescriptor fd) {
        return toInfo(BitmapFactory.decodeFileDescriptor(fd));
    }

    private static GainmapInfo toInfo(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        GainmapInfo info = new GainmapInfo();
        Gainmap gainmap = bitmap.hasGainmap() ? bitmap.getGainmap() : null;
        if (gainmap == null) {
            return info;
        }
        info.mIsJpegR = true;
        info.mGainmap = gainmap.getGainmapContents();
        info.mGainmapRatioMin = gainmap.getRatioMin();
        info.mGainmapRatioMax = gainmap.getRatioMax();
        info.mGainmapGamma = gainmap.getGamma();
        info.mEpsilonSdr = gainmap.getEpsilonSdr();
        info.mEpsilonHdr = gainmap.getEpsilonHdr();
        info.mDisplayRatioSdr = gainmap.getMinDisplayRatioForHdrTransition();
        info.mDisplayRatioHdr = gainmap.getDisplayRatioForFullHdr();
        info.mHdrScale = gainmap.getDisplayRatioForFullHdr();
        return info;
    }

    /** Writes an ALPHA_8 bitmap as a grey image (alpha as grey level). */
    public static boolean compressAlpha8(Bitmap bitmap, Bitmap.CompressFormat format, int quality, OutputStream out) {
        if (bitmap.getConfig() != Bitmap.Config.ALPHA_8) {
            return bitmap.compress(format, quality, out);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteBuffer alpha = ByteBuffer.allocate(bitmap.getRowBytes() * height);
        bitmap.copyPixelsToBuffer(alpha);
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = alpha.get(y * bitmap.getRowBytes() + x) & 0xff;
                colors[y * width + x] = 0xff000000 | (a << 16) | (a << 8) | a;
            }
        }
        Bitmap grey = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        try {
            return grey.compress(format, quality, out);
        } finally {
            grey.recycle();
        }
    }
}
