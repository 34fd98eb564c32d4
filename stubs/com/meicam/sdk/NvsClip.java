// Stand-in for the video engine SDK's clip: a stretch of a media file placed on a track. It keeps
// the points it is given; the track lays its clips end to end.
package com.meicam.sdk;

public class NvsClip {
    public static final int CLIP_TYPE_VIDEO = 0;
    public static final int CLIP_TYPE_AUDIO = 1;

    private String filePath;
    private final long fileDuration;
    private long trimIn;
    private long trimOut;
    private long inPoint;
    private double speed = 1d;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    NvsTrack track;
    int index;

    NvsClip(String filePath, long fileDuration, long trimIn, long trimOut) {
        this.filePath = filePath;
        this.fileDuration = fileDuration;
        this.trimIn = Math.max(0, trimIn);
        this.trimOut = trimOut < 0 ? fileDuration : Math.min(trimOut, fileDuration);
        if (this.trimOut < this.trimIn) {
            this.trimOut = this.trimIn;
        }
    }

    public String getFilePath() { return filePath; }
    public int getIndex() { return index; }
    public long getTrimIn() { return trimIn; }
    public long getTrimOut() { return trimOut; }
    public long getInPoint() { return inPoint; }
    public long getOutPoint() { return inPoint + (long) ((trimOut - trimIn) / speed); }
    public double getSpeed() { return speed; }

    void setInPoint(long inPoint) { this.inPoint = inPoint; }

    /** Points the clip at another file, keeping its place and trims. */
    public boolean changeFilePath(String newFilePath) {
        if (newFilePath == null || newFilePath.isEmpty()) {
            return false;
        }
        filePath = newFilePath;
        return true;
    }

    public void changeSpeed(double newSpeed) { changeSpeed(newSpeed, true); }

    /**
     * keepAudioPitch is ignored in this stub, while the SDK uses it to decide whether sped-up or
     * slowed audio keeps its pitch.
     */
    public void changeSpeed(double newSpeed, boolean keepAudioPitch) {
        if (newSpeed > 0) {
            speed = newSpeed;
            relayout();
        }
    }

    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        trimIn = Math.max(0, Math.min(newTrimIn, trimOut));
        relayout();
        return trimIn;
    }

    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        trimOut = Math.max(trimIn, Math.min(newTrimOut, fileDuration));
        relayout();
        return trimOut;
    }

    /**
     * The gains are only stored in this stub, while the SDK applies them to the clip's audio.
     */
    public void setVolumeGain(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public NvsVolume getVolumeGain() { return new NvsVolume(leftVolume, rightVolume); }

    private void relayout() {
        if (track != null) {
            track.relayout();
        }
    }
}
