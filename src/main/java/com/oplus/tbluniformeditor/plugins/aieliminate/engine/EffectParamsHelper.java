/*
 * Cuts the selected content out of the raw image for the fill step and describes it as a
 * LayerInfo. extractSelectedLayer scales to a bounded long side, copies the pixels under the mask
 * into a new bitmap, and takes the contours of that image to get a bounding rectangle. It crops
 * both the image and a resized mask to that rectangle and collects the mask's contour points. Each
 * failure path recycles the intermediate bitmaps it owns and returns null.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.data.LayerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装填充算法的蒙版图和原图
 */
public class EffectParamsHelper {
    private static final String TAG = LogTags.getPluginsImplTag("EffectParamsHelper");
    /**
     * Passing this flag as the size means the default long side of 960.
     */
    private static final int DEFAULT_EXTRACT_FLAG = -1;
    private static final int DEFAULT_EXTRACT_LAYER_SIZE_BITMAP_MAX_SIZE = 960;

    private final EliminateClientManager mClientManager;

    public EffectParamsHelper(EliminateClientManager clientManager) {
        mClientManager = clientManager;
    }

    /**
     * Returns a LayerInfo holding the cropped content, an ALPHA_8 mask of the same crop, the mask
     * contour points and the crop rectangle, all in the scaled coordinate space; returns null when
     * no contour or crop can be obtained.
     */
    public LayerInfo extractSelectedLayer(Bitmap rawContent, Bitmap mask1024, boolean extractSplitToParts,
                                          int extractLayerSizeBitmapMaxSize) {
        if (extractLayerSizeBitmapMaxSize == DEFAULT_EXTRACT_FLAG) {
            extractLayerSizeBitmapMaxSize = DEFAULT_EXTRACT_LAYER_SIZE_BITMAP_MAX_SIZE;
        }
        int[] extractSizeBitmapWH = getExtractBitmapSize(rawContent.getWidth(), rawContent.getHeight(), extractLayerSizeBitmapMaxSize);
        // The expanded mask from the complete client is used only when splitting into parts is
        // requested and expansion succeeds; otherwise the given mask is used unchanged.
        Bitmap mask4Extract = extractSplitToParts && mClientManager.getCompleteClient().expendBitmap(mask1024) != null
                ? mClientManager.getCompleteClient().expendBitmap(mask1024) : mask1024;

        // The canvas has the scaled size, so the contour search below works in the same
        // coordinates as cropRect.
        Bitmap expandImage = BitmapUtil.createBitmapWithErrorCatchRetry(extractSizeBitmapWH[0],
                extractSizeBitmapWH[1], Bitmap.Config.ARGB_8888);
        EliminateMaskHelper.extractLayersByMask(expandImage, rawContent, mask4Extract);
        List<List<Point>> tempList = mClientManager.getContourClient().detectContour(
                expandImage, extractSizeBitmapWH[0], extractSizeBitmapWH[1], 0);
        // No contours means nothing was extracted, so only expandImage has to be recycled.
        if (tempList.isEmpty()) {
            LogUtil.e(TAG, "[extractSelectedLayer] expandPoints is empty");
            expandImage.recycle();
            return null;
        }
        // 图片提边提点
        Rect cropRect = getExtractRect(tempList);
        // The rectangle found on the extracted image is also used to crop the mask, so content and
        // mask line up.
        Bitmap extractContentBmp = BitmapUtil.cropBitmap(expandImage, cropRect);
        if (extractContentBmp == null) {
            LogUtil.e(TAG, "[extractSelectedLayer] crop expandImage error, point:" + tempList);
            expandImage.recycle();
            return null;
        }
        // expandImage is no longer needed once the crop has produced its own bitmap.
        expandImage.recycle();

        // The mask is scaled to the same long side as the content so that cropRect applies to it
        // unchanged.
        Bitmap mask4BitmapWithExtend = BitmapUtil.resizeByLongSide(mask1024, extractLayerSizeBitmapMaxSize, true, false);
        List<List<Point>> contours = mClientManager.getContourClient().detectContour(
                mask4BitmapWithExtend, extractSizeBitmapWH[0], extractSizeBitmapWH[1], 0);
        if (contours.isEmpty()) {
            LogUtil.e(TAG, "[extractSelectedLayer] maskPoints is empty");
            if (mask4BitmapWithExtend != null) {
                mask4BitmapWithExtend.recycle();
            }
            extractContentBmp.recycle();
            return null;
        }
        Bitmap cropMaskBitmap = BitmapUtil.cropBitmap(mask4BitmapWithExtend, cropRect);
        if (cropMaskBitmap == null) {
            LogUtil.e(TAG, "[extractSelectedLayer] crop mastImage error, point:" + contours);
            if (mask4BitmapWithExtend != null) {
                mask4BitmapWithExtend.recycle();
            }
            extractContentBmp.recycle();
            return null;
        }
        // The mask is kept as ALPHA_8, and the converted copy replaces the crop, which is
        // recycled.
        if (cropMaskBitmap.getConfig() != Bitmap.Config.ALPHA_8) {
            Bitmap srcMaskBitmap = cropMaskBitmap;
            cropMaskBitmap = cropMaskBitmap.copy(Bitmap.Config.ALPHA_8, false);
            srcMaskBitmap.recycle();
        }
        if (mask4BitmapWithExtend != null) {
            mask4BitmapWithExtend.recycle();
        }
        LayerInfo layerInfo = new LayerInfo();
        layerInfo.setContentBitmap(extractContentBmp);
        List<float[]> points = pointToArray(contours);
        layerInfo.setPoints(points);
        layerInfo.setMaskBitmap(cropMaskBitmap);
        layerInfo.setMaskRect(new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom));
        return layerInfo;
    }

    /**
     * Flattens each contour into alternating x and y values; for example [(3,4),(5,6)] becomes
     * {3,4,5,6}.
     */
    private List<float[]> pointToArray(List<List<Point>> tempList) {
        List<float[]> points = new ArrayList<>();
        for (List<Point> list : tempList) {
            float[] floats = new float[list.size() * 2];
            for (int j = 0; j < list.size(); ++j) {
                Point point = list.get(j);
                floats[j * 2] = point.x;
                floats[j * 2 + 1] = point.y;
            }
            points.add(floats);
        }
        return points;
    }

    /**
     * Scales the longer side to the target and the other side in proportion, truncating both.
     * Example: 1920x1080 at 960 gives ratio 0.5 and 960x540, and 1000x333 gives ratio 0.96 and
     * 960x319.
     */
    public static int[] getExtractBitmapSize(int w, int h, int extractLayerSizeBitmapMaxSize) {
        if (extractLayerSizeBitmapMaxSize == DEFAULT_EXTRACT_FLAG) {
            extractLayerSizeBitmapMaxSize = DEFAULT_EXTRACT_LAYER_SIZE_BITMAP_MAX_SIZE;
        }
        float ratio = extractLayerSizeBitmapMaxSize / (float) Math.max(w, h);
        int[] sizeArray = new int[2];
        sizeArray[0] = (int) (w * ratio);
        sizeArray[1] = (int) (h * ratio);
        return sizeArray;
    }

    // 找寻点集合中的矩形左上和右下点返回该矩形
    private Rect getExtractRect(List<List<Point>> tempList) {
        int minLeft = Integer.MAX_VALUE;       //记录最小的left
        int minTop= Integer.MAX_VALUE;        //记录最小的top
        int maxRight=0;     //记录最大的right
        int maxBottom=0;    //记录最大的bottom
        for (List<Point> list : tempList) {
            for (Point point : list) {
                minLeft = Math.min(minLeft, point.x);
                minTop = Math.min(minTop, point.y);
                maxRight = Math.max(maxRight, point.x);
                maxBottom = Math.max(maxBottom, point.y);
            }
        }
        // Right and bottom are the largest coordinates themselves, so points spanning x from 10 to
        // 20 give a width of 10.
        return new Rect(minLeft,minTop , maxRight, maxBottom);
    }

}
