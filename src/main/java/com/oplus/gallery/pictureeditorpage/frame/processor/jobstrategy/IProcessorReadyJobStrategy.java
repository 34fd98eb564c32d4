package com.oplus.gallery.pictureeditorpage.frame.processor.jobstrategy;

import androidx.annotation.VisibleForTesting;

import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 处理器的准备好任务策略，管理ready job的添加和移除
 */
public interface IProcessorReadyJobStrategy<T> {
    /**
     * 清除准备完成的任务
     */
    void removeCurReadyJob();

    /**
     * 清除所有的readyJob
     */
    void clearAllReadyJobs();

    /**
     * 判断任务是否存在
     * @param job 需要检测的job
     * @return true：存在，已经处理；false：不存在 未处理；
     */
    boolean isJobExist(@NotNull GLESLoader.GLJob<?> job);

    /**
     * 获取选中的准备好的任务
     *
     * @return 所选{@link GLESLoader.GLJob}实例，否则null
     */
    @Nullable
    GLESLoader.GLJob<?> getNewReadyJob();

    /**
     * @return 准备好任务的容器
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @SuppressWarnings("WeakerAccess")
    @Nullable
    T getReadyJobContainer();

    /**
     * 设置准备好任务的容器
     * @param readyJobContainer {@link #getReadyJobContainer()} 说明
     */
    @SuppressWarnings("unused")
    void setReadyJobContainer(@Nullable T readyJobContainer);

    /**
     * 由生产点更新可执行的任务
     * @param job 生产点生产的目标实例
     */
    void updateReadyJobs(@NotNull GLESLoader.GLJob<?> job);

    /**
     * 是否存在已准备好的任务
     * @return 是否存在已准备好的任务
     */
    boolean hasReadyJob();

}
