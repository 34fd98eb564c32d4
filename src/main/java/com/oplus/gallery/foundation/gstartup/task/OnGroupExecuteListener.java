/*
 * Callbacks for a task group starting and finishing, and for a named task finishing.
 */
package com.oplus.gallery.foundation.gstartup.task;

import org.jetbrains.annotations.NotNull;

public interface OnGroupExecuteListener {
    void onGroupStart();

    void onGroupFinish();

    void onTaskFinish(@NotNull String taskName);
}
