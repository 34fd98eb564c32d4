/*
 * Hands out data sessions by key and takes them back; each session from getSession should later go
 * to closeSession, and getSession may return null.
 */
package com.oplus.gallery.framework.abilities.data;

import com.oplus.gallery.framework.annotation.GalleryApp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@GalleryApp
public interface DataSessionManager {
    /**
     * 关闭指定的获取数据能力会话，该方法会通知数据提供方释放对应的资源。
     *
     * @param session 数据获取会话
     */
    <DATA> void closeSession(@NotNull DataSession<DATA> session);

    /**
     * 获取查询数据的能力会话，不用的时候需要释放
     *
     * @param key 查询参数
     * @return 数据获取会话
     */
    @Nullable
    <DATA> DataSession<DATA> getSession(@NotNull DataKey key);
}
