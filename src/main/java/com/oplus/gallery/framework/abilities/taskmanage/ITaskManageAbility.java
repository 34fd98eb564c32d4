/*
 * Declares a closeable task manager where ILoadTaskOwner objects are registered, switched between
 * foreground and background, and unregistered, while AbsLoadTask instances are submitted singly or
 * as a PriorityQueue batch and cancelled per task or per owner.
 */
package com.oplus.gallery.framework.abilities.taskmanage;

import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask;

import java.util.PriorityQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITaskManageAbility extends AutoCloseable {

    void register(@NotNull ILoadTaskOwner loadTaskOwner);

    void unregister(@NotNull ILoadTaskOwner loadTaskOwner);

    void switchToBackground(@NotNull ILoadTaskOwner loadTaskOwner);

    void switchToForeground(@NotNull ILoadTaskOwner loadTaskOwner);

    void pause();

    void resume();

    /**
     * Returns a nullable Boolean, so callers must handle null as well as true and false.
     */
    @Nullable
    Boolean submitTask(@NotNull AbsLoadTask<?> loadTask);

    void submitBatch(@NotNull PriorityQueue<AbsLoadTask<?>> loadTasks);

    void requestCancel(@NotNull ILoadTaskOwner loadTaskOwner);

    void requestCancel(@NotNull AbsLoadTask<?> loadTask);

    @Override
    void close();

    final class DefaultImpls {
        /**
         * Static default for close whose body does nothing.
         */
        public static void close(@NotNull ITaskManageAbility taskManageAbility) {
        }
    }
}
