package com.pribelio.requestconverter.data.networkdata;

import com.google.gson.annotations.SerializedName;

public class FilterItemOfCategoryBean extends BaseItemOfCategoryBean {
    /**
     * Stays 0 when the "strength" key is absent.
     */
    @SerializedName("strength") private float mStrength;

    /**
     * Gets the value for Strength.
     *
     * @return the value for Strength
     */
    public float getStrength() {
        return mStrength;
    }

    /**
     * Sets the value of Strength.
     *
     * @param strength the value for Strength
     */
    public void setStrength(float strength) {
        this.mStrength = strength;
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
     * @param strength   properties
     */
    public void setValues(int id, String iconPath, String filePath, String zhName, String chName,
                          String enName, String version, String updateTime, long strength) {
        // Base fields are set first, then strength. The long argument is widened to float, which
        // can round values above 2^24.
        super.setValues(id, iconPath, filePath, zhName, chName, enName, version, updateTime);
        mStrength = strength;
    }

    @Override
    public String toString() {
        return "FilterItemOfCategoryBean{"
                + "mStrength=" + mStrength
                + "} " + super.toString();
    }
}
