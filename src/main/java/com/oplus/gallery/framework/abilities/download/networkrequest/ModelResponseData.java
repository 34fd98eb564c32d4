/*
 * Holds a model update query result that Gson fills from JSON: a top-level modelList array whose
 * entries become ModelListBean objects, each mapping the keys modelId, modelName, modelVersion,
 * sendAppVersion, zipPath, updateTime and zipMd5 onto private fields through @SerializedName.
 * Getters and setters expose every field, and both toString methods build their text through the
 * vision log helpers.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest;

import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.QuotedStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.VisionUtils;

import java.util.List;

/**
 * 模型更新查询返回数据
 */
public class ModelResponseData {

    /**
     * Stays null when the JSON has no modelList key, because Gson leaves unmatched fields at their
     * default value.
     */
    @SerializedName("modelList")
    private List<ModelListBean> mModelList;

    /**
     * Hands back the stored list itself rather than a copy, so callers may get null and any change
     * they make is seen here.
     */
    public List<ModelListBean> getMusicModelList() {
        return mModelList;
    }

    public void setModelList(List<ModelListBean> modelList) {
        mModelList = modelList;
    }

    @Override
    public String toString() {
        // Starts a log builder with the prefix, then appends the list and a closing brace.
        return LogStringHelper.appendChar(VisionUtils.newLogBuilder("ModelResponseData{mModelList="), mModelList, '}');
    }

    /**
     * 模型信息实体类
     */
    public static class ModelListBean {

        /**
         * An int, so a missing modelId in the JSON leaves it at 0 rather than null.
         */
        @SerializedName("modelId")
        private int mModelId;

        @SerializedName("modelName")
        private String mModelName;

        @SerializedName("modelVersion")
        private String mModelVersion;

        @SerializedName("sendAppVersion")
        private String mSendAppVersion;

        @SerializedName("zipPath")
        private String mZipPath;

        @SerializedName("updateTime")
        private String mUpdateTime;

        @SerializedName("zipMd5")
        private String mZipMd5;

        public int getModelId() {
            return mModelId;
        }

        public String getModelName() {
            return mModelName;
        }

        public String getModelVersion() {
            return mModelVersion;
        }

        public String getSendAppVersion() {
            return mSendAppVersion;
        }

        public String getUpdateTime() {
            return mUpdateTime;
        }

        public String getZipMd5() {
            return mZipMd5;
        }

        public String getZipPath() {
            return mZipPath;
        }

        public void setModelId(int modelId) {
            mModelId = modelId;
        }

        public void setModelName(String modelName) {
            mModelName = modelName;
        }

        public void setModelVersion(String modelVersion) {
            mModelVersion = modelVersion;
        }

        public void setSendAppVersion(String sendAppVersion) {
            mSendAppVersion = sendAppVersion;
        }

        public void setUpdateTime(String updateTime) {
            mUpdateTime = updateTime;
        }

        public void setZipMd5(String zipMd5) {
            mZipMd5 = zipMd5;
        }

        public void setZipPath(String zipPath) {
            mZipPath = zipPath;
        }

        @Override
        public String toString() {
            // Each helper call takes a value, its closing quote and the label of the next field,
            // so the calls must stay in this order for every label to sit in front of its own
            // value.
            StringBuilder sb = VisionUtils.newLogBuilder("ModelListBean{mModelName='");
            VisionLogHelper.appendStringChars(sb, mModelName, '\'', ", mModelId=");
            sb.append(mModelId);
            sb.append(", mModelVersion='");
            VisionLogHelper.appendStringChars(sb, mModelVersion, '\'', ", mSendAppVersion='");
            VisionLogHelper.appendStringChars(sb, mSendAppVersion, '\'', ", mUpdateTime='");
            VisionLogHelper.appendStringChars(sb, mUpdateTime, '\'', ", mZipMd5='");
            // Ends with mZipMd5 in quotes, followed by the closing brace.
            return QuotedStringHelper.appendQuotedAndClose(sb, mZipMd5, '\'', '}');
        }
    }
}
