package com.oplus.gallery.photopager

import android.content.Context
import com.oplus.aiunit.vision.SlotHolderMatcher
import com.oplus.gallery.photopager.strategy.SlotFocusStrategy
import java.util.HashSet
import java.util.LinkedList
import java.util.Queue
import java.util.TreeMap
import kotlin.math.max

/**
 * 负责管理所有插槽的帮助类
 */
class SlotScratch(
    private val context: Context,
    private val scheduler: Scheduler,
    initialPoolSize: Int = 0,
    private val poolSize: Int = max(initialPoolSize, DEFAULT_POOL_SIZE)
) : SlotFocusStrategy {

    interface Scheduler {
        fun schedule(runnable: Runnable)
        fun cancel(runnable: Runnable)
    }

    private val slotHolders: MutableSet<SlotHolder> = HashSet()

    internal val photoSlots: TreeMap<Int, PhotoSlot> = TreeMap()

    /**
     * Bounded by poolSize. releasePhotoSlot stops adding slots once the pool is full.
     */
    private val recycledSlots: Queue<PhotoSlot> = LinkedList()

    /**
     * One shared instance, so attachPhotoSlot can cancel a pending check before scheduling it
     * again.
     */
    private val checkRunnable = Runnable {
        checkSlotHolderBindRequests()
    }

    var onSlotConnected: ((Int, PhotoSlot, SlotHolder) -> Unit)? = null
    var onSlotDisconnected: ((Int, PhotoSlot, SlotHolder) -> Unit)? = null

    override fun notifySlotFocusedEvent(slot: Int) {
        photoSlots[slot]?.onSlotFocusChanged(true)
    }

    override fun notifySlotUnfocusedEvent(slot: Int) {
        photoSlots[slot]?.onSlotFocusChanged(false)
    }

    /**
     * 分配一个可用 [PhotoSlot]。
     * 如果回收池为空，则创建一个新 [PhotoSlot]。
     */
    fun createPhotoSlot(): PhotoSlot {
        return (recycledSlots.poll() ?: PhotoSlot(context)).apply {
            ensureContainerView()
        }
    }

    /**
     * 请求绑定 [SlotHolder]。
     *
     * @param holder [SlotHolder]
     */
    fun requestBindSlotHolder(holder: SlotHolder) {
        Debugger.d(TAG) { "[requestBindSlotHolder] holder=$holder" }
        // The holder already holds the photoSlot now attached at its slot. Only its rotation is
        // reset, with no unbind and no callbacks.
        if (holder.photoSlot != null && holder.photoSlot == photoSlots[holder.slot]) {
            holder.photoSlot?.let { photoSlot ->
                Debugger.d(TAG) { "[requestBindSlotHolder] already bound, photoSlot=${photoSlot.slot}" }
                photoSlot.gesture.resetRotation()
            }
        } else {
            // Unbinding first fires onSlotDisconnected for the old photoSlot before the request is
            // queued again.
            holder.unbind(reason = "requestBindSlotHolder")
            val matcher = SlotHolderMatcher(holder, this)
            // Holders accepted by the matcher are dropped before adding, so an old request is
            // replaced rather than kept alongside.
            slotHolders.removeIf(matcher)
            slotHolders += holder
            checkSlotHolderBindRequests()
        }
    }

    /**
     * 绑定一个 [PhotoSlot] 到索引 [slot]。
     *
     * @param slot 索引
     * @param photoSlot [PhotoSlot]
     */
    fun attachPhotoSlot(slot: Int, photoSlot: PhotoSlot) {
        Debugger.d(TAG) { "[attachPhotoSlot] slot=$slot, photoSlot=${photoSlot.slot}" }
        // An existing photoSlot at this index is replaced. It is not detached or released here.
        photoSlots.remove(slot)?.let { e ->
            Debugger.e(TAG, "[attachPhotoSlot] slot=$slot exits, photoSlot=${e.slot}, will replace it")
        }
        photoSlot.slot = slot
        photoSlots[slot] = photoSlot
        // Cancel waiting check requests
        scheduler.cancel(checkRunnable)
        // Re-check binding requests
        scheduler.schedule(checkRunnable)
    }

    /**
     * 查找索引 [slot] 处的 [PhotoSlot]。
     *
     * @param slot 索引
     * @return [PhotoSlot]
     */
    fun findPhotoSlot(slot: Int): PhotoSlot? = photoSlots[slot]


    /**
     * 松绑一个 [PhotoSlot]。
     *
     * @param slot 索引
     * @param photoSlot [PhotoSlot]
     */
    fun detachPhotoSlot(slot: Int, photoSlot: PhotoSlot) {
        Debugger.d(TAG) { "[detachPhotoSlot] slot=$slot, photoSlot=${photoSlot.slot}" }
        photoSlots[slot]?.let { e ->
            if (e != photoSlot) {
                Debugger.e(TAG) { "[detachPhotoSlot] slot=$slot diff to input photoSlot, will remove it" }
            }
        }
        // Removes whatever is stored at slot, even when it differs from the given photoSlot.
        photoSlots.remove(slot)
    }

    /**
     * 释放 [PhotoSlot]。
     *
     * @param photoSlot [PhotoSlot]
     */
    fun releasePhotoSlot(photoSlot: PhotoSlot) {
        // Always recycled. It is pooled only while the pool holds fewer than poolSize slots,
        // otherwise it is not kept.
        photoSlot.recycle()
        if (recycledSlots.size < poolSize) {
            recycledSlots.offer(photoSlot)
        }
    }

    internal fun checkSlotHolderBindRequests() {
        Debugger.d(TAG) {
            "[doCheckSlotHolderBindRequest]" +
                " slotHolders=${slotHolders.map { it.photoSlot }}," +
                " photoSlots=${photoSlots.map { "${it.key}: ${it.value.slot}" }}"
        }
        // This is a lazy sequence. Each holder goes through the filter, both onEach steps and the
        // bind before the next holder is tested, so later filters see earlier binds.
        slotHolders.asSequence().filter { slotHolder ->
            val photoSlot = slotHolder.photoSlot
            photoSlots[slotHolder.slot] != null
                // If the photoSlot attached to this slotHolder is no longer matching
                // the photoSlot attached to the same slot,
                // need to rebind.
                && (photoSlot == null || photoSlot.slot == -1 ||
                    // Found a new photoSlot attached to the slot,
                    // unbind the photoSlot attached to this holder and rebind it to the new photoSlot.
                    photoSlot != photoSlots[slotHolder.slot])
        }.onEach { slotHolder ->
            slotHolder.unbind(reason = "doCheckBindSlotHolderRequest")
        }.onEach { slotHolder ->
            // If a photoSlot needs to be attached to this holder and the photoSlot is currently
            // attached to another bound holder, then unbind the original holder.
            val photoSlot = photoSlots[slotHolder.slot]
            if (photoSlot != null) {
                // A photoSlot stays with one holder. The first holder still holding it is unbound
                // before the new bind.
                slotHolders.firstOrNull { it.photoSlot == photoSlot }?.let {
                    it.unbind(reason = "tryUnbindSlotHolderByPhotoSlot")
                }
            }
        }.forEach { holder ->
            photoSlots[holder.slot]?.let { photoSlot ->
                Debugger.d(TAG) {
                    "[doCheckSlotHolderBindRequest] bind photoSlot=${photoSlot.slot} to slotHolder=$holder"
                }
                // The holder is assigned before onSlotConnected runs, so the callback sees it
                // bound.
                holder.photoSlot = photoSlot
                onSlotConnected?.invoke(photoSlot.slot, photoSlot, holder)
            }
        }
    }

    internal fun SlotHolder.unbind(reason: String) {
        photoSlot?.let {
            Debugger.d(TAG) { "[$reason.tryUnbindSlotHolder] photoSlot=${photoSlot?.slot}, slotHolder=${photoSlot}" }
            // Cleared before onSlotDisconnected runs. A second unbind does nothing because
            // photoSlot is then null.
            photoSlot = null
            onSlotDisconnected?.invoke(it.slot, it, this@unbind)
        }
    }

    /**
     * Returns the backing TreeMap itself, in ascending slot order. Later attach and detach calls
     * show through.
     */
    fun getPhotoSlots(): Map<Int, PhotoSlot> = photoSlots

    companion object {
        const val TAG = "SlotScratch"
    }
}

/**
 * Lower bound on the recycle pool. poolSize is max(initialPoolSize, 16), so an initialPoolSize of
 * 4 gives 16 and 32 gives 32.
 */
private const val DEFAULT_POOL_SIZE = 16
