/*
 * Cuts a face region out of a thumbnail and writes face bitmaps to the disk cache.
 * getFaceDataFromThumb scales a face rect from display coordinates to the bitmap's size. It then
 * widens the rect through getScaleRect by 0.8 of its size on each side and clamps it to the
 * bitmap. The region is drawn into a new ARGB_8888 bitmap and resized to a micro-thumbnail target
 * size. writeFaceDataToCache compresses a bitmap and stores the bytes in DiskCacheManagerService
 * under a FaceCacheKey.
 */
package com.oplus.gallery.business_lib.cache.diskcache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.oplus.gallery.business_lib.cache.FaceCacheKey;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;

public class CoverCachedHelper {

    public static final float LEFT_PADDING_SCALE = 0.8f;
    public static final float TOP_PADDING_SCALE = 0.8f;
    public static final float RIGHT_PADDING_SCALE = 0.8f;
    public static final float BOTTOM_PADDING_SCALE = 0.8f;

    public static Bitmap getFaceDataFromThumb(Bitmap bitmap, int showWidth, int showHeight, Rect rectF) {
        if (bitmap == null) {
            return null;
        }
        if (rectF == null){
            return null;
        }
        if (showWidth <= 0 || showHeight <= 0) {
            return null;
        }
        Bitmap extractedIcon = null;
        // Ratio of the long sides. For example, a 4000x3000 bitmap shown at 1000x750 gives 4.0, so
        // a rect (100,100,200,200) becomes (400,400,800,800).
        float ratio = (float) Math.max(bitmap.getWidth(), bitmap.getHeight())
                / (float) Math.max(showWidth, showHeight);
        Rect realRect = new Rect((int) (rectF.left * ratio), (int) (rectF.top * ratio),
                (int) (rectF.right * ratio), (int) (rectF.bottom * ratio));
        // A recycled bitmap yields null instead of a crop.
        if (!bitmap.isRecycled()) {
            // In the example above, the rect is 400 wide and tall, so each side moves out by 320.
            // This gives (80,80,1120,1120), which stays inside 4000x3000.
            Rect src = getScaleRect(realRect, LEFT_PADDING_SCALE, TOP_PADDING_SCALE, RIGHT_PADDING_SCALE, BOTTOM_PADDING_SCALE, bitmap.getWidth(), bitmap.getHeight());
            int extractedW = src.right - src.left;
            int extractedH = src.bottom - src.top;
            Rect dst = new Rect(0, 0, extractedW, extractedH);
            extractedIcon = BitmapUtils.createBitmapWithErrorCatchRetry(extractedW, extractedH, Bitmap.Config.ARGB_8888);
            // If allocation fails and null comes back, null is returned with nothing drawn.
            if (extractedIcon != null) {
                Canvas canvas = new Canvas(extractedIcon);
                canvas.drawBitmap(bitmap, src, dst, null);
                extractedIcon = BitmapUtils.resizeAndCropCenter(extractedIcon, ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getMicroThumbnailKey(extractedW)), true);
            }
        }
        return extractedIcon;
    }

    public static Rect getScaleRect(Rect rect, float paddingLeft, float paddingTop, float paddingRight,
                                     float paddingBottom, int maxOutBoundsWidth, int maxOutBoundsHeight) {
        Rect result = new Rect();
        // The casts truncate, and left or top can go below zero; the clamps below bound them to 0
        // and to the given width and height.
        int left = (int) (rect.left - rect.width() * paddingLeft);
        int top = (int) (rect.top - rect.height() * paddingTop);
        int right = (int) (rect.right + rect.width() * paddingRight);
        int bottom = (int) (rect.bottom + rect.height() * paddingBottom);
        result.left = Math.max(left, 0);
        result.top = Math.max(top, 0);
        result.right = Math.min(right, maxOutBoundsWidth);
        result.bottom = Math.min(bottom, maxOutBoundsHeight);
        return result;
    }

    public static void writeFaceDataToCache(Bitmap bitmap, @NonNull FaceCacheKey key, boolean needSave) {

        if (bitmap == null) {
            return;
        }
        // Uses PNG when needSave is true; otherwise uses whatever format the single-argument
        // overload applies.
        byte[] data = needSave
                ? BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.PNG)
                : BitmapUtils.compressToBytes(bitmap);
        DiskCacheManagerService.putImageData(key, data);
    }

}
