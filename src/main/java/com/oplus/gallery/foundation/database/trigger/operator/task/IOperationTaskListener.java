package com.oplus.gallery.foundation.database.trigger.operator.task;

import org.jetbrains.annotations.NotNull;

public interface IOperationTaskListener {

    void onStart();

    void onEnd();

    /**
     * Empty default bodies, so implementers may override only the callback they need.
     */
    final class DefaultImpls {

        public static void onStart(@NotNull IOperationTaskListener listener) {
        }

        public static void onEnd(@NotNull IOperationTaskListener listener) {
        }
    }
}
