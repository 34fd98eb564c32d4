/*
 * Holds one theme resource row of the source_theme table, pairing a theme with a song id, and also
 * serves as its menu entry. The pair theme_id and song_id is unique, so one theme may appear in
 * several rows with different songs, while position is the primary key. Download flags and
 * locale-based naming work as in MusicItem, and Gson maps the keys isBuiltin and isMemoryTheme
 * onto their fields. convertToThemeInfo hands the source path, both flags and the song id to
 * ThemeInfo.
 */
package com.oplus.gallery.videoeditorpage.resource.room.bean;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.framework.abilities.videoedit.data.ThemeInfo;

/**
 * theme资源数据类.
 */
@Entity(tableName = "source_theme",
        indices = {@Index(value = {"theme_id", "song_id"}, unique = true)})
public class ThemeItem extends Item {

    /**
     * 表格位置.
     */
    @PrimaryKey
    @ColumnInfo(name = "position")
    private int mPosition;

    /**
     * theme的编号.
     */
    @ColumnInfo(name = "theme_id")
    private int mThemeId;

    /**
     * theme的中文名称.
     */
    @ColumnInfo(name = "zh_name")
    private String mZhName;

    /**
     * theme的繁体中文名称.
     */
    @ColumnInfo(name = "ch_name")
    private String mChName;

    /**
     * theme的英文名.
     */
    @ColumnInfo(name = "en_name")
    private String mEnName;

    /**
     * 下载状态.
     */
    @ColumnInfo(name = "download_state")
    private int mDownloadState = TYPE_NOT_DOWNLOADED;

    /**
     * 音乐编号.
     */
    @ColumnInfo(name = "song_id")
    private int mSongId;

    /**
     * theme的资源路径.
     */
    @ColumnInfo(name = "source_path")
    private String mSourcePath;

    /**
     * theme的下载地址.
     */
    @ColumnInfo(name = "zip_url")
    private String mZipUrl;

    /**
     * theme的缩略图路径.
     */
    @ColumnInfo(name = "thumbnail_path")
    private String mThumbnailPath;

    /**
     * theme的缩略图地址.
     */
    @ColumnInfo(name = "thumbnail_url")
    private String mThumbnailUrl;

    /**
     * 版本.
     */
    @ColumnInfo(name = "version")
    private long mVersion;

    /**
     * 区别是否是内置资源.
     */
    @SerializedName("isBuiltin")
    @ColumnInfo(name = "builtin")
    private boolean mIsBuiltin;

    /**
     * 区别是否是回忆资源.
     */
    @SerializedName("isMemoryTheme")
    @ColumnInfo(name = "memory_theme")
    private boolean mIsMemoryTheme;

    /**
     * 更新的时间.
     */
    @ColumnInfo(name = "update_time")
    private String mUpdateTime;

    /**
     * 将当前 ThemeItem 资源转化成对应的 ThemeInfo.
     *
     * @return 转化后的 ThemeInfo 资源
     */
    public ThemeInfo convertToThemeInfo() {
        // Both booleans become 1 or 0 through BUILTIN and NO_BUILTIN, the memory flag reusing the
        // same constants. Example: built-in true, memory false, song 7 gives ThemeInfo(sourcePath,
        // 1, 0, 7). Names, URLs, theme id and version are not passed on.
        return new ThemeInfo(mSourcePath, mIsBuiltin ? BUILTIN : NO_BUILTIN, mIsMemoryTheme ? BUILTIN : NO_BUILTIN, mSongId);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    // Equality compares class, position and the memory-theme flag only; theme id, song id and
    // download state are ignored, so two items with the same position and memory flag but
    // different themes count as equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ThemeItem themeItem = (ThemeItem) o;
        return mPosition == themeItem.mPosition && mIsMemoryTheme == themeItem.mIsMemoryTheme;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getThemeId() {
        return mThemeId;
    }

    public long getVersion() {
        return mVersion;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public String getZhName() {
        return mZhName;
    }

    public String getChName() {
        return mChName;
    }

    public String getEnName() {
        return mEnName;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public int getSongId() {
        return mSongId;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public String getZipUrl() {
        return mZipUrl;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    // Reports the stored builtin column instead of the base constant false.
    @Override
    public boolean isBuiltin() {
        return mIsBuiltin;
    }

    // Read by convertToThemeInfo, which turns it into the third ThemeInfo argument.
    public boolean isMemoryTheme() {
        return mIsMemoryTheme;
    }

    // Position is the primary key, so the table holds at most one row per position.
    public void setPosition(final int position) {
        mPosition = position;
    }

    public void setThemeId(final int themeId) {
        mThemeId = themeId;
    }

    public void setVersion(final long version) {
        mVersion = version;
    }

    public void setUpdateTime(final String updateTime) {
        mUpdateTime = updateTime;
    }

    public void setZhName(final String zhName) {
        mZhName = zhName;
    }

    public void setChName(final String chName) {
        mChName = chName;
    }

    public void setEnName(final String enName) {
        mEnName = enName;
    }

    // Replaces every flag, unlike updateDownloadState which only ORs bits in.
    public void setDownloadState(final int downloadState) {
        mDownloadState = downloadState;
    }

    // Song id forms the unique index together with theme id, so changing it on a stored row may
    // collide with another row of the same theme.
    public void setSongId(final int songId) {
        mSongId = songId;
    }

    public void setSourcePath(final String sourcePath) {
        mSourcePath = sourcePath;
    }

    public void setZipUrl(String zipUrl) {
        mZipUrl = zipUrl;
    }

    public void setThumbnailPath(final String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public void setIsBuiltin(final boolean isBuiltin) {
        mIsBuiltin = isBuiltin;
    }

    public void setIsMemoryTheme(final boolean isMemoryTheme) {
        mIsMemoryTheme = isMemoryTheme;
    }

    /**
     * 根据语言返回不同的名称.
     *
     * @return 对应的语言的名称
     */
    @Override
    public String getName() {
        // Chooses the localized name: zh for simplified Chinese, ch for traditional, falling back
        // to the en name when that one is null or empty; any other locale gets the en name.
        // Example: a simplified locale with zh name null returns the en name.
        String name;
        if (ResourceUtils.isChineseSimp()) {
            if (TextUtils.isEmpty(getZhName())) {
                name = getEnName();
            } else {
                name = getZhName();
            }
        } else if (ResourceUtils.isChineseTrad()) {
            if (TextUtils.isEmpty(getChName())) {
                name = getEnName();
            } else {
                name = getChName();
            }
        } else {
            name = getEnName();
        }
        return name;
    }

    /**
     * 是否需要下载资源文件.
     *
     * @return 是否需要下载资源文件
     */
    @Override
    @Ignore
    public boolean isNeedDownloadFile() {
        // Needs the resource while bit 0x02 is clear; state 0x01 gives 0x01 & 0x02 = 0, so true,
        // and 0x03 gives false.
        return isNeedDownload(mDownloadState, TYPE_DOWNLOAD_FILE);
    }

    /**
     * 是否需要下载图标文件.
     *
     * @return 是否需要下载图标文件
     */
    @Override
    @Ignore
    public boolean isNeedDownloadIcon() {
        // Needs the icon while bit 0x01 is clear; a default-icon state of 0x04 still returns true.
        return isNeedDownload(mDownloadState, TYPE_DOWNLOAD_ICON);
    }

    /**
     * 更新下载的状态.
     *
     * @param downloadState 需要更新的下载状态
     */
    @Ignore
    public void updateDownloadState(final int downloadState) {
        // Adds flags without clearing any: 0x00 updated with 0x01 becomes 0x01, then with 0x02
        // becomes 0x03; resetting needs setDownloadState.
        mDownloadState |= downloadState;
    }

    @Ignore
    @Override
    public boolean isDefaultIcon() {
        // True only when the default-icon bit is set and the icon bit is clear: 0x04 gives true,
        // while 0x05 masks to 0x05 and so gives false.
        return (mDownloadState & (TYPE_DOWNLOAD_ICON | TYPE_DEFAULT_ICON)) == TYPE_DEFAULT_ICON;
    }

    @Override
    public String toString() {
        // Logs ids, names, state, song, version and both flags, but leaves out source path, zip
        // URL and thumbnail paths and URLs.
        StringBuilder sb = LogTextBuilderUtils.newLogBuilder("ThemeItem{mPosition=");
        sb.append(mPosition);
        sb.append(", mThemeId=");
        sb.append(mThemeId);
        sb.append(", mZhName='");
        LogStringHelper.appendDelimited(sb, mZhName, '\'', ", mChName='");
        LogStringHelper.appendDelimited(sb, mChName, '\'', ", mEnName='");
        LogStringHelper.appendDelimited(sb, mEnName, '\'', ", mDownloadState=");
        sb.append(mDownloadState);
        sb.append(", mSongId=");
        sb.append(mSongId);
        sb.append(", mVersion=");
        sb.append(mVersion);
        sb.append(", isBuiltin=");
        sb.append(mIsBuiltin);
        sb.append(", isMemoryTheme=");
        sb.append(mIsMemoryTheme);
        sb.append(", mUpdateTime='");
        return VisionLogHelper.appendDelimitedAndBuild(sb, mUpdateTime, '\'', '}');
    }
}
