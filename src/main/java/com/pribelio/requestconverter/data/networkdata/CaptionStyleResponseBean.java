package com.pribelio.requestconverter.data.networkdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CaptionStyleResponseBean {
    /**
     * Gson builds each entry as CaptionStyleItemBean, the declared element type, never as the
     * CaptionStyleFullInfoBean subclass.
     */
    @SerializedName("subtitleList") private List<CaptionStyleItemBean> mSubtitleList;

    /**
     * Gets the value for SubtitleList.
     *
     * @return the value for SubtitleList
     */
    public List<CaptionStyleItemBean> getSubtitleList() {
        // Null when the "subtitleList" key is absent. Otherwise this is the stored list itself,
        // not a copy.
        return mSubtitleList;
    }

    /**
     * Sets the value of SubtitleList.
     *
     * @param subtitleList the value for SubtitleList
     */
    public void setSubtitleList(List<CaptionStyleItemBean> subtitleList) {
        this.mSubtitleList = subtitleList;
    }

    @Override
    public String toString() {
        return "CaptionStyleResponseData{"
                + "mSubtitleList=" + mSubtitleList
                + '}';
    }
}
