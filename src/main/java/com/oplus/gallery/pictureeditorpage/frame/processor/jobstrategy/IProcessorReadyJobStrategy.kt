package com.oplus.gallery.pictureeditorpage.frame.processor.jobstrategy

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

/**
 * 处理器的准备好任务策略，管理ready job的添加和移除
 */
interface IProcessorReadyJobStrategy<T> {
    /**
     * 清除准备完成的任务
     */
    fun removeCurReadyJob()

    /**
     * 清除所有的readyJob
     */
    fun clearAllReadyJobs()

    /**
     * 判断任务是否存在
     * @param job 需要检测的job
     * @return true：存在，已经处理；false：不存在 未处理；
     */
    fun isJobExist(job: GLESLoader.GLJob<*>): Boolean

    /**
     * 获取选中的准备好的任务
     *
     * @return 所选{@link GLESLoader.GLJob}实例，否则null
     */
    fun getNewReadyJob(): GLESLoader.GLJob<*>?

    /**
     * @return 准备好任务的容器
     */
    var readyJobContainer: T?

    /**
     * 设置准备好任务的容器
     * @param readyJobContainer {@link #getReadyJobContainer()} 说明
     */

    /**
     * 由生产点更新可执行的任务
     * @param job 生产点生产的目标实例
     */
    fun updateReadyJobs(job: GLESLoader.GLJob<*>)

    /**
     * 是否存在已准备好的任务
     * @return 是否存在已准备好的任务
     */
    fun hasReadyJob(): Boolean
}
