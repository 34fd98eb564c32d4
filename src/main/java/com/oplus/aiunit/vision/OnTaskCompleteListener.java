/*
 * Callback that receives a finished Task carrying a result of type TResult.
 */
package com.oplus.aiunit.vision;

import com.oplus.ocs.base.task.Task;

public interface OnTaskCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
