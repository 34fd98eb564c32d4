package com.oplus.gallery.foundation.gallerypaging

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.collections.SegmentCircularArray
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * the manager keep thread safe when operate multi cache<br>
 */
class PagingCacheManager<DATA> {

    private val atomicVersion: AtomicLong = AtomicLong(0)
    private val totalCount: AtomicInteger = AtomicInteger(0)
    private val segments: SegmentCircularArray<DATA> = SegmentCircularArray()
    private val rwLock = ReentrantReadWriteLock()

    internal val version: Long
        get() = atomicVersion.get()

    fun clear() {
        rwLock.writeLock().withLock {
            PLog.i(TAG) {
                "[clear] clear cache"
            }
            segments.clear()
            atomicVersion.set(0)
            totalCount.set(0)
        }
    }

    /**
     * get a specified segment of cache contains the index, return null means index out of cached range<br>
     */
    operator fun get(index: Int): DataSnapshot<DATA>? {
        // The version, count and segment are read under one read lock, so the snapshot never mixes
        // two puts.
        return rwLock.readLock().withLock {
            segments.getSegment(index)?.let {
                DataSnapshot(this.version, this.totalCount.get(), it.range, it.data)
            }
        }
    }

    /**
     * the Data source is added a cache<br>
     * if version of current cache differs from the new version, then it should clear old data and update to the new version<br>
     */
    fun put(snapshot: DataSnapshot<DATA>) {
        rwLock.writeLock().withLock {
            val newVersion = snapshot.version
            if (this.version != newVersion) {
                PLog.i(TAG) {
                    "[put] update version to $newVersion from ${this.version} & clear data"
                }
                // The write lock is reentrant, so clear() can take it again here. The new version
                // is set afterwards because clear() resets it to 0.
                clear()
                this.atomicVersion.set(newVersion)
            }
            // The total count comes from the latest snapshot even when the version is unchanged.
            this.totalCount.set(snapshot.totalCount)
            segments.putSegment(snapshot.dataRange, snapshot.data)
        }
    }

    fun resize(capacity: Int) {
        rwLock.writeLock().withLock {
            PLog.i(TAG) {
                "[resize] resize to $capacity"
            }
            segments.resize(capacity)
            // Resizing also drops all cached data and resets the version to 0.
            clear()
        }
    }

    companion object {
        private const val TAG = "Paging.PagingCacheManager"
    }
}
