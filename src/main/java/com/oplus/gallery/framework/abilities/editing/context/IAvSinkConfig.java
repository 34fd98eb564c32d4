package com.oplus.gallery.framework.abilities.editing.context;

import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;

import org.jetbrains.annotations.NotNull;

/**
 * sink 管理器
 */
public interface IAvSinkConfig {

    /**
     * 添加默认 sink
     *
     * @param sinkType sink 类型
     * @return sink id
     */
    int addAsDefaultSink(@NotNull IAvSink.AvSinkType sinkType, @NotNull IAvSink sink);

    /**
     * 添加一次性 sink
     *
     * @param sinkType sink 类型
     * @return sink id
     */
    int addAsOnceFrameSink(@NotNull IAvSink.AvSinkType sinkType, @NotNull IAvSink sink);

    /**
     * 移除 sink
     *
     * @param sinkType sink 类型
     * @param sink sink 实例
     */
    int removeSink(@NotNull IAvSink.AvSinkType sinkType, @NotNull IAvSink sink);
}
