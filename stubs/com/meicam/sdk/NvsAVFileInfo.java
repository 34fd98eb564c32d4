// Stand-in for the video engine SDK's media file report: read with the platform's MediaMetadataRetriever.
package com.meicam.sdk;

public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_UNKNOWN = -1;
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_IMAGE = 2;

    private final NvsMediaProbe probe;

    NvsAVFileInfo(NvsMediaProbe probe) {
        this.probe = probe;
    }

    public int getAVFileType() { return probe.isImage ? AV_FILE_TYPE_IMAGE : AV_FILE_TYPE_AUDIOVIDEO; }

    public long getDuration() { return probe.durationUs; }

    /** Not read here: 0. */
    public long getDataRate() { return 0L; }

    public int getVideoStreamCount() { return probe.hasVideo ? 1 : 0; }

    public NvsSize getVideoStreamDimension(int stream) { return new NvsSize(probe.width, probe.height); }

    /** The rotation as a quarter-turn count (0..3). */
    public int getVideoStreamRotation(int stream) { return (probe.rotation / 90) % 4; }

    /** Not read here: 30 fps. */
    public NvsRational getVideoStreamFrameRate(int stream) { return new NvsRational(30, 1); }

    /** Not read here: 0 (unknown). */
    public int getVideoStreamCodecType(int stream) { return 0; }

    /** The platform does not report a pixel aspect ratio: square pixels. */
    public NvsRational getVideoStreamPixelAspectRatio(int stream) { return new NvsRational(1, 1); }

    public int getAudioStreamCount() { return probe.audioChannelCount > 0 ? 1 : 0; }

    public int getAudioStreamSampleRate(int stream) { return probe.audioSampleRate; }

    public int getAudioStreamChannelCount(int stream) { return probe.audioChannelCount; }
}
