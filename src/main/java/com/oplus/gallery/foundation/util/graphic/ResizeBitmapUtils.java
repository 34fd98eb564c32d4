/*
 * Shrinks bitmaps by area averaging. resizeBitmapInterArea keeps halving the image while the width
 * ratio is 2 or more, then hands the rest to an exact area resample. That resample uses per-axis
 * lists from fillContributions: each source row is first collapsed horizontally, then summed into
 * the current output row with its vertical weight. Requests that do not shrink both dimensions go
 * to Bitmap.createScaledBitmap instead. The area resample reads only RGB, so its output is opaque.
 */
package com.oplus.gallery.foundation.util.graphic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogConcatHelper;
import com.oplus.aiunit.vision.StringConcatHelper;
import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * Util for resize bitmap.
 *
 */

public class ResizeBitmapUtils {


    /**
     * Resize bitmap with given width. It will keep the original height:width.
     *
     * @param bitmap      bitmap need to resize.
     * @param resizeWidth new width of bitmap.
     * @return Return resized bitmap.
     */
    public static Bitmap resizeBitmapInterArea(Bitmap bitmap, int resizeWidth) {
        // Height keeps the aspect ratio: 4000x3000 to width 1000 gives scale 4 and height 750. A
        // resizeWidth of 0 gives an infinite scale and height 0, which the three-argument overload
        // returns unchanged.
        float scale = (float) bitmap.getWidth() / resizeWidth;
        int height = (int) (bitmap.getHeight() / scale);
        return resizeBitmapInterArea(bitmap, resizeWidth, height);
    }

    /**
     * Resize bitmap with given width and given height.
     *
     * @param bitmap       bitmap need to resize.
     * @param resizeWidth  new width of bitmap.
     * @param resizeHeight new height of bitmap.
     * @return Return resized bitmap.
     */
    public static Bitmap resizeBitmapInterArea(Bitmap bitmap, int resizeWidth, int resizeHeight) {
        // Stays the input instance on every early return, so callers can get back the same bitmap
        // they passed in.
        Bitmap resizeBitmap = bitmap;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        GLog.d("ResizeUtils", StringConcatHelper.newBuilder("resizeBitmapInterArea:bitmap.width=", bitmapWidth,
                ", bitmap.height", bitmapHeight, "resizeWidth=").append(resizeWidth)
                .append(", resizeHeight=").append(resizeHeight).toString());
        // Area averaging runs only when both sides shrink. For example, 800x600 to 1000x500 falls
        // through to createScaledBitmap.
        if (bitmapWidth > resizeWidth && bitmapHeight > resizeHeight) {
            if (resizeWidth <= 0) {
                LogConcatHelper.logWarnConcat("return originBitmap, resizeWidth=", resizeWidth, "ResizeUtils");
                return bitmap;
            }
            // Only the width ratio drives the choice between halving and resampling; the height
            // target is passed through unchanged.
            float scale = bitmapWidth / (float) resizeWidth;
            // Skips near-identity work: 2000 to 1999 gives scale 1.0005, so the original is
            // returned.
            if (scale - 1.0f < 0.001) {
                GLog.w("ResizeUtils", "return originBitmap, scale=" + scale);
                return bitmap;
            }
            // A truncated scale of 1 means a ratio between 1.001 and 2, which one area resample
            // handles. For example, 4000 to 1000 halves to 2000, then to 1000. At that point width
            // no longer exceeds the target, so the last step is createScaledBitmap at equal size.
            int intScale = (int) scale;
            if (intScale == 1) {
                resizeBitmap = resizeBitmapInterAreaInternal(bitmap, resizeWidth, resizeHeight);
            } else {
                // An odd side loses one pixel so both halves are whole: 1001x751 is cropped to
                // 1000x750 and halved to 500x375.
                int offsetX = bitmapWidth % 2;
                int offsetY = bitmapHeight % 2;
                int scaleWidth = (bitmapWidth - offsetX) / 2;
                int scaleHeight = (bitmapHeight - offsetY) / 2;
                GLog.d("ResizeUtils", StringConcatHelper.newBuilder("scaleHalfBitmap scaleWidth=", scaleWidth,
                        ", scaleHeight=", scaleHeight, ", offsetX=").append(offsetX)
                        .append(", offsetY=").append(offsetY).toString());
                Matrix matrix = new Matrix();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width != scaleWidth || height != scaleHeight) {
                    // The factors are close to 0.5 on each axis.
                    float scaleWidthHalf = (float) scaleWidth / (float) width;
                    float scaleHeightHalf = (float) scaleHeight / (float) height;
                    matrix.setScale(scaleWidthHalf, scaleHeightHalf);
                }
                Bitmap bitmapTemp = bitmap;
                if (width - offsetX > 0 && height - offsetY > 0) {
                    // Crops to the even size and applies the half scale in one filtered copy.
                    bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0,
                            width - offsetX, height - offsetY, matrix, true);
                } else {
                    GLog.e("ResizeUtils", "createScaledBitmap failed! width or height is 0");
                }
                // Recursion repeats the halving until the width ratio drops below 2, so the depth
                // grows with log2 of the ratio.
                Bitmap newBitmap = resizeBitmapInterArea(bitmapTemp, resizeWidth, resizeHeight);
                // The intermediate copy is freed once the deeper call has returned a different
                // bitmap.
                if (bitmapTemp != newBitmap) {
                    bitmapTemp.recycle();
                }
                resizeBitmap = newBitmap;
            }
        } else {
            GLog.d("ResizeUtils", StringConcatHelper.newBuilder("enlarge image by bitmap.createScaledBitmap."
                    + " bitmap.width=", bitmapWidth, ", bitmap.height=", bitmapHeight,
                    ", resizeWidth=").append(resizeWidth).append(", resizeHeight=").append(resizeHeight).toString());
            // Covers enlarging and mixed cases, where one side grows or stays the same.
            resizeBitmap = Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true);
        }
        return resizeBitmap;
    }

    /*
     * Resize Bitmap Internal Function.
     */
    private static Bitmap resizeBitmapInterAreaInternal(Bitmap bitmap, int resizeWidth, int resizeHeight) {
        LogAndStringHelper.logDebugConcat("resizeBitmapInterAreaInternal resizeWidth=", resizeWidth, ", resizeHeight=",
                resizeHeight, "ResizeUtils");
        // A zero or negative target would make the pixel array and scale factors meaningless.
        if (resizeWidth <= 0 || resizeHeight <= 0) {
            GLog.e("ResizeUtils", "resizeBitmapInterAreaInternal failed! resizeWidth or resizeHeight is 0");
            return bitmap;
        }
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // Holds every source pixel at once, so memory grows with width times height.
        int[] orignPixels = new int[originWidth * originHeight];
        bitmap.getPixels(orignPixels, 0, originWidth, 0, 0, originWidth, originHeight);
        // Source pixels per output pixel on each axis; both are above 1 when the caller reached
        // here through the shrink path.
        float scaleX = (float) originWidth / resizeWidth;
        float scaleY = (float) originHeight / resizeHeight;
        // Leaves room for two entries per source pixel. When shrinking, a source pixel can
        // straddle two output footprints.
        Contribution[] contribX = new Contribution[originWidth * 2];
        for (int i = 0; i < originWidth * 2; ++i) {
            contribX[i] = new Contribution();
        }
        Contribution[] contribY = new Contribution[originHeight * 2];
        for (int i = 0; i < originHeight * 2; ++i) {
            contribY[i] = new Contribution();
        }
        int contribXCnt = fillContributions(originWidth, resizeWidth, scaleX, contribX);
        int contribYCnt = fillContributions(originHeight, resizeHeight, scaleY, contribY);
        int[] resizePixels = new int[resizeWidth * resizeHeight];
        // fillContributions emits entries in target order, so output rows arrive grouped. resizeY
        // tracks the row being accumulated in rows.
        int resizeY = contribY[0].targetIndex;
        final int RGB_CHANNL_NUM = 3;
        // tempData holds one source row after the horizontal pass; rows holds the running vertical
        // sum for output row resizeY.
        float[] tempData = new float[resizeWidth * RGB_CHANNL_NUM];
        float[] rows = new float[resizeWidth * RGB_CHANNL_NUM];
        for (int y = 0; y < contribYCnt; ++y) {
            float weightY = contribY[y].weight;
            int targetY = contribY[y].targetIndex;
            int originY = contribY[y].sourceIndex;
            for (int i = 0; i < resizeWidth * RGB_CHANNL_NUM; ++i) {
                tempData[i] = 0.0f;
            }
            for (int x = 0; x < contribXCnt; ++x) {
                int originX = contribX[x].sourceIndex;
                int resizeX = contribX[x].targetIndex;
                float weightX = contribX[x].weight;

                // Alpha is dropped here.
                int pixel = orignPixels[originY * originWidth + originX];
                int r = (pixel & 0xff0000) >> 16;
                int g = (pixel & 0xff00) >> 8;
                int b = (pixel & 0xff) >> 0;

                // The weights for one target pixel sum to 1, so tempData ends up as a weighted
                // mean per channel.
                tempData[resizeX * RGB_CHANNL_NUM + 0] += r * weightX;
                tempData[resizeX * RGB_CHANNL_NUM + 1] += g * weightX;
                tempData[resizeX * RGB_CHANNL_NUM + 2] += b * weightX;
            }

            // A new target row has begun. The finished row is read out first, then rows is
            // restarted with this contribution, and only then is the old row written.
            if (targetY != resizeY) {
                for (int x = 0; x < resizeWidth; ++x) {
                    float oriR = rows[x * RGB_CHANNL_NUM + 0];
                    float oriG = rows[x * RGB_CHANNL_NUM + 1];
                    float oriB = rows[x * RGB_CHANNL_NUM + 2];

                    rows[x * RGB_CHANNL_NUM + 0] = tempData[x * RGB_CHANNL_NUM + 0] * weightY;
                    rows[x * RGB_CHANNL_NUM + 1] = tempData[x * RGB_CHANNL_NUM + 1] * weightY;
                    rows[x * RGB_CHANNL_NUM + 2] = tempData[x * RGB_CHANNL_NUM + 2] * weightY;

                    int r = Math.round(oriR);
                    int g = Math.round(oriG);
                    int b = Math.round(oriB);
                    resizePixels[resizeY * resizeWidth + x] = Color.rgb(r, g, b);
                }
                resizeY = targetY;
            } else {
                for (int x = 0; x < resizeWidth; ++x) {
                    float r = rows[x * RGB_CHANNL_NUM + 0];
                    rows[x * RGB_CHANNL_NUM + 0] = tempData[x * RGB_CHANNL_NUM + 0] * weightY + r;

                    float g = rows[x * RGB_CHANNL_NUM + 1];
                    rows[x * RGB_CHANNL_NUM + 1] = tempData[x * RGB_CHANNL_NUM + 1] * weightY + g;

                    float b = rows[x * RGB_CHANNL_NUM + 2];
                    rows[x * RGB_CHANNL_NUM + 2] = tempData[x * RGB_CHANNL_NUM + 2] * weightY + b;
                }
            }
        }
        // The loop flushes a row only when the next one begins, so the last row is written here.
        for (int x = 0; x < resizeWidth; ++x) {
            int r = Math.round(rows[x * RGB_CHANNL_NUM + 0]);
            int g = Math.round(rows[x * RGB_CHANNL_NUM + 1]);
            int b = Math.round(rows[x * RGB_CHANNL_NUM + 2]);
            resizePixels[resizeY * resizeWidth + x] = Color.rgb(r, g, b);
        }
        // The stride equals resizeWidth because the pixels are packed row by row.
        return Bitmap.createBitmap(resizePixels, 0, resizeWidth, resizeWidth, resizeHeight, Bitmap.Config.ARGB_8888);
    }

    /*
     * Fill Contributions Function.
     */
    public static int fillContributions(int originLength, int resizeLength, float scale, Contribution[] contributions) {
        // For example, length 5 to 2 with scale 2.5 gives six entries. Target 0 takes sources 0
        // and 1 at 0.4 each and source 2 at 0.2. Target 1 takes source 2 at 0.2, source 3 at 0.4
        // and source 4 at 0.4.
        int count = 0;
        for (int resizeIdx = 0; resizeIdx < resizeLength; ++resizeIdx) {
            float startIdx = resizeIdx * scale;
            float endIdx = startIdx + scale;
            // This is the footprint length, clipped at the source end. Dividing by it makes each
            // target's weights sum to 1.
            float weight = Math.min(scale, originLength - startIdx);
            int firstIdx = (int) Math.ceil(startIdx);
            int lastIdx = Math.min((int) Math.floor(endIdx), originLength - 1);
            // Keeps firstIdx no higher than lastIdx when the footprint starts inside the last
            // source pixel.
            firstIdx = Math.min(firstIdx, lastIdx);
            float firstWeight = firstIdx - startIdx;

            // The 0.001 threshold drops slivers that come only from float rounding.
            if (firstWeight > 0.001) {
                contributions[count].targetIndex = resizeIdx;
                // The partial leading piece belongs to the pixel just before the first whole one.
                contributions[count].sourceIndex = firstIdx - 1;
                contributions[count].weight = firstWeight / weight;
                ++count;
            }

            for (int originIdx = firstIdx; originIdx < lastIdx; ++originIdx) {
                contributions[count].targetIndex = resizeIdx;
                contributions[count].sourceIndex = originIdx;
                contributions[count].weight = 1.0f / weight;
                ++count;
            }

            float lastWeight = endIdx - lastIdx;

            if (lastWeight > 0.001) {
                // The trailing piece can cover at most one pixel and no more than the footprint
                // itself.
                lastWeight = Math.min(lastWeight, 1.0f);
                lastWeight = Math.min(lastWeight, weight);
                contributions[count].targetIndex = resizeIdx;
                contributions[count].sourceIndex = lastIdx;
                contributions[count].weight = lastWeight / weight;
                ++count;
            }
        }
        // Entries are ordered by target index, then by ascending source index; the resample relies
        // on that grouping.
        return count;
    }

    /**
     * One weighted link from a source index to a target index along a single axis.
     */
    public static class Contribution {
        public float weight;
        public int targetIndex;
        public int sourceIndex;
    }
}
