/*
 * Contract for handing out, recycling and clearing indices keyed by surface key; getIndex and
 * recycleIndex suspend, and recycle defaults to true.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

/**
 * 索引工厂
 */
interface IndexFactory {

    companion object {
        const val INVALID_INDEX = -1
    }

    fun getSupportedIndexList(): MutableList<Int>

    suspend fun getIndex(surfaceKey: Int, recycle: Boolean = true): Int

    suspend fun recycleIndex(index: Int, surfaceKey: Int)

    fun clearIndex(index: Int)

    fun release()
}
