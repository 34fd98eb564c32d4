/*
 * Derives encoder output formats from an input track's format. Video is scaled so the shorter side
 * equals targetSize, the longer side keeps the aspect ratio, and the width is rounded down to a
 * multiple of 8. Audio is re-encoded only when both an audio bitrate and a channel count were
 * given. Otherwise createAudioOutputFormat returns null.
 */
package com.oplus.tblcreator.transcoder.common.format;

import android.media.MediaFormat;
import android.util.Log;

import com.oplus.aiunit.vision.AiUnitUtils;

public class TBLFormatStrategy implements MediaFormatStrategy {
    public static final int ALIGN8 = 8;
    /**
     * A value of -1 in either audio field makes createAudioOutputFormat return null instead of a
     * format.
     */
    public static final int AUDIO_BITRATE_AS_IS = -1;
    public static final int AUDIO_CHANNELS_AS_IS = -1;
    public static final int DEFAULT_VIDEO_BITRATE = 8000000;
    public static final int SCALE_1080P = 1080;
    public static final int SCALE_480P = 480;
    public static final int SCALE_540P = 540;
    public static final int SCALE_720P = 720;
    public final int targetSize;
    public final int videoBitrate;
    public final int audioBitrate;
    public final int audioChannels;

    public TBLFormatStrategy(int targetSize, int videoBitrate) {
        // Leaves both audio settings at -1, so this strategy produces no audio output format.
        this(targetSize, videoBitrate, -1, -1);
    }

    public TBLFormatStrategy(int targetSize, int videoBitrate, int audioBitrate, int audioChannels) {
        this.targetSize = targetSize;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.audioChannels = audioChannels;
    }

    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat input) {
        int outWidth;
        int srcWidth = input.getInteger("width");
        int srcHeight = input.getInteger("height");
        // targetSize is applied to the shorter side. A zero width or height in the input throws
        // ArithmeticException in the divisions below.
        int outHeight = this.targetSize;
        // The shorter side becomes the target size, the other side keeps the aspect ratio
        if (srcWidth >= srcHeight) {
            // Landscape example: 1920x1080 with target 720 gives 1920*720/1080 = 1280 by 720.
            outWidth = (srcWidth * outHeight) / srcHeight;
        } else {
            outWidth = outHeight;
            // Portrait example: 1080x1920 with target 540 gives width 540 and height 1920*540/1080
            // = 960. Only the width is then aligned, so 540 becomes 536.
            outHeight = (srcHeight * outHeight) / srcWidth;
        }
        // Only the width is rounded down to a multiple of 8, and the height is left unaligned.
        // Integer division has already truncated any fraction.
        int width = outWidth - (outWidth % 8);
        int height = outHeight;
        // Falls back to 30 when the input track has no frame-rate entry.
        int frameRate = input.getInteger("frame-rate", 30);
        Log.d("FormatStrategy", AiUnitUtils.newBuilderConcat("input size (", srcWidth, "x", srcHeight, ") output size (").append(width).append("x").append(height).append(")").toString());
        MediaFormat output = MediaFormat.createVideoFormat(input.getString("mime"), width, height);
        output.setInteger("bitrate", this.videoBitrate);
        output.setInteger("frame-rate", frameRate);
        // Requests a key frame every second of output.
        output.setInteger("i-frame-interval", 1);
        output.setInteger("color-format", 2130708361);
        return output;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat input) {
        int bitrate = this.audioBitrate;
        if (bitrate != -1 && this.audioChannels != -1) {
            MediaFormat outputAudio = MediaFormat.createAudioFormat("audio/mp4a-latm", input.getInteger("sample-rate"), this.audioChannels);
            outputAudio.setInteger("aac-profile", 2);
            outputAudio.setInteger("bitrate", this.audioBitrate);
            return outputAudio;
        }
        // Reached when either audioBitrate or audioChannels is still -1.
        return null;
    }
}
