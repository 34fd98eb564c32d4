package com.oplus.gallery.framework.abilities.download

import android.content.Context
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.networkaccess.ResponseBean
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.framework.abilities.download.networkrequest.NetworkRequest
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.template.AbsLoadingTemplate

/**
 * Contract for network requests and templated file downloads. execute runs on the calling thread
 * and is marked for worker threads; downloadFileSync returns its ProcessResult directly.
 * downloadFileAsync returns a task id, possibly null, which is the key for cancelDownload,
 * isDownloading and listener removal. Priority levels rise from BACKGROUND at 0 through FOREGROUND
 * at 1 to FOREGROUND_MAX at 2. close does nothing by default.
 */
interface IDownloadAbility : AutoCloseable {

    /**
     * 网络请求方法异步请求数据
     *
     * @param context 当前上下文
     * @param request 请求封装体，不可为 null
     * @param appResultCallback 请求回调
     * @return 请求的唯一标识
     */
    fun <Param, Return> enqueue(
        context: Context,
        request: NetworkRequest<Param, Return>,
        appResultCallback: AppResultCallback<Return>
    ): String?

    /**
     * 当前线程同步请求接口返回值
     *
     * @param context 当前上下文
     * @param request 请求封装体，不可为 null
     * @return 网络请求结果
     */
    @WorkerThread
    fun <Param, Return> execute(context: Context, request: NetworkRequest<Param, Return>): ResponseBean<Return>?

    /**
     * 是否一个下载任务都没有
     */
    fun isDownloadIdle(): Boolean

    /**
     * 同步下载**模板化文件列表**
     */
    fun downloadFileSync(template: AbsLoadingTemplate, loadingListener: AbsLoadingTemplate.LoadingListener? = null): ProcessResult

    /**
     * 异步下载**模板化文件列表**
     *
     * @return 任务 Id，可能为 null
     */
    fun downloadFileAsync(
        template: AbsLoadingTemplate,
        priority: Priority,
        isForce: Boolean = false,
        loadingListener: AbsLoadingTemplate.LoadingListener? = null,
    ): Int?

    /**
     * 取消下载
     *
     * @param taskId 任务 Id
     */
    fun cancelDownload(taskId: Int)

    /**
     * 查询是否正在下载
     */
    fun isDownloading(taskId: Int): Boolean

    /**
     * 清空所有监听
     */
    fun removeAllLoadingListener(taskId: Int)

    /**
     * 移除指定任务的下载监听
     */
    fun removeLoadingListener(taskId: Int, loadingListener: AbsLoadingTemplate.LoadingListener)

    /**
     * 任务优先级
     *
     * @property level 优先级数值
     */
    enum class Priority(val level: Int) {
        /**
         * 后台下载
         */
        BACKGROUND(0),

        /**
         * 前台下载
         */
        FOREGROUND(1),

        /**
         * 前台高优先级下载
         */
        FOREGROUND_MAX(2);
    }

    /**
     * AutoClose Stub
     */
    override fun close() = Unit
}
