// Stand-in for the search SDK's cache of a dictionary merged from several files.
package com.oplus.dmp.sdk.analyzer.local.dict.cache.control;

import android.content.Context;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.util.List;

public class MoreFileCacheControl<T> extends AbstractCacheControl<T> {
    private final List<DictConfig> mDictConfigs;

    public MoreFileCacheControl(Context context, List<DictConfig> dictConfigs) {
        super(context);
        mDictConfigs = dictConfigs;
    }

    @Override
    protected List<DictConfig> getDictConfigs() {
        return mDictConfigs;
    }
}
