/*
 * Wraps an XqipBlockCacheService and also acts as its block and item callback, handing it bitmaps
 * from BitmapPools and taking them back for recycling. The service is built lazily the first time
 * any forwarding method runs, and this instance registers itself as both callbacks at that moment.
 * The public methods forward directly to the service. resume and stop switch its foreground state,
 * and stop pauses it first. Bitmap sizes come from
 * ICachingAbility.IXqipCache.xqipBlockCacheConfig.
 */
package com.oplus.gallery.framework.abilities.caching

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.oplus.gallery.business_lib.cache.diskcache.IItemCallback
import com.oplus.gallery.business_lib.cache.diskcache.ItemCacheKey
import com.oplus.gallery.business_lib.cache.diskcache.XqipBlockCacheService
import com.oplus.gallery.foundation.cache.diskcache.Block
import com.oplus.gallery.foundation.cache.diskcache.IBlockCallback
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 提供Xqip缓存的操作，通过组合[XqipBlockCacheService]服务类，将请求转发到服务中执行。
 */
class XqipCache(private val context: Context) : IBlockCallback, IItemCallback {

    companion object {
        private const val TAG = "XqipCacheManager"
    }

    /**
     * 懒加载的XqipBlockCacheService实例，首次访问时创建。
     */
    private val serviceLazy = lazy {
        XqipBlockCacheService(
            context,
            ICachingAbility.IXqipCache.blockCacheType
        ).also {
            it.setBlockCallBack(this)
            it.itemCallBack = this
        }
    }

    /**
     * XqipBlockCacheService对象实例
     */
    private val service: XqipBlockCacheService
        get() = serviceLazy.value

    override fun createBlockBitmap(bitmapConfig: Bitmap.Config): Bitmap {
        val xqipBlockCacheConfig = ICachingAbility.IXqipCache.xqipBlockCacheConfig
        // A block is a grid of slots. For example, slot width 64 with 4 columns gives a block 256
        // pixels wide, and height is worked out the same way from rows.
        val blockWith = xqipBlockCacheConfig.slotWith * xqipBlockCacheConfig.columnOfBlock
        val blockHeight = xqipBlockCacheConfig.slotHeight * xqipBlockCacheConfig.rowOfBlock
        var bitmap = BitmapPools.getBitmap(blockWith, blockHeight, bitmapConfig)
        // Only a freshly created bitmap is erased to transparent; a bitmap taken from the pool is
        // returned with whatever pixels it already holds.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(blockWith, blockHeight, bitmapConfig)
            bitmap.eraseColor(Color.TRANSPARENT)
        }
        return bitmap
    }

    override fun recycleBlockBitmap(block: Block?, bitmap: Bitmap?) {
        // The block argument is not used; only the bitmap goes back to the pool.
        BitmapPools.recycle(bitmap)
    }

    override fun createItemBitmap(bitmapConfig: Bitmap.Config): Bitmap {
        val xqipBlockCacheConfig = ICachingAbility.IXqipCache.xqipBlockCacheConfig
        // An item bitmap is exactly one slot, so its size matches one cell of the block grid
        // above.
        val itemWidth = xqipBlockCacheConfig.slotWith
        val itemHeight = xqipBlockCacheConfig.slotHeight
        var bitmap = BitmapPools.getBitmap(itemWidth, itemHeight, bitmapConfig)
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(itemWidth, itemHeight, bitmapConfig)
            bitmap.eraseColor(Color.TRANSPARENT)
        }
        return bitmap
    }

    override fun recycleItemBitmap(bitmap: Bitmap?) {
        BitmapPools.recycle(bitmap)
    }

    fun getBlockCount(): Int? {
        return service.blockCount
    }

    fun putBlockData(
        key: ItemCacheKey,
        itemBitmap: Bitmap,
        itemsMap: Map<Long, Item>,
        priority: Boolean = false
    ) {
        service.putBlockData(key, itemBitmap, itemsMap, priority)
    }

    fun getBlockData(key: ItemCacheKey): Bitmap? {
        // Only the bitmap of the service's block data is returned, and null comes back when the
        // service has no data for the key.
        return service.getBlockData(key)?.bitmap
    }

    fun getItemBitmap(
        cacheKey: ItemCacheKey,
        priority: Boolean
    ): Bitmap? {
        return service.getItemBitmap(cacheKey, priority)
    }

    fun exists(cacheKey: ItemCacheKey): Boolean {
        return service.isExist(cacheKey)
    }

    fun removeItem(cacheKey: ItemCacheKey) {
        service.clearItemData(cacheKey)
    }

    fun resume() {
        service.setForeground(true)
    }

    fun stop() {
        // The service is paused before it is marked as not in the foreground, mirroring resume,
        // which only sets the foreground flag.
        service.pause()
        service.setForeground(false)
    }

    fun save() {
        service.save()
    }

    fun loadAllBlockData() {
        GLog.d(TAG) { "loadAllBlockData" }
        // Uses the same blockCacheType the service was constructed with.
        service.loadAllBlockData(ICachingAbility.IXqipCache.blockCacheType)
    }

    fun destroy() {
        service.destroy()
    }
}
