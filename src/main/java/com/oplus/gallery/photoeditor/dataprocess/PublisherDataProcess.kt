/*
 * Forwards each processed message to a publisher channel after converting it, and can hold
 * messages back between pause() and resume(). process() checks isResumed, which starts true. While
 * paused, only the most recent message is kept in pendingData, because each new one overwrites it.
 * resume() then replays that message through process() before clearing it.
 */
package com.oplus.gallery.photoeditor.dataprocess

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 适用于在流式消息处理中，用于处理业务对应流水消息，并将业务相关消息发布到发布者频道中
 *
 * @param T 处理消息类型
 * @param R 发布消息类型
 */
abstract class PublisherDataProcess<T, R : Any> : IDataProcess<T> {
    private var isResumed = true
    private var pendingData: T? = null

    /**
     * 获取当前处理类型对应的发布者频道
     *
     * @return 发布者频道
     */
    abstract fun getPublisher(): PublisherChannel<R>?

    /**
     * 将T类型的数据转换为发布到发布者频道中的[R]类型数据
     *
     * @return T类型的数据转换成为[R]类型的数据
     */
    abstract fun convertData(data: T): R

    /**
     * 恢复当前处理流，暂存的消息会立即发布，后续消息会实时发布到发布者频道中
     */
    fun resume() {
        GLog.d(TAG, "resume, pendingData = $pendingData")
        isResumed = true
        // isResumed is set first so that the replayed message passes the check in process() and is
        // published rather than stored again.
        pendingData?.also {
            process(it)
            pendingData = null
        }
    }

    /**
     * 暂停当前处理，当前的后续消息会被暂存，不会第一时间发布到发布者频道中，只有调用[resume]后才会发布
     */
    fun pause() {
        GLog.d(TAG, "pause")
        isResumed = false
    }

    /**
     * @param data 待处理数据
     */
    override fun process(data: T) {
        GLog.d(TAG, "process, isResumed = $isResumed, data = $data")
        if (isResumed) {
            getPublisher()?.publish(convertData(data))
        } else {
            pendingData = data
        }
    }

    companion object {
        private const val TAG = "PublisherDataProcess"
    }
}
