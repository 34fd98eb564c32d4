package com.oplus.gallery.foundation.archv2.section;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * [Section] 的对象池，提供管理各种状态 Sections 的集合。
 */
public interface ISectionPool<U extends Class<? extends Section>, V extends Section>
        extends ISectionSet<U, V> {

    /**
     * 返回当前对象池中前景 [Section] 集合。
     */
    @NotNull
    HashMap<U, V> getForegrounds();

    /**
     * 返回当前对象池中后景 [Section] 集合。
     */
    @NotNull
    HashMap<U, V> getBackgrounds();

    /**
     * 返回当前对象池中可被回收的 [Section] 集合。
     */
    @NotNull
    HashMap<U, V> getRecycleds();

    /**
     * 返回当前对象池中将被销毁的 [Section] 集合。
     */
    @NotNull
    HashMap<U, V> getDisposeds();
}
