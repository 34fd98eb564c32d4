/*
 * A Runnable task that also reports which OperationTaskType it belongs to.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task;

import org.jetbrains.annotations.NotNull;

public interface IOperationTask extends Runnable {

    @NotNull
    OperationTaskType getType();
}
