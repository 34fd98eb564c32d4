/*
 * Describes one mosaic brush stroke: its pattern, a size progress and a flag, plus a BrushItem
 * configured from the pattern and a buffer of touch points. The nested Pattern enum holds
 * per-style brush parameters as three-entry arrays (minimum, middle, maximum). Flow, spacing,
 * hardness and randomize take the middle entry, while size is interpolated from minimum to maximum
 * over a 0–100 progress; each result is clamped to the TYPE_1 value range. Points are appended by
 * updatePoints and drained by getPoints under the same lock, so each point is returned once.
 * MosaicSize holds the slider progress, and BrushState names the stages of a stroke.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.processor;

import android.graphics.Matrix;
import android.graphics.PointF;

import co.miveza.renderer.entities.BrushItem;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.math.MathUtils;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.EffectConfig;

import java.util.ArrayList;
import java.util.List;

public class MosaicEntry {
    /**
     * Progress span over which Pattern.getValue interpolates from the minimum entry to the maximum
     * entry.
     */
    public static final int PROGRESS_RANGE = 100;
    private static final String TAG = "MosaicEntry";
    public static final String BRUSH_MODE_PAINT = "paint";
    public static final String BRUSH_MODE_MASK = "mask";
    public static final int MINIMUM_SIZE_INDEX = 0;
    public static final int MIDDLE_SIZE_INDEX = 1;
    public static final int MAXIMUM_SIZE_INDEX = 2;

    public Pattern pattern;
    public int mosaicFlag;

    public int size;
    public List<PointF> points = new ArrayList<>();
    public BrushItem brushItem;

    /**
     * The pattern must be non-null, because every brush field is read from it. The brush size
     * comes from pattern.getSize(size).
     */
    public MosaicEntry(Pattern pattern, int size, int mosaicFlag) {
        this.pattern = pattern;
        this.size = size;
        // For PIXEL with size 50, the brush size is (0.5-0.14)/100*50+0.14 = 0.32 before clamping.
        // The other values are flow 1, spacing 0.5, hardness 0.5, randomize 0 and mosaic size 0.1.
        BrushItem item = new BrushItem();
        item.size = this.pattern.getSize(this.size);
        item.flow = this.pattern.getFlow();
        item.randomize = this.pattern.getRandomize();
        item.spacing = this.pattern.getSpacing();
        item.hardness = this.pattern.getHardness();
        item.texture = this.pattern.getPattern();
        item.mosaicSize = this.pattern.getMosaicSize();
        brushItem = item;
        this.mosaicFlag = mosaicFlag;
    }

    /**
     * 自动马赛克笔刷大小动态处理
     *
     * @param maskBitMapWidth 原始位图的宽
     * @param maskBitMapHeight 原始位图的高
     * @param rectH 人脸图块的高
     * @return curBrushSize 当前笔刷大小
     */
    public float calculateBrushItemSizeForAutoBurnishedRect(int rectH, int maskBitMapWidth, int maskBitMapHeight) {
        // Scales the face-block height by the bitmap's longer side. For example, rectH 200 on a
        // 4000x3000 bitmap gives 2.8*200/4000 = 0.14.
        float brushSizeRadio = 2.8f;
        float maxLength = Math.max(maskBitMapWidth, maskBitMapHeight);
        // A zero-sized bitmap would divide by zero, so the method returns a fallback size of 0.005
        // instead.
        if (maxLength == 0) {
            GLog.e(TAG, "calculateBrushItemSizeForAutoBurnishedRect bitmap width or height is not valid.");
            return 0.005f;
        }
        float curBrushSize = brushSizeRadio * rectH / maxLength;
        GLog.d(TAG, "brushItem size:" + curBrushSize + ", rectH:" + rectH);
        return curBrushSize;
    }

    public BrushItem getBrushItem() {
        return brushItem;
    }

    public int getMosaicFlag() {
        return mosaicFlag;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Drains the buffer: returns a copy of the points gathered since the last call and clears the
     * list. It shares the lock with updatePoints, so no point is lost or returned twice.
     */
    public synchronized List<PointF> getPoints() {
        List<PointF> copy = new ArrayList<>();
        copy.addAll(points);
        points.clear();
        return copy;
    }

    public int getSize() {
        return size;
    }

    /**
     * Overwrites the size the constructor derived from the pattern.
     */
    public void updateBrushItemSize(float newSize) {
        brushItem.size = newSize;
    }

    public void updateBrushStrokeSize(Matrix matrix, float scale) {
        if (brushItem == null) {
            return;
        }
        // Converts the current brush size through the matrix with unprojectionRadius and floors it
        // at 0.005, then divides by scale. Each call starts from the size left by the previous
        // one.
        float strokeSize = MathUtils.unprojectionRadius(matrix, brushItem.size);
        strokeSize = Math.max(strokeSize, 0.005f);
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d(TAG, "updateBrushStrokeSize size" + strokeSize);
        }

        // A non-positive scale is treated as 1, which avoids dividing by zero or flipping the
        // sign.
        if (scale <= 0) {
            scale = 1f;
        }
        brushItem.size = strokeSize / scale;
    }

    public synchronized void updatePoints(PointF newPoint) {
        points.add(newPoint);
    }

    /**
     * Each style supplies a brush mode, a texture name, a mosaic size and five three-value arrays
     * in the order flow, spacing, hardness, randomize, size.
     */
    public enum Pattern {
        PIXEL(BRUSH_MODE_MASK, "mosaic", 0.1f, new float[] {1.f, 1.f, 1.f}, new float[] {0.5f, 0.5f, 0.5f},
            new float[] {0.5f, 0.5f, 0.5f}, new float[] {0.0f, 0.0f, 0.0f},
            new float[] {0.14f, 0.25f, 0.5f}),
        BLUR(BRUSH_MODE_MASK, "blur", 0.0f, new float[] {1.f, 1.f, 1.f}, new float[] {0.5f, 0.5f, 0.5f}, new float[] {1.f
            , 1.f, 1.f}, new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.14f, 0.25f, 0.5f}),
        DOT(BRUSH_MODE_PAINT, "dot", 0.24f, new float[] {1.f, 1.f, 1.f}, new float[] {0.5f, 0.5f, 0.5f},
            new float[] {0.5f, 0.5f, 0.5f}, new float[] {0.0f, 0.0f, 0.0f},
            new float[] {0.15f, 0.25f, 0.56f}),
        BURNISHED(BRUSH_MODE_PAINT, "stroke_3", 0.0f, new float[] {1.0f, 1.0f, 1.0f}, new float[] {0.15f, 0.15f,
            0.15f}, new float[] {1.0f, 1.0f, 1.0f}, new float[] {0.8f, 0.8f, 0.8f}, new float[] {0.1f, 0.2f, 0.3f}),
        /**
         * POLKA_DOT and CAMOUFLAGE have all-zero arrays, so every getter yields 0 clamped into the
         * TYPE_1 range.
         */
        POLKA_DOT(BRUSH_MODE_PAINT, "polka_dot", 0.0f,
            new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.0f, 0.0f, 0.0f},
            new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.0f, 0.0f, 0.0f}),
        CAMOUFLAGE(BRUSH_MODE_PAINT, "camouflage", 0.0f, new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.0f, 0.0f,
            0.0f}, new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.0f, 0.0f, 0.0f});

        private final String mBrushMode;
        private final String mPattern;
        private final float mMosaicSize;
        private final float[] mFlowBuf;
        private final float[] mSpacingBuf;
        private final float[] mHardnessBuf;
        private final float[] mRandomizeBuf;
        private final float[] mSizeBuf;

        Pattern(String brushMode, String pattern, float mosaicSize, float[] flow, float[] spacing, float[] hardness,
            float[] randomize, float[] size) {
            this.mBrushMode = brushMode;
            this.mPattern = pattern;
            this.mMosaicSize = mosaicSize;
            this.mFlowBuf = flow;
            this.mSpacingBuf = spacing;
            this.mHardnessBuf = hardness;
            this.mRandomizeBuf = randomize;
            this.mSizeBuf = size;
        }

        /**
         * Interpolates linearly from the minimum entry at progress 0 to the maximum at
         * PROGRESS_RANGE; the middle entry is not used. For DOT's size array, progress 0 gives
         * 0.15 and progress 100 gives 0.56.
         */
        private float getValue(float[] buff, int progress) {
            return ((buff[MAXIMUM_SIZE_INDEX] - buff[MINIMUM_SIZE_INDEX]) / PROGRESS_RANGE) * progress + buff[
                MINIMUM_SIZE_INDEX];
        }

        public String getBrushMode() {
            return mBrushMode;
        }

        public float getFlow() {
            // An array with fewer than three entries is rejected with a warning and 0, because
            // index MAXIMUM_SIZE_INDEX must exist. The other getters apply the same guard.
            if (mFlowBuf == null || mFlowBuf.length <= MAXIMUM_SIZE_INDEX) {
                GLog.w(TAG, "getFlow, error value!");
                return 0f;
            }

            return MathUtils.clamp(mFlowBuf[MIDDLE_SIZE_INDEX], EffectConfig.ValueType.TYPE_1.minValue(),
                EffectConfig.ValueType.TYPE_1.maxValue());
        }

        public float getHardness() {
            if (mHardnessBuf == null || mHardnessBuf.length <= MAXIMUM_SIZE_INDEX) {
                GLog.w(TAG, "getHardness, error value!");
                return 0f;
            }

            return MathUtils.clamp(mHardnessBuf[MIDDLE_SIZE_INDEX], EffectConfig.ValueType.TYPE_1.minValue(),
                EffectConfig.ValueType.TYPE_1.maxValue());
        }

        public float getMosaicSize() {
            return mMosaicSize;
        }

        public String getPattern() {
            return mPattern;
        }

        public float getRandomize() {
            if (mRandomizeBuf == null || mRandomizeBuf.length <= MAXIMUM_SIZE_INDEX) {
                GLog.w(TAG, "getRandomize, error value!");
                return 0f;
            }

            return MathUtils.clamp(mRandomizeBuf[MIDDLE_SIZE_INDEX], EffectConfig.ValueType.TYPE_1.minValue(),
                    EffectConfig.ValueType.TYPE_1.maxValue());
        }

        public float getSize(int progress) {
            if (mSizeBuf == null || mSizeBuf.length <= MAXIMUM_SIZE_INDEX) {
                GLog.w(TAG, "getSize, error value!");
                return 0f;
            }

            // A progress outside 0–100 extrapolates past the array ends before the clamp brings it
            // back into range.
            return MathUtils.clamp(getValue(mSizeBuf, progress), EffectConfig.ValueType.TYPE_1.minValue(),
                    EffectConfig.ValueType.TYPE_1.maxValue());
        }

        public float getSpacing() {
            if (mSpacingBuf == null || mSpacingBuf.length <= MAXIMUM_SIZE_INDEX) {
                GLog.w(TAG, "getSpacing, error value!");
                return 0f;
            }

            return MathUtils.clamp(mSpacingBuf[MIDDLE_SIZE_INDEX], EffectConfig.ValueType.TYPE_1.minValue(),
                    EffectConfig.ValueType.TYPE_1.maxValue());
        }
    }

    public static class MosaicSize {
        public static final int MOSAIC_DEFAULT_SIZE = 50;
        /**
         * Slider progress for the stroke width, starting at 50.
         */
        public int mosaicWidthProgress = MOSAIC_DEFAULT_SIZE;

        public MosaicSize() {
        }

        public int getMosaicWidthProgress() {
            return mosaicWidthProgress;
        }

        public void setMosaicWidthProgress(int mosaicWidthProgress) {
            this.mosaicWidthProgress = mosaicWidthProgress;
        }
    }

    public enum BrushState {
        INIT,
        START,
        ADD,
        HOLD,
        FINISH
    }
}
