package com.pribelio.requestconverter.data.networkdata;

import com.google.gson.annotations.SerializedName;

/**
 * Category record read by Gson. Each field is bound to the JSON key in its SerializedName, so
 * renaming a Java field leaves the JSON unchanged, but changing a key does not.
 */
public class BaseCategoryBean {
    /**
     * A missing "id" key leaves the id at 0, and missing string keys leave null.
     */
    @SerializedName("id") private int mId;
    @SerializedName("zhName") private String mZhName;
    @SerializedName("chName") private String mChName;
    @SerializedName("enName") private String mEnName;
    @SerializedName("categoryDesc") private String mCategoryDesc;

    /**
     * Gets the value for CategoryDesc.
     *
     * @return the value for CategoryDesc
     */
    public String getCategoryDesc() {
        return mCategoryDesc;
    }

    /**
     * Gets the value for ChName.
     *
     * @return the value for ChName
     */
    public String getChName() {
        return mChName;
    }

    /**
     * Gets the value for EnName.
     *
     * @return the value for EnName
     */
    public String getEnName() {
        return mEnName;
    }

    /**
     * Gets the value for Id.
     *
     * @return the value for Id
     */
    public int getId() {
        return mId;
    }

    /**
     * Gets the value for ZhName.
     *
     * @return the value for ZhName
     */
    public String getZhName() {
        return mZhName;
    }

    /**
     * Sets the value of CategoryDesc.
     *
     * @param categoryDesc the value for CategoryDesc
     */
    public void setCategoryDesc(String categoryDesc) {
        this.mCategoryDesc = categoryDesc;
    }

    /**
     * Sets the value of ChName.
     *
     * @param chName the value for ChName
     */
    public void setChName(String chName) {
        this.mChName = chName;
    }

    /**
     * Sets the value of EnName.
     *
     * @param enName the value for EnName
     */
    public void setEnName(String enName) {
        this.mEnName = enName;
    }

    /**
     * Sets the value of Id.
     *
     * @param id the value for Id
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Sets the value of ZhName.
     *
     * @param zhName the value for ZhName
     */
    public void setZhName(String zhName) {
        this.mZhName = zhName;
    }

    @Override
    public String toString() {
        // Wraps every value in quotes, the numeric id included, and prints null strings as null.
        return "BaseCategoryBean{"
                + "mId='" + mId + '\''
                + ", mCategoryDesc='" + mCategoryDesc + '\''
                + ", mZhName='" + mZhName + '\''
                + ", mChName='" + mChName + '\''
                + ", mEnName='" + mEnName + '\''
                + '}';
    }
}
