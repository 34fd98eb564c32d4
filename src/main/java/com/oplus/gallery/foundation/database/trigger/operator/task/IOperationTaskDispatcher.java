package com.oplus.gallery.foundation.database.trigger.operator.task;

/**
 * Dispatcher with a single execute call that takes no arguments and returns nothing.
 */
public interface IOperationTaskDispatcher {

    void execute();
}
