/*
 * Base for tagged tasks that run on the shared network pool and report completion. execute stores
 * the finish callback, submits the task and keeps the returned future. call runs doTask and then
 * always reports the tag, and cancel and isCanceled both act through the stored future.
 */
package com.oplus.gallery.foundation.networkaccess.base.task;

import com.oplus.gallery.foundation.networkaccess.NetThreadPool;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 网络任务的核心.
 *
 * @param <T> 任务返回的数据类型
 */
public abstract class NetTask<T> extends BaseTask<T> {

    /**
     * 任务执行完毕的回调.
     */
    public interface FinishCallback {

        /** 任务完成.
         *
         * @param tag 任务的标记位
         */
        void onFinish(String tag);
    }

    /**
     * Set by execute; when null, call reports no completion.
     */
    public FinishCallback finishCallback;

    public NetTask() {
    }

    /**
     * 构造函数.
     *
     * @param tag 任务的标记位，可用于取消
     */
    public NetTask(final String tag) {
        super(tag);
    }

    /**
     * Null until execute runs, which is why cancel and isCanceled check it first.
     */
    public FutureTask<T> future;

    /** 提供给子类实现任务执行逻辑.
     *
     * @return 返回任务的返回值
     * @throws Exception 当错误发生时抛出异常
     */
    public abstract T doTask() throws Exception;

    /** 任务调用.
     *
     * @return 任务返回的结果，失败或者取消返回null
     */
    @Override
    public T call() {
        try {
            return doTask();
        } catch (Exception e) {
            // Failures are logged and turned into a null result instead of being thrown to the
            // future.
            GLog.e(NetTask.class.getSimpleName(), "call", e);
        } finally {
            // Runs after success and failure alike, so the manager can free the slot; a task
            // cancelled before it starts never enters call and skips this.
            if (finishCallback != null) {
                finishCallback.onFinish(getTag());
            }
        }
        return null;
    }

    /** 取消任务，如果任务尚未完成.
     *
     * @param mayInterruptIfRunning 是否可以被中断
     */
    @Override
    public void cancel(final boolean mayInterruptIfRunning) {
        // A done future ignores cancel, so only a pending or running task is cancelled.
        if (future != null && !future.isDone()) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    /** 执行当前任务.
     *
     * @param finishCallback 任务完成的回调
     * @return 返回线程执行对象
     */
    public Future<?> execute(final FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
        future = NetThreadPool.getInstance().submit(this);
        return future;
    }

    @Override
    public boolean isCanceled() {
        // Before execute there is no future, so a task that has not been submitted reports not
        // cancelled.
        if (future != null) {
            return future.isCancelled();
        }
        return false;
    }
}
