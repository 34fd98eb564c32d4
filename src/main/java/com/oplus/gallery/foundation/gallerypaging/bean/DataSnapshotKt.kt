package com.oplus.gallery.foundation.gallerypaging.bean

import com.oplus.gallery.foundation.gallerypaging.adjacent
import com.oplus.gallery.foundation.gallerypaging.hasIntersect

/**
 * Clips the snapshot to the given range.
 * If there is no intersection between the two,
 * this method will return [null].
 */
fun <DATA> DataSnapshot<DATA>.clip(range: IntRange): DataSnapshot<DATA>? {
    // Disjoint ranges return null before any subList bounds are computed.
    if (!dataRange.hasIntersect(range)) {
        return null
    }
    // Intersection of the two ranges; dataRange 10..19 clipped to 15..30 gives 15..19.
    val min: Int = maxOf(range.first, dataRange.first)
    val max: Int = minOf(range.last, dataRange.last)
    val newDataRange: IntRange = min..max
    // Any empty intersection still yields null, whatever hasIntersect reported.
    if (newDataRange.isEmpty()) {
        return null
    }
    // subList's end is exclusive, hence the +1; 15..19 inside 10..19 takes positions 5 until 10.
    val newData: List<DATA> = data.subList(min - dataRange.first, max - dataRange.first + 1)

    return DataSnapshot<DATA>(
        version = version,
        totalCount = totalCount,
        dataRange = newDataRange,
        data = newData
    )
}

/**
 * Union the snapshot with the new snapshot.
 * Items of the new snapshot take precedence over items of this snapshot.
 *
 * If they have no intersections or adjacents, if the new snapshot is older,
 * or if an item of the union range is missing in both,
 * this method will return [null].
 */
fun <DATA> DataSnapshot<DATA>.unionStrict(newSnapshot: DataSnapshot<DATA>): DataSnapshot<DATA>? {
    val hasIntersect: Boolean = dataRange.hasIntersect(newSnapshot.dataRange)
    // Touching ranges such as 0..9 and 10..19 may merge even without overlap.
    val isAdjacent: Boolean = dataRange.adjacent(newSnapshot.dataRange)
    if (!hasIntersect && !isAdjacent) {
        return null
    }
    // Only an older new snapshot is rejected; equal versions merge.
    if (newSnapshot.version < version) {
        return null
    }

    // The result spans both ranges; 0..9 with 10..19 gives 0..19.
    val min: Int = minOf(dataRange.first, newSnapshot.dataRange.first)
    val max: Int = maxOf(dataRange.last, newSnapshot.dataRange.last)
    val newDataRange: IntRange = min..max

    // A null item in the new snapshot falls back to this one; null in both makes the whole
    // function return null.
    val newData: List<DATA> = newDataRange.map { dataIndex ->
        (if (dataIndex in newSnapshot.dataRange) {
            newSnapshot.data[dataIndex - newSnapshot.dataRange.first]
        } else {
            null
        })
            ?: (if (dataIndex in dataRange) data[dataIndex - dataRange.first] else null)
            ?: return null
    }

    // Takes the new snapshot's version and totalCount.
    return DataSnapshot<DATA>(
        version = newSnapshot.version,
        totalCount = newSnapshot.totalCount,
        dataRange = newDataRange,
        data = newData
    )
}
