// Stand-in for the capability service SDK's task continuation: makes a value from a finished task.
package com.oplus.ocs.base.task;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
