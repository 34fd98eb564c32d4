package com.oplus.gallery.videoeditorpage.resource.base;

import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener;

import java.util.List;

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

    /**
     * replace all builtin items
     *
     * @param items the builtin items
     */
    void replaceAllBuiltin(@NotNull List<T> items);

    /**
     * whether builtin items are initialized for the current app version
     *
     * @return the boolean
     */
    boolean getBuiltinInitStatus();
}
