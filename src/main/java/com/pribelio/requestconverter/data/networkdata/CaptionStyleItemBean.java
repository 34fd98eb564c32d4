package com.pribelio.requestconverter.data.networkdata;

import com.google.gson.annotations.SerializedName;

/**
 * CaptionStyleItemBean
 */
public class CaptionStyleItemBean {
    /**
     * Caption style entry read by Gson. Each field maps to the JSON key in its SerializedName, and
     * a missing key leaves 0 or null.
     */
    @SerializedName("id") private int mId;
    @SerializedName("subtitleName") private String mSubtitleName;
    @SerializedName("iconPath") private String mIconPath;
    /**
     * Read from its own key alongside iconPath. Neither path falls back to the other when null.
     */
    @SerializedName("enIconPath") private String mEnIconPath;
    @SerializedName("relatedFunction") private String mRelatedFunction;
    @SerializedName("stylePath") private String mStylePath;
    /**
     * The update time is kept as the string received. It is not parsed or compared here.
     */
    @SerializedName("updateTime") private String mUpdateTime;

    /**
     * Gets the value for EnIconPath.
     *
     * @return the value for EnIconPath
     */
    public String getEnIconPath() {
        return mEnIconPath;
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
     * Gets the value for RelatedFunction.
     *
     * @return the value for RelatedFunction
     */
    public String getRelatedFunction() {
        return mRelatedFunction;
    }

    /**
     * Gets the value for StylePath.
     *
     * @return the value for StylePath
     */
    public String getStylePath() {
        return mStylePath;
    }

    /**
     * Gets the value for SubtitleName.
     *
     * @return the value for SubtitleName
     */
    public String getSubtitleName() {
        return mSubtitleName;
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
     * Sets the value of EnIconPath.
     *
     * @param enIconPath the value for EnIconPath
     */
    public void setEnIconPath(String enIconPath) {
        this.mEnIconPath = enIconPath;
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
     * Sets the value of RelatedFunction.
     *
     * @param relatedFunction the value for RelatedFunction
     */
    public void setRelatedFunction(String relatedFunction) {
        this.mRelatedFunction = relatedFunction;
    }

    /**
     * Sets the value of StylePath.
     *
     * @param stylePath the value for StylePath
     */
    public void setStylePath(String stylePath) {
        this.mStylePath = stylePath;
    }

    /**
     * Sets the value of SubtitleName.
     *
     * @param subtitleName the value for SubtitleName
     */
    public void setSubtitleName(String subtitleName) {
        this.mSubtitleName = subtitleName;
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
     * @param id              properties
     * @param subtitleName    properties
     * @param iconPath        properties
     * @param enIconPath      properties
     * @param relatedFunction properties
     * @param stylePath       properties
     * @param updateTime      properties
     */
    public void setValues(int id, String subtitleName, String iconPath,
                          String enIconPath, String relatedFunction, String stylePath,
                          String updateTime) {
        // Overwrites all seven fields, nulls included. Several adjacent String parameters mean a
        // swapped argument still compiles.
        this.mId = id;
        this.mSubtitleName = subtitleName;
        this.mIconPath = iconPath;
        this.mEnIconPath = enIconPath;
        this.mRelatedFunction = relatedFunction;
        this.mStylePath = stylePath;
        this.mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        return "CaptionStyleNetBean{"
                + "mId=" + mId
                + ", mSubtitleName='" + mSubtitleName + '\''
                + ", mIconPath='" + mIconPath + '\''
                + ", mEnIconPath='" + mEnIconPath + '\''
                + ", mRelatdFunction='" + mRelatedFunction + '\''
                + ", mStyleName='" + mStylePath + '\''
                + ", mUpdateTime='" + mUpdateTime + '\''
                + '}';
    }
}
