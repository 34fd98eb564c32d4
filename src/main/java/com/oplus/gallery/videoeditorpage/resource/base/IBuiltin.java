package com.oplus.gallery.videoeditorpage.resource.base;

import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 ** @Description: Builtin
 ** Builtin interface
 */
public interface IBuiltin<T> {
    /**
     * get config path
     *
     * @return the String
     */
    @NotNull
    String getConfigPath();

    /**
     * load Builtin data
     *
     * @param configPath the String
     * @param listener   the OnLoadDataListener
     */
    void loadBuiltin(@Nullable String configPath, @Nullable OnLoadDataListener<T> listener);
}
