/*
 * Reads a screen-nail image from the disk cache into a pooled byte buffer and decodes it as
 * ARGB_8888. The image is returned either at full size or resized and center-cropped to maxSize.
 * The buffer is borrowed from the shared BytesBufferPool and handed back on each return path.
 */
package com.oplus.gallery.photoeditor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oplus.gallery.business_lib.cache.CacheType;
import com.oplus.gallery.business_lib.cache.ImageCacheKey;
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;

/**
 * 用于从缓存中解码图片
 */
public class CameraPhotoCacheDecoder {

    /**
     * Upper bound on maxSize for the crop path. Any maxSize from 1 to 256 is decoded, while a
     * larger or non-positive maxSize returns null unless full size is requested.
     */
    public static final int CAMERA_THUMBNAIL_MAX_SIZE = 256;
    public static final int DEFAULT_CAMERA_THUMBNAIL_SIZE = 960;

    /**
     * 加载指定大小的预览图(内存)
     *
     * @param path              path
     * @param imageType         imageType
     * @param dateModifiedInSec dateModifiedInSec
     * @param maxSize           maxSize
     * @param decodeFullSize   decodeFullSize
     * @return ScreenNail
     */
    public Bitmap loadScreenNail(Path path, int imageType, long dateModifiedInSec, int maxSize, boolean decodeFullSize) {
        BytesBufferPool.BytesBuffer buffer = BitmapPools.getBytesBufferPool().get();
        Bitmap bitmap = null;
        // Fills the buffer with the cached bytes and reports whether an entry was found. On a
        // miss, control drops to the final recycle and the null return.
        boolean found = DiskCacheManagerService.getImageData(new ImageCacheKey(
                path, CacheType.SCREEN_NAIL_BLOB_CACHE,
                imageType, dateModifiedInSec, null, null),
                buffer);
        GLog.d("CameraPhotoCacheDecoder", "getScreenNail: found = " + found);
        if (found) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // 原图场景不进行resize操作，直接使用原图
            if (decodeFullSize) {
                bitmap = BitmapPools.decode(buffer, options, 0, 0);
                // The buffer is recycled right after decoding and before the null check, so it
                // returns to the pool even when decoding fails.
                BitmapPools.getBytesBufferPool().recycle(buffer);
                if (bitmap == null) {
                    GLog.w("CameraPhotoCacheDecoder", "decode cached failed!");
                    return null;
                }
                GLog.d("CameraPhotoCacheDecoder",
                        "getScreenNail: width = " + bitmap.getWidth() + " , height = " + bitmap.getHeight());
                return bitmap;
            }
            // For example, maxSize 200 takes this path and yields a crop of that size. maxSize 960
            // or 0 skips it, and the method returns null even though cached data was found.
            if (maxSize > 0 && maxSize <= CAMERA_THUMBNAIL_MAX_SIZE) {
                bitmap = BitmapUtils.resizeAndCropCenter(BitmapPools.decode(buffer, options, 0, 0), maxSize, true);
                BitmapPools.getBytesBufferPool().recycle(buffer);
                if (bitmap == null) {
                    GLog.w("CameraPhotoCacheDecoder", "decode cached failed!");
                }
                return bitmap;
            }
        }
        // Reached on a cache miss or when maxSize is out of range. Either way the buffer was not
        // yet recycled, so it is returned here.
        BitmapPools.getBytesBufferPool().recycle(buffer);
        return null;
    }
}
