package com.pribelio.requestconverter.data.networkdata;

import com.google.gson.annotations.SerializedName;

/**
 * Item of a category as read by Gson from the SerializedName keys. FilterItemOfCategoryBean
 * extends it with a strength value.
 */
public class BaseItemOfCategoryBean {
    @SerializedName("id") private int mId;
    @SerializedName("iconPath") private String mIconPath;
    @SerializedName("filePath") private String mFilePath;
    @SerializedName("zhName") private String mZhName;
    @SerializedName("chName") private String mChName;
    @SerializedName("enName") private String mEnName;
    /**
     * Version and update time are kept as the strings received. Nothing here parses or compares
     * them.
     */
    @SerializedName("version") private String mVersion;
    @SerializedName("updateTime") private String mUpdateTime;

    /**
     * Gets the value for Name.
     *
     * @return the value for Name
     */
    public String getChName() {
        // Null when the JSON had no "chName" key. The same holds for the other string getters
        // here.
        return mChName;
    }

    /**
     * Gets the value for Name.
     *
     * @return the value for Name
     */
    public String getEnName() {
        return mEnName;
    }

    /**
     * Gets the value for FilePath.
     *
     * @return the value for FilePath
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Gets the value for IconPath.
     *
     * @return the value for IconPath
     */
    public String getIconPath() {
        return mIconPath;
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
     * Gets the value for UpdateTime.
     *
     * @return the value for UpdateTime
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * Gets the value for Version.
     *
     * @return the value for Version
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * Gets the value for Name.
     *
     * @return the value for Name
     */
    public String getZhName() {
        return mZhName;
    }

    /**
     * Sets the value of Name.
     *
     * @param name the value for Name
     */
    public void setChName(String name) {
        this.mChName = name;
    }

    /**
     * Sets the value of Name.
     *
     * @param name the value for Name
     */
    public void setEnName(String name) {
        this.mEnName = name;
    }

    /**
     * Sets the value of FilePath.
     *
     * @param filePath the value for FilePath
     */
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Sets the value of IconPath.
     *
     * @param iconPath the value for IconPath
     */
    public void setIconPath(String iconPath) {
        this.mIconPath = iconPath;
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
     * Sets the value of UpdateTime.
     *
     * @param updateTime the value for UpdateTime
     */
    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * Sets the value of properties.
     *
     * @param id         properties
     * @param iconPath   properties
     * @param filePath   properties
     * @param zhName     properties
     * @param chName     properties
     * @param enName     properties
     * @param version    properties
     * @param updateTime properties
     */
    public void setValues(int id, String iconPath, String filePath, String zhName, String chName,
                          String enName, String version, String updateTime) {
        // Overwrites all eight fields, nulls included. Most parameters are Strings, so swapping
        // two in a call compiles without error.
        this.mId = id;
        this.mIconPath = iconPath;
        this.mFilePath = filePath;
        this.mZhName = zhName;
        this.mChName = chName;
        this.mEnName = enName;
        this.mVersion = version;
        this.mUpdateTime = updateTime;
    }

    /**
     * Sets the value of Version.
     *
     * @param version the value for Version
     */
    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * Sets the value of Name.
     *
     * @param zhName the value for Name
     */
    public void setZhName(String zhName) {
        this.mZhName = zhName;
    }

    @Override
    public String toString() {
        // Prints every field, with null strings shown as null.
        return "BaseItemOfCategoryBean{"
                + "mIconPath='" + mIconPath + '\''
                + ", mZhName='" + mZhName + '\''
                + ", mChName='" + mChName + '\''
                + ", mEnName='" + mEnName + '\''
                + ", mFilePath='" + mFilePath + '\''
                + ", mStickerId='" + mId + '\''
                + ", mVersion='" + mVersion + '\''
                + ", mUpdateTime='" + mUpdateTime
                + '}';
    }
}
