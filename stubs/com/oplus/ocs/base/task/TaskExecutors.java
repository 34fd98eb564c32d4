// Stand-in for the capability service SDK's task executors.
package com.oplus.ocs.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    /** Runs the callback at once, on the thread that completes the task. */
    public static final Executor CURRENT_THREAD = Runnable::run;

    /** Posts the callback to the main thread. */
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private TaskExecutors() {
    }
}
