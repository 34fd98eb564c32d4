package com.oplus.gallery.photo_page.viewmodel.track.phototrack.tracker

import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.SingleTrackTemplate
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 图片跟踪子类型抽象基类
 *
 * @param Record 内存保存的记录
 * @param Event 事件信息
 *
 * @property viewMode ViewModel实例对象
 * @property mutex 加锁工具
 * @property currentTime 当前时间
 * @property focusSLot 获取中间的slot
 * @property records 记录中间数据变量
 */
abstract class PhotoSubTracker<Record, Event>(protected val viewMode: PhotoViewModel) :
    IPhotoTracker<Record, Event> {

    /**
     * This is the default lock shared by launchWithMutex, so every call that passes no mutex of
     * its own runs one after another.
     */
    protected val mutex = Mutex()

    /**
     * This is read fresh on every access, so two reads may differ.
     */
    protected val currentTime: Long
        get() = System.currentTimeMillis()

    protected val focusSLot: Int
        get() = getFocusSlot(viewMode.dataLoading)

    abstract val records: Record

    protected abstract fun submitReport()

    /**
     * 协程启动
     *
     * @param context 协程上下文
     * @param block [CoroutineScope.() -> Unit]代码块
     *
     * @return 协程Job
     */
    protected fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return viewMode.launch(context, block = block)
    }

    /**
     * 带锁的协程启动
     *
     * @param context 协程上下文
     * @param mutex 加锁工具
     * @param block [CoroutineScope.() -> Unit]代码块
     *
     * @return 协程Job
     */
    protected fun launchWithMutex(
        context: CoroutineContext = EmptyCoroutineContext,
        mutex: Mutex = this.mutex,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return launch(context) {
            // The lock is held for the whole block, across suspensions. Mutex is not reentrant, so
            // a block that waits on another job holding the same lock never finishes.
            mutex.withLock { block() }
        }
    }

    /**
     * 事务上报
     *
     * @param event 上传的事件
     * @param template 存放参数的模版
     */
    protected fun track(event: String, template: SingleTrackTemplate) {
        // Every subclass reports under this same fixed id.
        Tracker.trackStore.createSingleTrack(event, "2006007", template) {
            it.save()
        }
    }
}
