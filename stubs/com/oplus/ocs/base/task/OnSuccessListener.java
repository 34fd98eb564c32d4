// Stand-in for the capability service SDK's task success callback.
package com.oplus.ocs.base.task;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
