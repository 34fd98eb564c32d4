/*
 * Contract for a load-task monitor that receives four task collections and supplies the
 * IMonitorStyle that formats them.
 */
package com.oplus.gallery.framework.taskmanage.monitor;

import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.jetbrains.annotations.NotNull;

public interface ILoadTaskMonitor {

    /**
     * Takes the running tasks, the tasks waiting on an executor, the finished tasks and the
     * priority queue of tasks waiting to run.
     */
    void showMonitorPanel(@NotNull List<AbsLoadTask<?>> actuallyRunningQueue,
                          @NotNull  List<AbsLoadTask<?>> waitExecutorRunningTaskQueue,
                          @NotNull List<AbsLoadTask<?>> finishedTaskQueue,
                          @NotNull PriorityBlockingQueue<AbsLoadTask<?>> waitRunningTaskQueue);

    /**
     * The style's format method takes the same four collections and returns them as a
     * StringBuffer.
     */
    @NotNull
    IMonitorStyle getIMonitorStyle();
}
