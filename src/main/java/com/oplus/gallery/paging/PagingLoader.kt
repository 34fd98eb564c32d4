package com.oplus.gallery.paging

import com.oplus.aiunit.vision.VisionHolder

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 分页加载器
 *
 * @param Data 加载源数据项类型（每条数据项）
 * @param source 加载源
 * @param bufferSize 缓冲区大小
 * @param dispatcher 执行调度器（默认为单线程执行上下文）
 * @param onSizeChanged 加载源的内容数量改变事件（包括首次启动时的尺寸改变事件）
 * @param onContentChanged 加载源的内容更改事件
 */
class PagingLoader<Data : Any>(
    private val source: PagingSource<Data>,
    private val bufferSize: Int,
    dispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
    private val onSizeChanged: (size: Int) -> Unit,
    private val onContentChanged: (data: Result<Data>) -> Unit
) {
    /** 实际执行分页加载器的作用域 */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /** 加载源的内容数量上一次变化动作 */
    private var lastItemCount = 0

    /** 分页加载器启动的实际任务 */
    private var job: Job? = null

    /** 最新版本号 */
    private var lastVersion = -1L

    /** 多线程安全锁对象 */
    private val lock = Object()

    /** 加载源的内容通知流，内容数量变化时通知 onSizeChanged */
    internal val changes: Flow<VisionHolder> = flow {
        source.version
        val itemCount = source.itemCount
        // Fires only when the count differs from the last one reported; since lastItemCount starts
        // at 0, an empty source gives no initial call.
        if (lastItemCount != itemCount) {
            lastItemCount = itemCount
            onSizeChanged(lastItemCount)
        }
    }

    /**  缓存区 */
    private val buffers = ArrayList<Data?>(bufferSize).apply {
        // Filled with nulls so every index from 0 to bufferSize - 1 exists, for example bufferSize
        // 3 gives three null slots.
        repeat(bufferSize) { add(null) }
    }

    /** 与缓存区的索引对应的版本号 */
    private val versions = LongArray(bufferSize) { -1L }

    /** 加载源的内容观察者 */
    private val contentObserver = { synchronized(lock) { (lock as Object).notifyAll() } }

    /** 注册内容观察者并启动加载任务 */
    fun start() {
        // The observer is registered on every start call, while a job is launched only when none
        // is held.
        source.registerContentObserver(contentObserver)
        // Reuses a held job, so a second start does not launch another collector.
        job = job ?: scope.launch {
            changes.collect { }
        }
    }

    fun stop() {
        source.unregisterContentObserver(contentObserver)
        // Clearing the reference lets a later start attempt a new launch.
        job?.run {
            cancel()
            job = null
        }
        // Only the scope's children are cancelled, so a later start can launch into the scope again.
        scope.coroutineContext.cancelChildren()
    }

}
