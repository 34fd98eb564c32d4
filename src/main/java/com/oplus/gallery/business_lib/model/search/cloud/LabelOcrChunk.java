/*
 * Gson-mapped entity holding an md5 string and two string lists, read from the ocr_items and
 * scene_tags arrays. The getters return the lists exactly as deserialized.
 */
package com.oplus.gallery.business_lib.model.search.cloud;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * ocr id 配置表的 Json 实体
 */
public class LabelOcrChunk implements Serializable {
    @SerializedName("md5")
    private String mMD5;
    /**
     * Gson leaves a field null when its key is absent from the JSON, so callers can get null
     * rather than an empty list.
     */
    @SerializedName("ocr_items")
    private List<String> mOcrItem;
    @SerializedName("scene_tags")
    private List<String> mSceneItem;

    public String getMD5() {
        return mMD5;
    }

    public List<String> getOcrItem() {
        return mOcrItem;
    }

    public List<String> getSceneItem() {
        return mSceneItem;
    }

    @Override
    public String toString() {
        return "LabelOcrChunk{" +
                "mMD5='" + mMD5 + '\'' +
                ", mOcrItem=" + mOcrItem +
                ", mSceneItem=" + mSceneItem +
                '}';
    }
}
