package com.oplus.gallery.foundation.networkaccess.base.task;

import java.util.UUID;

/**
 * 基本的任务.
 *
 * @param <T> 任务返回的数据类型
 */
public abstract class BaseTask<T> implements ITask<T> {

    @Override
    public String getTag() {
        return tag;
    }

    public final String tag;

    public BaseTask() {
        // A random UUID tag keeps untagged tasks distinct in NetTaskManager's tag-keyed maps.
        this(UUID.randomUUID().toString());
    }

    /**
     * 构造方法.
     *
     * @param tag 任务的标记位.用于区分与取消
     */
    public BaseTask(String tag) {
        // Tasks that share a tag overwrite each other in those maps and are cancelled by the same
        // tag.
        this.tag = tag;
    }

    /** 取消当前任务.
     *
     * @param mayInterruptIfRunning 是否可以被中断
     */
    public abstract void cancel(boolean mayInterruptIfRunning);

    /** 当前任务是否被取消.
     *
     * @return 被取消返回true
     */
    public abstract boolean isCanceled();
}
