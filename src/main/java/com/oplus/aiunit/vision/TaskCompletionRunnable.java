/*
 * Runnable that performs one step of a task library's callback chain, chosen by kind: delivering
 * success, completion or failure to a registered listener, running a continuation on a finished
 * task, running a callable into a task, or chaining the task returned by a success continuation.
 * Owner and task are stored as Object and cast per kind, so the pair given at construction must
 * match the kind or a ClassCastException follows.
 */
package com.oplus.aiunit.vision;

import com.oplus.ocs.base.task.Continuation;
import com.oplus.ocs.base.task.OnCompleteListener;
import com.oplus.ocs.base.task.OnFailureListener;
import com.oplus.ocs.base.task.OnSuccessListener;
import com.oplus.ocs.base.task.SuccessContinuation;
import com.oplus.ocs.base.task.Task;
import com.oplus.ocs.base.task.TaskExecutors;
import com.oplus.ocs.base.task.TaskImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class TaskCompletionRunnable implements Runnable {
    /**
     * 0 success, 1 continuation, 2 callable, 3 completion, 4 success continuation; any other value
     * delivers failure.
     */
    public final int kind;
    public Object task;
    public Object owner;

    public TaskCompletionRunnable(Object obj, Task task, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.task = task;
    }

    /**
     * The notifier's lock is held for the whole callback and re-entered for each listener read, so
     * code synchronising on that lock cannot change the listener while onComplete runs; the
     * listener therefore runs with the lock held.
     */
    private final void dispatchOnComplete() {
        synchronized (((TaskListenerNotifier) this.owner).lock) {
            TaskListenerNotifier taskListenerNotifier = (TaskListenerNotifier) this.owner;
            OnCompleteListener onCompleteListener;
            synchronized (taskListenerNotifier.lock) {
                onCompleteListener = (OnCompleteListener) taskListenerNotifier.listener;
            }
            if (onCompleteListener != null) {
                TaskListenerNotifier currentNotifier = (TaskListenerNotifier) this.owner;
                OnCompleteListener currentListener;
                synchronized (currentNotifier.lock) {
                    currentListener = (OnCompleteListener) currentNotifier.listener;
                }
                currentListener.onComplete((Task) this.task);
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        Task nextTask;
        switch (this.kind) {
            case 0:
                TaskListenerNotifier successNotifier = (TaskListenerNotifier) this.owner;
                OnSuccessListener onSuccessListener;
                synchronized (successNotifier.lock) {
                    onSuccessListener = (OnSuccessListener) successNotifier.listener;
                }
                // The listener is read a second time under the lock to pick up any change since
                // the first read; unlike the completion path, onSuccess runs outside the lock.
                if (onSuccessListener != null) {
                    TaskListenerNotifier currentSuccessNotifier = (TaskListenerNotifier) this.owner;
                    OnSuccessListener currentSuccessListener;
                    synchronized (currentSuccessNotifier.lock) {
                        currentSuccessListener = (OnSuccessListener) currentSuccessNotifier.listener;
                    }
                    if (currentSuccessListener != null) {
                        currentSuccessListener.onSuccess(((Task) this.task).getResult());
                    }
                }
                return;
            case 1:
                // A canceled source task cancels the result task and the continuation is never
                // run.
                if (((Task) this.task).isCanceled()) {
                    ((ContinuationListener) this.owner).resultTask.cancel();
                    return;
                }
                Object obj;
                try {
                    obj = ((Continuation) ((ContinuationListener) this.owner).continuation).then((Task) this.task);
                } catch (RuntimeException e) {
                    // A RuntimeException wrapping a checked Exception is unwrapped so the result
                    // task carries the original cause; otherwise the runtime exception itself is
                    // stored. Example: an IOException wrapped in a RuntimeException surfaces as
                    // the IOException.
                    if (e.getCause() instanceof Exception) {
                        ((ContinuationListener) this.owner).resultTask.setException((Exception) e.getCause());
                    } else {
                        ((ContinuationListener) this.owner).resultTask.setException(e);
                    }
                    return;
                } catch (Exception e) {
                    ((ContinuationListener) this.owner).resultTask.setException(e);
                    return;
                }
                ((ContinuationListener) this.owner).resultTask.setResult(obj);
                return;
            case 2:
                // Any exception from call, checked or not, is stored in the task instead of
                // escaping run.
                try {
                    ((TaskImpl) this.task).setResult(((Callable) this.owner).call());
                    return;
                } catch (Exception e) {
                    ((TaskImpl) this.task).setException(e);
                    return;
                }
            case 3:
                dispatchOnComplete();
                return;
            case 4:
                // Failures are unwrapped as in the continuation case, but reported through the
                // continuation listener's onFailure rather than set on a result task.
                try {
                    nextTask = ((SuccessContinuation) ((ContinuationListener) this.owner).continuation).then(((Task) this.task).getResult());
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof Exception) {
                        ((ContinuationListener) this.owner).onFailure((Exception) e.getCause());
                        return;
                    } else {
                        ((ContinuationListener) this.owner).onFailure(e);
                        return;
                    }
                } catch (Exception e) {
                    ((ContinuationListener) this.owner).onFailure(e);
                    return;
                }
                // A null task from the continuation is reported as a NullPointerException failure
                // instead of being dereferenced.
                if (nextTask == null) {
                    ((ContinuationListener) this.owner).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                // The continuation listener is attached as success, failure and cancel listener on
                // the returned task using the current-thread executor, so that task's outcome
                // flows back to it.
                Executor executor = TaskExecutors.CURRENT_THREAD;
                nextTask.addOnSuccessListener(executor, (ContinuationListener) this.owner);
                nextTask.addOnFailureListener(executor, (ContinuationListener) this.owner);
                nextTask.addOnCanceledListener(executor, (ContinuationListener) this.owner);
                return;
            default:
                // Same double locked read as the success path; the failure listener receives the
                // task's exception.
                TaskListenerNotifier failureNotifier = (TaskListenerNotifier) this.owner;
                OnFailureListener onFailureListener;
                synchronized (failureNotifier.lock) {
                    onFailureListener = (OnFailureListener) failureNotifier.listener;
                }
                if (onFailureListener != null) {
                    TaskListenerNotifier currentFailureNotifier = (TaskListenerNotifier) this.owner;
                    OnFailureListener currentFailureListener;
                    synchronized (currentFailureNotifier.lock) {
                        currentFailureListener = (OnFailureListener) currentFailureNotifier.listener;
                    }
                    if (currentFailureListener != null) {
                        currentFailureListener.onFailure(((Task) this.task).getException());
                    }
                }
                return;
        }
    }

    /**
     * Shortcut constructor for kind 2: when run, the callable's result or exception is stored into
     * the given task.
     */
    public TaskCompletionRunnable(TaskImpl taskImpl, Callable callable) {
        this.kind = 2;
        this.task = taskImpl;
        this.owner = callable;
    }
}
