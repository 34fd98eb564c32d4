package com.oplus.gallery.foundation.uikit.binding;

import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;

/**
 * live data binding interface.
 *
 * @param <T> the type of data observed.
 */
@SuppressWarnings("unused")
public interface ILiveDataBinding<T> {

    /**
     * data binding
     *
     * @param lifecycleOwner the lifecycle owner
     * @param data           the data being observed
     */
    void bind(@NotNull LifecycleOwner lifecycleOwner, T data);

    /**
     * cancel binding
     */
    void unbind();
}
