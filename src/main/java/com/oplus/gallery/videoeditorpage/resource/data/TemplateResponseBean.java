package com.oplus.gallery.videoeditorpage.resource.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 ** @Description: template response bean
 ** Resource bean
 */
public class TemplateResponseBean {

    /**
     * Read from "albumTemplateList", not "list" as in TemplateByTagResponseBean. It stays null
     * when the key is missing.
     */
    @SerializedName("albumTemplateList")
    private List<TemplateListBean> templateList;

    /***
     * get template list.
     * @return the List<TemplateListBean>
     */
    public List<TemplateListBean> getTemplateList() {
        return templateList;
    }

    /**
     * set template list.
     *
     * @param templateList the List<TemplateListBean>
     */
    public void setTemplateList(List<TemplateListBean> templateList) {
        this.templateList = templateList;
    }

    /**
     * template bean.
     */
    public static class TemplateListBean extends BaseResourceBean {
        /**
         * The "templateName" key is kept in templateName here, while TemplateByTagResponseBean
         * stores the same key in zhName.
         */
        @SerializedName("templateName")
        private String templateName;

        @SerializedName("chName")
        private String chName;

        @SerializedName("enName")
        private String enName;

        @SerializedName("category")
        private String category;

        /**
         * An int, so it is 0 when "songId" is absent. A non-numeric value makes Gson fail the
         * whole parse.
         */
        @SerializedName("songId")
        private int songId;

        /**
         * templateId is an int here but a String in TemplateByTagResponseBean. A text id that
         * parses there fails here.
         */
        @SerializedName("templateId")
        private int templateId;

        @SerializedName("iconPath")
        private String iconPath;

        /**
         * The archive path keeps its JSON name zipPath. TemplateByTagResponseBean maps the same
         * key to filePath.
         */
        @SerializedName("zipPath")
        private String zipPath;

        @SerializedName("updateTime")
        private String updateTime;

        /***
         * get template category.
         * @return the category
         */
        public String getCategory() {
            return category;
        }

        /***
         * get chinese name of template.
         * @return the chName
         */
        public String getChName() {
            return chName;
        }

        /***
         * get english name of template.
         * @return the enName
         */
        public String getEnName() {
            return enName;
        }

        /***
         * get icon path of template.
         * @return the iconPath
         */
        public String getIconPath() {
            return iconPath;
        }

        /***
         * get songId of template.
         * @return the songId
         */
        public int getSongId() {
            return songId;
        }

        /***
         * get templateId of template.
         * @return the templateId
         */
        public int getTemplateId() {
            return templateId;
        }

        /***
         * get template name.
         * @return the templateName
         */
        public String getTemplateName() {
            return templateName;
        }

        /**
         * get update time of template.
         *
         * @return the updateTime
         */
        public String getUpdateTime() {
            return updateTime;
        }

        /**
         * get template zipPath
         *
         * @return the zipPath
         */
        public String getZipPath() {
            return zipPath;
        }

        /***
         * set template category.
         * @param category the category
         */
        public void setCategory(String category) {
            this.category = category;
        }

        /***
         * set Chinese name of template.
         * @param chName the chName
         */
        public void setChName(String chName) {
            this.chName = chName;
        }

        /***
         * set English name of template.
         * @param enName the enName
         */
        public void setEnName(String enName) {
            this.enName = enName;
        }

        /**
         * set the icon file path of the template.
         *
         * @param iconPath the template icon file path
         */
        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        /***
         * set songId of template
         * @param songId the songId
         */
        public void setSongId(int songId) {
            this.songId = songId;
        }

        /***
         * set templateId of template
         * @param templateId the templateId
         */
        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        /**
         * set template name.
         *
         * @param templateName the String
         */
        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

        /**
         * set template update time.
         *
         * @param updateTime the String
         */
        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * set zip path.
         *
         * @param zipPath the String
         */
        public void setZipPath(String zipPath) {
            this.zipPath = zipPath;
        }
    }
}
