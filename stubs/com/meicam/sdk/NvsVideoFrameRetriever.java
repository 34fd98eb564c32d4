// Stand-in for the video engine SDK's frame grabber: hands on to the platform's MediaMetadataRetriever.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class NvsVideoFrameRetriever {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private final NvsVideoResolution streamInfo;
    private long frameTimeTolerance;

    NvsVideoFrameRetriever(String path) {
        retriever.setDataSource(path);
        NvsMediaProbe probe = NvsMediaProbe.probe(path);
        streamInfo = new NvsVideoResolution();
        if (probe != null) {
            streamInfo.imageWidth = probe.width;
            streamInfo.imageHeight = probe.height;
            streamInfo.displayRotation = probe.rotation;
        }
    }

    /** The size and rotation of the video stream. */
    public NvsVideoResolution getNvVideoStreamInfo() { return streamInfo; }

    public Bitmap getFrameAtTime(long timeUs, int heightType) {
        return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /** The frame at [timeUs] scaled to [height] pixels high, null when none could be read. */
    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long timeUs, int height) {
        Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null || height <= 0 || frame.getHeight() == height) {
            return frame;
        }
        int width = Math.max(1, Math.round(frame.getWidth() * (height / (float) frame.getHeight())));
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }

    public void setFrameTimeTolerance(long tolerance) { frameTimeTolerance = tolerance; }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already freed
        }
    }
}
