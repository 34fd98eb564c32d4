/*
 * Lets long-running work poll whether its owning task was cancelled.
 */
package com.oplus.gallery.foundation.networkaccess.base;

public interface CheckCancelCallback {
    /**
     * 检查任务是否已取消.
     *
     * @return true：已取消
     */
    boolean checkCanceled();
}
