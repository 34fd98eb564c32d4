/*
 * Extends the base category item with a duration bound to the JSON key "duration". The duration
 * can be set alone or together with all base fields, and its log string puts it ahead of the base
 * class's own text.
 */
package com.pribelio.requestconverter.data.networkdata;

import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class FxItemOfCategoryBean extends BaseItemOfCategoryBean {
    @SerializedName("duration")
    private long mDuration;

    public long getDuration() {
        return this.mDuration;
    }

    /**
     * Passes the eight shared values up to the base class first, then stores the duration.
     */
    public void setValues(
            int id, String name, String zhName, String enName, String iconPath,
            String iconRect, String dynamicIcon, String dynamicIconRect, long duration) {
        super.setValues(id, name, zhName, enName, iconPath, iconRect, dynamicIcon, dynamicIconRect);
        this.mDuration = duration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    @Override
    public String toString() {
        return LogTextBuilderUtils.newLogBuilder("FxItemOfCategoryBean{mDuration=").append(this.mDuration).append("} ")
                .append(super.toString()).toString();
    }
}
