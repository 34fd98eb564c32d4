/*
 * Keeps one BlockCacheService per cache type index, creates it on first use and sends each cache
 * call for a type to it. A BlockCacheType describes slot size, foreground and background cache
 * sizes, block layout and compression. Two types map to the same service only when their index and
 * write flag match. Asking with a differing type at an existing index destroys the old service and
 * puts a new one in its place. The shared instance is built lazily from the application context,
 * and clearCacheData is the only call that reaches every registered service.
 */
package com.oplus.gallery.business_lib.cache.diskcache

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.cache.diskcache.BlockCache
import com.oplus.gallery.foundation.cache.diskcache.IBlockCallback
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.PrintWriter

/**
 * manage BlockCacheService
 *
 * singleton
 */
class BlockCacheManagerService private constructor(private val context: Context) {
    /**
     * Keyed by BlockCacheType.index, so it holds at most one service per index; a conflicting type
     * replaces the entry rather than adding a second one.
     */
    private val serviceMap = mutableMapOf<Int, BlockCacheService>()

    /**
     * get or generate BlockCacheService
     */
    private fun getBlockCacheService(cacheType: BlockCacheType): BlockCacheService {
        return serviceMap[cacheType.index].let {
            if (it != null) {
                // Uses the BlockCacheType overload of equals, which compares only index and
                // supportBlockCacheWrite. A base type and an XqipBlockCacheType sharing index 3
                // differ in the write flag, so the old service is destroyed and null falls through
                // to creation below.
                if (!it.cacheType.equals(cacheType)) {
                    it.destroy()
                    null
                } else {
                    it
                }
            } else {
                it
            }
        } ?: BlockCacheService(context, cacheType).also {
            GLog.d(TAG, "getBlockCacheService. generate BlockCacheService, ${cacheType.print()}")
            serviceMap[cacheType.index] = it
        }
    }

    /**
     * update cacheState, foreground&background
     */
    fun updateState(
        cacheType: BlockCacheType,
        foreground: Boolean = false
    ) {
        getBlockCacheService(cacheType).setForeground(foreground)
    }

    /**
     * get block cache data
     * @param cacheKey: used for check cached
     * @return null: data not cached else BlockCache object
     */
    fun getBlockData(cacheKey: ItemCacheKey): BlockCache? {
        return getBlockCacheService(cacheKey.type).getBlockData(cacheKey)
    }

    /**
     * generate block cache
     */
    fun putBlockData(cacheKey: ItemCacheKey, thumbBitmap: Bitmap, itemsMap: Map<Long, Item>): BlockCache? {
        return getBlockCacheService(cacheKey.type).putBlockData(cacheKey, thumbBitmap, itemsMap)
    }

    /**
     * register callback
     */
    fun setBlockCallBack(cacheType: BlockCacheType, callBack: IBlockCallback?) {
        getBlockCacheService(cacheType).setBlockCallBack(callBack)
    }

    /**
     * destroy service
     */
    fun destroy(cacheType: BlockCacheType) {
        // Goes through getBlockCacheService, so for a type not yet registered a service is created
        // first and then destroyed, and its entry stays in serviceMap.
        getBlockCacheService(cacheType).destroy()
    }

    /**
     * pause service
     */
    fun pause(cacheType: BlockCacheType) {
        getBlockCacheService(cacheType).pause()
    }

    /**
     * save BlockCache
     */
    fun save(cacheType: BlockCacheType) {
        getBlockCacheService(cacheType).save()
    }

    /**
     * clear exist cache data
     */
    fun clearCacheData(cardId: Int, modify: Long, mediaID: Long) {
        // Forwards to each registered service whatever its type, since the card id, modify time
        // and media id carry no cache type.
        serviceMap.forEach {
            it.value.clearBlockData(cardId, modify, mediaID)
        }
    }

    fun dump(cacheType: BlockCacheType, writer: PrintWriter) {
        getBlockCacheService(cacheType).dump(writer)
    }

    companion object {
        private const val TAG = "BlockCacheManagerService"

        @JvmStatic
        val instance: BlockCacheManagerService by lazy {
            BlockCacheManagerService(ContextGetter.context)
        }
    }

    /**
     * cache type config entity
     */
    open class BlockCacheType(
        val index: Int,
        val slotWidth: Int,
        val slotHeight: Int,
        val foregroundCacheSize: Int,
        val backgroundCacheSize: Int = foregroundCacheSize,
        val columnOfBlock: Int,
        val rowOfBlock: Int,
        val supportBlockCacheWrite: Boolean = true
    ) {
        /**
         * Number of slots one block holds: 4 columns by 3 rows gives 12.
         */
        val maxSlotCount = columnOfBlock * rowOfBlock
        val writeCacheSize = 1

        open fun getFormat(foreground: Boolean = true): Bitmap.CompressFormat {
            return Bitmap.CompressFormat.JPEG
        }

        open fun getQuality(foreground: Boolean = true): Int {
            return 90
        }
        /**
         * An overload, not an override of Any.equals; it ignores slot size, cache sizes and block
         * layout, so types differing only there share a service.
         */
        fun equals(cacheType: BlockCacheType?): Boolean {
            cacheType ?: return false
            return index == cacheType.index && supportBlockCacheWrite == cacheType.supportBlockCacheWrite
        }

        fun print(): String {
            return "BlockCacheType. index:$index,w:$slotWidth,h:$slotHeight,fSize:$foregroundCacheSize,bSize:$backgroundCacheSize,col:$columnOfBlock,row:$rowOfBlock,write:$supportBlockCacheWrite"
        }

        override fun toString(): String {
            return index.toString()
        }

        companion object
    }

    /**
     * cache type for xqip.
     */
    class XqipBlockCacheType(
        index: Int,
        slotInfo: Pair<Int, Int>,
        foregroundCacheSize: Int,
        backgroundCacheSize: Int,
        columnOfBlock: Int,
        rowOfBlock: Int
    ) : BlockCacheType(
        index = index,
        slotWidth = slotInfo.first,
        slotHeight = slotInfo.second,
        foregroundCacheSize = foregroundCacheSize,
        backgroundCacheSize = backgroundCacheSize,
        columnOfBlock = columnOfBlock,
        rowOfBlock = rowOfBlock,
        supportBlockCacheWrite = false
    ) {

        /**
         * Foreground slots are stored lossless at quality 100; background falls back to JPEG at
         * 90, the same as the base type.
         */
        override fun getFormat(foreground: Boolean): Bitmap.CompressFormat {
            return if (foreground) {
                Bitmap.CompressFormat.WEBP_LOSSLESS
            } else {
                Bitmap.CompressFormat.JPEG
            }
        }

        override fun getQuality(foreground: Boolean): Int {
            return if (foreground) {
                100
            } else {
                90
            }
        }

        companion object
    }
}
