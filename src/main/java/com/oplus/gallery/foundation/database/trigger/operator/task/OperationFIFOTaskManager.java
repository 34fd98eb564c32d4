/*
 * First-in-first-out task store backed by an unbounded LinkedBlockingQueue. Tasks leave in the
 * order they were added, and the index arguments required by the manager interface are ignored.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OperationFIFOTaskManager<T extends IOperationTask> implements IOperationTaskManager<T> {

    @NotNull
    public final Queue<T> taskQueue = new LinkedBlockingQueue<>();

    @Override
    public void addTask(int index, @Nullable T task) {
        // Null tasks are dropped here, because LinkedBlockingQueue rejects null elements with an
        // exception.
        if (task == null) {
            return;
        }
        this.taskQueue.offer(task);
    }

    @Override
    @Nullable
    public T findNextTask() {
        // poll already returns null on an empty queue, so this check gives the same result as poll
        // alone.
        if (this.taskQueue.isEmpty()) {
            return null;
        }
        return this.taskQueue.poll();
    }

    @Override
    public boolean isTaskEmpty() {
        return this.taskQueue.isEmpty();
    }

    @Override
    public void removeAll() {
        this.taskQueue.clear();
    }

    @Override
    public void removeTask(int index, @Nullable T task) {
        if (task == null) {
            return;
        }
        // remove drops only the first element equal to task, so a task added twice stays queued
        // once.
        this.taskQueue.remove(task);
    }

    @Override
    public int size() {
        return this.taskQueue.size();
    }
}
