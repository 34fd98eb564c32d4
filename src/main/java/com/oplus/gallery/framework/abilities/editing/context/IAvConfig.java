/*
 * Gives access to the sink configuration through one non-null getter.
 */
package com.oplus.gallery.framework.abilities.editing.context;

import org.jetbrains.annotations.NotNull;

public interface IAvConfig {

    /**
     * 获取 sink 配置参数
     */
    @NotNull
    IAvSinkConfig getSinkConfig();
}
