/*
 * Holds one music resource row of the source_music table and also serves as its menu entry. Its
 * download state is an OR of the Item flags: updateDownloadState adds bits without clearing any,
 * and isNeedDownloadFile, isNeedDownloadIcon and isDefaultIcon test them. getName picks the
 * display name from the device locale, and Gson maps the JSON key isBuiltin onto the builtin
 * column field.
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

/**
 * 音乐条目数据类.
 */
@Entity(tableName = "source_music",
        indices = {@Index(value = "music_id", unique = true)})
public class MusicItem extends Item {

    /**
     * 表格位置.
     */
    @PrimaryKey
    @ColumnInfo(name = "position")
    private int mPosition;

    /**
     * 音乐的编号.
     */
    @ColumnInfo(name = "music_id")
    private int mMusicId;

    /**
     * 中文名称.
     */
    @ColumnInfo(name = "zh_name")
    private String mZhName;

    /**
     * 繁体中文名称.
     */
    @ColumnInfo(name = "ch_name")
    private String mChName;

    /**
     * 英文名称.
     */
    @ColumnInfo(name = "en_name")
    private String mEnName;

    /**
     * 下载状态.
     */
    @ColumnInfo(name = "download_state")
    private int mDownloadState = TYPE_NOT_DOWNLOADED;

    /**
     * 音乐的资源路径.
     */
    @ColumnInfo(name = "source_path")
    private String mSourcePath;

    /**
     * 音乐的下载地址
     */
    @ColumnInfo(name = "file_url")
    private String mFileUrl;

    /**
     * 音乐的缩略图路径.
     */
    @ColumnInfo(name = "thumbnail_path")
    private String mThumbnailPath;

    /**
     * 音乐的缩略图url.
     */
    @ColumnInfo(name = "thumbnail_url")
    private String mThumbnailUrl;

    /**
     * 区别是否是内置资源.
     */
    @SerializedName("isBuiltin")
    @ColumnInfo(name = "builtin")
    private boolean mIsBuiltin;

    /**
     * 版本.
     */
    @ColumnInfo(name = "version")
    private long mVersion;

    /**
     * 音乐更新的时间.
     */
    @ColumnInfo(name = "update_time")
    private String mUpdateTime;

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    // Two items are equal when they are the same class with the same position and music id; names,
    // paths, version and download state are not compared.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MusicItem musicItem = (MusicItem) o;
        return mPosition == musicItem.mPosition && mMusicId == musicItem.mMusicId;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getMusicId() {
        return mMusicId;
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

    public String getSourcePath() {
        return mSourcePath;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    // Returns the stored builtin column instead of the base class's constant false.
    @Override
    public boolean isBuiltin() {
        return mIsBuiltin;
    }

    // Position is the primary key and music_id has a unique index, so the table holds at most one
    // row per position and per music id.
    public void setPosition(final int position) {
        mPosition = position;
    }

    public void setVersion(final long version) {
        mVersion = version;
    }

    public void setUpdateTime(final String updateTime) {
        mUpdateTime = updateTime;
    }

    public void setMusicId(final int musicId) {
        mMusicId = musicId;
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

    // Overwrites all flags at once, unlike updateDownloadState, which only adds bits.
    public void setDownloadState(final int downloadState) {
        mDownloadState = downloadState;
    }

    public void setSourcePath(final String sourcePath) {
        mSourcePath = sourcePath;
    }

    public void setFileUrl(final String fileUrl) {
        mFileUrl = fileUrl;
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

    // Simplified Chinese locales use the zh name and traditional ones the ch name, each falling
    // back to the en name when null or empty; other locales use the en name directly. Example: a
    // traditional locale with ch name "" returns the en name, which may itself be null.
    @Override
    public String getName() {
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
        // Needs the file while bit 0x02 is clear; e.g. state 0x05 (icon plus default icon) gives
        // 0x05 & 0x02 = 0, so true.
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
        // Needs the icon while bit 0x01 is clear, so a state of 0x04 alone still reports the icon
        // as needed.
        return isNeedDownload(mDownloadState, TYPE_DOWNLOAD_ICON);
    }

    /**
     * 更新下载的状态.
     *
     * @param downloadState 需要更新的下载状态
     */
    @Ignore
    public void updateDownloadState(final int downloadState) {
        // Bits are only added, never cleared: state 0x01 updated with 0x02 becomes 0x03, and
        // updating again with 0x02 leaves it 0x03.
        mDownloadState |= downloadState;
    }

    @Ignore
    @Override
    public boolean isDefaultIcon() {
        // True only with the default-icon bit set and the icon bit clear: 0x04 masks to 0x04, so
        // true; 0x05 masks to 0x05, so false once the icon bit is present.
        return (mDownloadState & (TYPE_DOWNLOAD_ICON | TYPE_DEFAULT_ICON)) == TYPE_DEFAULT_ICON;
    }

    @Override
    public String toString() {
        // The log text lists ids, names, state, version, built-in flag and update time; paths and
        // URLs are not written to it.
        StringBuilder sb = LogTextBuilderUtils.newLogBuilder("MusicItem{mPosition=");
        sb.append(mPosition);
        sb.append(", mMusicId=");
        sb.append(mMusicId);
        sb.append(", mZhName='");
        LogStringHelper.appendDelimited(sb, mZhName, '\'', ", mChName='");
        LogStringHelper.appendDelimited(sb, mChName, '\'', ", mEnName='");
        LogStringHelper.appendDelimited(sb, mEnName, '\'', ", mDownloadState=");
        sb.append(mDownloadState);
        sb.append(", mVersion=");
        sb.append(mVersion);
        sb.append(", isBuiltin=");
        sb.append(mIsBuiltin);
        sb.append(", mUpdateTime='");
        return VisionLogHelper.appendDelimitedAndBuild(sb, mUpdateTime, '\'', '}');
    }
}
