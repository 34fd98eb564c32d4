package com.oplus.gallery.business.contentloading.loader.tile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITaskManager<T> {
    /**
     * The result may be null, so callers must handle it before running a task.
     */
    @Nullable T findNextTask();

    boolean isEmpty();

    @NotNull Function0<Unit> getOnTaskChanged();
}
