// Stand-in for the search SDK's dictionary cache control: keeps a loaded dictionary as a serialized file in the
// app's cache folder, under a name made from the dictionaries' names and digests (a changed digest misses).
package com.oplus.dmp.sdk.analyzer.local.dict.cache.control;

import android.content.Context;

import com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.ICacheObjectHelper;
import com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.SerializableCacheHelper;
import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.io.File;
import java.util.List;

public abstract class AbstractCacheControl<T> {
    private static final String CACHE_FOLDER = "dmp_dict_cache";
    private final ICacheObjectHelper<T> mHelper = new SerializableCacheHelper<>();
    private final Context mContext;

    protected AbstractCacheControl(Context context) {
        mContext = context;
    }

    /** The dictionaries this cache holds; null or empty means nothing is cached. */
    protected abstract List<DictConfig> getDictConfigs();

    private String getCachePath() {
        List<DictConfig> configs = getDictConfigs();
        if (mContext == null || configs == null || configs.isEmpty()) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (DictConfig config : configs) {
            if (config == null || !config.isCache()) {
                return null;
            }
            name.append(config.getDictName()).append('_').append(config.getDigest()).append('_');
        }
        File folder = new File(mContext.getCacheDir(), CACHE_FOLDER);
        return new File(folder, Integer.toHexString(name.toString().hashCode()) + ".cache").getPath();
    }

    public T getCache() {
        String path = getCachePath();
        return path == null ? null : mHelper.getCache(path);
    }

    public boolean writeCache(T value) {
        String path = getCachePath();
        if (path == null || value == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        return mHelper.putCache(path, value);
    }

    /** The deferred cache write: stores a freshly loaded dictionary value in the control's cache. */
    @SuppressWarnings("unchecked")
    public static <T> void applyCacheValue(AbstractCacheControl<T> control, Object value) {
        control.writeCache((T) value);
    }
}
