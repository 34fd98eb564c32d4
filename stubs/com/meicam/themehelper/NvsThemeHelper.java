// Stand-in for the video engine's theme helper: builds a themed slideshow timeline from photos and
// videos. The theme packages and their renderer are not rebuilt: no theme applies; the helper
// keeps the clips on the timeline's first video track, the cover, the caption texts and the music
// choice it was given, and fits the clips to a requested length.
package com.meicam.themehelper;

import android.content.Context;
import android.graphics.PointF;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NvsThemeHelper {
    /** Shortest and longest time one photo stays on screen, in microseconds. */
    private static final long MIN_PHOTO_TIME = 1_000_000L;
    private static final long MAX_PHOTO_TIME = 4_000_000L;

    private NvsTimeline timeline;
    private NvsImageFileDesc cover;
    private String themeName;
    private final Map<Integer, String> captionTexts = new HashMap<>();
    private final Map<Integer, Float> captionFontSizes = new HashMap<>();
    private final Map<Integer, Integer> captionFontWeights = new HashMap<>();
    private final Map<Integer, Float> letterSpacings = new HashMap<>();
    private final Map<Integer, PointF> captionTranslations = new HashMap<>();
    private NvsMusicSelected musicSelected;
    private float musicVolumeGain = 1f;

    public boolean initHelper(Context context, NvsTimeline timeline, ArrayList<NvsImageFileDesc> files) {
        if (timeline == null || files == null) {
            return false;
        }
        this.timeline = timeline;
        if (timeline.videoTrackCount() == 0) {
            timeline.appendVideoTrack();
        }
        timeline.getVideoTrackByIndex(0).removeAllClips();
        return insertClip(files);
    }

    private NvsVideoTrack track() {
        return timeline == null ? null : timeline.getVideoTrackByIndex(0);
    }

    public boolean insertClip(ArrayList<NvsImageFileDesc> files) {
        NvsVideoTrack track = track();
        if (track == null || files == null) {
            return false;
        }
        boolean added = false;
        for (NvsImageFileDesc desc : files) {
            if (desc != null && desc.show && track.appendClip(desc.filePath) != null) {
                added = true;
            }
        }
        return added;
    }

    public boolean deleteClip(String path) {
        NvsVideoTrack track = track();
        if (track == null || path == null) {
            return false;
        }
        for (int i = 0; i < track.getClipCount(); i++) {
            if (path.equals(track.getClipByIndex(i).getFilePath())) {
                return track.removeClip(i, false);
            }
        }
        return false;
    }

    public ArrayList<String> getTimelineClipPaths() {
        ArrayList<String> paths = new ArrayList<>();
        NvsVideoTrack track = track();
        if (track != null) {
            for (int i = 0; i < track.getClipCount(); i++) {
                paths.add(track.getClipByIndex(i).getFilePath());
            }
        }
        return paths;
    }

    public int getPhotoCount() {
        NvsVideoTrack track = track();
        int count = 0;
        if (track != null) {
            for (int i = 0; i < track.getClipCount(); i++) {
                if (track.getClipByIndex(i).getVideoType() == NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE) {
                    count++;
                }
            }
        }
        return count;
    }

    public long getmaxTotalTime() { return getPhotoCount() * MAX_PHOTO_TIME + videoTime(); }

    public long getMinTotalTime() { return getPhotoCount() * MIN_PHOTO_TIME + videoTime(); }

    private long videoTime() {
        NvsVideoTrack track = track();
        long time = 0;
        if (track != null) {
            for (int i = 0; i < track.getClipCount(); i++) {
                NvsVideoClip clip = track.getClipByIndex(i);
                if (clip.getVideoType() != NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE) {
                    time += clip.getOutPoint() - clip.getInPoint();
                }
            }
        }
        return time;
    }

    /** Shares [duration] out among the photos (videos keep their length); false when out of range. */
    public boolean changeTimelineDuration(long duration) {
        int photos = getPhotoCount();
        NvsVideoTrack track = track();
        if (track == null || photos == 0 || duration < getMinTotalTime() || duration > getmaxTotalTime()) {
            return false;
        }
        long perPhoto = (duration - videoTime()) / photos;
        for (int i = 0; i < track.getClipCount(); i++) {
            NvsVideoClip clip = track.getClipByIndex(i);
            if (clip.getVideoType() == NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE) {
                clip.changeTrimOutPoint(clip.getTrimIn() + perPhoto, false);
            }
        }
        return true;
    }

    /** No theme packages are installed: no theme applies. */
    public boolean applyTimelineTheme(String themeFile, boolean packedFile) {
        if (timeline == null || !timeline.applyTheme(themeFile)) {
            return false;
        }
        themeName = themeFile;
        return true;
    }

    public String getCurrentThemeName() { return themeName; }

    public boolean applyCover(NvsImageFileDesc cover) {
        this.cover = cover;
        return true;
    }

    public NvsImageFileDesc getCover() { return cover; }

    /**
     * Caption text, size, weight, spacing and translation are only kept in maps keyed by caption
     * index here, whereas the SDK's theme helper changes the captions on the timeline.
     */
    public boolean changeCaptionText(String text, int index) {
        captionTexts.put(index, text);
        return true;
    }

    public String getCaptionText(int index) { return captionTexts.get(index); }

    public boolean changeCaptionFontSize(float size, int index) {
        captionFontSizes.put(index, size);
        return true;
    }

    public boolean changeCaptionFontWeight(int weight, int index) {
        captionFontWeights.put(index, weight);
        return true;
    }

    public boolean changeLetterSpacing(float spacing, int index) {
        letterSpacings.put(index, spacing);
        return true;
    }

    /** Moves the opening caption (0) and the closing caption (1) by the given offsets. */
    public boolean setCaptionTranslation(PointF start, PointF end, boolean apply) {
        if (apply) {
            captionTranslations.put(0, start);
            captionTranslations.put(1, end);
        }
        return apply;
    }

    public boolean changeMusic(String music, int type, long start, long end) {
        NvsMusicSelected selected = new NvsMusicSelected();
        selected.selectedType = type;
        selected.selectedDesc = music;
        musicSelected = selected;
        return true;
    }

    public NvsMusicSelected getCurrentMusicSelected() { return musicSelected; }

    public boolean changeMusicVolumeGain(float volume) {
        musicVolumeGain = volume;
        if (timeline != null) {
            timeline.setThemeMusicVolumeGain(volume, volume);
        }
        return true;
    }
}
