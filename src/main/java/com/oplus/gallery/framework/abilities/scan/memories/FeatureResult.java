/*
 * Holds one media item's quality metrics, read from the features map of a processing ResultItem.
 * It also carries a group tag id and an in-video flag, which the item does not supply and which
 * are set later through setters. Only the constructor reads the item; the getters, setters and
 * toString work on the copied fields.
 */
package com.oplus.gallery.framework.abilities.scan.memories;

import co.miveza.processing.entities.ResultItem;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class FeatureResult {
    /**
     * Keys looked up in ResultItem.features; each stored value must be a Float.
     */
    public static final String KEY_EXPOSURE = "metric_exposure";
    public static final String KEY_EMOTION = "metric_emotion";
    public static final String KEY_CLARITY = "metric_clarity";
    public static final String KEY_COLORFULNESS = "metric_colorfulness";
    public static final String KEY_RATING_ALL = "rating_all";

    /**
     * The tag id and in-video flag are not taken from the item. They stay 0 and false until
     * setTagId and setInVideo are called, as GroupingResult.getItems does.
     */
    private int mTagId;
    private boolean mInVideo;
    private String mFilePath;
    private float mExposure;
    private float mEmotion;
    private float mClarity;
    private float mColorfulness;
    private float mRatingAll;

    /**
     * A missing key leaves its metric at the default 0.0f, so an absent metric cannot be told
     * apart from a real zero. A present value that is not a Float throws ClassCastException. Each
     * key is looked up twice, once for the null test and once for the value.
     */
    public FeatureResult(ResultItem item) {
        mFilePath = item.filePath;
        if (item.features.get(KEY_EXPOSURE) != null) {
            mExposure = (Float) item.features.get(KEY_EXPOSURE);
        }
        if (item.features.get(KEY_EMOTION) != null) {
            mEmotion = (Float) item.features.get(KEY_EMOTION);
        }
        if (item.features.get(KEY_CLARITY) != null) {
            mClarity = (Float) item.features.get(KEY_CLARITY);
        }
        if (item.features.get(KEY_COLORFULNESS) != null) {
            mColorfulness = (Float) item.features.get(KEY_COLORFULNESS);
        }
        if (item.features.get(KEY_RATING_ALL) != null) {
            mRatingAll = (Float) item.features.get(KEY_RATING_ALL);
        }
    }

    public float getClarity() {
        return mClarity;
    }

    public float getColorfulness() {
        return mColorfulness;
    }

    public float getEmotion() {
        return mEmotion;
    }

    public float getExposure() {
        return mExposure;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public float getRatingAll() {
        return mRatingAll;
    }

    public int getTagId() {
        return mTagId;
    }

    public boolean isInVideo() {
        return mInVideo;
    }

    public void setClarity(float clarity) {
        mClarity = clarity;
    }

    public void setColorfulness(float colorfulness) {
        mColorfulness = colorfulness;
    }

    public void setEmotion(float emotion) {
        mEmotion = emotion;
    }

    public void setExposure(float exposure) {
        mExposure = exposure;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * The parameter shadows the field, so this. is needed for the assignment to reach the field.
     */
    public void setInVideo(boolean mInVideo) {
        this.mInVideo = mInVideo;
    }

    public void setRatingAll(float ratingAll) {
        mRatingAll = ratingAll;
    }

    public void setTagId(int tagId) {
        mTagId = tagId;
    }

    @Override
    public String toString() {
        // Builds a one-line log summary of the path and the five metrics; the tag id and in-video
        // flag are left out.
        StringBuilder sb = LogTextBuilderUtils.newLogBuilder("file path=");
        sb.append(mFilePath).append(", emotion=").append(mEmotion).append(
                ", exposure="
        )
                .append(mExposure).append(", clarity=").append(mClarity).append(
                        ", " +
                                "mColorfulness="
                ).append(mColorfulness).append(", rating all=").append(mRatingAll);
        return sb.toString();
    }
}
