/*
 * Sizes three bitmap pools (small, middle and large) and registers them with BitmapPools in one
 * init call. Each pool's bitmap size comes from a square thumbnail target size. The small pool
 * uses the micro thumbnail enlarged by 1.1, the middle pool the extend thumbnail for the screen's
 * short side times 3, and the large pool the large thumbnail. Capacities are 256, 7 and 3 of those
 * sizes. On devices with under 8 GiB total memory, the small and middle capacities shrink in
 * proportion.
 */
package com.oplus.gallery.framework.abilities.caching.config;

import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * Bitmap池初始化器
 *
 */
public final class GlobalBitmapPoolsInitializer {
    @NotNull
    public static final GlobalBitmapPoolsInitializer INSTANCE = new GlobalBitmapPoolsInitializer();

    private GlobalBitmapPoolsInitializer() {
        // disable auto constructor
    }

    /**
     * 初始化图库Cache中的缓存池
     */
    @JvmStatic
    public static final void init() {
        int microThumbShortSide = ThumbnailSizeUtils
                .getTargetSizeInType(ThumbnailSizeUtils.getMicroThumbnailKey(Integer.MAX_VALUE));
        // The 1.1 factor gives each small slot 10% more room than one micro-thumbnail square
        // bitmap.
        long smallSize = (long) (BitmapPools.getBitmapSize(microThumbShortSide, microThumbShortSide) * 1.1f);

        int extendThumbSize = ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getExtendThumbnailKey(
                ScreenUtils.getRealScreenShortSide(), ScreenUtils.getRealScreenShortSide()));
        long middleSize = (long) (BitmapPools.getBitmapSize(extendThumbSize, extendThumbSize) * 3.0f);

        int largeThumbSize = ThumbnailSizeUtils.getLargeThumbnailTargetSize();
        long maxSize = BitmapPools.getBitmapSize(largeThumbSize, largeThumbSize);

        long smallCapacity = smallSize * 256;
        long middleCapacity = middleSize * 7;
        long largeCapacity = maxSize * 3;

        long totalMem = ActivityManagerUtils.getMemoryInfo().totalMem;
        // Example: 6 GiB total memory gives scale 0.75, so the small capacity drops from 256 to
        // 192 bitmap sizes and the middle from 7 to 5.25. The large pool is never scaled.
        if (totalMem < 8L * 1024L * 1024L * 1024L) {
            float scale = (float) totalMem / (8L * 1024L * 1024L * 1024L);
            smallCapacity = (long) (smallCapacity * scale);
            middleCapacity = (long) (middleCapacity * scale);
        }
         final float smallPoolEvictionRatio = 8f;
         final float middlePoolEvictionRatio = 4f;
         final float largePoolEvictionRatio = 2f;

        // The pools are registered in the order small, middle, large. The fourth value is 12 small
        // sizes for the small pool, one middle size for the middle pool and 0 for the large pool.
        // The eviction ratio halves from pool to pool: 8, 4, 2.
        BitmapPools.INSTANCE.init(CollectionsKt.listOf(new BitmapPools.IBitmapPool.PoolConfig[]{
                new BitmapPools.IBitmapPool.PoolConfig("small", smallCapacity, smallSize,
                        smallSize * 12, smallPoolEvictionRatio),
                new BitmapPools.IBitmapPool.PoolConfig("middle", middleCapacity, middleSize,
                        middleSize, middlePoolEvictionRatio),
                new BitmapPools.IBitmapPool.PoolConfig("large", largeCapacity, maxSize, 0L,
                        largePoolEvictionRatio)}));
    }
}
