/*
 * Models a template response whose only content is a list of template entries, read from the JSON
 * key "musicTemplateList". Each entry carries names, a category, a linked song id, a template id,
 * file paths, version data and a movie flag. All entry fields are bound by serialized key and
 * exposed through getters and setters. Both the wrapper and each entry render themselves as single
 * log lines, the wrapper by appending its list after a label.
 */
package com.pribelio.requestconverter.data.networkdata;

import com.oplus.gallery.videoeditorpage.resource.data.BaseResourceBean;
import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.List;

public class TemplateResponseBean {
    @SerializedName("musicTemplateList")
    private List<TemplateListBean> mTemplateList;

    public List<TemplateListBean> getMusicTemplateList() {
        return this.mTemplateList;
    }

    public void setTemplateList(List<TemplateListBean> templateList) {
        this.mTemplateList = templateList;
    }

    @Override
    public String toString() {
        // The label reads TemplateResponseData rather than the class name, so log searches must
        // use that text; the helper appends the list and the closing brace and returns the string.
        StringBuilder sb = LogTextBuilderUtils.newLogBuilder("TemplateResponseData{mTemplateList=");
        return MiscUtils2.appendListChar(sb, mTemplateList, '}');
    }

    /**
     * Static nested class, so entries can be created without a wrapper instance; it also inherits
     * the resource base class fields.
     */
    public static class TemplateListBean extends BaseResourceBean {
        @SerializedName("category")
        private String mCategory;
        @SerializedName("chName")
        private String mChName;
        @SerializedName("enName")
        private String mEnName;
        @SerializedName("iconPath")
        private String mIconPath;
        @SerializedName("langs")
        private String mLangs;
        /**
         * Refers to a song by id only; no song object is held here.
         */
        @SerializedName("songId")
        private int mSongId;
        /**
         * Separate from mSongId; both are plain ints with no check between them.
         */
        @SerializedName("templateId")
        private int mTemplateId;
        @SerializedName("templateName")
        private String mTemplateName;
        @SerializedName("updateTime")
        private String mUpdateTime;
        @SerializedName("version")
        private String mVersion;
        @SerializedName("zipPath")
        private String mZipPath;
        /**
         * An int flag that starts at 0 through the initializer rather than a boolean; setIsMovie
         * stores any int unchecked.
         */
        @SerializedName("isMovie")
        private int mIsMovie = 0;

        public String getCategory() {
            return this.mCategory;
        }

        public String getChName() {
            return this.mChName;
        }

        public String getEnName() {
            return this.mEnName;
        }

        public String getIconPath() {
            return this.mIconPath;
        }

        public int getIsMovie() {
            return this.mIsMovie;
        }

        public String getLangs() {
            return this.mLangs;
        }

        public int getSongId() {
            return this.mSongId;
        }

        public int getTemplateId() {
            return this.mTemplateId;
        }

        public String getTemplateName() {
            return this.mTemplateName;
        }

        public String getUpdateTime() {
            return this.mUpdateTime;
        }

        public String getVersion() {
            return this.mVersion;
        }

        public String getZipPath() {
            return this.mZipPath;
        }

        public void setCategory(String category) {
            this.mCategory = category;
        }

        public void setChName(String chName) {
            this.mChName = chName;
        }

        public void setEnName(String enName) {
            this.mEnName = enName;
        }

        public void setIconPath(String iconPath) {
            this.mIconPath = iconPath;
        }

        public void setIsMovie(int isMovie) {
            this.mIsMovie = isMovie;
        }

        public void setLangs(String langs) {
            this.mLangs = langs;
        }

        public void setSongId(int songId) {
            this.mSongId = songId;
        }

        public void setTemplateId(int templateId) {
            this.mTemplateId = templateId;
        }

        public void setTemplateName(String templateName) {
            this.mTemplateName = templateName;
        }

        public void setUpdateTime(String updateTime) {
            this.mUpdateTime = updateTime;
        }

        public void setVersion(String version) {
            this.mVersion = version;
        }

        public void setZipPath(String zipPath) {
            this.mZipPath = zipPath;
        }

        @Override
        public String toString() {
            // Fields are logged in a different order than declared, starting with the names; every
            // label for a text value ends with an opening quote and is passed along through the
            // helper calls.
            StringBuilder sb = LogTextBuilderUtils.newLogBuilder("TemplateListBean{mChName='");
            LogStringHelper.appendDelimited(sb, this.mChName, '\'', ", mEnName='");
            LogStringHelper.appendDelimited(sb, this.mEnName, '\'', ", mTemplateName='");
            LogStringHelper.appendDelimited(sb, this.mTemplateName, '\'', ", mCategory='");
            LogStringHelper.appendDelimited(sb, this.mCategory, '\'', ", mSongId=");
            sb.append(this.mSongId);
            sb.append(", mLangs='");
            LogStringHelper.appendDelimited(sb, this.mLangs, '\'', ", mIconPath='");
            LogStringHelper.appendDelimited(sb, this.mIconPath, '\'', ", mZipPath='");
            LogStringHelper.appendDelimited(sb, this.mZipPath, '\'', ", mTemplateId=");
            sb.append(this.mTemplateId);
            sb.append(", mVersion='");
            LogStringHelper.appendDelimited(sb, this.mVersion, '\'', ", mUpdateTime='");
            // mIsMovie is the one int value wrapped in quotes: its label opens the quote, and the
            // two appends after it close the quote and then the brace.
            LogStringHelper.appendDelimited(sb, this.mUpdateTime, '\'', ", mIsMovie='");
            sb.append(this.mIsMovie);
            sb.append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
