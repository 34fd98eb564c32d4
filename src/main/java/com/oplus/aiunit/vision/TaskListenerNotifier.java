/*
 * Listener adapter that, when a task completes, checks whether the task's outcome matches the
 * listener type it was built for, and if so posts a runnable to the given executor. Each
 * constructor fixes kind from the listener type: success 0, complete 1, failure 2, canceled 3. The
 * listener is read under lock before posting, and a null listener stops dispatch.
 */
package com.oplus.aiunit.vision;

import com.oplus.ocs.base.task.OnCanceledListener;
import com.oplus.ocs.base.task.OnCompleteListener;
import com.oplus.ocs.base.task.OnFailureListener;
import com.oplus.ocs.base.task.OnSuccessListener;
import com.oplus.ocs.base.task.Task;

import java.util.concurrent.Executor;

/**
 * 任务完成时在指定Executor上通知对应类型的监听器
 */
public final class TaskListenerNotifier implements OnTaskCompleteListener
{
    /**
     * Runs the runnables posted by onComplete, so they execute on its threads rather than on the
     * completing one.
     */
    public Executor executor;

    /**
     * Volatile and checked under lock. Once it is null, onComplete posts nothing for later
     * completions.
     */
    public volatile Object listener;

    public final Object lock;
    public final int kind;

    /**
     * Both arguments pass through checkNotNull before assignment. The other three constructors do
     * the same for their listener types.
     */
    public TaskListenerNotifier(final Executor executor, final OnSuccessListener onSuccessListener) {
        this.kind = 0;
        this.lock = new Object();
        TaskPreconditions.Preconditions2.checkNotNull(executor, "Executor is not null");
        TaskPreconditions.Preconditions2.checkNotNull(onSuccessListener, "OnSuccessListener is not null");
        this.executor = executor;
        this.listener = onSuccessListener;
    }

    public TaskListenerNotifier(final Executor executor, final OnFailureListener onFailureListener) {
        this.kind = 2;
        this.lock = new Object();
        TaskPreconditions.Preconditions2.checkNotNull(executor, "Executor is not null");
        TaskPreconditions.Preconditions2.checkNotNull(onFailureListener, "OnFailureListener is not null");
        this.executor = executor;
        this.listener = onFailureListener;
    }

    public TaskListenerNotifier(final Executor executor, final OnCanceledListener onCanceledListener) {
        this.kind = 3;
        this.lock = new Object();
        TaskPreconditions.Preconditions2.checkNotNull(executor, "Executor is not null");
        TaskPreconditions.Preconditions2.checkNotNull(onCanceledListener, "OnCanceledListener is not null");
        this.executor = executor;
        this.listener = onCanceledListener;
    }

    public TaskListenerNotifier(final Executor executor, final OnCompleteListener onCompleteListener) {
        this.kind = 1;
        this.lock = new Object();
        TaskPreconditions.Preconditions2.checkNotNull(executor, "Executor is not null");
        TaskPreconditions.Preconditions2.checkNotNull(onCompleteListener, "OnCompleteListener is not null");
        this.executor = executor;
        this.listener = onCompleteListener;
    }

    @Override
    public final void onComplete(final Task task) {
        switch (this.kind) {
            case 0:
                TaskPreconditions.Preconditions2.checkNotNull(task, "task is not null");
                // A success listener is posted only for successful tasks; failed or canceled tasks
                // are ignored.
                if (task.isSuccessful()) {
                    synchronized (this.lock) {
                        if (this.listener == null) {
                            return;
                        }
                    }
                    // The executor call sits outside the lock, so the lock is held only for the
                    // null check.
                    this.executor.execute(new TaskCompletionRunnable(this, task, 0));
                }
                break;
            case 1:
                TaskPreconditions.Preconditions2.checkNotNull(task, "Task is not null");
                synchronized (this.lock) {
                    if (this.listener == null) {
                        return;
                    }
                }
                // A complete listener is posted for every finished task, whatever its outcome.
                this.executor.execute(new TaskCompletionRunnable(this, task, 3));
                break;
            case 2:
                TaskPreconditions.Preconditions2.checkNotNull(task, "Task is not null");
                // A failure means the task is neither successful nor canceled, so a canceled task
                // does not reach the failure listener.
                if (!task.isSuccessful() && !task.isCanceled()) {
                    synchronized (this.lock) {
                        if (this.listener == null) {
                            return;
                        }
                    }
                    this.executor.execute(new TaskCompletionRunnable(this, task, 5));
                }
                break;
            default:
                TaskPreconditions.Preconditions2.checkNotNull(task, "Task is not null");
                if (task.isCanceled()) {
                    synchronized (this.lock) {
                        if (this.listener == null) {
                            return;
                        }
                    }
                    // The canceled branch posts a CallbackRunnable instead of a
                    // TaskCompletionRunnable and does not pass the task.
                    this.executor.execute(new CallbackRunnable(this, 1));
                }
                break;
        }
    }
}
