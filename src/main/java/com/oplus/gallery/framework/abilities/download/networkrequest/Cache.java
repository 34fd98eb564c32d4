package com.oplus.gallery.framework.abilities.download.networkrequest;

import org.jetbrains.annotations.Nullable;

/**
 * 网络缓存基类
 */
public interface Cache<T> {

    /**
     * 读取缓存数据
     */
    @Nullable
    T get();

    /**
     * 缓存数据
     * @param data 原始数据
     */
    void put(T data);
}
