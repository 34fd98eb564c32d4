// Stand-in for the video engine SDK's timeline: holds the tracks, clips, captions and effects it
// was given and answers for them. Nothing is rendered.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {
    public static class PlaybackRateControlRegion {
        public long startTime;
        public long endTime;
        public double playbackRate = 1d;
        public float audioGain = 1f;
    }

    private final NvsVideoResolution videoRes;
    private final NvsRational fps;
    private final NvsAudioResolution audioRes;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final List<NvsTimelineCaption> captions = new ArrayList<>();
    private final List<NvsTimelineVideoFx> timelineFx = new ArrayList<>();
    private PlaybackRateControlRegion[] playbackRateControl;
    private String themeId;
    private float themeMusicLeft = 1f;
    private float themeMusicRight = 1f;
    private long audioFadeOutDuration;
    private boolean captionBoundingRectInActualMode;
    private String watermarkPath;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        this.videoRes = videoRes;
        this.fps = fps;
        this.audioRes = audioRes;
    }

    public NvsVideoResolution getVideoRes() { return videoRes; }

    public NvsRational getVideoFps() { return fps; }

    public NvsAudioResolution getAudioRes() { return audioRes; }

    public boolean changeVideoSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        videoRes.imageWidth = width;
        videoRes.imageHeight = height;
        return true;
    }

    /** The end of the longest track, in microseconds. */
    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        for (NvsAudioTrack track : audioTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        track.index = videoTracks.size();
        videoTracks.add(track);
        return track;
    }

    /** A new video track at [i] (the tracks after it move up one). */
    public NvsVideoTrack insertVideoTrack(int i) {
        if (i < 0 || i > videoTracks.size()) {
            return null;
        }
        NvsVideoTrack track = new NvsVideoTrack();
        videoTracks.add(i, track);
        for (int k = 0; k < videoTracks.size(); k++) {
            videoTracks.get(k).index = k;
        }
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        track.index = audioTracks.size();
        audioTracks.add(track);
        return track;
    }

    public int videoTrackCount() { return videoTracks.size(); }

    public int audioTrackCount() { return audioTracks.size(); }

    public NvsVideoTrack getVideoTrackByIndex(int i) { return i >= 0 && i < videoTracks.size() ? videoTracks.get(i) : null; }

    public NvsAudioTrack getAudioTrackByIndex(int i) { return i >= 0 && i < audioTracks.size() ? audioTracks.get(i) : null; }

    public boolean removeVideoTrack(int i) { return i >= 0 && i < videoTracks.size() && videoTracks.remove(i) != null; }

    public boolean removeAudioTrack(int i) { return i >= 0 && i < audioTracks.size() && audioTracks.remove(i) != null; }

    public NvsTimelineCaption addCaption(String text, long inPoint, long duration, String captionStyleId) {
        NvsTimelineCaption caption = new NvsTimelineCaption(text, inPoint, duration);
        if (captionStyleId != null) {
            caption.applyCaptionStyle(captionStyleId, 0);
        }
        captions.add(caption);
        return caption;
    }

    /** Removes [caption]; hands back the caption after it, null when none. */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int i = captions.indexOf(caption);
        if (i < 0) {
            return null;
        }
        captions.remove(i);
        return i < captions.size() ? captions.get(i) : null;
    }

    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long position) {
        List<NvsTimelineCaption> result = new ArrayList<>();
        for (NvsTimelineCaption caption : captions) {
            if (caption.getInPoint() <= position && position < caption.getOutPoint()) {
                result.add(caption);
            }
        }
        return result;
    }

    public NvsTimelineCaption getFirstCaption() { return captions.isEmpty() ? null : captions.get(0); }

    /** The caption added after [caption], null when it is the last or not on this timeline. */
    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        int i = captions.indexOf(caption);
        return i >= 0 && i + 1 < captions.size() ? captions.get(i + 1) : null;
    }

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String name) {
        NvsTimelineVideoFx fx = new NvsTimelineVideoFx(name, null, inPoint, duration);
        timelineFx.add(fx);
        return fx;
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String packageId) {
        NvsTimelineVideoFx fx = new NvsTimelineVideoFx(null, packageId, inPoint, duration);
        timelineFx.add(fx);
        return fx;
    }

    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx fx) {
        int i = timelineFx.indexOf(fx);
        if (i < 0) {
            return null;
        }
        timelineFx.remove(i);
        return i < timelineFx.size() ? timelineFx.get(i) : null;
    }

    public NvsTimelineVideoFx getFirstTimelineVideoFx() { return timelineFx.isEmpty() ? null : timelineFx.get(0); }

    /**
     * Only the path is kept in this stub; size, opacity, position and margins are dropped and
     * nothing is drawn, unlike the SDK, which overlays the image on the video.
     */
    public boolean addWatermark(String path, int width, int height, float opacity, int position, int marginX, int marginY) {
        if (path == null || width <= 0 || height <= 0) {
            return false;
        }
        watermarkPath = path;
        return true;
    }

    public void deleteWatermark() { watermarkPath = null; }

    /** Applies the installed theme [id]: no theme packages are installed here, so none applies. */
    public boolean applyTheme(String id) { return false; }

    public void removeCurrentTheme() { themeId = null; }

    /**
     * themeId is never set in this stub, since applyTheme always fails, so this is always null;
     * the SDK gives the applied theme's id.
     */
    public String getCurrentThemeId() { return themeId; }

    public void setThemeMusicVolumeGain(float left, float right) {
        themeMusicLeft = left;
        themeMusicRight = right;
    }

    public NvsVolume getThemeMusicVolumeGain() { return new NvsVolume(themeMusicLeft, themeMusicRight); }

    /**
     * The duration is only stored here; no audio is faded, unlike in the SDK.
     */
    public void setAudioFadeOutDuration(long duration) { audioFadeOutDuration = duration; }

    public long getAudioFadeOutDuration() { return audioFadeOutDuration; }

    public void setCaptionBoundingRectInActualMode(boolean actual) { captionBoundingRectInActualMode = actual; }

    public void setPlaybackRateControl(PlaybackRateControlRegion[] regions) { playbackRateControl = regions; }

    public PlaybackRateControlRegion[] getPlaybackRateControl() { return playbackRateControl; }
}
