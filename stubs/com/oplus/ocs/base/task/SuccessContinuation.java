// Stand-in for the capability service SDK's success continuation: makes the next task from a result.
package com.oplus.ocs.base.task;

public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
