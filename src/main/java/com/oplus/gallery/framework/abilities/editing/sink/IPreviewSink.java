package com.oplus.gallery.framework.abilities.editing.sink;

import org.jetbrains.annotations.NotNull;

/**
 * 预览渲染点
 */
public interface IPreviewSink extends IAvSink {

    /** 类型 */
    @NotNull
    @Override
    IAvSink.AvSinkType getSinkType();
}
