package com.oplus.gallery.foundation.arch.sectionpage;

import androidx.lifecycle.LifecycleEventObserver;

import org.jetbrains.annotations.NotNull;

/**
 * 收集ViewModel实例以及代理ViewModel的生命周期回调，保证ViewModel的生命周期正常，由宿主App内部管理
 */
public interface ISectionViewModelSet extends LifecycleEventObserver {

    /**
     * 通过类对象获取对应 ViewModel 的实例
     */
    <T extends ISectionViewModel> T get(@NotNull final Class<? extends T> clazz);
}
