/*
 * Wraps one Meicam video track for the gallery editor: it appends files, records their uri, path
 * and date, and trims, splits, speeds, rotates, pans, scans and mutes the clips of that track.
 * setTimeline has to run first, because every track operation uses the mVideoTrack it creates, and
 * initVideoFileInfo fills in the duration, size, fps and codec that later calls read. Slow motion
 * is held as fractions of totalTime in slowMotionList and as playbackRateRegions in track time
 * (caller time × 1000) handed to the timeline; trimVideo and splitSlowMotion instead turn it into
 * per-clip speeds. With HFR and a single region, slowSpeed goes outside the stored region rather
 * than inside it. softDecodeState caches the software-decoding check that is shared by
 * checkVideoSupported and addVideoClip.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.content.Context;
import android.text.TextUtils;
import android.util.Rational;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineListener;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoClip;

import java.util.ArrayList;
import java.util.List;

public class MeicamVideoClip implements IGalleryVideoClip {
    /**
     * Rotation codes 0 to 3, used both by extraVideoRotation and by the stream rotation that
     * initVideoFileInfo reads; getDegree maps them to the degree values below.
     */
    public static final int VIDEOROTATION_0 = 0;
    public static final int VIDEOROTATION_90 = 1;
    public static final int VIDEOROTATION_180 = 2;
    public static final int VIDEOROTATION_270 = 3;
    public static final int VIDEO_DEGREE_90 = 90;
    public static final int VIDEO_DEGREE_180 = 180;
    public static final int VIDEO_DEGREE_270 = 270;
    private static final String TAG = "MeicamVideoClip";

    public int videoType;
    /**
     * Parallel lists that addVideoClip fills in call order and that getVideoUri, getVideoFilePath
     * and getVideoDataTaken read by index; videoDataTakenList skips negative dates, so its indices
     * can differ from those of the other two.
     */
    public List<String> videoUris = new ArrayList<>();
    public List<String> videoFilePaths = new ArrayList<>();
    public List<Long> videoDataTakenList = new ArrayList<>();
    /**
     * Slow-motion points as fractions of totalTime, in enter/out pairs where elements 2k and 2k+1
     * bound region k; changeSlowMotion edits this array, while slowMotionOriginalList keeps the
     * values set by addSlowMotionVideoClip.
     */
    public float[] slowMotionList;
    public float[] slowMotionOriginalList;
    /**
     * Slow regions in track time, which is caller time multiplied by 1000: totalTime 10000 and
     * fraction 0.25 give a startTime of 2,500,000. The array length picks the branch in trimVideo,
     * which handles one or two regions.
     */
    public NvsTimeline.PlaybackRateControlRegion[] playbackRateRegions;
    /**
     * Playback rate given to slowed regions and clips; addSlowMotionVideoClip derives it from the
     * two frame rates.
     */
    public float slowSpeed = 1.0f;
    public int slowMotionPlayFps = 30;

    public NvsTimeline mTimeline;
    public NvsVideoTrack mVideoTrack;

    public float trimVideoSpeed = 1.0f;

    /**
     * -1 means not known yet, in which case getTrimInTime reports 0 and getTrimOutTime reads the
     * first clip's trim out. Set values are in caller time, that is, the clip trim divided by
     * 1000.
     */
    public long trimInTime = -1;
    public long trimOutTime = -1;

    public int videoFileWidth = 0;
    public int videoFileHeight = 0;

    public Rational fps;
    /**
     * Read from the file by initVideoFileInfo in track time, and divided by 1000 wherever caller
     * time is needed.
     */
    public long duration = 0;
    public int videoCodecType = 0;

    /**
     * The initial 4 matches none of the VIDEOROTATION codes, so getDegree reports 0 until
     * setExtraVideoRotation is called.
     */
    public int extraVideoRotation = 4;

    public boolean originalMusicMuted = false;

    public GalleryVideoEngineListener listener;

    public MeicamVideoEngine engine;
    public NvsStreamingContext streamingContext;

    // 代表整段时长
    public long totalTime;

    // 标记是否调整过视频
    public boolean videoClipChanged = false;
    public boolean videoSpeedChanged = false;

    // 是否是高帧率慢动作模式
    public boolean hfrSlowMotion = false;

    // 该视频文件是否支持软解码：0 未检测，1 支持，-1 不支持
    public int softDecodeState = 0;

    /**
     * Keeps the engine for total time, current time, reset and the audio clip, and keeps the
     * streaming context for file probing; no track exists until setTimeline is called.
     */
    public MeicamVideoClip(MeicamVideoEngine engine, GalleryVideoEngineListener listener, NvsStreamingContext streamingContext) {
        this.engine = engine;
        this.listener = listener;
        this.streamingContext = streamingContext;
    }

    @Override
    public boolean addVideoClip(String videoUri, String originalFilePath, long dataTaken) {
        // Passing 0 for both trims skips trimming, because the trim branch needs trimIn < trimOut.
        return addVideoClip(videoUri, originalFilePath, dataTaken, 0, 0);
    }

    @Override
    public boolean addVideoClip(String videoUri, String originalFilePath, long dataTaken, long trimIn, long trimOut) {
        // Once a software-decode check has failed and been cached (softDecodeState -1), every
        // later add is refused until that state changes.
        if (TextUtils.isEmpty(videoUri) || TextUtils.isEmpty(originalFilePath) || softDecodeState == -1) {
            return false;
        }

        long startTime = System.currentTimeMillis();
        boolean result = false;
        if (mVideoTrack != null) {
            // The path is converted with MultiAppUtils before the track sees it, and
            // videoFilePaths stores that same converted form.
            NvsVideoClip clip = mVideoTrack.appendClip(MultiAppUtils.convertToSystemPath(originalFilePath));
            if (clip != null) {
                // Trims arrive in caller time and are scaled by 1000 for the clip. The stored
                // values are read back from the clip, so they hold what the clip accepted: trimIn
                // 1500 becomes 1,500,000 on the clip and 1500 again here.
                if (trimIn < trimOut && trimIn >= 0) {
                    clip.changeTrimInPoint(trimIn * 1000, true);
                    clip.changeTrimOutPoint(trimOut * 1000, true);
                    trimInTime = clip.getTrimIn() / 1000;
                    trimOutTime = clip.getTrimOut() / 1000;
                }
            }

            if (clip != null) {
                result = true;
            }
        }

        if (result) {
            // engine.reset() runs only after a successful append.
            engine.reset();
        }

        // The uri is recorded even when no clip was appended; in that case the method still
        // returns false.
        videoUris.add(videoUri);
        if (!TextUtils.isEmpty(originalFilePath)) {
            videoFilePaths.add(MultiAppUtils.convertToSystemPath(originalFilePath));
        }
        if (dataTaken >= 0) {
            videoDataTakenList.add(dataTaken);
        }
        long endTime = System.currentTimeMillis();

        GLog.d(TAG, "addVideoClip() time cost:" + (endTime - startTime));
        return result;
    }

    @Override
    public void setVideoClipChanged(boolean enable) {
        videoClipChanged = enable;
    }

    @Override
    public void setVideoSpeedChanged(boolean enable) {
        videoSpeedChanged = enable;
    }

    public boolean isVideoClipChanged() {
        return videoClipChanged;
    }

    public boolean isVideoSpeedChanged() {
        return videoSpeedChanged;
    }

    @Override
    public boolean isHfrSlowMotion() {
        return hfrSlowMotion;
    }

    /**
     * One segment for trimVideoClips: in and out are already in track time, and changeSpeed asks
     * for slowSpeed plus zero volume on that segment.
     */
    public class TrimInfo {
        public long trimIn;
        public long trimOut;
        public boolean changeSpeed;

        public TrimInfo(long trimIn, long trimOut, boolean changeSpeed) {
            this.trimIn = trimIn;
            this.trimOut = trimOut;
            this.changeSpeed = changeSpeed;
        }

        @Override
        public String toString() {
            return "TrimInfo{"
                    + "trimIn=" + trimIn
                    + ", trimOut=" + trimOut
                    + ", changeSpeed=" + changeSpeed
                    + '}';
        }
    }

    /**
     * Rebuilds the track from scratch: all existing clips are removed, then each segment with in <
     * out is appended from the same file in array order, so segments should be sorted and
     * contiguous to play as one span. Segments with in >= out are skipped but still logged. If no
     * segment is appended, the track stays empty, trimInTime becomes Long.MAX_VALUE / 1000 and
     * trimOutTime becomes 0.
     */
    public final void trimVideoClips(TrimInfo[] trimInfo, String path) {
        mVideoTrack.removeAllClips();

        // videoClipIn和videoClipOut是用于获取trim后videoClip的起止时间
        long videoClipIn = Long.MAX_VALUE;
        long videoClipOut = 0;

        for (int i = 0; i < trimInfo.length; ++i) {
            long in = trimInfo[i].trimIn;
            long out = trimInfo[i].trimOut;
            boolean changeSpeed = trimInfo[i].changeSpeed;
            if (in < out) {
                NvsClip videoClip = mVideoTrack.appendClip(path, in, out);
                videoClip.changeTrimInPoint(in, true);
                videoClip.changeTrimOutPoint(out, true);
                // Volume is zeroed on a segment whose speed changes, which is why
                // setOriginalMusicMute(false) later sets gain 1 back on it as well.
                if (changeSpeed) {
                    videoClip.changeSpeed(slowSpeed);
                    videoClip.setVolumeGain(0.0f, 0.0f);
                }

                // The span bounds take the outermost edges over all appended segments, so they
                // stay correct even if segments come out of order.
                videoClipIn = Math.min(videoClipIn, in);
                videoClipOut = Math.max(videoClipOut, out);
            }

            GLog.d(TAG, "trimVideoFifthClip, trimInfo[ " + i + " ] = " + trimInfo[i]);
        }

        trimInTime = videoClipIn / 1000;
        trimOutTime = videoClipOut / 1000;

        GLog.d(TAG, "trimVideoFifthClip, slowSpeed = " + slowSpeed + ", trimStartTime = "
                + trimInTime + ", trimEndTime = " + trimOutTime + ", clipCount = " + mVideoTrack.getClipCount()
                + ", getTotalTime = " + engine.getTotalTime());
    }

    /**
     * 这个函数的逻辑难点在于：裁剪前后的分段数以及倍速情况要保持一致
     *
     * @param timeStart   裁剪起点时间
     * @param timeEnd     裁剪终点时间
     */
    @Override
    public void trimVideo(long timeStart, long timeEnd) {
        if (mVideoTrack == null) {
            GLog.d(TAG, "trimVideo, mVideoTrack is null.");
            return;
        }
        // Only clip 0 is read; in slow-motion mode its file is reused for every rebuilt segment.
        NvsClip videoClip = mVideoTrack.getClipByIndex(0);

        if (videoClip == null) {
            GLog.d(TAG, "trimVideo, clip is null.");
            return;
        }

        GLog.d(TAG, "trimVideo(), trimIn:" + timeStart + " trimOut:" + timeEnd);
        long startTime = System.currentTimeMillis();

        // 裁剪之前，需要先重置掉裁剪时长，以防止取消时误保存裁剪记录
        trimInTime = -1;
        trimOutTime = -1;

        // With slow regions, the trim is done by cutting the file into segments at the region
        // borders and giving each segment its own speed; without regions, the existing first clip
        // is simply re-trimmed.
        if (playbackRateRegions != null && playbackRateRegions.length > 0) {
            // 慢动作
            if (mTimeline == null) {
                GLog.d(TAG, "trimVideo, mTimeline is null.");
                return;
            }

            String filePath = videoClip.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                GLog.d(TAG, "trimVideo, path is null.");
                return;
            }

            // newsplit1 and newsplit2 hold the trim in track time; newTime1 to newTime4 hold the
            // borders of the first and second regions.
            long newsplit1 = 0;
            long newsplit2 = 0;
            long newTime1 = 0;
            long newTime2 = 0;
            long newTime3 = 0;
            long newTime4 = 0;

            // Single region [newTime1, newTime2]. For example, region 2,000,000–5,000,000 with
            // trim 1000–3000 gives 1,000,000–3,000,000, which overlaps and matches the second
            // case: [1,000,000, 2,000,000] gets hfrSlowMotion and [2,000,000, 3,000,000] gets
            // !hfrSlowMotion. So without HFR only the part inside the region is slowed, and with
            // HFR only the parts outside it.
            if (playbackRateRegions.length == 1) {
                newsplit1 = timeStart * 1000;  // 用于存放截取的第一块片段的起始时间
                newsplit2 = timeEnd * 1000;    // 用于存放截取的第一块片段的截止时间

                newTime1 = playbackRateRegions[0].startTime;
                newTime2 = playbackRateRegions[0].endTime;

                // Overlap test: the trim ends after the region starts and starts before it ends.
                // The four inner cases, tried in order, together cover every overlapping trim; a
                // trim exactly equal to the region is taken by the first.
                if (newsplit2 > newTime1 && newsplit1 < newTime2) {
                    if (newsplit1 >= newTime1 && newsplit2 <= newTime2) { // 裁剪片段完全在加速区间内
                        TrimInfo[] trimInfo = new TrimInfo[1];
                        trimInfo[0] = new TrimInfo(newsplit1, newsplit2, !hfrSlowMotion);
                        trimVideoClips(trimInfo, filePath);
                    } else if (newsplit1 <= newTime1 && newsplit2 >= newTime1 && newsplit2 <= newTime2) { // 裁剪片段头尾覆盖加速区间
                        TrimInfo[] trimInfo = new TrimInfo[2];
                        trimInfo[0] = new TrimInfo(newsplit1, newTime1, hfrSlowMotion);
                        trimInfo[1] = new TrimInfo(newTime1, newsplit2, !hfrSlowMotion);
                        trimVideoClips(trimInfo, filePath);
                    } else if (newsplit1 >= newTime1 && newsplit1 <= newTime2 && newsplit2 >= newTime2) { // 裁剪片段头尾覆盖加速区间
                        TrimInfo[] trimInfo = new TrimInfo[2];
                        trimInfo[0] = new TrimInfo(newsplit1, newTime2, !hfrSlowMotion);
                        trimInfo[1] = new TrimInfo(newTime2, newsplit2, hfrSlowMotion);
                        trimVideoClips(trimInfo, filePath);
                    } else if (newsplit1 <= newTime1 && newsplit2 >= newTime2) { // 裁剪片段完全包含加速区间
                        TrimInfo[] trimInfo = new TrimInfo[3];
                        trimInfo[0] = new TrimInfo(newsplit1, newTime1, hfrSlowMotion);
                        trimInfo[1] = new TrimInfo(newTime1, newTime2, !hfrSlowMotion);
                        trimInfo[2] = new TrimInfo(newTime2, newsplit2, hfrSlowMotion);
                        trimVideoClips(trimInfo, filePath);
                    }
                } else { // 裁剪片段完全在加速区间外
                    TrimInfo[] trimInfo = new TrimInfo[1];
                    // 处理高帧率慢动作，此处获取裁剪的片段
                    trimInfo[0] = new TrimInfo(newsplit1, newsplit2, hfrSlowMotion);
                    trimVideoClips(trimInfo, filePath);
                }
            } else if (playbackRateRegions.length == 2) {
                newsplit1 = timeStart * 1000;  // 用于存放截取的第一块片段的起始时间
                newsplit2 = timeEnd * 1000;    // 用于存放截取的第一块片段的截止时间

                newTime1 = playbackRateRegions[0].startTime;
                newTime2 = playbackRateRegions[0].endTime;
                newTime3 = playbackRateRegions[1].startTime;
                newTime4 = playbackRateRegions[1].endTime;

                // No overlap with either region: the trim lies before the first region, in the gap
                // between the two, or after the second.
                if (newsplit2 <= newTime1 || ((newsplit1 >= newTime2) && (newsplit2 <= newTime3)) || newsplit1 >= newTime4) {
                    TrimInfo[] trimInfo = new TrimInfo[1];
                    // 处理高帧率慢动作，此处获取裁剪的片段
                    trimInfo[0] = new TrimInfo(newsplit1, newsplit2, false);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 >= newTime1 && newsplit2 <= newTime2)
                        || (newsplit1 >= newTime3 && newsplit2 <= newTime4)) {  // 刚好在某两个变速段内
                    TrimInfo[] trimInfo = new TrimInfo[1];
                    trimInfo[0] = new TrimInfo(newsplit1, newsplit2, true);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 <= newTime1 && (newsplit2 >= newTime1 && newsplit2 <= newTime2))) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[2];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime1, false);
                    trimInfo[1] = new TrimInfo(newTime1, newsplit2, true);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 >= newTime2 && newsplit1 <= newTime3 && newsplit2 >= newTime3 && newsplit2 <= newTime4)) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[2];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime3, false);
                    trimInfo[1] = new TrimInfo(newTime3, newsplit2, true);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 >= newTime1 && newsplit1 <= newTime2 && newsplit2 >= newTime2 && newsplit2 <= newTime3)) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[2];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime2, true);
                    trimInfo[1] = new TrimInfo(newTime2, newsplit2, false);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 >= newTime3 && newsplit1 <= newTime4 && newsplit2 >= newTime4)) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[2];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime4, true);
                    trimInfo[1] = new TrimInfo(newTime4, newsplit2, false);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 <= newTime1 && (newsplit2 >= newTime2 && newsplit2 <= newTime3))) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[3];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime1, false);
                    trimInfo[1] = new TrimInfo(newTime1, newTime2, true);
                    trimInfo[2] = new TrimInfo(newTime2, newsplit2, false);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 >= newTime2 && newsplit1 <= newTime3 && newsplit2 >= newTime4)) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[3];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime3, false);
                    trimInfo[1] = new TrimInfo(newTime3, newTime4, true);
                    trimInfo[2] = new TrimInfo(newTime4, newsplit2, false);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 >= newTime1 && newsplit1 <= newTime2 && newsplit2 >= newTime3 && newsplit2 <= newTime4)) {
                    TrimInfo[] trimInfo = new TrimInfo[3];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime2, true);
                    trimInfo[1] = new TrimInfo(newTime2, newTime3, false);
                    trimInfo[2] = new TrimInfo(newTime3, newsplit2, true);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 >= newTime1 && newsplit1 <= newTime2 && newsplit2 >= newTime4)) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[4];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime2, true);
                    trimInfo[1] = new TrimInfo(newTime2, newTime3, false);
                    trimInfo[2] = new TrimInfo(newTime3, newTime4, true);
                    trimInfo[3] = new TrimInfo(newTime4, newsplit2, false);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 <= newTime1 && newsplit2 >= newTime4)) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[5];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime1, false);
                    trimInfo[1] = new TrimInfo(newTime1, newTime2, true);
                    trimInfo[2] = new TrimInfo(newTime2, newTime3, false);
                    trimInfo[3] = new TrimInfo(newTime3, newTime4, true);
                    trimInfo[4] = new TrimInfo(newTime4, newsplit2, false);
                    trimVideoClips(trimInfo, filePath);
                } else if ((newsplit1 <= newTime1 && (newsplit2 >= newTime3 && newsplit2 <= newTime4))) {  // 同上
                    TrimInfo[] trimInfo = new TrimInfo[4];
                    trimInfo[0] = new TrimInfo(newsplit1, newTime1, false);
                    trimInfo[1] = new TrimInfo(newTime1, newTime2, true);
                    trimInfo[2] = new TrimInfo(newTime2, newTime3, false);
                    trimInfo[3] = new TrimInfo(newTime3, newsplit2, true);
                    trimVideoClips(trimInfo, filePath);
                }
            }

            //清除变速时的转场
            if (mVideoTrack != null && mVideoTrack.getClipCount() > 0) {
                GLog.d(TAG, "cleanBuiltinTransition, getClipCount = " + mVideoTrack.getClipCount());
                try {
                    for (int i = 0; i < mVideoTrack.getClipCount(); i++) {
                        mVideoTrack.setBuiltinTransition(i, null);
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "cleanBuiltinTransition error:", e);
                }
            } else {
                GLog.w(TAG, "cleanBuiltinTransition mVideoTrack is null or count is 0.");
            }

            // 移除变速片段上的音乐
            if (mVideoTrack != null && mVideoTrack.getClipCount() > 0) {
                GLog.d(TAG, "cleanSlowMotionMusic, getClipCount = " + mVideoTrack.getClipCount());
                try {
                    for (int i = 0; i < mVideoTrack.getClipCount(); i++) {
                        NvsClip clip = mVideoTrack.getClipByIndex(i);
                        if (clip != null && Float.compare((float) clip.getSpeed(), 1.0f) != 0) {
                            GLog.d(TAG, "cleanSlowMotionMusic, getSpeed = " + clip.getSpeed() + ", getInPoint = "
                                    + clip.getInPoint() + ", getOutPoint = " + clip.getOutPoint());
                            engine.getGalleryAudioClip().removeMusic(clip.getInPoint(), clip.getOutPoint());
                        }
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "cleanSlowMotionMusic error:", e);
                }
            } else {
                GLog.w(TAG, "cleanSlowMotionMusic mVideoTrack is null or count is 0.");
            }

            // 这里必须将慢动作时效重置为null
            mTimeline.setPlaybackRateControl(null);
        } else {
            // 非慢动作
            videoClip.changeTrimInPoint(timeStart * 1000, true);
            videoClip.changeTrimOutPoint(timeEnd * 1000, true);
            // Values are read back from the clip and divided by 1000, so trimInTime and
            // trimOutTime hold what the clip accepted, in caller time.
            trimInTime = videoClip.getTrimIn() / 1000;
            trimOutTime = videoClip.getTrimOut() / 1000;
        }

        long endTime = System.currentTimeMillis();
        GLog.d(TAG, "trimVideo, cost time = " + (endTime - startTime)
                + ", clipCount = " + mVideoTrack.getClipCount()
                + ", getTotalTime = " + engine.getTotalTime());
    }

    @Override
    public boolean removeVideoClip(String path) {
        // Removes only the first clip whose file path equals path, then reports the current time
        // to the listener; the uri, path and date lists keep their entries.
        boolean result = false;
        if (mVideoTrack != null && mVideoTrack.getClipCount() > 0) {
            for (int i = 0; i < mVideoTrack.getClipCount(); i++) {
                NvsVideoClip clip = mVideoTrack.getClipByIndex(i);
                if (clip != null && TextUtils.equals(path,clip.getFilePath())) {
                    result = mVideoTrack.removeClip(i, false);
                    break;
                }
            }
        }

        if (result && listener != null) {
            listener.onPlayPositionChange(engine.getCurrentTime());
        }
        return result;
    }

    @Override
    public boolean removeVideoClip(int clipIndex) {
        boolean result = false;

        // clipIndex must be below the clip count; the listener hears the current time only after a
        // successful removal.
        if (mVideoTrack != null && mVideoTrack.getClipCount() > clipIndex) {
            result = mVideoTrack.removeClip(clipIndex, false);
        }

        if (result && listener != null) {
            listener.onPlayPositionChange(engine.getCurrentTime());
        }

        GLog.d(TAG, "removeVideoClip, result:" + result + ", " + " index:" + clipIndex);

        return result;
    }

    /**
     * 这个函数的逻辑难点在于：分割前后的分段数要保持一致
     *
     * @return 所有分割是否都成功
     */
    public boolean splitSlowMotion() {
        // Each fraction in slowMotionList is turned into a time using the engine total, and the
        // last clip is split there, so the fractions must be ascending. Clip counts are taken
        // before each split; for each odd index (an out point), clipCount - 1 is the clip that
        // starts at the matching enter point, and it goes into list. For example, total 10000 with
        // {0.2, 0.5}: index 0 splits clip 0 at 2,000,000, and index 1 splits clip 1 at 5,000,000
        // and records clip 1.
        ArrayList<Integer> list = new ArrayList<>();
        boolean success = true;
        for (int index = 0; index < slowMotionList.length; index++) {
            long slowTime = (long) (engine.getTotalTime() * slowMotionList[index]);
            boolean splitReault = false;
            int clipCount = 0;

            if (mVideoTrack != null) {
                clipCount = mVideoTrack.getClipCount();
            }

            // Points at 0 or at the full length cause no split but still count. With {0, 1},
            // nothing is split and clip 0 is recorded, so the whole clip is slowed.
            if (slowTime > 0 && slowTime < engine.getTotalTime()) {
                int targetClipIndex = clipCount - 1;
                long splitPoint = slowTime * 1000;
                if (mVideoTrack != null) {
                    splitReault = mVideoTrack.splitClip(targetClipIndex, splitPoint);
                    GLog.d(TAG, "splitVideoClip clipIndex:" + targetClipIndex
                            + ", splitPoint:" + splitPoint + ", success:" + splitReault);
                }
                // success stays true only if every attempted split worked; points that need no
                // split leave it unchanged.
                success &= splitReault;
            }

            if (index % 2 != 0) {
                list.add(clipCount - 1);
            }

            GLog.d(TAG, "splitSlowMotion() list index:" + index + ", slowTime:"
                    + slowTime + ", clipCount:" + clipCount + ", spiltResult:" + success);
        }

        try {
            // In HFR mode every clip not in list is slowed, the reverse of the non-HFR branch;
            // both branches mute the clip and remove music over its span.
            if (hfrSlowMotion) {
                int clipCount = 0;

                if (mVideoTrack != null) {
                    clipCount = mVideoTrack.getClipCount();
                }

                for (int i = 0; i < clipCount; i++) {
                    if (list.contains(i)) {
                        continue;
                    }
                    GLog.d(TAG, "splitSlowMotion() clip index:" + i + " slowSpeed:" + slowSpeed);
                    NvsClip clip = mVideoTrack.getClipByIndex(i);
                    if (clip != null) {
                        clip.changeSpeed(slowSpeed);
                        clip.setVolumeGain(0.0f, 0.0f);
                        engine.getGalleryAudioClip().removeMusic(clip.getInPoint(), clip.getOutPoint());
                    }
                }
            } else {
                for (int index : list) {
                    GLog.d(TAG, "splitSlowMotion() clip index:" + index + " slowSpeed:" + slowSpeed);
                    NvsClip clip = mVideoTrack.getClipByIndex(index);
                    if (clip != null) {
                        clip.changeSpeed(slowSpeed);
                        clip.setVolumeGain(0.0f, 0.0f);
                        engine.getGalleryAudioClip().removeMusic(clip.getInPoint(), clip.getOutPoint());
                    }
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "splitSlowMotion() error:" + e);
        }

        return success;
    }

    @Override
    public float[] getSlowMotionList() {
        // An empty array is reported as null, the same as a missing one. Callers get a copy, so
        // edits must go through changeSlowMotion.
        if (slowMotionList == null || slowMotionList.length == 0) {
            return null;
        }
        return slowMotionList.clone();
    }

    @Override
    public float[] getSlowMotionOriginalList() {
        if (slowMotionOriginalList == null || slowMotionOriginalList.length == 0) {
            return null;
        }
        return slowMotionOriginalList.clone();
    }

    @Override
    public int getSlowMotionPlayFps() {
        return slowMotionPlayFps;
    }

    @Override
    public float getSlowSpeed() {
        return slowSpeed;
    }

    @Override
    public float getTrimVideoSpeed() {
        return trimVideoSpeed;
    }

    @Override
    public int getVideoType() {
        return videoType;
    }

    @Override
    public int getVideoFileWidth() {
        return videoFileWidth;
    }

    @Override
    public int getVideoFileHeight() {
        return videoFileHeight;
    }

    @Override
    public String getVideoFilePath(int clipIndex) {
        // Indices follow the order of addVideoClip calls, not the track's clip order after trims
        // or removals.
        if (clipIndex < 0 || clipIndex >= videoFilePaths.size()) {
            return null;
        }

        return videoFilePaths.get(clipIndex);
    }

    @Override
    public String getVideoUri(int clipIndex) {
        if (clipIndex < 0 || clipIndex >= videoUris.size()) {
            return null;
        }

        return videoUris.get(clipIndex);
    }

    @Override
    public long getVideoDataTaken(int clipIndex) {
        // -1 signals an index out of range; negative dates are never stored, so it cannot be
        // mistaken for a stored value.
        if (clipIndex < 0 || clipIndex >= videoDataTakenList.size()) {
            return -1;
        }

        return videoDataTakenList.get(clipIndex);
    }

    @Override
    public boolean changeVideoSpeed(float speed) {
        // Sets the same speed on every clip, replacing any per-clip slow-motion speed.
        // trimVideoSpeed records the speed even if a clip then throws, and in that case the result
        // is false.
        if (mVideoTrack == null) {
            return false;
        }

        GLog.d(TAG, "[changeVideoSpeed] speed:" + speed
                + ", mIsOriginalMusicMuted:" + originalMusicMuted);

        trimVideoSpeed = speed;

        boolean success = true;
        try {
            for (int i = 0; i < mVideoTrack.getClipCount(); ++i) {
                NvsClip clip = mVideoTrack.getClipByIndex(i);
                if (clip != null) {
                    clip.changeSpeed(speed, true);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "[changeVideoSpeed] cannot speed video clip: " + e);
            success = false;
        }
        return success;
    }

    @Override
    public boolean changeSlowMotion(float enterA, float outA, float enterB, float outB) {
        long startTime = System.currentTimeMillis();
        GLog.d(TAG, "changeSlowMotion() enterA:" + enterA + " outA:" + outA + " enterB:"
                + enterB + " outB:" + outB);

        // A negative enter or out leaves that border as it is. Values are fractions of totalTime:
        // with totalTime 10000 and enterA 0.25, startTime becomes (long) 2500 * 1000 = 2,500,000.
        // A is region 0 and B is region 1, and the list slots follow the same order.
        if (enterA >= 0) {
            playbackRateRegions[0].startTime = (long) (totalTime * enterA) * 1000;
            slowMotionList[0] = enterA;
        }

        if (outA >= 0) {
            slowMotionList[1] = outA;
            playbackRateRegions[0].endTime = (long) (totalTime * outA) * 1000;
        }

        if (playbackRateRegions.length > 1) {
            // When both B values are 0, the second region is dropped: region 0 is copied into a
            // new one-element array at slowSpeed and zero gain, and slowMotionList is reset to {0,
            // 1}. Otherwise only B values above 0 are applied, so a single 0 keeps that border.
            if (enterB == 0 && outB == 0) {
                NvsTimeline.PlaybackRateControlRegion[] newPlaybackRateRegions = new NvsTimeline.PlaybackRateControlRegion[1];
                newPlaybackRateRegions[0] = new NvsTimeline.PlaybackRateControlRegion();
                newPlaybackRateRegions[0].startTime = playbackRateRegions[0].startTime;
                newPlaybackRateRegions[0].endTime = playbackRateRegions[0].endTime;
                newPlaybackRateRegions[0].audioGain = 0;
                newPlaybackRateRegions[0].playbackRate = slowSpeed;
                playbackRateRegions = newPlaybackRateRegions;
                slowMotionList = new float[]{0f, 1f};
            } else {
                if (enterB > 0) {
                    slowMotionList[2] = enterB;
                    playbackRateRegions[1].startTime = (long) (totalTime * enterB) * 1000;
                }

                if (outB > 0) {
                    slowMotionList[3] = outB;
                    playbackRateRegions[1].endTime = (long) (totalTime * outB) * 1000;
                }
            }
        }

        // The timeline gets the edited regions directly or, in HFR mode, the two regions outside
        // region 0 built by getHfrSlowMotionRegion2. The method returns true whenever it gets this
        // far.
        if (hfrSlowMotion) {
            mTimeline.setPlaybackRateControl(getHfrSlowMotionRegion2(playbackRateRegions));
        } else {
            mTimeline.setPlaybackRateControl(playbackRateRegions);
        }

        long endTime = System.currentTimeMillis();
        GLog.d(TAG, "changeSlowMotion() cost:" + (endTime - startTime));
        return true;
    }

    @Override
    public boolean isSupportSlowMotionMode() {
        // True once addSlowMotionVideoClip has stored at least one point.
        return slowMotionList != null && slowMotionList.length > 0;
    }

    @Override
    public boolean addSlowMotionVideoClip(String uri, String filePath, long dataTaken,
                                          int slowFPS, int playFps, long[] slowTime,
                                          boolean isLongTimeSlowRegion, boolean isHfrSlowMotion) {
        // isLongTimeSlowRegion 为 true 时按全程慢动作处理
        boolean playSlowEntire = isLongTimeSlowRegion;
        int clipSize = 0;
        long totalTime;
        long[] slowMotionTime;
        if (isHfrSlowMotion) {
            // In HFR mode, the decoding operating rate is set to the capture rate before the clip
            // is appended.
            streamingContext.setMediaCodecVideoDecodingOperatingRate(uri, slowFPS);
            GLog.d(TAG, "addSlowMotionVideoClip.setOperatingRate" + ", operatingRate = "
                    + slowFPS + ", uri = " + uri);
        }
        // Adds the file through addVideoClip with no trim; if the add fails, the method returns
        // false and changes no slow-motion state.
        if (addVideoClip(uri, filePath, dataTaken)) {
            totalTime = engine.getTotalTime();
            this.totalTime = totalTime;
            this.hfrSlowMotion = isHfrSlowMotion;

            // 单慢动作区间,或无区间慢动作
            if (!isHfrSlowMotion) {
                clipSize = slowTime.length / 2;
                slowMotionTime = slowTime;
            } else {
                slowMotionTime = new long[2];
                playSlowEntire = true;
            }
            // Points become fractions of totalTime: slowTime {2000, 5000} with total 10000 gives
            // {0.2, 0.5}. An empty slowTime gives zero regions and empty lists, which
            // isSupportSlowMotionMode reports as no slow motion.
            if (!playSlowEntire) {
                slowMotionList = new float[slowMotionTime.length];
                slowMotionOriginalList = new float[slowMotionTime.length];
                for (int i = 0; i < slowMotionList.length; i++) {
                    slowMotionList[i] = (float) slowMotionTime[i] / this.totalTime;
                    slowMotionOriginalList[i] = (float) slowMotionTime[i] / this.totalTime;
                }
            } else {
                // 全程慢动作：区间覆盖整段视频
                slowMotionTime[0] = 0;
                slowMotionTime[1] = totalTime;
                slowMotionList = new float[]{0f, 1f};
                slowMotionOriginalList = new float[]{0f, 1f};
                clipSize = 1;
            }

            playbackRateRegions = new NvsTimeline.PlaybackRateControlRegion[clipSize];
            slowMotionPlayFps = slowFPS;
            // HFR uses slowFPS / playFps as the rate (120 and 30 give 4); otherwise the rate is
            // playFps / slowFPS (30 and 120 give 0.25).
            if (isHfrSlowMotion) {
                slowSpeed = ((float) slowFPS / (float) playFps);
            } else {
                slowSpeed = ((float) playFps / (float) slowFPS);
            }
            // Only one or two regions are filled in; each border is scaled by 1000 and the audio
            // gain is 0.
            if (clipSize == 1) {
                playbackRateRegions[0] = new NvsTimeline.PlaybackRateControlRegion();
                playbackRateRegions[0].startTime = slowMotionTime[0] * 1000;
                playbackRateRegions[0].endTime = slowMotionTime[1] * 1000;
                playbackRateRegions[0].audioGain = 0;
                playbackRateRegions[0].playbackRate = slowSpeed;
            } else if (clipSize == 2) {
                playbackRateRegions[0] = new NvsTimeline.PlaybackRateControlRegion();
                playbackRateRegions[0].startTime = slowMotionTime[0] * 1000;
                playbackRateRegions[0].endTime = slowMotionTime[1] * 1000;
                playbackRateRegions[0].audioGain = 0;
                playbackRateRegions[0].playbackRate = slowSpeed;
                playbackRateRegions[1] = new NvsTimeline.PlaybackRateControlRegion();
                playbackRateRegions[1].startTime = slowMotionTime[2] * 1000;
                playbackRateRegions[1].endTime = slowMotionTime[3] * 1000;
                playbackRateRegions[1].audioGain = 0;
                playbackRateRegions[1].playbackRate = slowSpeed;
            }
            // For a whole-file HFR region [0, totalTime*1000], getHfrSlowMotionRegion2 yields [0,
            // 0] and [totalTime*1000, totalTime*1000].
            if (hfrSlowMotion) {
                mTimeline.setPlaybackRateControl(getHfrSlowMotionRegion2(playbackRateRegions));
            } else {
                mTimeline.setPlaybackRateControl(playbackRateRegions);
            }
            // Without HFR, the timeline regions are converted straight away into per-clip speeds
            // by trimming to 0..duration/1000. duration comes from initVideoFileInfo, so that call
            // must already have run for this trim to span the file.
            if (!isHfrSlowMotion) {
                trimVideo(0, getDuration() / 1000);
            }
            GLog.d(TAG, "addSlowMotionVideoClip, isHfrSlowMotion = "
                    + this.hfrSlowMotion + ", slowSpeed = " + slowSpeed + ", regionSize = " + clipSize
                    + ", playFps = " + playFps + ", slowFps = " + slowFPS + ", uri = " + uri);
            return true;
        }
        return false;
    }

    @Override
    public void resetExtralVideoRotaion(int videoRotation) {
        // Only guards against a missing track before delegating; setExtraVideoRotation checks
        // again.
        if (mVideoTrack == null) {
            GLog.e(TAG, "resetExtralVideoRotation--mVideoTrack is null");
            return;
        }
        setExtraVideoRotation(videoRotation);
    }

    @Override
    public void setExtraVideoRotation(int videoRotation) {
        if (mVideoTrack == null) {
            GLog.e(TAG, "setExtraVideoRotation--mVideoTrack is null");
            return;
        }

        GLog.d(TAG, "setExtraVideoRotation--rotation: " + videoRotation);
        // The code is stored even when the track has no clips, so getDegree reflects it; clips
        // appended later are not rotated by this call.
        extraVideoRotation = videoRotation;
        int clipCount = mVideoTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clip = mVideoTrack.getClipByIndex(i);
            if (clip == null) {
                continue;
            }
            clip.setExtraVideoRotation(videoRotation);
        }
    }

    @Override
    public int getExtraVideoRotation() {
        return extraVideoRotation;
    }

    /**
     * Every call appends a new video track to the timeline and makes it the one this object edits;
     * earlier tracks stay on the timeline.
     */
    public void setTimeline(NvsTimeline timeline) {
        mTimeline = timeline;
        GLog.d(TAG, "setTimeline videoTrackCount:" + mTimeline.videoTrackCount());
        mVideoTrack = timeline.appendVideoTrack();
    }

    @Override
    public void setPanAndScan(float pan, float scan) {
        if (mVideoTrack == null) {
            GLog.e(TAG, "setExtraVideoRotation--mVideoTrack is null");
            return;
        }

        // The same pan and scan values go to every clip on the track.
        int clipCount = mVideoTrack.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clip = mVideoTrack.getClipByIndex(i);
            if (clip == null) {
                continue;
            }
            clip.setPanAndScan(pan, scan);
        }
    }

    @Override
    public int getVideoCodecType() {
        return videoCodecType;
    }

    @Override
    public int getDegree() {
        // Unknown codes, including the initial 4, map to 0 degrees.
        int rotation = extraVideoRotation;
        int degree;

        switch (rotation) {
            case VIDEOROTATION_0:
            default:
                degree = 0;
                break;
            case VIDEOROTATION_90:
                degree = VIDEO_DEGREE_90;
                break;
            case VIDEOROTATION_180:
                degree = VIDEO_DEGREE_180;
                break;
            case VIDEOROTATION_270:
                degree = VIDEO_DEGREE_270;
                break;
        }
        return degree;
    }

    @Override
    public long getTrimInTime() {
        // An unset start is reported as 0 and stored, so later calls also see 0.
        if (trimInTime == -1) {
            trimInTime = 0;
        }
        return trimInTime;
    }

    @Override
    public long getTrimOutTime() {
        // An unset end is filled from the first clip's current trim; if there is no track or no
        // clip, it stays -1.
        if (trimOutTime == -1) {
            updateTrimInOutTime();
        }
        return trimOutTime;
    }

    private void updateTrimInOutTime() {
        // Both values are refreshed from clip 0 and divided by 1000 into caller time.
        if (mVideoTrack == null) {
            GLog.d(TAG, "updateTrimInOutTime, mVideoTrack is null.");
            return;
        }

        NvsClip clip = mVideoTrack.getClipByIndex(0);

        if (clip == null) {
            GLog.d(TAG, "updateTrimInOutTime, clip is null.");
            return;
        }

        trimInTime = clip.getTrimIn() / 1000;
        trimOutTime = clip.getTrimOut() / 1000;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public Rational getFps() {
        return fps;
    }

    @Override
    public boolean initVideoFileInfo(String originalFilePath, boolean init, int type) {
        // With init set, the streaming context is first told to probe this path through the media
        // extractor and to enable the MediaCodec icon reader for it.
        if (init) {
            streamingContext.enableGetAVFileInfoFromMediaExtractor(originalFilePath);
            streamingContext.setMediaCodecIconReaderEnabled(originalFilePath, true);
        }
        NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(originalFilePath, 1);
        if (avFileInfo == null) {
            return false;
        }

        // Codec type and duration are taken before the dimension check, so they are updated even
        // when the method then returns false.
        if (avFileInfo.getVideoStreamCount() > 0) {
            videoCodecType = avFileInfo.getVideoStreamCodecType(0);
        }
        duration = avFileInfo.getDuration();
        NvsSize videoDimension = avFileInfo.getVideoStreamDimension(0);
        if (videoDimension == null) {
            return false;
        } else {
            // The stream rotation is compared against the VIDEOROTATION codes; codes 1 and 3 swap
            // width and height so the stored size is as displayed. For example, 1920x1080 with
            // code 1 gives width 1080 and height 1920.
            int rotation = avFileInfo.getVideoStreamRotation(0);
            switch (rotation) {
                case VIDEOROTATION_0:
                case VIDEOROTATION_180:
                default:
                    videoFileHeight = videoDimension.height;
                    videoFileWidth = videoDimension.width;
                    break;
                case VIDEOROTATION_90:
                case VIDEOROTATION_270:
                    videoFileHeight = videoDimension.width;
                    videoFileWidth = videoDimension.height;
                    break;
            }
            NvsRational nvsRational = avFileInfo.getVideoStreamFrameRate(0);
            // The frame rate is kept as an android.util.Rational with the same numerator and
            // denominator.
            fps = new Rational(nvsRational.num, nvsRational.den);
            videoType = type;
            GLog.d(TAG, "initVideoFileInfo()  mVideoHeight:" + videoFileHeight
                    + ", mVideoWidth:" + videoFileWidth
                    + ", rotation:" + rotation
                    + ", avFileType:" + avFileInfo.getAVFileType()
                    + ", nvsRational.num: " + nvsRational.num
                    + ", nvsRational.den: " + nvsRational.den
                    + ", mVideoType: " + videoType
                    + ", fps:" + fps.floatValue());
            return true;
        }
    }

    @Override
    public void setOriginalMusicMute(boolean isMute) {
        if (mVideoTrack == null) {
            return;
        }

        GLog.d(TAG, "setOriginalMusicMute, mIsOriginalMusicMuted:" + originalMusicMuted
                + ", isMute:" + isMute);

        // The flag is recorded even when some clips are skipped as null.
        originalMusicMuted = isMute;

        for (int i = 0; i < mVideoTrack.getClipCount(); ++i) {
            NvsClip clip = mVideoTrack.getClipByIndex(i);
            if (clip == null) {
                continue;
            }
            // Unmuting sets gain 1 on every clip, including clips that were silenced after a speed
            // change.
            if (isMute) {
                clip.setVolumeGain(0f, 0f);
            } else {
                clip.setVolumeGain(1f, 1f);
            }
        }
    }

    @Override
    public boolean getOriginalMusicMuted() {
        return originalMusicMuted;
    }

    @Override
    public boolean checkVideoSupported(String srcPath, Context context) {
        long time1 = System.currentTimeMillis();
        // The keyframe interval and the basic stream info are both read before the cached
        // software-decode state is consulted.
        int gop = streamingContext.detectVideoFileKeyframeInterval(srcPath);
        NvsAVFileInfo nvsAVFileInfo = streamingContext.getAVFileInfo(srcPath);
        if (nvsAVFileInfo == null) {
            GLog.d(TAG, "checkVideoSupported() NvsAVFileInfo is null.");
            return false;
        }

        NvsSize nvsSize = nvsAVFileInfo.getVideoStreamDimension(0);
        if (nvsSize == null) {
            GLog.d(TAG, "checkVideoSupported() NvsSize is null.");
            return false;
        }

        boolean isSupportSoftDecode;
        // softDecodeState is a per-object cache: a value of 0 runs the software check, which
        // stores 1 or -1, and later calls reuse that result even for a different srcPath.
        if (softDecodeState == 0) {
            isSupportSoftDecode = checkVideoSoftSupported(srcPath, context);
        } else if (softDecodeState == 1) {
            isSupportSoftDecode = true;
        } else {
            isSupportSoftDecode = false;
        }

        // 关键帧间隔不超过300时平台支持
        boolean isSupportFromPlatform = gop <= 300;
        GLog.d(TAG, "checkVideoSupported(), time cost:" + (System.currentTimeMillis() - time1)
                + ", rate:" + nvsAVFileInfo.getDataRate()
                + ", duration:" + nvsAVFileInfo.getDuration() + ", gop:" + gop
                + ", softDecoded:" + isSupportSoftDecode + ", width:" + nvsSize.width + ", height:"
                + nvsSize.height);
        GLog.d(TAG, "checkVideoSupported, isSupportFromPlatform = " + isSupportFromPlatform);
        // Both conditions must hold: a gop of 250 with software decoding passes, while a gop of
        // 301 fails.
        return isSupportFromPlatform && isSupportSoftDecode;
    }

    @Override
    public boolean checkVideoSoftSupported(String originalPath, Context context) {
        long time1 = System.currentTimeMillis();
        boolean supportSoftDecode = streamingContext.canDecodeVideoStreamBySoftware(originalPath);
        // The result is cached in softDecodeState, which addVideoClip and checkVideoSupported both
        // read.
        softDecodeState = supportSoftDecode ? 1 : -1;
        long time2 = System.currentTimeMillis();
        GLog.d(TAG, "checkVideoSoftSupported, mSupportSoftDecode = " + softDecodeState + " timeConsuming = "
                + (time2 - time1));
        return supportSoftDecode;
    }

    /**
     * Builds a resolution with the given size and a 1:1 pixel aspect ratio.
     */
    public NvsVideoResolution getVideoResolution(int imageWidth, int imageHeight) {
        NvsVideoResolution videoResolution = new NvsVideoResolution();
        videoResolution.imageWidth = imageWidth;
        videoResolution.imageHeight = imageHeight;
        videoResolution.imagePAR = new NvsRational(1, 1);
        return videoResolution;
    }

    public NvsRational getFpsRate(Rational fps) {
        return new NvsRational(fps.getNumerator(), fps.getDenominator());
    }

    /**
     * A whole frame rate as a ratio over 1, so 30 becomes 30/1.
     */
    public NvsRational getFpsRate(int fps) {
        return new NvsRational(fps, 1);
    }

    /**
     * 高帧率方案：返回给定变速区间前后的两段区间
     *
     * @param region1 只有一段区间时才会计算，否则返回的数组元素为空
     * @return 区间起点之前与区间终点之后的两段变速区间
     */
    public final NvsTimeline.PlaybackRateControlRegion[] getHfrSlowMotionRegion2(NvsTimeline.PlaybackRateControlRegion[] region1) {
        // Both slots start null and are filled only when there is a single input region: [0,
        // region start] and [region end, totalTime*1000], both at slowSpeed with zero gain. For
        // example, region 2,000,000–5,000,000 with totalTime 10000 gives 0–2,000,000 and
        // 5,000,000–10,000,000.
        NvsTimeline.PlaybackRateControlRegion[] rst = new NvsTimeline.PlaybackRateControlRegion[2];
        if (region1 != null && region1.length == 1) {
            GLog.d(TAG, "getHfrSlowMotionRegion() mSlowSpeed = "
                    + slowSpeed + ", startTime = " + region1[0].startTime
                    + ", endTime = " + region1[0].endTime);
            rst[0] = new NvsTimeline.PlaybackRateControlRegion();
            rst[0].startTime = 0;
            rst[0].endTime = region1[0].startTime;
            rst[0].playbackRate = slowSpeed;
            rst[0].audioGain = 0;
            rst[1] = new NvsTimeline.PlaybackRateControlRegion();
            rst[1].startTime = region1[0].endTime;
            rst[1].endTime = totalTime * 1000;
            rst[1].playbackRate = slowSpeed;
            rst[1].audioGain = 0;
        }
        return rst;
    }
}
