/*
 * Creates, looks up and closes share sessions; createSession is declared non-null while
 * findSession is nullable, so lookups by id need a null check before use.
 */
package com.oplus.gallery.framework.abilities.data;

import com.oplus.gallery.framework.annotation.GalleryApp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@GalleryApp
public interface ShareSessionManager {
    /**
     * 获取 [ShareSession] 的实例
     */
    @NotNull
    ShareSession createSession();

    /**
     * 根据id查找对应的分享会话，
     * 注意需要在对应的会话创建的生命周期内查找
     */
    @Nullable
    ShareSession findSession(@NotNull String id);

    /**
     * 关闭会话能力，目的还是为了释放载体持有的资源
     */
    void closeSession(@NotNull ShareSession session);
}
