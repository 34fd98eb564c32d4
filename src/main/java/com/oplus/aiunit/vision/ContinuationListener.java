package com.oplus.aiunit.vision;

import com.oplus.ocs.base.task.OnCanceledListener;
import com.oplus.ocs.base.task.OnFailureListener;
import com.oplus.ocs.base.task.OnSuccessListener;
import com.oplus.ocs.base.task.TaskImpl;

/**
 * A task's continuation and the task that receives its outcome (TaskCompletionRunnable kinds 1
 * and 4). Listening on the task a SuccessContinuation returns, it hands that task's success,
 * failure or cancellation on to resultTask.
 */
public final class ContinuationListener implements OnSuccessListener, OnFailureListener, OnCanceledListener {
    public final Object continuation;
    public final TaskImpl resultTask;

    public ContinuationListener(Object continuation, TaskImpl resultTask) {
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    @Override
    public void onSuccess(Object result) {
        resultTask.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        resultTask.setException(e);
    }

    @Override
    public void onCanceled() {
        resultTask.cancel();
    }
}
