package com.oplus.gallery.foundation.gallerypaging.protocol;

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot;
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig;

import org.jetbrains.annotations.NotNull;

/**
 * IPagingSource
 */
public interface IPagingSource<KEY, DATA> {
    /**
     * get version
     *
     * @return current version
     */
    long getVersion();

    /**
     * find index of specific key.
     *
     * @param key current key
     * @return index of specific key
     */
    int findIndex(KEY key);

    /**
     * get total size of data.
     *
     * @return total count
     */
    int getTotalCount();

    /**
     * load data
     *
     * @param key        current key
     * @param loadConfig load config
     *
     * @return data snapshot
     */
    @NotNull
    DataSnapshot<DATA> loadData(KEY key, @NotNull LoadConfig loadConfig);
}
