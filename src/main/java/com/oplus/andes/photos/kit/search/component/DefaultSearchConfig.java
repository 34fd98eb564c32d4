/*
 * Supplies a fixed search configuration. All four search paths report enabled, the multi-modal
 * recall threshold is whatever the constructor received, and every version and dictionary getter
 * returns an empty string.
 */
package com.oplus.andes.photos.kit.search.component;

import org.jetbrains.annotations.NotNull;

public final class DefaultSearchConfig implements SearchConfigProvider {

    public final float recallThreshold;

    /**
     * Stores the threshold exactly as given, with no range check. The field is final, so
     * getMMRecallThreshold returns the same value for the life of the object.
     */
    public DefaultSearchConfig(boolean isRemote, float mmRecallThreshold) {
        this.recallThreshold = mmRecallThreshold;
    }

    @Override
    public boolean isAndesSearchEnabled() {
        return true;
    }

    @Override
    public boolean isIndexSearchEnabled() {
        return true;
    }

    @Override
    public boolean isSqliteSearchEnabled() {
        return true;
    }

    @Override
    public boolean isMultiModalSearchEnabled() {
        return true;
    }

    @Override
    public float getMMRecallThreshold() {
        return recallThreshold;
    }

    @NotNull
    @Override
    public String getMMModelVersion() {
        return "";
    }

    @NotNull
    @Override
    public String getMMLibVersion() {
        return "";
    }

    @NotNull
    @Override
    public String getStopWordDictDir() {
        return "";
    }

    @NotNull
    @Override
    public String getCorrectionDictDir() {
        return "";
    }

    @NotNull
    @Override
    public String getSensitiveDictDir() {
        return "";
    }

    @NotNull
    @Override
    public String getCustomLabelDictDir() {
        return "";
    }

    @NotNull
    @Override
    public String getCustomEntityDict() {
        return "";
    }
}
