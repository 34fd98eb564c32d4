/*
 * Holds one song entry as read from JSON, with each field bound through its serialized key and
 * exposed through plain getters and setters. Besides the single-field setters, it can take over
 * every field it declares from another instance in one call. It also renders all of them into a
 * single log line. Fields inherited from the resource base class are not touched by that bulk
 * copy.
 */
package com.pribelio.requestconverter.data.networkdata;

import com.oplus.gallery.videoeditorpage.resource.data.BaseResourceBean;
import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * Extends the resource base class, so instances also carry those inherited fields besides the ones
 * declared below.
 */
public class SongListBean extends BaseResourceBean {
    @SerializedName("audioTimeLength")
    private int mAudioTimeLength;
    /**
     * Exposed through getAutoDownload rather than an is-prefixed getter.
     */
    @SerializedName("autoDownload")
    private boolean mAutoDownload;
    /**
     * Stored separately from mZhName under its own key; the two are copied and logged
     * independently.
     */
    @SerializedName("chName")
    private String mChName;
    @SerializedName("cutOffPointPosition")
    private String mCutOffPointPosition;
    @SerializedName("enName")
    private String mEnName;
    @SerializedName("fileMd5")
    private String mFileMd5;
    @SerializedName("fileSize")
    private long mFileSize;
    @SerializedName("iconPath")
    private String mIconPath;
    @SerializedName("langs")
    private String mLangs;
    @SerializedName("remark")
    private String mRemark;
    @SerializedName("singer")
    private String mSinger;
    @SerializedName("songFilePath")
    private String mSongFilePath;
    @SerializedName("songId")
    private int mSongId;
    /**
     * Starts at 0 through the field initializer; besides JSON binding, only setSongType and
     * setValues change it here.
     */
    @SerializedName("songType")
    private int mSongType = 0;
    /**
     * The Java name spells the word out while the JSON key is the short "tripartSongId"; renaming
     * the key string breaks binding for this field.
     */
    @SerializedName("tripartSongId")
    private String mTripartiteSongId;
    @SerializedName("updateTime")
    private String mUpdateTime;
    @SerializedName("version")
    private String mVersion;
    @SerializedName("zhName")
    private String mZhName;

    public int getAudioTimeLength() {
        return this.mAudioTimeLength;
    }

    public boolean getAutoDownload() {
        return this.mAutoDownload;
    }

    public String getChName() {
        return this.mChName;
    }

    public String getCutOffPointPosition() {
        return this.mCutOffPointPosition;
    }

    public String getEnName() {
        return this.mEnName;
    }

    public String getFileMd5() {
        return this.mFileMd5;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    public String getIconPath() {
        return this.mIconPath;
    }

    public String getLangs() {
        return this.mLangs;
    }

    public String getRemark() {
        return this.mRemark;
    }

    public String getSinger() {
        return this.mSinger;
    }

    public String getSongFilePath() {
        return this.mSongFilePath;
    }

    public int getSongId() {
        return this.mSongId;
    }

    public int getSongType() {
        return this.mSongType;
    }

    public String getTripartiteSongId() {
        return this.mTripartiteSongId;
    }

    public String getUpdateTime() {
        return this.mUpdateTime;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public String getZhName() {
        return this.mZhName;
    }

    public void setAudioTimeLength(int audioTimeLength) {
        this.mAudioTimeLength = audioTimeLength;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.mAutoDownload = autoDownload;
    }

    public void setChName(String chName) {
        this.mChName = chName;
    }

    public void setCutOffPointPosition(String cutOffPointPosition) {
        this.mCutOffPointPosition = cutOffPointPosition;
    }

    public void setEnName(String enName) {
        this.mEnName = enName;
    }

    public void setFileMd5(String fileMd5) {
        this.mFileMd5 = fileMd5;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setIconPath(String iconPath) {
        this.mIconPath = iconPath;
    }

    public void setLangs(String langs) {
        this.mLangs = langs;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public void setSinger(String singer) {
        this.mSinger = singer;
    }

    public void setSongFilePath(String songFilePath) {
        this.mSongFilePath = songFilePath;
    }

    public void setSongId(int songId) {
        this.mSongId = songId;
    }

    public void setSongType(int songType) {
        this.mSongType = songType;
    }

    public void setTripartiteSongId(String tripartiteSongId) {
        this.mTripartiteSongId = tripartiteSongId;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * Copies all eighteen fields declared in this class from bean, in place; a null bean leaves
     * this instance unchanged. String fields end up referring to the same instances as bean, and
     * base-class fields keep their own values. Example: copying from a bean with songId 7 and
     * songType 2 makes getSongId() return 7 and getSongType() return 2, whatever they held before.
     */
    public void setValues(SongListBean bean) {
        if (bean == null) {
            return;
        }
        this.mZhName = bean.mZhName;
        this.mChName = bean.mChName;
        this.mEnName = bean.mEnName;
        this.mSinger = bean.mSinger;
        this.mLangs = bean.mLangs;
        this.mIconPath = bean.mIconPath;
        this.mSongFilePath = bean.mSongFilePath;
        this.mCutOffPointPosition = bean.mCutOffPointPosition;
        this.mAudioTimeLength = bean.mAudioTimeLength;
        this.mAutoDownload = bean.mAutoDownload;
        this.mRemark = bean.mRemark;
        this.mSongId = bean.mSongId;
        this.mVersion = bean.mVersion;
        this.mUpdateTime = bean.mUpdateTime;
        this.mSongType = bean.mSongType;
        this.mTripartiteSongId = bean.mTripartiteSongId;
        this.mFileMd5 = bean.mFileMd5;
        this.mFileSize = bean.mFileSize;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setZhName(String zhName) {
        this.mZhName = zhName;
    }

    @Override
    public String toString() {
        // Builds the text by chaining: each helper call appends one value and then the label of
        // the next field, so the label strings fix the order. Labels for text fields end with an
        // opening quote; labels for numeric and boolean fields do not.
        StringBuilder sb = LogTextBuilderUtils.newLogBuilder("SongListBean{mZhName='");
        LogStringHelper.appendDelimited(sb, this.mZhName, '\'', ", mChName='");
        LogStringHelper.appendDelimited(sb, this.mChName, '\'', ", mEnName='");
        LogStringHelper.appendDelimited(sb, this.mEnName, '\'', ", mSinger='");
        LogStringHelper.appendDelimited(sb, this.mSinger, '\'', ", mLangs='");
        LogStringHelper.appendDelimited(sb, this.mLangs, '\'', ", mIconPath='");
        LogStringHelper.appendDelimited(sb, this.mIconPath, '\'', ", mSongFilePath='");
        LogStringHelper.appendDelimited(sb, this.mSongFilePath, '\'', ", mCutOffPointPosition='");
        LogStringHelper.appendDelimited(sb, this.mCutOffPointPosition, '\'', ", mAudioTimeLength=");
        // Numeric and boolean values are appended directly, each followed by the next label
        // appended on its own.
        sb.append(this.mAudioTimeLength);
        sb.append(", mAutoDownload=");
        sb.append(this.mAutoDownload);
        sb.append(", mRemark='");
        LogStringHelper.appendDelimited(sb, this.mRemark, '\'', ", mSongId=");
        sb.append(this.mSongId);
        sb.append(", mVersion='");
        LogStringHelper.appendDelimited(sb, this.mVersion, '\'', ", mUpdateTime='");
        LogStringHelper.appendDelimited(sb, this.mUpdateTime, '\'', ", mSongType=");
        sb.append(this.mSongType);
        sb.append(", mTripartiteSongId='");
        LogStringHelper.appendDelimited(sb, this.mTripartiteSongId, '\'', ", mFileMd5='");
        LogStringHelper.appendDelimited(sb, this.mFileMd5, '\'', ", mFileSize=");
        // The last helper call appends the file size and the closing brace and returns the
        // finished text, which becomes the result.
        return MiscUtils2.appendLongChar(sb, this.mFileSize, '}');
    }
}
