/*
 * Keeps the GIF synthesis preview state (resource list, play order, frame interval and display
 * ratio) and drives the index sequence that playback steps through. Each update stores its value
 * under the OperateMode it came with. CANCEL falls back to the value last stored under APPLY, and
 * APPLY deletes the CANCEL and EDIT entries. Changing resources or order rebuilds an
 * OrderIndexProvider through resetIndexOrder. updatePlayState starts or tears down the rendezvous
 * index channel and the playLoop job.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.playLoop
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ClipRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.IGifSynthesisPreviewOperator
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.PlayOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce

/**
 * GIF合成预览管理类：封装增/删图时预览图播放顺序等的管理维护与调整
 * 成员属性全部通过[OperateMode]做标记，[OperateMode.CANCEL]时通过[OperateMode.APPLY]获取
 */
class GifSynthesisPreviewOperator<ResData>(
    val coroutineScope: CoroutineScope,
    private val resourceType: Int = 0
) : IGifSynthesisPreviewOperator<ResData> {

    /**
     * Fallback ratio and order used when a CANCEL finds no APPLY entry. TAG prefixes every log
     * line, including those from OrderIndexProvider.
     */
    private companion object {
        private const val TAG = "GifSynthesisPreviewOperator"
        private val defaultRatio = ClipRatio.RATIO_ORIGINAL
        private val defaultOrder = PlayOrder.ORDER_POSITIVE
    }

    // 桢间隔
    internal var playInterval = if (resourceType == 2) {
        // The initial interval is 0.2 when resourceType is 2 and 0.5 otherwise. updatePlayInterval
        // repeats this choice as its CANCEL fallback, so the two places must stay in step.
        0.2F
    } else {
        0.5F
    }

    // 当前图片比例
    private var displayRatio = defaultRatio

    // 资源集合
    internal var resources: List<ResData> = ArrayList()

    // 播放协程
    private var playJob: Job? = null

    // 播放索引接收channel
    internal var playChannel: ReceiveChannel<Int>? = null

    // 播放顺序
    private var playOrder = defaultOrder

    // 播放间隔
    private val playIntervalsByMode = HashMap<OperateMode, Float>()

    // 播放比例
    private val clipRatiosByMode = HashMap<OperateMode, ClipRatio>()

    // 资源列表
    private val resourcesByMode = HashMap<OperateMode, List<ResData>>()

    // 播放顺序
    private val playOrdersByMode = HashMap<OperateMode, PlayOrder>()

    // 是否播放
    internal var playing = true
    /**
     * Playback is always stopped first. EDIT only records the list, while APPLY and CANCEL swap
     * resources, rebuild the index order and restart playback. The callback then receives the list
     * being played.
     */
    override fun updateResData(
        mode: OperateMode,
        resource: List<ResData>,
        index: Int?,
        callback: ((List<ResData>) -> Unit)?
    ) {
        GLog.d(TAG) {
            "updateResData mode=$mode resource=${resource.size} playResource=${resources.size}"
        }
        resourcesByMode[mode] = resource
        // For example, EDIT with list B after APPLY with list A leaves A playing. A later CANCEL
        // plays A again; with no APPLY stored it plays an empty list.
        val dealResource = if (mode == OperateMode.CANCEL) {
            resourcesByMode[OperateMode.APPLY] ?: emptyList()
        } else {
            resource
        }
        fun blockCall() {
            callback?.invoke(resources)
        }
        // Stopping cancels the old channel and job, so the restart below builds fresh ones over
        // the new list.
        updatePlayState(false)
        if (mode != OperateMode.EDIT) {
            resources = dealResource
            // APPLY restarts at the given index, or at 0. CANCEL resumes from curResourceIndex so
            // the preview does not jump.
            val pendingIndex = if (mode == OperateMode.APPLY) {
                index ?: 0
            } else {
                curResourceIndex
            }
            resetIndexOrder(pendingIndex)
            updatePlayState(true)
        }
        // For EDIT this still reports the previously played list, not the list just passed in.
        blockCall()
        clearStaleModes(mode, resourcesByMode)
    }

    /**
     * Maps the position in the old order onto a start index for the new order, so playback
     * continues from the current frame. It then rebuilds orderIndex.
     */
    override fun updatePlayOrder(
        mode: OperateMode,
        order: PlayOrder,
        callback: ((PlayOrder) -> Unit)?
    ) {
        GLog.d(TAG) {
            "updatePlayOrder mode=$mode order=$order playOrder=$playOrder curResourceIndex=$curResourceIndex"
        }
        playOrdersByMode[mode] = order

        // 取消时取OperateMode.APPLY的模式播放顺序
        val realPlayOrder = if (mode === OperateMode.CANCEL) {
            playOrdersByMode[OperateMode.APPLY] ?: defaultOrder
        } else {
            order
        }

        fun blockCall() {
            callback?.invoke(playOrder)
        }
        // When nothing changes, the callback still fires, but the index order is not reset and
        // stale modes are not cleared.
        if (playOrder == realPlayOrder) {
            GLog.w(TAG) {
                "updatePlayOrder target value not changed, playOrder=$playOrder"
            }
            blockCall()
            return
        }

        // 在修改前拿到原先的模型
        val prePlayOrder = playOrder
        playOrder = realPlayOrder

        val index = when (prePlayOrder) {
            PlayOrder.ORDER_REVERSE -> when (realPlayOrder) {
                // This maps onto the descending half of the ping-pong, keeping the downward
                // direction. With 4 resources and curForwardIndex 1 (frame 2 just shown), the
                // start becomes 6-1=5. FETCH then yields 3*2-5=1, then 0.
                PlayOrder.ORDER_FETCH -> {
                    // 以末位为轴对当前正向索引做对称换算
                    (resources.size - 1) * 2 - orderIndex.curForwardIndex
                }
                else -> curResourceIndex
            }

            PlayOrder.ORDER_POSITIVE -> when (realPlayOrder) {
                PlayOrder.ORDER_FETCH -> {
                    // This advances the old provider once and uses the frame it would have shown
                    // next as the new start.
                    orderIndex.nextIndex()
                }

                PlayOrder.ORDER_REVERSE -> {
                    curResourceIndex
                }

                else -> curResourceIndex
            }

            // PlayOrder.ORDER_FETCH
            else -> when (realPlayOrder) {
                // The FETCH provider's nextIndex returns a real frame index in 0..size-1, so it
                // can seed a linear order directly.
                PlayOrder.ORDER_REVERSE, PlayOrder.ORDER_POSITIVE -> {
                    orderIndex.nextIndex()
                }

                else -> curResourceIndex
            }
        }
        debugLog("getTargetForwardIndex index=$index")
        resetIndexOrder(index)
        blockCall()
        clearStaleModes(mode, playOrdersByMode)
    }

    /**
     * No change check is made, so the callback always fires with the interval actually applied.
     */
    override fun updatePlayInterval(
        mode: OperateMode,
        timeInSecond: Float,
        callback: ((Float) -> Unit)?
    ) {
        GLog.d(TAG) {
            "updatePlayInterval mode=$mode timeInSecond=$timeInSecond playInterval=$playInterval"
        }
        playIntervalsByMode[mode] = timeInSecond
        // The fallback must match the initial playInterval choice for resourceType.
        val fixedInterval = if (mode === OperateMode.CANCEL) {
            playIntervalsByMode[OperateMode.APPLY]
                ?: if (resourceType == 2) {
                    0.2F
                } else {
                    0.5F
                }
        } else {
            timeInSecond
        }
        playInterval = fixedInterval
        callback?.invoke(fixedInterval)
        clearStaleModes(mode, playIntervalsByMode)
    }

    /**
     * This works like updatePlayInterval: CANCEL restores the APPLY ratio or RATIO_ORIGINAL, and
     * the callback always fires.
     */
    override fun updateDisplayRatio(
        mode: OperateMode,
        clipRatio: ClipRatio,
        callback: ((ClipRatio) -> Unit)?
    ) {
        GLog.d(TAG) {
            "updateDisplayRatio mode=$mode clipRatio=$clipRatio displayRatio=$displayRatio"
        }
        clipRatiosByMode[mode] = clipRatio
        val fixedClipRatio = if (mode === OperateMode.CANCEL) {
            clipRatiosByMode[OperateMode.APPLY] ?: defaultRatio
        } else {
            clipRatio
        }
        displayRatio = fixedClipRatio
        callback?.invoke(fixedClipRatio)
        clearStaleModes(mode, clipRatiosByMode)
    }

    /**
     * Once a value is applied, pending CANCEL and EDIT entries are dropped. A later CANCEL then
     * falls back to this APPLY value, not an older edit.
     */
    private fun <T> clearStaleModes(
        curMode: OperateMode,
        dataContainer: HashMap<OperateMode, T>
    ) {
        if (curMode == OperateMode.APPLY) {
            dataContainer.remove(OperateMode.CANCEL)
            dataContainer.remove(OperateMode.EDIT)
        }
    }

    /**
     * Logs only when the GIF synthesis debug property is on.
     */
    internal fun debugLog(msg: String) {
        if (GProperty.DEBUG_GIF_SYNTHESIS) {
            GLog.d(TAG) { msg }
        }
    }

    /**
     * An unchanged state only reports back. Starting creates the channel and job only if they are
     * absent; stopping cancels both and nulls them so the next start recreates them.
     */
    override fun updatePlayState(shouldPlay: Boolean, callback: ((Boolean) -> Unit)?) {
        GLog.d(TAG) {
            "updatePlayState play=$shouldPlay this.play=$playing"
        }
        fun blockCall() {
            callback?.invoke(playing)
        }
        if (playing == shouldPlay) {
            GLog.w(TAG) {
                "updatePlayState target value not changed, play=$shouldPlay"
            }
            blockCall()
            return
        }
        playing = shouldPlay
        if (shouldPlay) {
            if (playChannel == null) {
                // Capacity 0 makes a rendezvous channel, so the producer suspends until the
                // consumer receives each index.
                playChannel = coroutineScope.produce(capacity = 0) { playIndexProducer(channel) }
            }
            if (playJob == null) {
                // The cast to the Any-typed operator lets the playLoop extension be invoked; the
                // loop runs on the IO dispatcher.
                @Suppress("UNCHECKED_CAST")
                playJob = coroutineScope.launch(Dispatchers.IO) { (this@GifSynthesisPreviewOperator as GifSynthesisPreviewOperator<Any>).playLoop() }
            }
        } else {
            // Both references are nulled so the null checks above rebuild them on the next start.
            playJob?.cancel()
            playJob = null
            playChannel?.cancel()
            playChannel = null
        }
        blockCall()
    }

    // 当前播放资源索引
    internal var curResourceIndex = 0

    // 当前播放资源回调
    override var currentResourceCallback: ((ResData, Int) -> Unit)? = null

    /**
     * Produces successive frame indices from a forward counter. It runs linearly from from to to
     * and wraps, or, with turning set, bounces at turning and returns toward to.
     */
    @VisibleForTesting
    internal data class OrderIndexProvider(
        @IntRange(from = 0) val from: Int,
        var turning: Int?,
        @IntRange(from = 0) val to: Int,
        val startForwardIndex: Int
    ) {
        init {
            // A turning point equal to either end would give a zero-length leg, so the order falls
            // back to linear.
            if (turning == from || turning == to) {
                GLog.w(TAG) {
                    "OrderIndexProvider.init turning=from or to :turning=$turning from=$from to=$to"
                }
                turning = null
            }
            // With no turning point and from equal to to, nextIndex returns curForwardIndex
            // unchanged on every call.
            if (turning == null && from == to) {
                GLog.e(TAG) {
                    "OrderIndexProvider.init turning is null, from==to =$to, this is a invalid provider."
                }
            }
        }

        /**
         * An unbounded counter: past turning, its values stand for mirrored positions on the way
         * back.
         */
        var curForwardIndex: Int = startForwardIndex
            private set

        /**
         * FETCH over 4 frames (from 0, to 1, turning 3) yields 0,1,2,3, then 6-4=2, 6-5=1, then 0
         * with the counter reset to 1. That gives 0,1,2,3,2,1,0,1…
         */
        fun nextIndex(): Int {
            val pendingIndex = curForwardIndex
            val turningPoint = turning
            if (turningPoint != null) {
                val forward = from < turningPoint
                return if (forward) {
                    curForwardIndex = pendingIndex + 1
                    if (curForwardIndex <= turningPoint) {
                        pendingIndex
                    } else {
                        // The reverse value mirrors the counter across turning.
                        val reverse = turningPoint * 2 - pendingIndex
                        if (reverse < to) {
                            // Once the mirror falls below to, the cycle restarts at from. The
                            // counter is set past from so from is not returned twice.
                            curForwardIndex = from + 1
                            from
                        } else {
                            reverse
                        }
                    }
                } else {
                    curForwardIndex = pendingIndex - 1
                    if (curForwardIndex >= turningPoint) {
                        pendingIndex
                    } else {
                        val reverse = turningPoint * 2 - pendingIndex
                        if (reverse > to) {
                            // This is the mirror case for a descending turning order.
                            curForwardIndex = from - 1
                            from
                        } else {
                            reverse
                        }
                    }
                }
            } else if (from < to) {
                curForwardIndex = pendingIndex + 1
                // For from 0 and to 3 this gives 0,1,2,3, then pending 4 exceeds to, so 0 is
                // returned and the counter becomes 1.
                return if (pendingIndex > to) {
                    curForwardIndex = from + 1
                    from
                } else {
                    pendingIndex
                }
            } else if (from > to) {
                curForwardIndex = pendingIndex - 1
                return if (pendingIndex < to) {
                    curForwardIndex = from - 1
                    from
                } else {
                    pendingIndex
                }
            }
            // This is reached only when from equals to with no turning point.
            return pendingIndex
        }

        override fun toString(): String {
            return "IndexOrder(from=$from, to=$to, turning=$turning, startForwardIndex=$startForwardIndex" +
                " curForward=$curForwardIndex)"
        }
    }

    /**
     * Placeholder until resetIndexOrder runs. Its from equals to, so construction logs the
     * invalid-provider error.
     */
    internal var orderIndex = OrderIndexProvider(0, null, 0, 0)

    /**
     * Builds a new provider from playOrder and the resource count. startIndex seeds the forward
     * counter and defaults to from.
     */
    @VisibleForTesting
    @Suppress("ComplexMethod")
    internal fun resetIndexOrder(startIndex: Int? = null) {
        val resSize = resources.size
        // With fewer than 2 frames the previous orderIndex is kept unchanged.
        if (resSize < 2) {
            GLog.e(TAG) {
                "resetIndexOrder resSize < 2 (was $resSize)"
            }
            return
        }
        val startForwardIndex: Int
        val from: Int
        val turning: Int?
        val to: Int
        when (playOrder) {
            PlayOrder.ORDER_POSITIVE -> {
                from = 0
                turning = null
                to = resSize - 1
                startForwardIndex = startIndex ?: from
            }

            PlayOrder.ORDER_REVERSE -> {
                from = resSize - 1
                turning = null
                to = 0
                startForwardIndex = startIndex ?: from
            }

            // Setting to 1 with the turning point at the last frame makes the cycle go up to the
            // end, back down to 1, then wrap to 0.
            PlayOrder.ORDER_FETCH -> {
                from = 0
                to = 1
                turning = resSize - 1
                startForwardIndex = startIndex ?: from
            }
        }
        orderIndex = OrderIndexProvider(from, turning, to, startForwardIndex)
        GLog.d(TAG) {
            "resetIndexOrder indexOrder=$orderIndex"
        }
    }

    /**
     * resources is emptied in place only when it is an ArrayList. Play order, interval, ratio and
     * the play job are left as they are.
     */
    override fun clear() {
        (resources as? ArrayList<*>)?.clear()
        playIntervalsByMode.clear()
        clipRatiosByMode.clear()
        resourcesByMode.clear()
        playOrdersByMode.clear()
    }
}
