// Stand-in for the search SDK's cache of a dictionary loaded from one file.
package com.oplus.dmp.sdk.analyzer.local.dict.cache.control;

import android.content.Context;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.util.Collections;
import java.util.List;

public class OneFileCacheControl<T> extends AbstractCacheControl<T> {
    private final DictConfig mDictConfig;

    public OneFileCacheControl(Context context, DictConfig dictConfig) {
        super(context);
        mDictConfig = dictConfig;
    }

    @Override
    protected List<DictConfig> getDictConfigs() {
        return mDictConfig == null ? null : Collections.singletonList(mDictConfig);
    }
}
