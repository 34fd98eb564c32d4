/*
 * Fallback configuration that ConfigManager returns when no provider is set: every search path
 * reports disabled, every version and dictionary path is null, and the composite strategy type is
 * 0. Methods it does not override keep IConfigProvider's defaults, such as a 2000 ms search
 * timeout and a 0.36 recall threshold.
 */
package com.oplus.andes.photos.kit.search.common;

import com.oplus.andes.photos.kit.search.component.IConfigProvider;

public class DefaultConfigProvider implements IConfigProvider {
    @Override
    public boolean isMultiModalSearchEnabled() {
        return false;
    }

    @Override
    public boolean isAndesSearchEnabled() {
        return false;
    }

    @Override
    public boolean isSqliteSearchEnabled() {
        return false;
    }

    @Override
    public boolean isIndexSearchEnabled() {
        return false;
    }

    @Override
    public String getMMModelVersion() {
        return null;
    }

    @Override
    public String getMMLibVersion() {
        return null;
    }

    @Override
    public String getCorrectionDictDir() {
        return null;
    }

    @Override
    public String getCustomEntityDict() {
        return null;
    }

    @Override
    public String getCustomLabelDictDir() {
        return null;
    }

    @Override
    public String getStopWordDictDir() {
        return null;
    }

    @Override
    public String getSensitiveDictDir() {
        return null;
    }

    @Override
    public int getCompositeStrategyType() {
        // Type 0 makes MultiRecallComponent.initStrategies pick CompositeSearchStrategy.
        return 0;
    }
}
