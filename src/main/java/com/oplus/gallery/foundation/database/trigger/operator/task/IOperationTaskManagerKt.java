/*
 * Holds the -1 sentinel for an index that refers to no position.
 */
package com.oplus.gallery.foundation.database.trigger.operator.task;

public final class IOperationTaskManagerKt {

    public static final int INVALID_INDEX = -1;
}
