package com.oplus.gallery.foundation.arch.plugin.compat;

import android.app.Activity;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * 兼容模块接口，各兼容模块实现此接口后，可以在任意时机插入进行处理
 */
public interface IPluginCompat {

    /**
     * 兼容模块加载时的流程
     *
     * @param appContext 可以传入App context或Activity context
     */
    void install(@NotNull Context appContext);

    /**
     * 激活Activity
     */
    void installActivity(@NotNull Activity activity);
}
