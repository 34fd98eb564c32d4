/*
 * Holds the shared lifecycle of a loading task: subclasses supply an id, a tag and the load()
 * step, and may override the onSuccess, onFailure, onProgress and cancel hooks, which are empty
 * here. Observers register LoadingListener instances in a copy-on-write list, and each notify
 * method walks that list through traverseLoadingListener, so listeners get events in the order
 * they were added. The hooks and the notify methods are separate and neither calls the other, so a
 * caller or subclass that wants both must invoke both.
 */
package com.oplus.gallery.framework.abilities.download.template

import com.oplus.gallery.framework.abilities.download.processor.ProcessResult

import java.util.concurrent.CopyOnWriteArrayList

abstract class AbsLoadingTemplate {

    /**
     * 模板是否正在运行
     * 用于判断流程是否继续推进
     * 具体业务，如果更加具体的需要判断是否完成生命周期，在子类自定义
     */
    var isRunning = true

    //用于业务定制模块结果回调
    @PublishedApi
    internal val loadingListeners: CopyOnWriteArrayList<LoadingListener> = CopyOnWriteArrayList<LoadingListener>()

    /**
     * 当前模板的唯一 ID，用于区分不同的加载任务
     */
    abstract val id: String

    /**
     * 当前模板的标签，用于日志或调试标记
     */
    abstract val tag: String

    /**
     * 执行模板的核心加载流程
     * @return 执行结果，包含成功状态或错误信息
     */
    abstract fun load(): ProcessResult

    /**
     * 加载成功时触发的回调
     * 子类可重写以处理成功后的逻辑（可选）
     */
    open fun onSuccess() {

    }

    /**
     * 执行失败时触发的回调
     * @param result 失败时的处理结果
     * 子类可重写以处理失败后的逻辑（可选）
     */
    open fun onFailure(result: ProcessResult) {

    }

    /**
     * 进度更新时触发的回调
     * @param progress 当前进度百分比
     * 子类可重写以处理进度后的逻辑（可选）
     */
    open fun onProgress(progress: Int) {

    }

    /**
     * 取消加载请求时触发的回调
     * 子类可重写以中断加载流程（可选）
     */
    open fun cancel() {

    }

    /**
     * 添加加载监听器，监听加载过程中的各种事件
     * @param loadingListener 要添加的监听器实例
     */
    fun addLoadingListener(loadingListener: LoadingListener) {
        // Duplicates are not filtered: a listener added twice is stored twice and receives every
        // event twice.
        loadingListeners.add(loadingListener)
    }

    /**
     * 将当前模板的监听器全部添加到其他模板
     * 常用于任务合并场景，使多个模板共享同一组监听器
     * @param template 目标模板，将合并当前模板的监听器
     */
    fun mergeToOther(template: AbsLoadingTemplate) {
        // Copies references, not the list, so both templates then notify the same listener
        // objects; the source keeps its own registrations and any listeners already on the target
        // stay there.
        for (loadingListener in loadingListeners) {
            template.addLoadingListener(loadingListener)
        }
    }

    /**
     * 通知所有监听器加载已取消
     */
    fun notifyCancel() {
        traverseLoadingListener<LoadingListener> { loadingListener ->
            loadingListener.onCancel()
        }
    }

    /**
     * 通知所有监听器加载失败
     * @param result 失败时的处理结果
     */
    fun notifyFailure(result: ProcessResult) {
        traverseLoadingListener<LoadingListener> { loadingListener ->
            loadingListener.onFailure(result)
        }
    }


    /**
     * 通知所有监听器加载进度
     * @param progress 当前进度百分比
     */
    fun notifyProcess(progress: Int) {
        traverseLoadingListener<LoadingListener> { loadingListener ->
            loadingListener.onProgress(progress)
        }
    }

    /**
     * 通知所有监听器加载已开始
     */
    fun notifyStart() {
        traverseLoadingListener<LoadingListener> { loadingListener ->
            loadingListener.onStart()
        }
    }

    /**
     * 通知所有监听器加载已成功完成
     */
    fun notifySuccess() {
        traverseLoadingListener<LoadingListener> { loadingListener ->
            loadingListener.onSuccess()
        }
    }

    /**
     * 移除所有已注册的加载监听器
     * 注意：调用后将不再接收任何加载事件通知
     */
    fun removeAllLoadingListener() {
        loadingListeners.clear()
    }

    /**
     * 移除指定的加载监听器
     * @param loadingListener 要移除的监听器实例
     */
    fun removeLoadingListener(loadingListener: LoadingListener) {
        loadingListeners.remove(loadingListener)
    }

    inline fun <reified T : LoadingListener> traverseLoadingListener(action: (T) -> Unit) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener that adds or removes
        // listeners inside a callback does not disturb the current pass.
        for (loadingListener in loadingListeners) {
            (loadingListener as? T)?.let(action)
        }
    }

    /**
     * 加载监听器接口，用于接收加载过程中的各种事件回调
     */
    interface LoadingListener {

        /**
         * 加载开始时的回调
         */
        fun onStart() {

        }

        /**
         * 加载成功时的回调
         */
        fun onSuccess()

        /**
         * 加载失败时的回调
         * @param result 失败时的处理结果
         */
        fun onFailure(result: ProcessResult)

        /**
         * 加载进度更新时的回调
         * @param progress 当前进度百分比
         */
        fun onProgress(progress: Int)

        /**
         * 加载取消时的回调
         */
        fun onCancel() {

        }
    }
}
