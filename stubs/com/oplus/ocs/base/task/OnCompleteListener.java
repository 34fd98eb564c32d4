// Stand-in for the capability service SDK's task completion callback.
package com.oplus.ocs.base.task;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
