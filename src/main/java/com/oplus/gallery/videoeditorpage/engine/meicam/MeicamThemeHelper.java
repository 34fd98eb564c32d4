/*
 * Applies a timeline's theme, captions, music, cover and clip list by routing each call to one
 * NvsThemeHelper created in the constructor. It also keeps its own copies of the last music id,
 * cover and caption texts so that callers and the replay methods can read them back. Call
 * setTimeline before initThemeVideoClips, changeThemeDuration, cleanBuiltinTransition,
 * removeCurrentTheme or seekToThemePosition; until then they log a warning and do nothing. Times
 * at this API are in engine units: they are multiplied by the engine's getTimeBase before going to
 * the helper and divided by it on the way back.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.themehelper.NvsImageFileDesc;
import com.meicam.themehelper.NvsMusicSelected;
import com.meicam.themehelper.NvsParseHelper;
import com.meicam.themehelper.NvsThemeHelper;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.framework.abilities.videoedit.data.ThemeInfo;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineListener;
import com.oplus.gallery.videoeditorpage.engine.IGalleryThemeHelper;
import com.oplus.gallery.videoeditorpage.memories.util.MemoriesThemeCompatHelper;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class MeicamThemeHelper implements IGalleryThemeHelper {
    /**
     * Local music ids have the form "local#<start>#<end>#<path>"; after split("#") index 0 holds
     * "local" and the indices below pick the trim start, trim end and file path, so a path is read
     * only up to its first '#'.
     */
    public static final int LOCAL_MUSIC_END_TIME_INDEX = 2;
    public static final int LOCAL_MUSIC_FILE_PATH_INDEX = 3;
    public static final String LOCAL_MUSIC_PREFIX = "local#";
    public static final String LOCAL_MUSIC_SPLIT = "#";
    public static final int LOCAL_MUSIC_START_TIME_INDEX = 1;
    private static final String TAG = "MeicamThemeHelper";
    public static final String THEME_PREFIX = "theme/";
    /**
     * Set only after applyCover succeeds and cleared only after the cover is removed;
     * getThemeVideoClipCount subtracts one while it is non-null because the helper's photo count
     * includes the cover.
     */
    public MediaInfo mCurCover;
    /**
     * Last id given to addThemeMusic, whether or not the change took effect; setThemeMusicMute
     * sets it to "none" and removeThemeMusic sets it to null.
     */
    public String mCurMusicId;
    /**
     * Hint and title are cached only when the helper accepts the new text, so reAddThemeCaption
     * replays the last accepted pair.
     */
    public String mHintText;
    public String mTitleText;
    public Context mContext;
    /**
     * Null until setTimeline is called; the methods that read the timeline's tracks or theme check
     * for this first.
     */
    public NvsTimeline mTimeline;
    public MeicamVideoEngine mVideoEngine;
    public GalleryVideoEngineListener mVideoEngineListener;
    public NvsThemeHelper mNvsThemeHelper;

    public MeicamThemeHelper(Context context, MeicamVideoEngine videoEngine, GalleryVideoEngineListener videoEngineListener) {
        mContext = context;
        mVideoEngine = videoEngine;
        mVideoEngineListener = videoEngineListener;
        mNvsThemeHelper = new NvsThemeHelper();
    }

    /**
     * Scale from screen coordinate to GL coordinate.
     */
    public final RectF toNormalizedRect(RectF rect, float width, float height) {
        // Maps x from [0, width] to [-1, 1] and flips y so screen top becomes +1; e.g. width 1000,
        // height 500, rect (250,125,750,375) gives (-0.5, 0.5, 0.5, -0.5); a width or height of 0
        // gives infinite or NaN values, since float division does not throw.
        RectF rectF = new RectF();
        rectF.left = (rect.left / width) * 2.0f - 1.0f;
        rectF.top = 1.0f - (rect.top / height) * 2.0f;
        rectF.right = (rect.right / width) * 2.0f - 1.0f;
        rectF.bottom = 1.0f - (rect.bottom / height) * 2.0f;
        return rectF;
    }

    @Override
    public boolean addTheme(ThemeInfo themeInfo) {
        if (themeInfo == null) {
            GLog.w(TAG, "addTheme path is null.");
            return false;
        }
        // Source 1 is passed as an unpacked theme directory; any other source is treated as a
        // packed theme file.
        boolean packedFile = true;
        if (themeInfo.getSource() == 1) {
            packedFile = false;
        }
        boolean ret = mNvsThemeHelper.applyTimelineTheme(themeInfo.getFilePath(), packedFile);
        if (ret) {
            // Music and caption compat are applied only after the theme succeeds, because applying
            // the theme replaces what the timeline had; the music path goes through addThemeMusic,
            // so mCurMusicId is updated too.
            String musicPath = MusicSourceManager.getMemoriesMusicPath(themeInfo);
            GLog.d(TAG, "addTheme success");
            addThemeMusic(musicPath);
            MemoriesThemeCompatHelper.INSTANCE.performThemeCaptionCompat(themeInfo, mNvsThemeHelper);
        } else {
            GLog.d(TAG, "addTheme fail");
        }
        return ret;
    }

    @Override
    public boolean addThemeCaption(String titleStr, String timeStr) {
        if (TextUtils.isEmpty(titleStr) || TextUtils.isEmpty(timeStr)) {
            GLog.w(TAG, "addThemeCaption failed. title or hint is null or empty. title = " + titleStr + ", hint = " + timeStr);
            return false;
        }
        // Caption index 0 is the title and index 1 the hint, the same indices used by
        // dumpThemeInfo and removeThemeCaption.
        boolean result = mNvsThemeHelper.changeCaptionText(titleStr, 0);
        // Runs even when the title text was rejected, so the title style follows the current video
        // width either way.
        applyTitleStyle();
        if (!result) {
            GLog.w(TAG, "addThemeCaption add title failed. result = " + result + ", title = " + titleStr);
        } else {
            mTitleText = titleStr;
        }

        boolean hintResult = mNvsThemeHelper.changeCaptionText(timeStr, 1);
        // add hint text style config
        int videoWidth = mVideoEngine.getVideoWidth();
        // Font size scales with the video width against a 720-wide reference, e.g. a 30px dimen on
        // a 1080-wide video gives 30 * 1080 / 720 = 45.
        float textSize =  mContext.getResources().getDimension(R.dimen.memories_editor_theme_hint_text_size) * videoWidth / 720.0F;
        boolean detailResult = mNvsThemeHelper.changeCaptionFontSize(textSize, 1);
        GLog.d(TAG, "setCaptionHintSize,  videoW = " + videoWidth + ", textSize = " + textSize + ", result = " + detailResult);

        if (!hintResult) {
            GLog.w(TAG, "addThemeCaption add hint failed. hintResult = " + hintResult + ", hint = " + timeStr);
        } else {
            mHintText = timeStr;
        }

        GLog.d(TAG, "addThemeCaption ok, title = " + titleStr + ", hint = " + timeStr);
        // Non-short-circuit OR: both captions were already attempted, and the call counts as
        // success if either text was accepted; the hint font-size result only goes to the log.
        return result | hintResult;
    }

    @Override
    public void addThemeMusic(String musicId) {
        if (TextUtils.isEmpty(musicId)) {
            GLog.w(TAG, "addThemeMusic musicId is null.");
            return ;
        }

        // Type 1 is a "local#" id with trim times, 2 is a music library source path, and -1
        // (unknown) takes the same non-local branch below.
        int type = getMusicType(musicId);
        GLog.d(TAG, "addThemeMusic type = " + type + ", musicId = " + musicId);

        String curMusic = null;
        boolean result = false;
        try {
            if (type == 1) { // LOCAL_MUSIC
                // parseLocalMusic fills index 0 with the trim start and index 1 with the trim end,
                // already in timeline units.
                long[] musicTime = new long[2];
                String filePath = parseLocalMusic(musicId, musicTime);
                if (!TextUtils.isEmpty(filePath)) {
                    // The helper is given a MediaStore content URI for the file rather than the
                    // raw path.
                    String musicUri = MediaStoreUriHelper.getMusicUri(mContext, filePath, null).toString();
                    result = mNvsThemeHelper.changeMusic(musicUri, type, musicTime[0], musicTime[1]);
                }
            } else {
                // For non-local ids the change is skipped when the id already matches the current
                // music, and it is always sent as type 2 with no trim (-1, -1).
                curMusic = getCurrentThemeMusic();
                if (!TextUtils.equals(curMusic, musicId)) {
                    result = mNvsThemeHelper.changeMusic(musicId, 2, -1, -1);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "addThemeMusic Exception : ", e);
        }

        GLog.d(TAG, "addThemeMusic type = " + type + ", musicId = " + musicId + ", curMusic = " + curMusic + ", result = " + result);
        // Cached even when the change failed, was skipped or threw, so later reads reflect the
        // request rather than the helper's state.
        mCurMusicId = musicId;
    }

    @Override
    public void addThemeTrimMusic(String path, long in, long out) {
        // Builds a local music id, e.g. path "/a.mp3", in 2000, out 5000 and a time base of 1000
        // give "local#2000000#5000000#/a.mp3"; the multiplication wraps silently on long overflow.
        String musicPath = LOCAL_MUSIC_PREFIX;
        musicPath += in * mVideoEngine.getTimeBase() + LOCAL_MUSIC_SPLIT;
        musicPath += out * mVideoEngine.getTimeBase() + LOCAL_MUSIC_SPLIT;
        musicPath += path;
        addThemeMusic(musicPath);
    }

    @Override
    public boolean addThemeVideoCover(MediaInfo mediaInfo) {
        // The check is on mPath, but the descriptor is built from mUri.
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.mPath)) {
            GLog.w(TAG, "addThemeVideoCover info is null or mPath is null. info = " + mediaInfo);
            return false;
        }
        NvsImageFileDesc nvsFileDesc = new NvsImageFileDesc();
        nvsFileDesc.filePath = mediaInfo.mUri;
        // Covers are applied without face data, so no faceRect is set.
        nvsFileDesc.hasFace = false;
        boolean result = mNvsThemeHelper.applyCover(nvsFileDesc);
        if (result) {
            mCurCover = mediaInfo;
            // The engine is reset only when the cover actually changed.
            mVideoEngine.reset();
        }
        GLog.d(TAG, "addThemeVideoCover result = "+result +",  hasFace = "+nvsFileDesc.hasFace +",  faceRect = "+nvsFileDesc.faceRect +",  info = "+mediaInfo);
        return result;
    }

    public final int getMusicType(String musicId) {
        // Returns 0 for an empty id. A library match is checked first, so an id found by source
        // path is type 2 even if it starts with "local#"; ids that match neither return -1.
        int type = 0;

        if (TextUtils.isEmpty(musicId)) {
            GLog.w(TAG, "getMusicType musicId is null.");
            return type;
        }

        type = -1;
        if (MusicSourceManager.getInstance().getMusicBySourcePath(musicId) != null) {
            type = 2;
        } else if (musicId.startsWith(LOCAL_MUSIC_PREFIX)) {
            type = 1; // LOCAL_MUSIC
        }
        return type;
    }

    public final String parseLocalMusic(String musicId, long[] musicTime) {
        String filePath = null;
        GLog.d(TAG, "parseLocalMusic musicId = " + musicId);
        // e.g. "local#0#3000#/sdcard/a.mp3" yields start 0, end 3000 and path "/sdcard/a.mp3";
        // fewer than four parts falls through to null and leaves musicTime untouched.
        if (musicId.startsWith(LOCAL_MUSIC_PREFIX)) {
            try {
                // A non-numeric time throws NumberFormatException, which the catch below turns
                // into a null result.
                String[] musicItems = musicId.split(LOCAL_MUSIC_SPLIT);
                if (musicItems.length > LOCAL_MUSIC_FILE_PATH_INDEX) {
                    // Long.parseLong throws on any value outside the long range. The catch below
                    // then makes the whole id parse to null, so such trimmed times are dropped
                    // rather than clamped.
                    long startTime = Long.parseLong(musicItems[LOCAL_MUSIC_START_TIME_INDEX]);
                    long endTime = Long.parseLong(musicItems[LOCAL_MUSIC_END_TIME_INDEX]);
                    filePath = musicItems[LOCAL_MUSIC_FILE_PATH_INDEX];
                    GLog.d(TAG, "parseLocalMusic trimStart = " + startTime + ", trimEnd = " + endTime);
                    // The times are written before the existence check, so when the file is
                    // missing the array holds the parsed times even though null is returned;
                    // musicTime needs at least two slots.
                    musicTime[0] = startTime;
                    musicTime[1] = endTime;
                    if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                        GLog.w(TAG, "parseLocalMusic filePath is not exists");
                        return null;
                    }
                    return filePath;
                }
            } catch (Exception e) {
                GLog.w(TAG, "parseLocalMusic parse local music failed, musicId = " + musicId + ", e:", e);
            }
        } else {
            GLog.w(TAG, "parseLocalMusic local music not match, musicId = " + musicId);
        }

        return null;
    }

    @Override
    public boolean changeThemeDuration(long duration) {
        if (mTimeline == null) {
            GLog.w(TAG, "changeThemeDuration mTimeline is null.");
            return false;
        }

        // e.g. 10000 engine units with a time base of 1000 become 10,000,000 timeline units for
        // the helper.
        boolean result = mNvsThemeHelper.changeTimelineDuration(duration * mVideoEngine.getTimeBase());
        GLog.d(TAG, "changeThemeDuration duration = " + duration + ", result = " + result);
        return result;
    }

    @Override
    public void cleanBuiltinTransition() {
        if (mTimeline == null) {
            GLog.w(TAG, "cleanBuiltinTransition mTimeline is null.");
            return ;
        }

        // Only the first video track is cleared; other tracks keep their transitions.
        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        GLog.d(TAG, "cleanBuiltinTransition, getClipCount = " + (videoTrack == null ? null : videoTrack.getClipCount()));

        if (videoTrack != null && videoTrack.getClipCount() > 0) {
            try {
                // If any call throws, the loop stops; transitions on earlier clips stay cleared
                // and later ones stay unchanged.
                for (int i = 0; i < videoTrack.getClipCount(); i++) {
                    videoTrack.setBuiltinTransition(i, null);
                }
            } catch (Exception e) {
                GLog.e(TAG, "cleanBuiltinTransition error:", e);
            }
        }
    }

    /**
     * add title text style config
     */
    public final void applyTitleStyle() {
        int videoWidth = mVideoEngine.getVideoWidth();
        // Uses the same 720-wide scaling as the hint, applied to caption index 0.
        float textSize = mContext.getResources().getDimension(R.dimen.memories_editor_theme_title_text_size) * videoWidth / 720.0F;
        boolean fontResult = mNvsThemeHelper.changeCaptionFontSize(textSize, 0);
        // Letter spacing and font weight are fixed values for the title only; the hint gets a size
        // but no spacing or weight.
        boolean letterResult = mNvsThemeHelper.changeLetterSpacing(105.0F, 0);
        boolean fontWeightResult = mNvsThemeHelper.changeCaptionFontWeight(400, 0);
        GLog.d(TAG, "setCaptionTitleSize, videoW = " + videoWidth + ", textSize = " + textSize + ", fontResult = " + fontResult + ", letterResult = " + letterResult
                + ", fontWeightResult = "+fontWeightResult);
    }

    @Override
    public boolean deleteThemeVideoClip(MediaInfo info) {
        if (info == null) {
            GLog.w(TAG, "deleteThemeVideoClip info is null.");
            return false;
        }

        // Clips are matched by the media URI, the same value used as filePath when clips are
        // added.
        boolean result = mNvsThemeHelper.deleteClip(info.mUri);
        if (result && mVideoEngineListener != null) {
            // After a deletion the timeline shifts, so the listener gets the engine's current time
            // so it can refresh the play position.
            long curTimeUs = mVideoEngine.getCurrentTime();
            mVideoEngineListener.onPlayPositionChange(curTimeUs);
        }

        GLog.d(TAG, "deleteThemeVideoClip result = " + result + ", info = " + info);
        return result;
    }

    public void dumpThemeInfo(PrintWriter writer) {
        writer.println("----------------------- Dump GalleryThemeHelper start -----------------------");
        writer.println("dump MaxTotalTime = " + mNvsThemeHelper.getmaxTotalTime());
        writer.println("dump MinTotalTime = " + mNvsThemeHelper.getMinTotalTime());
        writer.println("dump PhotoCount = " + mNvsThemeHelper.getPhotoCount());
        writer.println("dump titleText = " + mNvsThemeHelper.getCaptionText(0));
        writer.println("dump timeText = " + mNvsThemeHelper.getCaptionText(1));
        writer.println("dump CurrentTheme = " + mNvsThemeHelper.getCurrentThemeName());

        NvsMusicSelected musicSelected = mNvsThemeHelper.getCurrentMusicSelected();
        if (musicSelected != null) {
            writer.println("dump CurrentMusic = " + musicSelected.selectedDesc);
        }

        NvsImageFileDesc fileDesc = mNvsThemeHelper.getCover();
        if (fileDesc != null) {
            writer.println("dump CurrentCover = " + fileDesc.filePath);
        }

        ArrayList<String> curVideoClipList = mNvsThemeHelper.getTimelineClipPaths();
        if (curVideoClipList != null && curVideoClipList.size() > 0) {
            writer.println("-------- dump curVideoClipList --------");
            writer.println("dump VideoClipList.size = " + curVideoClipList.size());
            // An exception while reading a clip's file time ends the list early, but the end
            // marker below is still written.
            try {
                for (int i = 0; i < curVideoClipList.size(); i++) {
                    writer.println("dump curVideoClipList i " + i +", fileLastTime = "+NvsParseHelper.getFileLastTime(curVideoClipList.get(i)) + ", info = "+ curVideoClipList.get(i));
                }
            } catch (Exception e) {
                GLog.e(TAG, "dumpThemeInfo e = " + e);
            }
        }

        writer.println("----------------------- Dump GalleryThemeHelper end -----------------------");
        writer.println("");
    }

    @Override
    public String getCurrentTheme() {
        String themeId = mNvsThemeHelper.getCurrentThemeName();
        GLog.d(TAG, "getCurrentTheme themeId = "+themeId);
        return themeId;
    }

    @Override
    public String getCurrentThemeMusic() {
        GLog.d(TAG, "getCurrentThemeMusic mCurMusicId = " + mCurMusicId);
        // The "none" sentinel set by setThemeMusicMute is returned without asking the helper.
        if (TextUtils.equals(mCurMusicId, "none")) {
            return mCurMusicId;
        }

        String musicId = mCurMusicId;
        NvsMusicSelected musicSelected = mNvsThemeHelper.getCurrentMusicSelected();
        // For library or theme music the helper's description takes priority; for local music
        // (type 1) or no selection, the cached "local#..." id is returned.
        if (musicSelected != null && musicSelected.selectedType != 1) {
            // local music no need to get musicSelected.
            musicId = musicSelected.selectedDesc;
            GLog.d(TAG, "getCurrentThemeMusic type = " + musicSelected.selectedType + ", musicId = " + musicId);
        }
        return musicId;
    }

    @Override
    public int getThemeCurrentMusicPos() {
        int index = 0;
        String currentMusic = getCurrentThemeMusic();
        String musicPath;
        // For an asset path the prefix and the last four characters are cut off, e.g.
        // "assets:/music/abc.mp3" becomes "abc".
        if (currentMusic.startsWith("assets:/music/")) {
            musicPath = currentMusic.substring("assets:/music/".length(), currentMusic.length() - 4);
        } else {
            int index2 = currentMusic.lastIndexOf(File.separator);
            // Otherwise the text after the last separator is dropped, e.g. "/x/y/c.mp3" becomes
            // "/x/y"; a "local#0#3000#/sdcard/a.mp3" id keeps its prefix and so still classifies
            // as type 1.
            musicPath = (index2 > 0) ? currentMusic.substring(0, index2) : currentMusic;
        }
        int musicType = getMusicType(musicPath);
        List<MusicItem> musicItemList = MusicSourceManager.getInstance().queryIconExistedMusic();
        // A library id maps to its index in the icon-existing list, falling back to 0 when not
        // found; types 0 and -1 also give 0.
        if (musicType == 2) {
            index = 0;
            int i = 0;
            while (true) {
                if (i >= musicItemList.size()) {
                    break;
                } else if (TextUtils.equals(musicItemList.get(i).getSourcePath(), musicPath)) {
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
        } else if (musicType == 1) {
            // Local music maps to the last list slot; an empty list gives -1.
            index = musicItemList.size() - 1;
        }
        GLog.d(TAG, "getThemeCurrentMusicPos index = " + index + ", size = " + musicItemList.size() + ", music = " + currentMusic);
        return index;
    }

    @Override
    public int getThemeCurrentThemePos() {
        List<ThemeItem> themeItems = ThemeSourceManager.getInstance().queryIconExistedMemoriesTheme();
        int index = 0;
        String curTheme = getCurrentTheme();
        // The loop does not break, so the last matching item wins; no match leaves index 0.
        for (int i = 0; i < themeItems.size(); i++) {
            if (TextUtils.equals(curTheme, themeItems.get(i).getSourcePath())) {
                index = i;
            }
        }
        GLog.d(TAG, "getThemeCurrentThemePos index = " + index + ", theme:"+curTheme);
        return index;
    }

    @Override
    public String getThemeHintText() {
        return mHintText;
    }

    @Override
    public long getThemeMaxTotalTime() {
        long timelineTime = mNvsThemeHelper.getmaxTotalTime();
        // Integer division truncates, e.g. 12,345,678 timeline units with a time base of 1000 give
        // 12345.
        long time = timelineTime / mVideoEngine.getTimeBase();
        GLog.d(TAG, "getThemeMaxTotalTime time = " + time);
        return time;
    }

    @Override
    public long getThemeMinTotalTime() {
        long timelineTime = mNvsThemeHelper.getMinTotalTime();
        long time = timelineTime / mVideoEngine.getTimeBase();
        GLog.d(TAG, "getThemeMinTotalTime time = " + time);
        return time;
    }

    @Override
    public String getThemeTitleText() {
        return mTitleText;
    }

    @Override
    public int getThemeVideoClipCount() {
        int coverCount = mCurCover == null ? 0 : 1;
        // e.g. a photo count of 11 with a cover set reports 10 clips.
        int count = mNvsThemeHelper.getPhotoCount() - coverCount;
        GLog.d(TAG, "getThemeVideoClipCount count = " + count + ", coverCount = " + coverCount);
        return count;
    }

    @Override
    public ArrayList<String> getThemeVideoClipList() {
        ArrayList<String> curVideoClipList = mNvsThemeHelper.getTimelineClipPaths();
        GLog.d(TAG, "getThemeVideoClipList size = " + (curVideoClipList == null ? null : curVideoClipList.size()));
        return curVideoClipList;
    }

    @Override
    public MediaInfo getThemeVideoCover() {
        return mCurCover;
    }

    @Override
    public boolean initThemeVideoClips(ArrayList<MediaInfo> infoList) {
        if (mTimeline == null) {
            GLog.w(TAG, "initThemeVideoClips mTimeline is null.");
            return false;
        }

        if (infoList == null || infoList.isEmpty()) {
            GLog.w(TAG, "initThemeVideoClips mediaInfos is null or empty.");
            return false;
        }

        ArrayList<NvsImageFileDesc> fileDescs = new ArrayList<>();
        for (MediaInfo info : infoList) {
            // Only items marked in-video or optimal reach the helper; show and alternative copy
            // those flags, so optimal-only items go in as hidden alternatives.
            if (info != null && (info.mInVideo || info.mOptimal)) {
                NvsImageFileDesc nvsFileDesc = new NvsImageFileDesc();
                nvsFileDesc.filePath = info.mUri;
                nvsFileDesc.show = info.mInVideo;
                nvsFileDesc.alternative = info.mOptimal;
                nvsFileDesc.score = info.mScore;
                nvsFileDesc.fileLastTime = info.mFileTime;
                // RectF.isEmpty treats a zero or inverted face rectangle as no face; a real face
                // is normalized against the image's own width and height.
                nvsFileDesc.hasFace = !info.mFace.isEmpty();
                if (nvsFileDesc.hasFace) {
                    nvsFileDesc.faceRect = toNormalizedRect(info.mFace, info.mWidth, info.mHeight);
                }
                fileDescs.add(nvsFileDesc);
                GLog.d(TAG, "initThemeVideoClips size = "+fileDescs.size()  + ",  hasFace = "+nvsFileDesc.hasFace +",  faceRect = "+nvsFileDesc.faceRect +",  info = "+info);
            }
        }

        // The filtered list is passed even if nothing survived the filter; the helper decides
        // whether that succeeds.
        boolean result = mNvsThemeHelper.initHelper(mContext, mTimeline, fileDescs);
        if (!result) {
            GLog.w(TAG, "initThemeVideoClips initHelper failed. result = " + result);
        }

        return result;
    }

    @Override
    public boolean insertThemeVideoClip(ArrayList<MediaInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            GLog.w(TAG, "insertThemeVideoClip infoList is null or empty.");
            return false;
        }

        ArrayList<NvsImageFileDesc> fileDescs = new ArrayList<>();
        for (MediaInfo info : infoList) {
            if (info == null) {
                continue;
            }

            NvsImageFileDesc nvsFileDesc = new NvsImageFileDesc();
            nvsFileDesc.filePath = info.mUri;
            // Unlike initThemeVideoClips, every non-null item is inserted and always shown,
            // regardless of mInVideo.
            nvsFileDesc.show = true;
            nvsFileDesc.alternative = info.mOptimal;
            nvsFileDesc.score = info.mScore;
            nvsFileDesc.fileLastTime = info.mFileTime;
            nvsFileDesc.hasFace = !info.mFace.isEmpty();
            if (nvsFileDesc.hasFace) {
                nvsFileDesc.faceRect = toNormalizedRect(info.mFace, info.mWidth, info.mHeight);
            }
            fileDescs.add(nvsFileDesc);

            GLog.d(TAG, "insertThemeVideoClip size = "+fileDescs.size() + ",  hasFace = "+nvsFileDesc.hasFace +",  faceRect = "+nvsFileDesc.faceRect +",  info = "+info);
        }

        boolean result = mNvsThemeHelper.insertClip(fileDescs);
        if (result) {
            // Playback returns to the start only after a successful insertion.
            mVideoEngine.seekTo(0L);
        }
        GLog.d(TAG, "insertThemeVideoClip result = " + result + ", size = " + fileDescs.size());

        return result;
    }

    @Override
    public void reAddThemeCaption() {
        GLog.d(TAG, "reAddCaption mTitleText = " + mTitleText + ", mHintText = " + mHintText);
        // If either cached text is null or empty, addThemeCaption rejects the call and the
        // captions stay as they are.
        addThemeCaption(mTitleText, mHintText);
    }

    @Override
    public void removeCurrentTheme() {
        if (mTimeline == null) {
            GLog.w(TAG, "removeCurrentTheme mTimeline is null.");
            return ;
        }

        mTimeline.removeCurrentTheme();
    }

    @Override
    public void removeThemeCaption() {
        // Both captions are blanked in the helper, but mTitleText and mHintText are kept, so
        // reAddThemeCaption can restore them.
        mNvsThemeHelper.changeCaptionText("", 0);
        mNvsThemeHelper.changeCaptionText("", 1);
    }

    @Override
    public void removeThemeMusic(boolean force) {
        // The type is taken from the id cached before it is cleared below.
        int type = getMusicType(mCurMusicId);
        if (force || TextUtils.isEmpty(mCurMusicId)) {
            // Forcing, or having no current id, resets to the theme's own music by passing the
            // theme name with type 0; otherwise the current id is reapplied with its type and no
            // trim times.
            mNvsThemeHelper.changeMusic(mNvsThemeHelper.getCurrentThemeName(), 0, -1, -1);
        } else {
            mNvsThemeHelper.changeMusic(mCurMusicId, type, -1, -1);
        }
        GLog.d(TAG, "removeThemeMusic type = " + type + ",  force = " + force + ",  mCurMusicId = " + mCurMusicId
            +",  getCurrentThemeName = "+mNvsThemeHelper.getCurrentThemeName());
        mCurMusicId = null;
    }

    @Override
    public boolean removeThemeVideoCover() {
        // A null cover removes it in the helper; the cached cover and engine reset follow only on
        // success.
        boolean result = mNvsThemeHelper.applyCover(null);
        if (result) {
            mCurCover = null;
            mVideoEngine.reset();
        }
        GLog.d(TAG, "removeThemeVideoCover mCurCover = " + mCurCover + ",  result = " + result);
        return result;
    }

    @Override
    public void seekToThemePosition(int index) {
        // -1 marks no usable clip, and no seek happens while it stays below 0.
        long startTime = -1;
        if (mTimeline == null) {
            GLog.w(TAG, "getVideoClipStartTime mTimeline is null.");
        } else if (index < 0) {
            GLog.w(TAG, "getVideoClipStartTime index is invalid. index = " + index);
        } else {
            NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
            GLog.d(TAG, "getVideoClipStartTime index = " + index + ", getClipCount = " + (videoTrack == null ? null : videoTrack.getClipCount()));
            if (videoTrack != null && videoTrack.getClipCount() > index) {
                NvsClip clip = videoTrack.getClipByIndex(index);
                GLog.d(TAG, "getVideoClipStartTime clip = " + clip);
                if (clip != null) {
                    // The clip in point is in timeline units.
                    startTime = clip.getInPoint();
                }
            }
        }

        GLog.w(TAG, "seekToThemePosition startTime = " + startTime);
        if (startTime >= 0) {
            // The engine seek gets engine units, but the listener gets the raw in point; e.g. an
            // in point of 3,000,000 with a time base of 1000 seeks to 3000 and reports 3,000,000.
            mVideoEngine.seekTo(startTime / mVideoEngine.getTimeBase());

            if (mVideoEngineListener != null) {
                mVideoEngineListener.onPlayPositionChange(startTime);
            }
        }
    }

    @Override
    public void setThemeMusicMute(boolean isMute) {
        // Mute sets the gain to 0 and unmute sets it to 1, with no other levels.
        float volume = 1.0f;
        if (isMute) {
            volume = 0.0f;
        }
        boolean result = mNvsThemeHelper.changeMusicVolumeGain(volume);
        GLog.d(TAG, "setThemeMusicMute isMute = "+isMute+",  volume = "+volume +",  result = "+result);
        if (isMute) {
            // Unmuting leaves the "none" id in place; only a later music change or removal
            // replaces it.
            mCurMusicId = "none";
        }
    }

    public void setTimeline(NvsTimeline timeline) {
        // Must be called before the timeline-dependent methods; they return early while this is
        // null.
        mTimeline = timeline;
    }

    /**
     * add theme caption title
     */
    @Override
    public boolean updateThemeCaptionTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            GLog.w(TAG, "updateCaptionTitle failed. title is null or empty.");
            return false;
        }

        mNvsThemeHelper.changeCaptionText(title, 0);
        applyTitleStyle();
        // Success is judged by reading the caption back rather than by the return value of
        // changeCaptionText, and the cache takes the read-back text even when it differs.
        mTitleText = mNvsThemeHelper.getCaptionText(0);
        if (!TextUtils.equals(title, mTitleText)) {
            GLog.w(TAG, "updateCaptionTitle add title failed. title = " + title+", mTitleText = "+mTitleText);
            return false;
        }
        GLog.d(TAG, "updateCaptionTitle ok, title = " + title);
        return true;
    }

    @Override
    public boolean insertThemeVideoClip(MediaInfo info) {
        if (info == null) {
            GLog.w(TAG, "insertThemeVideoClip info is null.");
            return false;
        }

        // Builds the same descriptor as the list overload, with show forced true, and inserts it
        // as a one-item list.
        NvsImageFileDesc nvsFileDesc = new NvsImageFileDesc();
        nvsFileDesc.filePath = info.mUri;
        nvsFileDesc.show = true;
        nvsFileDesc.alternative = info.mOptimal;
        nvsFileDesc.score = info.mScore;
        nvsFileDesc.fileLastTime = info.mFileTime;
        nvsFileDesc.hasFace = !info.mFace.isEmpty();
        if (nvsFileDesc.hasFace) {
            nvsFileDesc.faceRect = toNormalizedRect(info.mFace, info.mWidth, info.mHeight);
        }

        ArrayList<NvsImageFileDesc> fileDescs = new ArrayList<>();
        fileDescs.add(nvsFileDesc);

        boolean result = mNvsThemeHelper.insertClip(fileDescs);
        if (result) {
            mVideoEngine.seekTo(0L);
        }

        GLog.d(TAG, "insertThemeVideoClip result = " + result + ", info = " + info);
        return result;
    }

}
