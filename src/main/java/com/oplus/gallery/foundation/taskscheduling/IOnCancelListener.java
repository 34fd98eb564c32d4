package com.oplus.gallery.foundation.taskscheduling;

/**
 * OnCancelListener, to callback when used cancel a task.
 */
public interface IOnCancelListener {
    /**
     * callback when used cancel a task
     */
    void onCancel();
}
