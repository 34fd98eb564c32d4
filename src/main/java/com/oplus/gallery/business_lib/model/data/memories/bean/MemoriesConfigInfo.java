/*
 * A mutable holder that pairs a memories class name and group type with a high and a normal
 * priority value. Its only logic is toString, which writes all four fields into a log string.
 */
package com.oplus.gallery.business_lib.model.data.memories.bean;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * Memories configuration info.
 *
 */
public class MemoriesConfigInfo {

    public String memoriesClassName;

    public int memoriesGroupType;

    public int highPriority;

    public int normalPriority;

    /**
     * Stores the four values as given; nothing is validated or derived.
     */
    public MemoriesConfigInfo(String memoriesClassName, int memoriesGroupType, int highPriority,
            int normalPriority) {
        this.memoriesClassName = memoriesClassName;
        this.memoriesGroupType = memoriesGroupType;
        this.highPriority = highPriority;
        this.normalPriority = normalPriority;
    }

    public int getHighPriority() {
        return highPriority;
    }

    public String getMemoriesClassName() {
        return memoriesClassName;
    }

    public int getMemoriesGroupType() {
        return memoriesGroupType;
    }

    public int getNormalPriority() {
        return normalPriority;
    }

    public void setHighPriority(int highPriority) {
        this.highPriority = highPriority;
    }

    public void setMemoriesClassName(String memoriesClassName) {
        this.memoriesClassName = memoriesClassName;
    }

    public void setMemoriesGroupType(int memoriesGroupType) {
        this.memoriesGroupType = memoriesGroupType;
    }

    public void setNormalPriority(int normalPriority) {
        this.normalPriority = normalPriority;
    }

    @Override
    public String toString() {
        // The builder holds every field except normalPriority. appendChar is then given that
        // builder, normalPriority and the closing brace. The field labels keep an "m" prefix that
        // the field names themselves do not have.
        return LogStringHelper.appendChar(
                LogTextBuilderUtils.newLogBuilder("MemoriesConfigInfo{mMemoriesClass=")
                        .append(memoriesClassName).append(", mMemoriesGroupType=").append(memoriesGroupType)
                        .append(", mHighPriority=").append(highPriority).append(", mNormalPriority="),
                normalPriority, '}');
    }

}
