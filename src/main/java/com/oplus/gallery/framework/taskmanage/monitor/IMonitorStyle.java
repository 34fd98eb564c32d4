package com.oplus.gallery.framework.taskmanage.monitor;

import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.jetbrains.annotations.NotNull;

/**
 * 监测样式，用来规定监测信息输出的版式
 */
public interface IMonitorStyle {

    /**
     * 按照指定格式输出对应的task状态
     */
    @NotNull
    StringBuffer format(@NotNull List<AbsLoadTask<?>> actuallyRunningQueue,
                        @NotNull List<AbsLoadTask<?>> waitExecutorRunningTaskQueue,
                        @NotNull List<AbsLoadTask<?>> finishedTaskQueue,
                        @NotNull PriorityBlockingQueue<AbsLoadTask<?>> waitRunningTaskQueue);
}
