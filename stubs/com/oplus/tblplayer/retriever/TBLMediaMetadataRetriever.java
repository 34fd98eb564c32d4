// Stand-in for the player SDK's own retriever. Its decoders are not rebuilt: it hands on to the
// platform retriever, converting frames to the requested format (1: RGB_565, else ARGB_8888).
package com.oplus.tblplayer.retriever;

import android.graphics.Bitmap;

public class TBLMediaMetadataRetriever extends MediaMetadataRetrieverWrapper {
    private int targetImageFormat;

    public void setTargetImageFormat(int format) { targetImageFormat = format; }

    private Bitmap convert(Bitmap frame) {
        Bitmap.Config config = targetImageFormat == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        if (frame == null || frame.getConfig() == config) {
            return frame;
        }
        Bitmap converted = frame.copy(config, false);
        return converted != null ? converted : frame;
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs, int option) { return convert(super.getFrameAtTime(timeUs, option)); }

    @Override
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        return convert(super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight));
    }
}
