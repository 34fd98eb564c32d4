// Stand-in for the video engine SDK's video track: holds its video clips end to end.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsVideoTrack extends NvsTrack {
    private final Map<Integer, String> transitions = new HashMap<>();

    public NvsVideoClip appendClip(String filePath) { return appendClip(filePath, 0, -1); }

    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        NvsMediaProbe probe = NvsMediaProbe.probe(filePath);
        if (probe == null) {
            return null;
        }
        return add(new NvsVideoClip(filePath, probe.durationUs, trimIn, trimOut, probe.isImage
                ? NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE : NvsVideoClip.VIDEO_CLIP_TYPE_AV), -1);
    }

    public NvsVideoClip getClipByIndex(int i) {
        return i >= 0 && i < clips.size() ? (NvsVideoClip) clips.get(i) : null;
    }

    /** Splits clip [i] at timeline point [splitPoint] into two clips of the same file. */
    public boolean splitClip(int i, long splitPoint) {
        NvsVideoClip clip = getClipByIndex(i);
        if (clip == null || splitPoint <= clip.getInPoint() || splitPoint >= clip.getOutPoint()) {
            return false;
        }
        long splitTrim = clip.getTrimIn() + (long) ((splitPoint - clip.getInPoint()) * clip.getSpeed());
        NvsMediaProbe probe = NvsMediaProbe.probe(clip.getFilePath());
        long fileDuration = probe == null ? clip.getTrimOut() : probe.durationUs;
        NvsVideoClip second = new NvsVideoClip(clip.getFilePath(), fileDuration, splitTrim, clip.getTrimOut(), clip.getVideoType());
        second.changeSpeed(clip.getSpeed());
        clip.changeTrimOutPoint(splitTrim, false);
        second.track = this;
        clips.add(i + 1, second);
        relayout();
        return true;
    }

    /**
     * The name is only recorded against the source clip index, and the result is always null here,
     * whereas the SDK returns the transition it set.
     */
    public Object setBuiltinTransition(int srcClipIndex, String transitionName) {
        if (transitionName == null) {
            transitions.remove(srcClipIndex);
        } else {
            transitions.put(srcClipIndex, transitionName);
        }
        return null;
    }
}
