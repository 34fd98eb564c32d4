/*
 * Keeps one background-music track on a Meicam timeline for the video editor. setTimeline appends
 * the track, and the add and realign methods clear it and fill it by repeating the song from an
 * offset until the timeline's end. After each successful fill, the track volume is turned up, the
 * theme music is muted, and audio lying under video clips whose speed is not 1 is cut out. The
 * song path, the trim bounds (scaled by 1000 from the caller's values) and the index counters stay
 * in fields, so reAlignMusic can rebuild the track later. setTimeline must run before any music is
 * added, because most methods rely on mTimeline and mAudioTrack.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.text.TextUtils;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.SongInfo;
import com.oplus.gallery.videoeditorpage.engine.IGalleryAudioClip;

public class MeicamAudioClip implements IGalleryAudioClip {

    /**
     * Fade-out length set on the timeline after each successful add; removeMusic sets the fade
     * back to 0.
     */
    public static final int DEFAULT_MUSIC_FADE_TIME = 5000000;

    private static final String TAG = "MeicamAudioClip";

    public MeicamVideoEngine mEngine;

    public NvsAudioTrack mAudioTrack;

    public NvsTimeline mTimeline;

    /**
     * getLocalMusicUri returns the path only while mCurrentMusicIndex equals this value.
     */
    public int mLocalMusicIndex;

    /**
     * 0 means no music: removeMusic sets it to 0, and isAudioChanged and reAlignMusic test against
     * 0. setLocalMusicIndex parks it at -1.
     */
    public int mCurrentMusicIndex = 0;

    /**
     * Holds mCurrentMusicIndex from the last setLocalMusicIndex, so resetLocalMusicIndex can
     * restore it.
     */
    public int mLastMusicIndex = 0;

    /**
     * Set by saveMusicState when both channel gains are exactly 0, and read back by
     * resetMusicState.
     */
    public boolean mIsAudioVolumeMuted = false;

    /**
     * Stored exactly as passed to addTrimMusic, without the 1000 scaling that the trim bounds get.
     */
    public long mLocalMusicDuration;

    public SongInfo mSongInfo;

    public String mMusicPath;

    /**
     * Both trim bounds are stored already multiplied by 1000, and the getters divide them back.
     * When both are 0, reAlignMusic treats the song as untrimmed.
     */
    public long mLocalMusicTrimStart = 0;

    public long mLocalMusicTrimEnd = 0;

    public MeicamAudioClip(MeicamVideoEngine engine) {
        mEngine = engine;
    }

    /**
     * Acts only when the engine's slow speed is neither 1 nor 0. It removes the audio range under
     * each clip on the first video track whose speed differs from 1. SDK exceptions are logged and
     * swallowed, so ranges removed before the failure stay removed.
     */
    public final void cleanSlowMotionMusic() {
        if (mTimeline == null) {
            GLog.w(TAG, "cleanSlowMotionMusic mTimeline is null.");
            return;
        }
        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        if (videoTrack == null || videoTrack.getClipCount() <= 0) {
            GLog.w(TAG, "cleanSlowMotionMusic mVideoTrack is null or count is 0.");
            return;
        }
        if (Float.compare(mEngine.getGalleryVideoClip().getSlowSpeed(), 1.0f) == 0 ||
            Float.compare(mEngine.getGalleryVideoClip().getSlowSpeed(), 0) == 0) {
            GLog.d(TAG, "cleanSlowMotionMusic is not slow motion, return.");
            return;
        }
        GLog.d(TAG, "cleanSlowMotionMusic, getClipCount = " + videoTrack.getClipCount()
            + ", getSlowSpeed = " + mEngine.getGalleryVideoClip().getSlowSpeed());
        try {
            // The clip count is read again on each pass instead of being cached.
            for (int i = 0; i < videoTrack.getClipCount(); i++) {
                NvsClip clip = videoTrack.getClipByIndex(i);
                if (clip == null) {
                    continue;
                }
                if (Float.compare((float) clip.getSpeed(), 1.0f) != 0) {
                    long inPoint = clip.getInPoint();
                    long outPoint = clip.getOutPoint();
                    GLog.d(TAG, "cleanSlowMotionMusic, getSpeed = " + clip.getSpeed()
                        + ", getInPoint = " + inPoint
                        + ", getOutPoint = " + outPoint);
                    removeMusic(inPoint, outPoint);
                }
            }
        } catch (Exception exception) {
            GLog.e(TAG, "cleanSlowMotionAreaMusic error:", exception);
        }
    }

    @Override
    public boolean addSong(SongInfo songInfo) {
        if (songInfo == null) {
            return false;
        }
        mSongInfo = songInfo;
        mCurrentMusicIndex = songInfo.getPosition();
        String path = songInfo.getFilePath();
        if (TextUtils.isEmpty(path)) {
            GLog.d(TAG, "addSong, path is empty, return");
            return false;
        }
        boolean ret = false;
        if (mTimeline != null && mAudioTrack != null) {
            GLog.d(TAG, "addSong count:" + mAudioTrack.getClipCount() + ", path:" + path);
            // Old clips are cleared first so the new song replaces them rather than following
            // them.
            mAudioTrack.removeAllClips();
            ret = fillTrackWithClip(path, 0, false, 0, 0);
            if (ret) {
                setAudioVolumeOpen(true);
                cleanSlowMotionMusic();
            } else {
                // On failure, any clips the fill managed to append are dropped, leaving the track
                // empty.
                mAudioTrack.removeAllClips();
            }
        }
        if (ret) {
            mMusicPath = path;
            // Zero trim bounds make a later reAlignMusic rebuild this song untrimmed.
            mLocalMusicTrimStart = 0;
            mLocalMusicTrimEnd = 0;
            mTimeline.setAudioFadeOutDuration(DEFAULT_MUSIC_FADE_TIME);
        }
        return ret;
    }

    @Override
    public boolean addTrimMusic(String path, long start, long end, long duration) {
        boolean ret = false;
        // The local index becomes current before the track is touched, so it stays current even if
        // the add fails.
        mCurrentMusicIndex = mLocalMusicIndex;
        if (mTimeline != null && mAudioTrack != null) {
            GLog.d(TAG, "addTrimMusic count:" + mAudioTrack.getClipCount() + ", contentUri:" + path
                + ", start:" + start + ", end:" + end);
            mAudioTrack.removeAllClips();
            // The caller's start and end are multiplied by 1000 before they reach the SDK; for
            // example, start 2000 becomes 2000000.
            ret = fillTrackWithClip(path, 0, true, start * 1000, end * 1000);
            if (ret) {
                setAudioVolumeOpen(true);
                cleanSlowMotionMusic();
            } else {
                mAudioTrack.removeAllClips();
            }
        }

        if (ret) {
            mLocalMusicTrimStart = start * 1000;
            mLocalMusicTrimEnd = end * 1000;
            mLocalMusicDuration = duration;
            mMusicPath = path;
            mTimeline.setAudioFadeOutDuration(DEFAULT_MUSIC_FADE_TIME);
        }
        return ret;
    }

    /**
     * Adds the clip at the given offset and appends it repeatedly until the timeline duration is covered.
     */
    public final boolean fillTrackWithClip(String path, long pursOffset, boolean isTrim, long trimIn,
            long trimOut) {
        NvsAudioClip firstClip;
        if (isTrim) {
            firstClip = mAudioTrack.addClip(path, pursOffset, trimIn, trimOut);
        } else {
            firstClip = mAudioTrack.addClip(path, pursOffset);
        }
        if (firstClip == null) {
            GLog.e(TAG, "fillClipToAudioTrack() addclip is null");
            return false;
        }
        // The length is out point minus in point, so a trimmed clip counts only its trimmed span.
        long collectDuration = getClipDuration(firstClip);
        // Only the span from the offset to the timeline's end needs to be covered.
        final long allTime = mTimeline.getDuration() - pursOffset;

        StringBuilder logBuilder = LogTextBuilderUtils.newLogBuilder("fillClipInTimelineTrack, clipCount:");
        final String clipTag = ", clipDuration:";
        logBuilder.append(mAudioTrack.getClipCount());
        logBuilder.append(", trim:");
        logBuilder.append(isTrim);
        logBuilder.append(", start:");
        logBuilder.append(trimIn);
        VisionLogHelper.appendStringLongString(logBuilder, ", end:", trimOut, ", allTime:");
        GLog.d(TAG, logBuilder.append(allTime).append(clipTag).append(collectDuration).toString());

        boolean ret = true;
        if (collectDuration > 0 && collectDuration < allTime) {
            // Integer division plus one ensures the total reaches allTime. For example, allTime
            // 30000000 and a clip of 8000000 give 22000000 / 8000000 + 1 = 3 appends, for 32000000
            // in total.
            int loopTimes = (int) ((allTime - collectDuration) / collectDuration + 1);
            for (int i = 0; i < loopTimes; i++) {
                NvsAudioClip clip;
                if (isTrim) {
                    clip = mAudioTrack.appendClip(path, trimIn, trimOut);
                } else {
                    clip = mAudioTrack.appendClip(path);
                }
                // A null append adds 0 to the running total. The loop keeps going and the method
                // returns false, but the clips already added stay on the track.
                collectDuration = collectDuration + getClipDuration(clip);
                GLog.d(TAG, "fillClipInTimelineTrack() clipDuration:" + collectDuration);
                if (clip == null) {
                    GLog.d(TAG, "fillClipInTimelineTrack clip is null. i = " + i);
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Returns 0 for null so that callers can add durations without checking first.
     */
    public final long getClipDuration(NvsAudioClip clip) {
        if (clip == null) {
            GLog.w(TAG, "addAudio getClipDuration clip is null.");
            return 0;
        }
        return clip.getOutPoint() - clip.getInPoint();
    }

    @Override
    public boolean changeAudioSpeed(float speed) {
        reAlignMusic(0);
        if (mAudioTrack == null) {
            return false;
        }
        GLog.d(TAG, "[changeAudioSpeed] speed:" + speed);
        try {
            for (int i = 0; i < mAudioTrack.getClipCount(); i++) {
                NvsClip clip = mAudioTrack.getClipByIndex(i);
                if (clip != null) {
                    clip.changeSpeed(speed, true);
                }
            }
            return true;
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("[changeAudioSpeed] cannot speed audio clip: ", e, TAG);
            return false;
        }
    }

    public final void setAudioVolumeOpen(boolean isPlay) {
        if (mAudioTrack == null) {
            return;
        }
        LogAndStringHelper.logBooleanDebug("openAudioVolume open:", isPlay, TAG);
        // Both channels get the same gain, either full (1) or silent (0).
        mAudioTrack.setVolumeGain(isPlay ? 1 : 0, isPlay ? 1 : 0);
        // theme music is opened when the audio track is closed, and the other way round
        isPlay = !isPlay;
        if (mTimeline != null) {
            LogAndStringHelper.logBooleanDebug("openThemeVolume open:", isPlay, TAG);
            mTimeline.setThemeMusicVolumeGain(isPlay ? 1 : 0, isPlay ? 1 : 0);
        }
    }

    @Override
    public int getCurrentMusicIndex() {
        return mCurrentMusicIndex;
    }

    @Override
    public SongInfo getCurrentSongInfo() {
        return mSongInfo;
    }

    @Override
    public long getLocalMusicDuration() {
        return mLocalMusicDuration;
    }

    @Override
    public long getLocalMusicTrimEnd() {
        // Divides by 1000 to undo the scaling applied in addTrimMusic.
        return mLocalMusicTrimEnd / 1000;
    }

    @Override
    public long getLocalMusicTrimStart() {
        return mLocalMusicTrimStart / 1000;
    }

    @Override
    public String getLocalMusicUri() {
        if (mCurrentMusicIndex == mLocalMusicIndex) {
            return mMusicPath;
        } else {
            return null;
        }
    }

    public boolean isAudioChanged() {
        // Any non-zero index counts as changed, including the -1 that setLocalMusicIndex sets.
        return mCurrentMusicIndex != 0;
    }

    @Override
    public boolean reAlignMusic(long offset) {
        if (mCurrentMusicIndex != 0 && !TextUtils.isEmpty(mMusicPath)) {
            VisionLogHelper.appendAndLogDebug(LogTextBuilderUtils.newLogBuilder("reAlignMusic mMusicPath:"),
                    mMusicPath, TAG);
            mAudioTrack.removeAllClips();
            long timeOffset = offset * 1000;
            // The stored trim bounds are already scaled, so they are passed on unchanged.
            boolean isTrim = mLocalMusicTrimStart > 0 || mLocalMusicTrimEnd > 0;
            boolean ret = fillTrackWithClip(mMusicPath, timeOffset, isTrim,
                    mLocalMusicTrimStart, mLocalMusicTrimEnd);
            if (ret) {
                setAudioVolumeOpen(true);
                cleanSlowMotionMusic();
            } else if (mCurrentMusicIndex == mLocalMusicIndex) {
                GLog.w(TAG, "reAlignMusic music file faild");
                removeMusic();
            }
            return ret;
        }
        return false;
    }

    @Override
    public boolean removeMusic() {
        if (mAudioTrack != null) {
            GLog.d(TAG, "removeMusic count:" + mAudioTrack.getClipCount());
            mCurrentMusicIndex = 0;
            mMusicPath = null;
            mLocalMusicTrimStart = 0;
            mLocalMusicTrimEnd = 0;
            setAudioVolumeOpen(false);
            mTimeline.setAudioFadeOutDuration(0);
            mSongInfo = null;
            return mAudioTrack.removeAllClips();
        }
        return false;
    }

    @Override
    public boolean removeMusic(long inPoint, long outPoint) {
        return mAudioTrack.removeRange(inPoint, outPoint, true);
    }

    @Override
    public void resetLocalMusicIndex() {
        mCurrentMusicIndex = mLastMusicIndex;
        mLastMusicIndex = 0;
    }

    @Override
    public void resetMusicState() {
        LogStringHelper.appendBooleanAndLogDebug(
                LogTextBuilderUtils.newLogBuilder("resetMusicState mIsAudioVolumeMuted:"), mIsAudioVolumeMuted,
                TAG);
        setAudioVolumeOpen(!mIsAudioVolumeMuted);
        if (!mIsAudioVolumeMuted) {
            cleanSlowMotionMusic();
        }
    }

    @Override
    public void saveMusicState() {
        if (mAudioTrack != null) {
            float leftVolume = mAudioTrack.getVolumeGain().leftVolume;
            float rightVolume = mAudioTrack.getVolumeGain().rightVolume;
            // The state counts as muted only when both channels are exactly 0; any partial gain
            // counts as unmuted.
            mIsAudioVolumeMuted = Float.compare(leftVolume, 0) == 0 && Float.compare(rightVolume, 0) == 0;
            LogStringHelper.appendBooleanAndLogDebug(
                    CommonUtils.Companion.formatTwoFloats("saveMusicState, leftVolume:", leftVolume, ", rightVolume:", rightVolume,
                            ", mIsAudioVolumeMuted:"), mIsAudioVolumeMuted, TAG);
        }
    }

    public static NvsAudioResolution getAudioResolution() {
        // Returns a new stereo, 44100 Hz resolution object on each call.
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;
        return audioResolution;
    }

    @Override
    public void setCurrentSongItem(SongInfo songInfo) {
        mSongInfo = songInfo;
    }

    @Override
    public void setLocalMusicIndex(int index) {
        // Marks a local pick as pending by setting the current index to -1, after saving the
        // previous index for resetLocalMusicIndex.
        mLocalMusicIndex = index;
        mLastMusicIndex = mCurrentMusicIndex;
        mCurrentMusicIndex = -1;
    }

    /**
     * Appends a new audio track on every call. Calling it again adds another track and replaces
     * the reference to the previous one.
     */
    public void setTimeline(NvsTimeline timeline) {
        mTimeline = timeline;
        GLog.d(TAG, "setTimeline audioTrackCount:" + mTimeline.audioTrackCount());
        mAudioTrack = mTimeline.appendAudioTrack();
    }
}
