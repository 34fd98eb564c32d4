/*
 * Hands each session key its own pool of small integer indices, and a caller waits until an index
 * is free. Each key maps to a channel whose buffer holds areaCount slots and is prefilled with 0
 * up to areaCount-1. getIndex takes an index from the channel and recycleIndex sends it back.
 * clearIndex and release close the channels and drop them. -1 is returned when there is no channel
 * or the receive fails, and recycleIndex ignores -1.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.addon.view.EdrUtilsWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.ConcurrentHashMap

/**
 * 基于通道[Channel]的索引工厂
 *
 * 1、工厂支持存在多个会话，每个会话都会维护各自的通道通信操作
 *
 * 2、单个会话通道通信使用：
 *
 *  1）支持阻塞接收，直到可获取到数据位置
 *
 *  2）支持多次接收，详见[Channel]
 *
 * 3、局部变量抽象属性[BrightenSessionIndexFactory.areaCount]，避免重复执行getMaxBrightenAreaCount()
 */
class BrightenSessionIndexFactory : IndexFactory {

    /**
     * Lazy, so the version lookup runs only once, on first use.
     */
    private val areaCount: Int by lazy { getMaxBrightenAreaCount() }

    @VisibleForTesting
    internal val sessionIndexMap = ConcurrentHashMap<Int, Channel<Int>>()

    private suspend fun createIndexChannel(): Channel<Int> {
        // The buffer holds as many slots as there are indices, so the prefill never suspends; with
        // 3 it holds 0, 1 and 2.
        return Channel<Int>(areaCount).also {
            for (index in 0..<areaCount) {
                it.send(index)
            }
        }
    }

    @VisibleForTesting
    internal fun getMaxBrightenAreaCount(): Int =
        EdrUtilsWrapper.getLocalHdrVersion().let {
            if (it <= 0) GLog.e(TAG, "Current version is $it, local hdr do not support.")
            // The count stays 3 whatever the version, and a version of 0 or lower is only logged.
            DEFAULT_BRIEN_AREA_COUNT
        }


    override fun clearIndex(key: Int) {
        GLog.i(TAG, "ClearIndex with the channel for $key")
        // Closing makes callers waiting on this empty channel fail, so their getIndex returns -1.
        sessionIndexMap.remove(key)?.close()
    }


    override suspend fun getIndex(key: Int, needCreate: Boolean): Int {
        var managedChannel: Channel<Int>? = sessionIndexMap[key]
        if (managedChannel == null && needCreate) {
            val created = createIndexChannel()
            GLog.i(TAG, "Create new channel and add into map for key $key")
            // putIfAbsent keeps the channel of a concurrent creator, so both callers share one
            // pool and the losing channel is dropped.
            managedChannel = sessionIndexMap.putIfAbsent(key, created) ?: created
        }
        return runCatching {
            (managedChannel?.receive() ?: MIN_BRIEN_AREA_COUNT).apply {
                GLog.i(TAG, "Offer index $this for key $key")
            }
        }.getOrElse {
            // Rethrown so that coroutine cancellation is not turned into -1.
            if (it is CancellationException) throw it
            GLog.e(TAG, "Offer index error for key $key with exception $it")
            MIN_BRIEN_AREA_COUNT
        }
    }

    override fun getSupportedIndexList(): MutableList<Int> = (0..<areaCount).toMutableList()

    override suspend fun recycleIndex(key: Int, index: Int) {
        if (index == MIN_BRIEN_AREA_COUNT) {
            GLog.e(TAG, "recycleIndex will be ignore with index $index for key $key ")
            return
        }
        val managedChannel = sessionIndexMap[key]
        if (managedChannel == null) {
            GLog.e(TAG, "Recycle index $index failed for key $key")
            return
        }
        runCatching {
            // Throws on a closed channel, and the error is logged instead of passed on.
            managedChannel.send(index)
            GLog.i(TAG, "Recycle index $index for key $key")
        }.onFailure {
            GLog.e(TAG, "Recycle index error for key $key with exception $it")
        }
    }

    override fun release() {
        GLog.i(TAG, "Release all the resources.")
        // Close before clear so that waiting getIndex callers wake up with -1.
        sessionIndexMap.values.forEach { it.close() }
        sessionIndexMap.clear()
    }

    companion object {
        private const val TAG = "BrightenSessionIndexFactory"
        private const val DEFAULT_BRIEN_AREA_COUNT = 3
        private const val MIN_BRIEN_AREA_COUNT = -1
    }
}
