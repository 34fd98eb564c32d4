package com.oplus.gallery.framework.abilities.data;

import com.oplus.gallery.foundation.database.trigger.operator.OnLocalMediaDiffChangeListener;
import com.oplus.gallery.framework.annotation.GalleryApp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 数据能力接口
 * 媒体库数据能力管理，所有数据操作都是经过 IDataAbility 进行转发的
 *
 */
@GalleryApp
public interface IDataAbility extends AutoCloseable {

    /**
     * 数据注册监听
     * 当数据发生变更的时候，会回调到[listener]
     * @param listener 回调接口
     */
    void registerListener(@NotNull OnLocalMediaDiffChangeListener listener);
    /**
     * 取消监听
     * @param listener 回调接口
     */
    void unRegisterListener(@NotNull OnLocalMediaDiffChangeListener listener);
    /**
     * 获取数据能力管理类
     */
    @Nullable
    DataSessionManager getData();

    /**
     * 获取分享能力管理类
     */
    @Nullable
    ShareSessionManager getShare();

    /**
     * 释放数据能力持有的资源
     */
    @Override
    void close();
}
