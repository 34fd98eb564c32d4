// Stand-in for the search SDK's cache file helper interface: reads/writes one cached object at a path.
package com.oplus.dmp.sdk.analyzer.local.dict.cache.helper;

public interface ICacheObjectHelper<T> {
    T getCache(String filePath);

    boolean putCache(String filePath, T value);
}
