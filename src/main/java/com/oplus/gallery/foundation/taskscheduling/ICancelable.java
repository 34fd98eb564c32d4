package com.oplus.gallery.foundation.taskscheduling;

import org.jetbrains.annotations.Nullable;

/**
 * ICancelable
 */
public interface ICancelable {
    /**
     * cancel task
     */
    void cancel();

    /**
     * whether the task is cancelled
     *
     * @return isCanceled
     */
    boolean isCancelled();

    /**
     * setOnCancelListener
     *
     * @param listener listener to callback when the task is cancelled
     */
    void setOnCancelListener(@Nullable IOnCancelListener listener);
}
