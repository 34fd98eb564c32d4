package com.oplus.gallery.basebiz.task;

import org.jetbrains.annotations.NotNull;

/**
 * 任务.
 */
public interface ITask {
    /**
     * 任务 id.
     *
     * @return id
     */
    @NotNull
    String getId();
}
