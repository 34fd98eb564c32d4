/*
 * Mutable record for one segmented layer: its id, content and mask bitmaps, mask rectangle, point
 * list, and eliminated and passerby flags. getSegmentRect rescales the mask rectangle into
 * extract-space pixel coordinates.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.aieliminate.engine.EffectParamsHelper;

import java.util.List;

public class LayerInfo {
    private static final String TAG = LogTags.getPluginsImplTag("LayerInfo");
    private Bitmap mContentBitmap;
    /**
     * PasserbyInfo compares this id, cast to byte, against entries of the segmentation mask array
     * to find this layer's pixels.
     */
    private int mId;
    private boolean mIsEliminated;
    private boolean mIsPasserby;
    private Bitmap mMaskBitmap;
    private RectF mMaskRect;
    private List<float[]> mPoints;

    /**
     * Leaves the references null, the id at 0 and both flags false. Because the rectangle is null,
     * getSegmentRect returns null until setMaskRect is called.
     */
    public LayerInfo() {
    }

    public Bitmap getContentBitmap() {
        return mContentBitmap;
    }

    public int getId() {
        return mId;
    }

    public Bitmap getMaskBitmap() {
        return mMaskBitmap;
    }

    public RectF getMaskRect() {
        return mMaskRect;
    }

    public List<float[]> getPoints() {
        return mPoints;
    }

    /**
     * Returns null either when no mask rectangle is set or when the computed mask width is not
     * positive. Callers must handle null.
     */
    public Rect getSegmentRect(int extractWidth, int extractHeight, int extractFlag) {
        if (mMaskRect == null) {
            LogUtil.e(TAG, "[getSegmentRect] can't find position because maskRect is null");
            return null;
        }
        // Only element [0] of the size pair, the width, is used.
        int lnsMaskWidth = EffectParamsHelper.getExtractBitmapSize(extractWidth, extractHeight, extractFlag)[0];
        if (lnsMaskWidth <= 0) {
            LogUtil.e(TAG, "[getSegmentRect] lnsMaskWidth is less than 0, value: " + lnsMaskWidth);
            return null;
        }
        // A single ratio scales both axes, so heights are scaled by the width ratio. For example,
        // extractWidth 1000 and lnsMaskWidth 500 give a ratio of 2.0.
        float ratio = extractWidth / (float) lnsMaskWidth;
        Rect segmentLnsRect = new Rect();
        // Each edge is multiplied and then truncated toward zero by the int cast. With a ratio of
        // 2.0, a left edge of 10.7 becomes 21.4 and then 21.
        segmentLnsRect.set((int) (mMaskRect.left * ratio), (int) (mMaskRect.top * ratio),
                (int) (mMaskRect.right * ratio), (int) (mMaskRect.bottom * ratio));
        return segmentLnsRect;
    }

    public boolean isEliminated() {
        return mIsEliminated;
    }

    public boolean isPasserby() {
        return mIsPasserby;
    }

    public void setContentBitmap(Bitmap contentBitmap) {
        mContentBitmap = contentBitmap;
    }

    public void setEliminated(boolean eliminated) {
        mIsEliminated = eliminated;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        mMaskBitmap = maskBitmap;
    }

    public void setMaskRect(RectF maskRect) {
        mMaskRect = maskRect;
    }

    public void setPasserby(boolean passerby) {
        mIsPasserby = passerby;
    }

    public void setPoints(List<float[]> points) {
        mPoints = points;
    }
}
