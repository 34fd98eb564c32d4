package com.oplus.gallery.videoeditorpage.resource.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 ** @Description: template response.
 ** Resource bean
 */
public final class TemplateByTagResponseBean {

    /**
     * The top-level "version" key fills totalVersion. It is boxed, so a missing key stays null
     * rather than 0.
     */
    @SerializedName("version")
    @Nullable
    private Long totalVersion;

    /**
     * Read from "list", the same key the song response uses. It is null when absent, not an empty
     * list.
     */
    @SerializedName("list")
    @Nullable
    private List<TemplateListBean> templateList;

    /**
     * list to save template
     *
     * @return the List<TemplateListBean>
     */
    @Nullable
    public final List<TemplateListBean> getTemplateList() {
        return templateList;
    }

    /**
     * get total version of template
     *
     * @return the Long
     */
    @Nullable
    public final Long getTotalVersion() {
        return totalVersion;
    }

    /**
     * set the list of template
     *
     * @param templateList the List<TemplateListBean>
     */
    public final void setTemplateList(@Nullable List<TemplateListBean> templateList) {
        this.templateList = templateList;
    }

    /**
     * save the total version of template
     *
     * @param totalVersion the Long
     */
    public final void setTotalVersion(@Nullable Long totalVersion) {
        this.totalVersion = totalVersion;
    }


    /**
     * Entry of the "list" array. Many JSON keys differ from the field names: templateName fills
     * zhName, zipPath fills filePath, zipMd5 fills fileHash, zipSize fills fileSize, isPreset
     * fills preset, and externalDataList fills externalData. Changing a SerializedName value stops
     * that key from being read.
     */
    public static final class TemplateListBean extends BaseResourceBean {

        /**
         * get catagory of template
         *
         * @return the String
         */
        @Nullable
        public final String getCategory() {
            return category;
        }

        /**
         * get chinese name of template
         *
         * @return the String
         */
        @Nullable
        public final String getChName() {
            return chName;
        }

        /**
         * get english name of template
         *
         * @return the String
         */
        @Nullable
        public final String getEnName() {
            return enName;
        }

        /**
         * get externalDataDto list
         *
         * @return the List<ExternalDataDto>
         */
        @Nullable
        public final List<ExternalDataDto> getExternalData() {
            return externalData;
        }

        /**
         * get file md5 of template
         *
         * @return the String
         */
        @Nullable
        public final String getFileHash() {
            return fileHash;
        }

        /**
         * get file path of template
         *
         * @return the String
         */
        @Nullable
        public final String getFilePath() {
            // The getter name matches SongListBean.getFilePath, but here the value comes from the
            // "zipPath" key.
            return filePath;
        }

        /**
         * get template file size
         *
         * @return the long
         */
        public final long getFileSize() {
            return fileSize;
        }

        /**
         * get template icon path
         *
         * @return the String
         */
        @Nullable
        public final String getIconPath() {
            return iconPath;
        }

        /**
         * get template position
         *
         * @return the position
         */
        public final int getPosition() {
            return position;
        }

        /**
         * get template tag
         *
         * @return the String
         */
        @Nullable
        public final String getTag() {
            return tag;
        }

        /**
         * get template id
         *
         * @return the String
         */
        @Nullable
        public final String getTemplateId() {
            return templateId;
        }

        /**
         * get template update time
         *
         * @return the String
         */
        @Nullable
        public final String getUpdateTime() {
            return updateTime;
        }

        /**
         * get template version
         *
         * @return the long
         */
        public final long getVersion() {
            return version;
        }

        /**
         * get template name
         *
         * @return the String
         */
        @Nullable
        public final String getZhName() {
            // Returns the value of the "templateName" key. This bean reads no "zhName" key.
            return zhName;
        }

        /**
         * judge whether the template is preset or not
         *
         * @return the boolean
         */
        public final boolean isPreset() {
            return preset;
        }

        /**
         * set template category
         *
         * @param category the String
         */
        public final void setCategory(@Nullable String category) {
            this.category = category;
        }

        /**
         * set chinese name
         *
         * @param chName the String
         */
        public final void setChName(@Nullable String chName) {
            this.chName = chName;
        }

        /**
         * set english name
         *
         * @param enName the String
         */
        public final void setEnName(@Nullable String enName) {
            this.enName = enName;
        }

        /**
         * set externalDataDto list
         *
         * @param externalData List<ExternalDataDto>
         */
        public final void setExternalData(@Nullable List<ExternalDataDto> externalData) {
            this.externalData = externalData;
        }

        /**
         * set file md5
         *
         * @param fileHash the String
         */
        public final void setFileHash(@Nullable String fileHash) {
            this.fileHash = fileHash;
        }

        /**
         * set the file path
         *
         * @param filePath the String
         */
        public final void setFilePath(@Nullable String filePath) {
            this.filePath = filePath;
        }

        /**
         * set file size
         *
         * @param fileSize the long
         */
        public final void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        /**
         * set Icon path
         *
         * @param iconPath the String
         */
        public final void setIconPath(@Nullable String iconPath) {
            this.iconPath = iconPath;
        }

        /**
         * set position of the template
         *
         * @param position int
         */
        public final void setPosition(int position) {
            this.position = position;
        }

        /**
         * set whether the template is preset or not
         *
         * @param preset the boolean
         */
        public final void setPreset(boolean preset) {
            this.preset = preset;
        }

        /**
         * set the template tag
         *
         * @param tag the String
         */
        public final void setTag(@Nullable String tag) {
            this.tag = tag;
        }

        /**
         * set template id
         *
         * @param templateId the String
         */
        public final void setTemplateId(@Nullable String templateId) {
            this.templateId = templateId;
        }

        /**
         * set the update time of the template
         *
         * @param updateTime the String
         */
        public final void setUpdateTime(@Nullable String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * set the version of the template
         *
         * @param version the long
         */
        public final void setVersion(long version) {
            this.version = version;
        }

        /**
         * set template name
         *
         * @param zhName String
         */
        public final void setZhName(@Nullable String zhName) {
            this.zhName = zhName;
        }

        @Override
        @NotNull
        public String toString() {
            // externalData is printed through ExternalDataDto.toString, which includes every data
            // string in full.
            return new StringBuilder("TemplateListBean(templateId=").append(templateId)
                    .append(", zhName=").append(zhName)
                    .append(", fileSize=").append(fileSize)
                    .append(", position=").append(position)
                    .append(", externalData=").append(externalData)
                    .append(')').toString();
        }

        /**
         * One entry of "externalDataList". Its version defaults to -1 when the key is missing.
         */
        public static final class ExternalDataDto {
            /**
             * get data
             *
             * @return the String
             */
            @Nullable
            public final String getData() {
                return data;
            }

            /**
             * get resource Id
             *
             * @return the String
             */
            @Nullable
            public final String getResourceID() {
                return resourceID;
            }

            /**
             * get template data type
             *
             * @return the String
             */
            @Nullable
            public final String getType() {
                return type;
            }

            /**
             * get template data version
             *
             * @return the long
             */
            public final long getVersion() {
                return version;
            }

            /**
             * set template data
             *
             * @param data the String
             */
            public final void setData(@Nullable String data) {
                this.data = data;
            }

            /**
             * set template resource id
             *
             * @param resourceID the String
             */
            public final void setResourceID(@Nullable String resourceID) {
                this.resourceID = resourceID;
            }

            /**
             * set template data type.
             *
             * @param type the String
             */
            public final void setType(@Nullable String type) {
                this.type = type;
            }

            /**
             * set template data version
             *
             * @param version the long
             */
            public final void setVersion(long version) {
                this.version = version;
            }

            @Override
            @NotNull
            public String toString() {
                // data is appended in full, so a large payload makes this string large.
                return new StringBuilder("ExternalDataDto(type=").append(type)
                        .append(", resourceID=").append(resourceID)
                        .append(", version=").append(version)
                        .append(", data=") .append(data)
                        .append(')').toString();
            }


            @SerializedName("type")
            @Nullable
            private String type;

            @SerializedName("resourceID")
            @Nullable
            private String resourceID;

            /**
             * Stays -1 when "version" is absent, because Gson keeps this initializer through the
             * implicit no-arg constructor.
             */
            @SerializedName("version")
            private long version = -1;

            @SerializedName("data")
            @Nullable
            private String data;
        }


        /**
         * templateId is a String here, while TemplateResponseBean reads the same key as an int.
         */
        @SerializedName("templateId")
        @Nullable
        private String templateId;

        @SerializedName("category")
        @Nullable
        private String category;

        /**
         * The JSON "templateName" key lands in zhName. Use getZhName/setZhName for it.
         */
        @SerializedName("templateName")
        @Nullable
        private String zhName;

        @SerializedName("chName")
        @Nullable
        private String chName;

        @SerializedName("enName")
        @Nullable
        private String enName;

        @SerializedName("iconPath")
        @Nullable
        private String iconPath;

        /**
         * Filled from "zipPath" and exposed as getFilePath/setFilePath.
         */
        @SerializedName("zipPath")
        @Nullable
        private String filePath;

        /**
         * Filled from "zipMd5" and exposed as getFileHash/setFileHash.
         */
        @SerializedName("zipMd5")
        @Nullable
        private String fileHash;

        /**
         * Filled from "zipSize". It is 0 when the key is absent, which looks the same as an empty
         * file.
         */
        @SerializedName("zipSize")
        private long fileSize;

        @SerializedName("tag")
        @Nullable
        private String tag;

        /**
         * The JSON key is "isPreset". The field is false when the key is absent.
         */
        @SerializedName("isPreset")
        private boolean preset;

        @SerializedName("updateTime")
        @Nullable
        private String updateTime;

        /**
         * -1 when "position" is missing. A value in the JSON replaces it.
         */
        @SerializedName("position")
        private int position = -1;

        /**
         * null when "externalDataList" is absent. Check it before iterating.
         */
        @SerializedName("externalDataList")
        @Nullable
        private List<ExternalDataDto> externalData;

        /**
         * Per-template version, -1 when missing. It is separate from the outer totalVersion, which
         * is a nullable Long read from the top-level "version" key.
         */
        @SerializedName("version")
        private long version = -1;

    }
}
