/*
 * Passes a finished task on to every listener registered on the task manager, then tells the
 * manager's loading-status listener that the solution list has finished loading.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

/**
 * 任务完成后的分发器
 */
public class TaskCompletionDispatcher implements CollageAsyncLoader.Task.OnTaskCompletedListener {
    /**
     * 当前关联的组件
     */
    public final CollageAsyncTaskManager taskManager;

    /**
     * 创建任务完成后的分发器
     *
     * @param manager 需要分发任务的组件
     */
    public TaskCompletionDispatcher(CollageAsyncTaskManager manager) {
        super();
        this.taskManager = manager;
    }

    @Override
    public void onTaskCompleted(CollageAsyncLoader.Task task) {
        // Iterating under the list's own lock stops other threads that synchronize on it from
        // changing the list mid-loop.
        synchronized (taskManager.taskListeners) {
            for (CollageAsyncLoader.Task.OnTaskCompletedListener listener
                : taskManager.taskListeners) {
                listener.onTaskCompleted(task);
            }
        }

        CollageAsyncTaskManager.OnLoadingStatusChangedListener statusListener = taskManager.statusListener;
        if (statusListener != null) {
            statusListener.onSolutionListLoadFinished();
        }
    }
}
