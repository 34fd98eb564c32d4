// Stand-in for the video engine SDK's track: holds the clips it was given, end to end (or at the
// points they were added at), and answers for them.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTrack {
    final List<NvsClip> clips = new ArrayList<>();
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    int index;

    public int getIndex() { return index; }

    public int getClipCount() { return clips.size(); }

    public long getDuration() {
        long end = 0;
        for (NvsClip clip : clips) {
            end = Math.max(end, clip.getOutPoint());
        }
        return end;
    }

    public void setVolumeGain(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public NvsVolume getVolumeGain() { return new NvsVolume(leftVolume, rightVolume); }

    public boolean removeClip(int i, boolean keepSpace) {
        if (i < 0 || i >= clips.size()) {
            return false;
        }
        clips.remove(i);
        relayout();
        return true;
    }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }

    /** Removes the part of the track between [start, end). Clips wholly inside go; others stay. */
    public boolean removeRange(long start, long end, boolean keepSpace) {
        if (end <= start) {
            return false;
        }
        clips.removeIf(c -> c.getInPoint() >= start && c.getOutPoint() <= end);
        relayout();
        return true;
    }

    <T extends NvsClip> T add(T clip, long inPoint) {
        clip.track = this;
        if (inPoint < 0) {
            clip.setInPoint(getDuration());
            clips.add(clip);
        } else {
            clip.setInPoint(inPoint);
            int at = 0;
            while (at < clips.size() && clips.get(at).getInPoint() <= inPoint) {
                at++;
            }
            clips.add(at, clip);
        }
        reindex();
        return clip;
    }

    /** Lays the clips end to end again after one of them changed length. */
    void relayout() {
        long position = 0;
        for (NvsClip clip : clips) {
            clip.setInPoint(position);
            position = clip.getOutPoint();
        }
        reindex();
    }

    private void reindex() {
        for (int k = 0; k < clips.size(); k++) {
            clips.get(k).index = k;
        }
    }
}
