// Part of the video engine stand-in: reads a media file's length and kind with the platform's
// MediaMetadataRetriever. A file it can't read as audio or video counts as a still image.
package com.meicam.sdk;

import android.media.MediaMetadataRetriever;

import java.io.File;

final class NvsMediaProbe {
    /** How long a still image lasts on a timeline, in microseconds. */
    static final long IMAGE_DURATION_US = 4_000_000L;

    final long durationUs;
    final boolean isImage;
    final int width;
    final int height;
    final int rotation;
    final boolean hasVideo;
    /** The first audio stream's sample rate and channel count; both 0 when the file has no audio. */
    int audioSampleRate;
    int audioChannelCount;

    private NvsMediaProbe(long durationUs, boolean isImage, int width, int height, int rotation, boolean hasVideo) {
        this.durationUs = durationUs;
        this.isImage = isImage;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.hasVideo = hasVideo;
    }

    /** Reads the first audio track's format with the platform's MediaExtractor. */
    private void readAudio(String path) {
        android.media.MediaExtractor extractor = new android.media.MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                android.media.MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(android.media.MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioSampleRate = format.containsKey(android.media.MediaFormat.KEY_SAMPLE_RATE)
                        ? format.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE) : 0;
                    audioChannelCount = format.containsKey(android.media.MediaFormat.KEY_CHANNEL_COUNT)
                        ? format.getInteger(android.media.MediaFormat.KEY_CHANNEL_COUNT) : 0;
                    return;
                }
            }
        } catch (Exception e) {
            // no audio read: none counted
        } finally {
            extractor.release();
        }
    }

    /** Null when there is no such file. */
    static NvsMediaProbe probe(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        boolean isAsset = path.startsWith("assets:");
        boolean isContent = path.startsWith("content:");
        if (!isAsset && !isContent && !new File(path).exists()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!isAsset && !isContent) {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    String v = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                    NvsMediaProbe media = new NvsMediaProbe(Long.parseLong(duration) * 1000L, false, parse(w), parse(h), parse(r), "yes".equals(v));
                    if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                        media.readAudio(path);
                    }
                    return media;
                }
            }
        } catch (RuntimeException e) {
            // not a media file the platform reads: a still image
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!isAsset && !isContent) {
            android.graphics.BitmapFactory.decodeFile(path, options);
        }
        return new NvsMediaProbe(IMAGE_DURATION_US, true, Math.max(0, options.outWidth), Math.max(0, options.outHeight), 0, true);
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
