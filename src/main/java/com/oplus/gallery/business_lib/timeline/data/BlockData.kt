/*
 * Holds one block of timeline slots: a range of item indexes, the view data added for them,
 * per-slot rotation and mapping arrays, and a bitmap drawn through a BlockDrawable. The same
 * mappings and rotations array objects are passed to the drawable when it is built. View data is
 * added by index relative to firstItemIndex, under a read-write lock. switchAndReset moves the
 * block to a new index and recycles it first, and recycle hands the old bitmap to the block
 * callback.
 */
package com.oplus.gallery.business_lib.timeline.data

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.timeline.draw.BlockDrawable
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.foundation.cache.diskcache.IBlockCallback
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class BlockData(
    internal val swConfig: SWConfig,
    var blockIndex: Int = -1,
    firstItemIndex: Int = 0,
    itemCount: Int = 0,
) {
    var firstItemIndex: Int = firstItemIndex
        private set
    var itemCount: Int = itemCount
        private set

    private val canvas = Canvas()
    private val rwLock = ReentrantReadWriteLock()
    private val viewDataMap = HashMap<Int, TimeViewData>() // index, data
    /**
     * Rotation per slot, with one entry for each possible slot; recycle resets every entry to 0.
     */
    private val rotations: IntArray = IntArray(swConfig.maxSlotCount)

    /**
     * Slot mapping table in which -1 marks an unset entry.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val mappings: IntArray = IntArray(swConfig.maxSlotCount) { -1 }

    private var blockCallback: IBlockCallback? = null
    /**
     * Built with the constructor's itemCount and blockIndex; switchAndReset keeps its index and
     * itemCount in step afterwards.
     */
    val blockDrawable: BlockDrawable = BlockDrawable(
        null,
        mappings,
        rotations,
        itemCount,
        blockIndex,
        false,
        true
    )

    fun itemRange(): IntRange = firstItemIndex until (firstItemIndex + itemCount)

    fun setBlockCallBack(callback: IBlockCallback?) {
        blockCallback = callback
    }

    fun addViewData(
        index: Int,
        viewData: TimeViewData
    ) {
        val blockRange = itemRange()
        // The index is relative: with firstItemIndex 100 and itemCount 20 the range is 100..119,
        // so index 0..19 is accepted and 20 is rejected.
        if (index < 0 || firstItemIndex + index !in blockRange) {
            GLog.e(TAG, "addViewData. out of item range. index=$index, ${this}")
            return
        }
        rwLock.write {
            viewDataMap[index] = viewData
            viewData.blockData = this
        }
    }

    fun getViewData(index: Int): TimeViewData? {
        return rwLock.read {
            viewDataMap[index]
        }
    }

    fun setMapping(from: Int, to: Int) {
        val validate = 0 <= from && from < mappings.size && 0 <= to
        if (!validate) return
        // A negative target is rejected above, and a target at or beyond the table size is dropped
        // silently.
        if (to < mappings.size) mappings[from] = to
    }

    fun setRotation(index: Int, rotation: Int) {
        val validate = 0 <= index && index < rotations.size
        if (!validate) return
        rotations[index] = rotation
    }

    fun isBlockFull(): Boolean {
        // Adding the same index twice overwrites the entry and counts once. A block with itemCount
        // 0 and no data counts as full.
        return rwLock.read { itemCount == viewDataMap.size }
    }

    /**
     * Clears the view data, detaches the canvas from its bitmap and hands the block bitmap
     * back to the callback before resetting the block.
     */
    fun recycle() {
        rwLock.write {
            viewDataMap.clear()
        }
        synchronized(canvas) {
            canvas.setBitmap(null)
        }
        // The callback gets the bitmap before the drawable's reference is cleared; with no
        // callback the bitmap is only dropped.
        blockCallback?.recycleBlockBitmap(bitmap = blockDrawable.bitmap)
        blockDrawable.bitmap = null
        rotations.fill(0)
        mappings.fill(-1)
        // firstItemIndex is not reset here; switchAndReset sets it right after recycling.
        blockIndex = -1
        itemCount = 0
    }

    fun switchAndReset(index: Int, first: Int, count: Int) {
        // Passing -1 or the current index keeps the existing view data and only updates the range,
        // so switchAndReset(-1, 40, 10) keeps what was added.
        if (index != -1 && index != blockIndex) {
            recycle()
            blockIndex = index
            blockDrawable.index = index
        }
        firstItemIndex = first
        itemCount = count
        blockDrawable.itemCount = count
    }

    /**
     * An overload, not an override of Any.equals. It compares only blockIndex, so two recycled
     * blocks, both at -1, compare equal.
     */
    fun equals(data: BlockData?): Boolean {
        return when {
            data == null -> false
            this === data -> true
            else -> this.blockIndex == data.blockIndex
        }
    }

    override fun toString(): String {
        return "type: $swConfig, bIndex: $blockIndex, itemRange:${itemRange()}"
    }

    private fun triggerReUpload(bmp: Bitmap) {
        // Recycled or immutable bitmaps are skipped, because the config of such bitmaps cannot be
        // changed.
        if (bmp.isRecycled || !bmp.isMutable) {
            GLog.w(TAG, "triggerReUpload, isRecycled =${bmp.isRecycled} isMutable=${bmp.isMutable}")
            return
        }
        bmp.setConfig(Bitmap.Config.ARGB_8888)
    }

    /**
     * Locks on this object, not on rwLock or canvas. A null bitmap leaves the drawable's current
     * bitmap unchanged.
     */
    @Synchronized
    fun updateBlockBitmap(bmp: Bitmap?) {
        bmp?.let {
            blockDrawable.bitmap = it
            triggerReUpload(it)
        }
    }

    companion object {
        private const val TAG = "TIMELINE.BlockData"
    }
}
