/*
 * Holds gain map metadata for one image: per-channel ratio, gamma and epsilon arrays, display
 * ratios, an optional gain map bitmap, and type flags. LivePhotoInverseTMCAPI reads these fields
 * and converts them into an HdrXmpInfo before each native call. toString renders every field for
 * logging.
 */
package com.oplus.camera.livephoto.inversetmc;

import android.graphics.Bitmap;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class GainmapInfo {
    public int mBaseImageType;
    public float mDisplayRatioHdr;
    public float mDisplayRatioSdr;
    /**
     * Each per-channel array has four slots. GainMapInfoTransfer reads only indices 0 to 2.
     */
    public float[] mEpsilonHdr = new float[4];
    public float[] mEpsilonSdr = new float[4];
    public Bitmap mGainmap;
    public float[] mGainmapGamma = new float[4];
    public float[] mGainmapRatioMax = new float[4];
    public float[] mGainmapRatioMin = new float[4];
    public float mHdrScale;
    public boolean mIsJpegR;
    public int mType;

    @Override // java.lang.Object
    public String toString() {
        StringBuilder newLogBuilder = LogTextBuilderUtils.newLogBuilder("GainmapInfo{mBaseImageType=");
        newLogBuilder.append(this.mBaseImageType);
        newLogBuilder.append(", mDisplayRatioHdr=");
        newLogBuilder.append(this.mDisplayRatioHdr);
        newLogBuilder.append(", mDisplayRatioSdr=");
        newLogBuilder.append(this.mDisplayRatioSdr);
        newLogBuilder.append(", mEpsilonHdr=");
        AiUnitUtils.appendArrayToStringBuilder(this.mEpsilonHdr, newLogBuilder, ", mEpsilonSdr=");
        AiUnitUtils.appendArrayToStringBuilder(this.mEpsilonSdr, newLogBuilder, ", mGainmap=");
        Bitmap bitmap = this.mGainmap;
        // The gain map bitmap may be unset, so it is printed as "null" instead of being
        // dereferenced.
        newLogBuilder.append(bitmap != null ? bitmap.toString() : "null");
        newLogBuilder.append(", mGainmapGamma=");
        AiUnitUtils.appendArrayToStringBuilder(this.mGainmapGamma, newLogBuilder, ", mGainmapRatioMax=");
        AiUnitUtils.appendArrayToStringBuilder(this.mGainmapRatioMax, newLogBuilder, ", mGainmapRatioMin=");
        AiUnitUtils.appendArrayToStringBuilder(this.mGainmapRatioMin, newLogBuilder, ", mHdrScale=");
        newLogBuilder.append(this.mHdrScale);
        newLogBuilder.append(", mIsJpegR=");
        newLogBuilder.append(this.mIsJpegR);
        newLogBuilder.append(", mType=");
        return AiUnitUtils.appendIntAndChar(newLogBuilder, this.mType, '}');
    }
}
