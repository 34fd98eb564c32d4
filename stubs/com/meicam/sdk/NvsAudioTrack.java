// Stand-in for the video engine SDK's audio track: holds its audio clips.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    public NvsAudioClip appendClip(String filePath) { return appendClip(filePath, 0, -1); }

    public NvsAudioClip appendClip(String filePath, long trimIn, long trimOut) {
        NvsMediaProbe probe = NvsMediaProbe.probe(filePath);
        return probe == null ? null : add(new NvsAudioClip(filePath, probe.durationUs, trimIn, trimOut), -1);
    }

    public NvsAudioClip addClip(String filePath, long inPoint) { return addClip(filePath, inPoint, 0, -1); }

    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        NvsMediaProbe probe = NvsMediaProbe.probe(filePath);
        return probe == null ? null : add(new NvsAudioClip(filePath, probe.durationUs, trimIn, trimOut), Math.max(0, inPoint));
    }

    public NvsAudioClip getClipByIndex(int i) {
        return i >= 0 && i < clips.size() ? (NvsAudioClip) clips.get(i) : null;
    }
}
