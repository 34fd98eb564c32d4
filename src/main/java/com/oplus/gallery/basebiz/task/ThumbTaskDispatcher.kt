/*
 * Runs thumbnail dispatching on its own HandlerThread and gates it on the app's foreground state
 * and on the WorkerSession's load. activate registers a scene receiver once. A scene of 32 marks
 * the app as in background, and any other scene resumes dispatch. release quits the thread and
 * unregisters the receiver.
 */
package com.oplus.gallery.basebiz.task

import android.os.Handler
import android.os.HandlerThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scene.limit.ISceneReceiver
import com.oplus.gallery.standard_lib.scene.limit.SceneDispatcher
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

/**
 * 缩略图加载的任务分发器抽象类
 *
 * 子类实现基于 MediaItem 做缩略图加载和更新数据即可
 */
abstract class ThumbTaskDispatcher<Task : IThumbTask>(
    tag: String,
    taskManager: TaskManager<Task>,
    val session: WorkerSession
) : TaskDispatcher<Task>(
    tag,
    taskManager,
    Handler(HandlerThread(tag).apply { start() }.looper),
) {

    // 此处响应应用场景，处理缩略图加载的前后台
    private var sceneReceiver: ISceneReceiver? = null
    var isAppInForeground = true
        private set
    private val appSceneReceiverLazy by lazy {
        object : ISceneReceiver {
            override fun receiveScene(scene: Int) {
                GLog.d(tag, 3) {
                    "receiveScene: ${scene}==32"
                }
                isAppInForeground = scene != 32
                if (isAppInForeground) {
                    dispatch(0)
                }
            }

            // 此接收器关注的场景掩码
            override fun supportScene(): Int {
                return 48
            }
        }
    }

    override fun activate() {
        GLog.d(tag, 3) {
            "activate appForeground=$isAppInForeground $sceneReceiver"
        }
        // The null check stops repeated activate calls from registering the receiver twice.
        if (sceneReceiver == null) {
            sceneReceiver = appSceneReceiverLazy
            SceneDispatcher.addSceneReceiver(appSceneReceiverLazy)
        }

        super.activate()
    }

    // In background this returns false without rescheduling. Only a foreground, unfrozen
    // dispatcher reaches the session check. For example, with 4 jobs in the session it posts a
    // retry after 1000 ms and stops the loop.
    override fun canStartNext(): Boolean = if (!isAppInForeground) false else super.canStartNext() && if (session.size() < THUMBNAIL_JOB_MAX_CONCURRENT_COUNT) {
        true
    } else {
        requestNext(TASK_DELAY_WHEN_CONCURRENT_LIMIT)
        false
    }

    override fun release() {
        super.release()
        handler.looper.quitSafely()

        sceneReceiver?.let { SceneDispatcher.removeSceneReceiver(it) }
        sceneReceiver = null
    }

    companion object {
        // 同一时间最多加载缩略图任务数
        const val THUMBNAIL_JOB_MAX_CONCURRENT_COUNT = 4

        /**
         * 并发任务超上限时延迟 1s 后重新检查并发数
         */
        const val TASK_DELAY_WHEN_CONCURRENT_LIMIT = 1000L
    }
}
