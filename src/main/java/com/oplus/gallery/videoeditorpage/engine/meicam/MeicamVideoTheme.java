/*
 * Installs theme and filter asset packages through the Meicam asset package manager and keeps
 * their ids in two lists, one for themes and one for filters. It applies a theme to the timeline
 * by id, along with the filter that shares its list position. Every filter is applied to all clips
 * of video track 0. It switches volume between theme music and audio track 0, and it can save and
 * restore the mute flag and first-clip filter. setTimeline must be called first, because most
 * methods return early or return false while mTimeline is null.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.text.TextUtils;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrack;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoTheme;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.util.ArrayList;

public class MeicamVideoTheme implements IGalleryVideoTheme<ThemeItem> {
    /**
     * These constants build filter asset paths. For example, filter name "x" with licence name "y"
     * becomes "assets:/filter/x.videofx" and "assets:/filter/y.lic".
     */
    public static final String FILTER_FILE = ".videofx";
    public static final String FILTER_FOLDER = "assets:/filter/";
    public static final String LIC_FILE = ".lic";

    /**
     * Marks a "no theme" or "no filter" entry. It is matched ignoring case, so "None" counts too.
     */
    public static final String VIDEO_THEME_NONE = "none";
    private static final String TAG = "MeicamVideoTheme";

    public NvsTimeline mTimeline;
    public NvsStreamingContext mStreamingContext;

    // 当前选中的视频主题
    public ThemeItem mCurTheme = null;
    // 当前选中的视频主题的音乐是否被关闭
    public boolean mIsThemeVolumeMuted = false;
    // 上一次使用的滤镜包名
    public String mPrevVideoFilter = null;
    // 美摄主题的id索引值
    public ArrayList<String> mThemeIds = new ArrayList<String>();
    // 美摄滤镜的id索引值
    public ArrayList<String> mFilterIds = new ArrayList<String>();

    /**
     * Starts with the placeholder "none" theme item rather than null, so the current theme is
     * never null after construction.
     */
    public MeicamVideoTheme(NvsStreamingContext streamingContext) {
        mStreamingContext = streamingContext;
        // 默认空的占位主题
        mCurTheme = ThemeSourceManager.getInstance().getNoneThemeItem();
    }

    /**
     * The timeline must be non-null here, because its video track count is read for the log right
     * away.
     */
    public void setTimeline(NvsTimeline timeline) {
        mTimeline = timeline;
        GLog.d(TAG, "setTimeline videoTrackCount:" + mTimeline.videoTrackCount());
    }

    /**
     * Records themeItem as current before checking position. An out-of-range position therefore
     * still changes mCurTheme but returns false. Picking the theme that is already current returns
     * false without touching the timeline.
     */
    @Override
    public boolean addVideoTheme(ThemeItem themeItem, int position) {
        if (mTimeline == null) {
            GLog.w(TAG, "addVideoTheme mTimeline is null.");
            return false;
        }
        if ((themeItem != null && themeItem.equals(mCurTheme))) {
            GLog.d(TAG, "addVideoTheme position do not change");
            // position do not change, return false
            return false;
        }
        mCurTheme = themeItem;
        // A null themeItem also ends here with false, after mCurTheme has been set to null.
        if (mCurTheme != null && position >= 0 && position < mThemeIds.size()) {
            String themeId = mThemeIds.get(position);
            return addVideoTheme(themeId);
        }
        return false;
    }

    @Override
    public ThemeItem getCurrentVideoThemePos() {
        GLog.d(TAG, "getCurrentVideoThemePos mCurTheme = " + mCurTheme);
        return mCurTheme;
    }

    @Override
    public void installDownloadTheme(int position, ThemeItem themeItem) {
        // The install call fills the builder with the package id. ArrayList.set throws if position
        // is outside the current theme list, so that list must already hold an entry at that
        // index.
        StringBuilder themeId = new StringBuilder();
        installThemeAssetPackage(ThemeSourceManager.getVideoThemeFile(themeItem),
                ThemeSourceManager.getVideoThemeLic(themeItem), themeId);
        mThemeIds.set(position, themeId.toString());
    }

    /**
     * Looks up the theme's list index only to find its filter. An id that is absent, or that sits
     * at index 0, leaves position at 0, which skips the filter step.
     */
    @Override
    public boolean addVideoTheme(String themeId) {
        boolean isSuccess = false;
        long start = System.currentTimeMillis();
        GLog.d(TAG, "addVideoTheme, themeId = " + themeId);
        if (mTimeline == null) {
            GLog.w(TAG, "addVideoTheme mTimeline is null.");
            return isSuccess;
        }
        try {
            int position = 0;
            if (mThemeIds.indexOf(themeId) > 0) {
                position = mThemeIds.indexOf(themeId);
            }
            if (TextUtils.isEmpty(themeId) || VIDEO_THEME_NONE.equalsIgnoreCase(themeId)) {
                // After the theme is removed, the filter saved by saveVideoThemeState is put back,
                // but only if it is not one of the theme filters. If it is null or empty,
                // applyThemeFilter just returns false. This branch returns true even when the
                // timeline calls fail inside removeVideoTheme.
                removeVideoTheme();
                // 如果主题不存在，且滤镜是暂时不显示滤镜，需要加回之前的滤镜，而无法加none到滤镜里
                if (!mFilterIds.contains(mPrevVideoFilter)) {
                    GLog.d(TAG, "addVideoTheme, theme none, add prev filter = " + mPrevVideoFilter);
                    applyThemeFilter(mPrevVideoFilter);
                }
                GLog.d(TAG, "addVideoTheme.removeVideoTheme, themeId = " + themeId);
                return true;
            } else {
                GLog.d(TAG, "addVideoTheme.applyTheme, mCurTheme = " + mCurTheme.getEnName() + ", themeId = " + themeId);
                // Only when applyTheme succeeds does the code unmute theme music, set a fade-out
                // and handle the filter. On failure it falls through and returns false.
                isSuccess = mTimeline.applyTheme(themeId);
                if (isSuccess) {
                    // 打开美摄对主题中音乐的控制
                    setThemeVolumeOpen(true);
                    // removeVideoTheme resets this fade-out to 0.
                    mTimeline.setAudioFadeOutDuration(5_000_000);
                    // 处理主题下是否带滤镜
                    if (position > 0 && position - 1 < mFilterIds.size()) {
                        // 如果主题下有滤镜则加对应滤镜，如果没有滤镜则移除滤镜
                        String filterId = mFilterIds.get(position - 1);
                        // Filter ids sit one index behind theme ids. With themes ["none","a","b"]
                        // and filters ["f1","none"], theme "a" (position 1) gets "f1". Theme "b"
                        // (position 2) gets "none", so all clip effects are removed.
                        GLog.d(TAG, "addVideoTheme, filter = " + filterId);
                        if (!TextUtils.isEmpty(filterId) && !VIDEO_THEME_NONE.equalsIgnoreCase(filterId)) {
                            applyThemeFilter(filterId);
                        } else {
                            removeVideoThemeFilter();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the SDK or from logging ends here, and the method returns the
            // last isSuccess value.
            GLog.e(TAG, "addVideoTheme themeId:" + themeId + ", e:", e);
        }
        long cost = System.currentTimeMillis() - start;
        GLog.d(TAG, "addVideoTheme themeId:" + themeId + ", result:" + isSuccess + ", cost time:" + cost);
        return isSuccess;
    }
    /**
     * Works only on video track 0. It returns false when there is no timeline, no id, no track or
     * no clips.
     */
    public final boolean applyThemeFilter(String themeFilterPackageId) {
        if (mTimeline == null) {
            GLog.w(TAG, "applyVideoThemeFilter mTimeline is null.");
            return false;
        }
        if (TextUtils.isEmpty(themeFilterPackageId)) {
            GLog.w(TAG, "applyVideoFilter filter is null.");
            return false;
        }

        NvsVideoTrack track = mTimeline.getVideoTrackByIndex(0);
        if (track == null) {
            GLog.w(TAG, "applyVideoThemeFilter track is null!");
            return false;
        }
        int clipCount = track.getClipCount();
        if (clipCount <= 0) {
            GLog.d(TAG, "applyVideoThemeFilter clip count is 0");
            return false;
        }
        GLog.d(TAG, "applyVideoThemeFilter filter = " + themeFilterPackageId);
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clip = track.getClipByIndex(i);
            if (clip != null) {
                // Each clip's effects are cleared before the package is appended, so each clip
                // ends up with just this one effect. Null clips are skipped, and the method still
                // returns true.
                clip.removeAllFx();
                clip.appendPackagedFx(themeFilterPackageId);
            }
        }
        return true;
    }

    /**
     * Returns false for a null theme and for a theme whose thumbnail path equals this literal.
     * Every other theme counts as changed.
     */
    public boolean isThemeChanged() {
        if (mCurTheme != null && !"videoeditor_video_editor_music_none".equals(mCurTheme.getThumbnailPath())) {
            return true;
        }
        return false;
    }

    /**
     * The order is: drop the theme, clear the fade-out, switch volume away from theme music, strip
     * clip effects, then reset to the placeholder. If an earlier step throws, the later steps are
     * skipped and mCurTheme keeps its old value.
     */
    @Override
    public void removeVideoTheme() {
        GLog.d(TAG, "removeCurrentVideoTheme");
        if (mTimeline == null) {
            GLog.w(TAG, "removeVideoTheme mTimeline is null.");
            return;
        }
        try {
            // 移除主题，同时移除对应滤镜
            mTimeline.removeCurrentTheme();
            mTimeline.setAudioFadeOutDuration(0);

            // 关闭美摄对主题中音乐的控制
            setThemeVolumeOpen(false);
            removeVideoThemeFilter();

            // 切换无主题时，设置占位的空主题
            mCurTheme = ThemeSourceManager.getInstance().getNoneThemeItem();
        } catch (Exception e) {
            GLog.e(TAG, "removeCurrentVideoTheme e:", e);
        }
    }

    /**
     * Unlike applyThemeFilter, the loop re-reads the clip count on each pass. It removes every
     * effect on each clip of track 0, not only theme filters.
     */
    public void removeVideoThemeFilter() {
        if (mTimeline == null) {
            GLog.w(TAG, "removeVideoThemeFilter mTimeline is null.");
            return;
        }
        NvsVideoTrack track = mTimeline.getVideoTrackByIndex(0);
        if (track == null) {
            GLog.w(TAG, "removeVideoThemeFilter track is null!");
            return;
        }
        if (track.getClipCount() <= 0) {
            GLog.d(TAG, "removeVideoThemeFilter clip count is 0");
            return;
        }
        for (int i = 0; i < track.getClipCount(); i++) {
            NvsVideoClip clip = track.getClipByIndex(i);
            if (clip != null) {
                clip.removeAllFx();
            }
        }
    }

    /**
     * Restores what saveVideoThemeState captured, so it is meant to run after a save. The saved
     * filter is reapplied over whatever effects the clips now have.
     */
    @Override
    public void resetVideoThemeState() {
        GLog.d(TAG, "resetVideoThemeState, mCurTheme:" + mCurTheme + ", volumeMuted:" + mIsThemeVolumeMuted
                + ", prevFilter:" + mPrevVideoFilter);
        setThemeVolumeOpen(!mIsThemeVolumeMuted);
        if (!TextUtils.isEmpty(mPrevVideoFilter)) {
            applyThemeFilter(mPrevVideoFilter);
        }
    }

    @Override
    public void saveVideoThemeState() {
        if (mTimeline == null) {
            return;
        }
        float leftVolume = mTimeline.getThemeMusicVolumeGain().leftVolume;
        float rightVolume = mTimeline.getThemeMusicVolumeGain().rightVolume;
        mIsThemeVolumeMuted = Float.compare(leftVolume, 0.f) == 0 && Float.compare(rightVolume, 0.f) == 0;
        GLog.d(TAG, "saveVideoThemeState, leftVolume:" + leftVolume + ", rightVolume:" + rightVolume
                + ", mIsThemeVolumeMuted:" + mIsThemeVolumeMuted);
        // Only the first effect of the first clip is saved. If that clip has no effect,
        // mPrevVideoFilter keeps its earlier value.
        NvsVideoTrack track = mTimeline.getVideoTrackByIndex(0);
        if (track == null || track.getClipCount() <= 0) {
            return;
        }
        NvsVideoClip nvsVideoClip = track.getClipByIndex(0);
        NvsVideoFx nvsVideoFx = nvsVideoClip.getFxByIndex(0);
        if (nvsVideoFx != null) {
            mPrevVideoFilter = nvsVideoFx.getVideoFxPackageId();
            GLog.d(TAG, "saveVideoThemeState, mPrevVideoFilter:" + mPrevVideoFilter);
        }
    }

    @Override
    public String getCurrentVideoTheme() {
        if (mTimeline == null) {
            GLog.w(TAG, "getCurrentVideoTheme mTimeline is null.");
            return null;
        }
        String themeId = null;
        try {
            themeId = mTimeline.getCurrentThemeId();
        } catch (Exception e) {
            GLog.e(TAG, "getCurrentVideoTheme e:", e);
        }
        GLog.d(TAG, "getCurrentVideoTheme themeId = " + themeId);
        return themeId;
    }

    @Override
    public void installVideoThemeRes(String[] themeFileList, String[] licFileList) {
        StringBuilder themeId = new StringBuilder();
        mThemeIds.clear();
        long start = System.currentTimeMillis();
        if (themeFileList != null && themeFileList.length > 0 && licFileList != null && themeFileList.length == licFileList.length) {
            int i = 0;
            // One builder is shared by every pass. After each install, its current text is added
            // to the list, so list index i matches file index i.
            for (String file : themeFileList) {
                String licFile = licFileList[i];
                GLog.d(TAG, "installVideoThemeRes(), theme file:" + file + ", licFile: " + licFile);
                installThemeAssetPackage(file, licFile, themeId);
                mThemeIds.add(themeId.toString());
                GLog.d(TAG, "installVideoThemeRes, get themeId: " + mThemeIds.get(i));
                i++;
            }
        }
        long cost = System.currentTimeMillis() - start;
        GLog.d(TAG, "installVideoThemeRes() costs:" + cost);
    }

    /**
     * The id is written into the caller's builder. If the package manager is null, nothing is
     * installed and the builder is left as it was.
     */
    public final void installThemeAssetPackage(String themeFile, String licFile, StringBuilder themeId) {
        NvsAssetPackageManager packageManager = mStreamingContext.getAssetPackageManager();
        int result;
        if (packageManager != null) {
            // 安装
            result = packageManager.installAssetPackage(themeFile, licFile, 4, false, themeId);
            // 更新
            if (result == 2) {
                GLog.d(TAG, "installVideoThemeRes(), theme already installed, need update");
                int newThemeVersion = packageManager.getAssetPackageVersionFromAssetPackageFilePath(themeFile);
                String assetPackageIdFromAssetPackageFilePath = packageManager.getAssetPackageIdFromAssetPackageFilePath(themeFile);
                int oldThemeVersion = packageManager.getAssetPackageVersion(assetPackageIdFromAssetPackageFilePath, 4);
                if (newThemeVersion > oldThemeVersion) {
                    GLog.d(TAG, "installVideoThemeRes(), oldThemeVersion = " + oldThemeVersion
                            + ", newThemeVersion = " + newThemeVersion);
                    result = packageManager.upgradeAssetPackage(themeFile, licFile, 4, false, themeId);
                }
            }
        } else {
            GLog.e(TAG, "installVideoThemeRes() Failed! packageManager is null");
            return;
        }
        GLog.d(TAG, "installVideoThemeRes(), result:" + result);
    }

    @Override
    public void installVideoThemeFilterRes(String[] videoFxFileList, String[] videoFxLicFileList) {
        StringBuilder filterId = new StringBuilder();
        long start = System.currentTimeMillis();
        if (videoFxFileList != null && videoFxFileList.length > 0 && videoFxLicFileList != null
                && videoFxFileList.length == videoFxLicFileList.length) {
            int i = 0;
            for (String file : videoFxFileList) {
                GLog.d(TAG, "installVideoThemeFilterRes(), videoFx file:" + file);
                // Empty or "none" entries are stored as given, with no install, so the theme at
                // that position gets its effects removed.
                if (TextUtils.isEmpty(file) || VIDEO_THEME_NONE.equalsIgnoreCase(file)) {
                    // 处理主题无滤镜的情况
                    mFilterIds.add(file);
                } else {
                    // The licence name comes from the same index as the filter file, and both are
                    // turned into asset paths.
                    String videoFxFile = FILTER_FOLDER + file + FILTER_FILE;
                    String videoFxLicFile = FILTER_FOLDER + videoFxLicFileList[i] + LIC_FILE;
                    NvsAssetPackageManager packageManager = mStreamingContext.getAssetPackageManager();
                    if (packageManager != null) {
                        // 安装
                        int result = packageManager.installAssetPackage(videoFxFile, videoFxLicFile,
                                0, false, filterId);
                        // 更新: 升级滤镜
                        if (result == 2) {
                            GLog.d(TAG, "installVideoThemeFilterRes(), videoFx already installed, need update");
                            int newFilterVersion = packageManager.getAssetPackageVersionFromAssetPackageFilePath(videoFxFile);
                            String assetPackageIdFromAssetPackageFilePath = packageManager.getAssetPackageIdFromAssetPackageFilePath(videoFxFile);
                            int oldFilterVersion = packageManager.getAssetPackageVersion(assetPackageIdFromAssetPackageFilePath, 0);
                            if (newFilterVersion > oldFilterVersion) {
                                GLog.d(TAG, "installVideoThemeFilterRes(), oldFilterVersion = " + oldFilterVersion +
                                        ", newFilterVersion = " + newFilterVersion);
                                result = packageManager.upgradeAssetPackage(videoFxFile, videoFxLicFile,
                                        0, false, filterId);
                            }
                        }
                        GLog.d(TAG, "installVideoThemeFilterRes(), result:" + result);
                    } else {
                        GLog.e(TAG, "installVideoThemeFilterRes() Failed! packageManager is null");
                    }
                    GLog.d(TAG, "installVideoThemeFilterRes(), filterBuilder.toString():" + filterId.toString());
                    // The builder's current text is added even when the package manager is null.
                    mFilterIds.add(filterId.toString());
                }
                i++;
            }
        }
        long cost = System.currentTimeMillis() - start;
        GLog.d(TAG, "installVideoThemeFilterRes() costs:" + cost);
    }

    @Override
    public void setThemeMusicMute(boolean mute) {
        setThemeVolumeOpen(!mute);
    }

    /**
     * Sets the theme music gain and the gain of audio track 0 in opposite directions. Open gives
     * theme music 1.0 and the track 0.0; closed gives theme music 0.0 and the track 1.0.
     */
    public final void setThemeVolumeOpen(boolean open) {
        if (mTimeline == null) {
            return;
        }
        GLog.d(TAG, "openThemeVolume open:" + open);
        float volume = open ? 1.0f : 0.f;
        mTimeline.setThemeMusicVolumeGain(volume, volume);

        // closeClip is true when theme music is off, and in that case the audio track is turned
        // back up to full gain.
        boolean closeClip = !open;
        if (null != mTimeline) {
            NvsTrack audioTrack = mTimeline.getAudioTrackByIndex(0);
            if (null != audioTrack) {
                GLog.d(TAG, "openAudioVolume open:" + closeClip);
                volume = closeClip ? 1.0f : 0.f;
                audioTrack.setVolumeGain(volume, volume);
            }
        }
    }

}
