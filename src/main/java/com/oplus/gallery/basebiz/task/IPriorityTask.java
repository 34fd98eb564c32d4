package com.oplus.gallery.basebiz.task;

/**
 * 优先级任务接口.
 */
public interface IPriorityTask extends ITask {
    /**
     * 优先级.
     *
     * @return 优先级
     */
    int getPriority();
}
