/*
 * Keeps items for absolute indices in a fixed-size ring, where index i lives in slot i % capacity,
 * and tracks which absolute index ranges currently hold valid data. putItem and putSegment fill
 * slots and then call addRange, which merges the new range into an intersecting or adjacent one,
 * or drops old ranges whose slots were overwritten. Reads first look for a range that covers the
 * index, so a slot counts as present only while its range survives. resize and clear reset both
 * the slots and the ranges.
 */
package com.oplus.gallery.foundation.gallerypaging.collections

import com.oplus.gallery.foundation.gallerypaging.PLog
import com.oplus.gallery.foundation.gallerypaging.adjacent
import com.oplus.gallery.foundation.gallerypaging.hasIntersect
import com.oplus.gallery.foundation.gallerypaging.merge

internal class SegmentCircularArray<T>(
    private var capacity: Int = 2000
) {
    private var segmentRanges: MutableSet<IntRange> = mutableSetOf()
    private var items: MutableList<T?> = MutableList(capacity) { null }

    fun resize(newCapacity: Int) {
        if (newCapacity < 0) {
            PLog.e(TAG) {
                "[resize]failed to resize , cause capacity not valid , newCapacity : $newCapacity"
            }
            return
        }
        PLog.i(TAG) {
            "[resize]resize to $newCapacity"
        }
        capacity = newCapacity
        items = MutableList(newCapacity) { null }
        segmentRanges.clear()
    }

    fun clear() {
        PLog.i(TAG) {
            "[clear]clear data"
        }
        items.fill(null)
        segmentRanges.clear()
    }

    private fun findRange(index: Int): IntRange? {
        return segmentRanges.find { it.contains(index) }
    }

    private fun addRange(range: IntRange) {
        val result = mutableSetOf<IntRange>()
        var isReplace = false
        // Slots covered by the new range; with capacity 2000, range 1999..2001 maps to slots
        // {1999, 0, 1}.
        val indexMap = range.map { it % this.capacity }.toSet()
        segmentRanges.forEach {
            if (it.hasIntersect(range) || it.adjacent(range)) {
                val merged = it.merge(range)
                // A merge is kept only if its span fits the ring; merging 0..1999 with 2000..2000
                // spans 2001 and is rejected, so the old range falls to the slot check below and
                // is dropped for sharing slot 0.
                if (merged != null && merged.last - merged.first + 1 <= this.capacity) {
                    isReplace = true
                    result.add(merged)
                    return@forEach
                }
            }
            // An old range whose slots are overwritten by the new range is dropped
            val otherIndexMap = it.map { index -> index % this.capacity }
            if (otherIndexMap.intersect(indexMap).isNotEmpty()) {
                return@forEach
            } else {
                result.add(it)
            }
        }
        // No old range absorbed the new one, so it is stored on its own.
        if (!isReplace) {
            result.add(range)
        }
        segmentRanges = result
    }

    private fun simpleMsg(ranges: Set<IntRange>): String {
        return ranges.joinToString(", ", "[", "]") { "${it.first}-${it.last}" }
    }

    fun getItem(index: Int): T? {
        // Without a covering range, the slot may hold data from another index that maps to the
        // same slot.
        findRange(index) ?: return null
        return items[index % this.capacity]
    }

    fun getSegment(index: Int): Segment<T>? {
        val range = findRange(index) ?: return null
        val value = range.map {
            items.getOrNull(it % this.capacity)
        }
        // One null slot inside the range makes the whole segment unavailable.
        if (value.any { it == null }) {
            return null
        }
        return Segment(range, value.filterNotNull())
    }

    fun putItem(index: Int, data: T?) {
        if (index < 0 || data == null) {
            PLog.e(TAG) {
                "[putItem]failed to put item , index : $index , data : $data"
            }
            return
        }
        items[index % this.capacity] = data
        addRange(IntRange(index, index))
        PLog.i(TAG) {
            "[putItem]success , index : $index , segments : ${simpleMsg(segmentRanges)}"
        }
    }

    fun putSegment(indexRange: IntRange, data: List<T?>) {
        // Each index in the range takes the data element at the same position, so the sizes must
        // match.
        if (indexRange.count() != data.size) {
            PLog.e(TAG) {
                "[putSegment]failed to put segment , cause range not match data , range : $indexRange , data.size : ${data.size}"
            }
            return
        }
        indexRange.forEachIndexed { index, item ->
            items[item % this.capacity] = data[index]
        }
        addRange(IntRange(indexRange.first, indexRange.last))
        PLog.i(TAG) {
            "[putSegment]success , indexRange : $indexRange , segments : ${simpleMsg(segmentRanges)}"
        }
    }

    private companion object {
        private const val TAG = "Paging.SegmentCircularArray"
    }
}
