package com.oplus.gallery.framework.abilities.taskmanage.task;

import org.jetbrains.annotations.NotNull;

/**
 * task callback
 */
public interface ILoadTaskCallback {
    /**
     * on task start
     */
    void onStart(@NotNull AbsLoadTask<?> task);

    /**
     * on task complete
     */
    void onComplete(@NotNull AbsLoadTask<?> task);

    /**
     * on task cancel
     */
    void onCancel(@NotNull AbsLoadTask<?> task);
}
