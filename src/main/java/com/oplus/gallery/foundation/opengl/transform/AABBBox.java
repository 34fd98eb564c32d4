/*
 * Holds the four corners of a rectangle as 3D points in a 12-float array, three floats per corner
 * in LT, LB, RT, RB order, and keeps a second copy transformed by a Matrix. Callers fill
 * sourcePoints with set or a constructor, then call mapByMatrix to copy and transform them into
 * mappedPoints. They then read single coordinates with get, or the 2D bounding rectangle with
 * getOutBound. workRect is the shared lock for mapByMatrix, get and getOutBound, and getOutBound
 * also uses it as scratch before copying into outBound.
 */
package com.oplus.gallery.foundation.opengl.transform;

import android.graphics.RectF;

/**
 * 轴对齐包围盒矩形
 *
 */
public class AABBBox {
    /**
     * 左上角X
     */
    public static final int LTX = 0;
    /**
     * 左上角Y
     */
    public static final int LTY = 1;
    /**
     * 左上角Z
     */
    public static final int LTZ = 2;
    /**
     * 左下角X
     */
    public static final int LBX = 3;
    /**
     * 左下角Y
     */
    public static final int LBY = 4;
    /**
     * 左下角Z
     */
    public static final int LBZ = 5;
    /**
     * 右上角X
     */
    public static final int RTX = 6;
    /**
     * 右上角Y
     */
    public static final int RTY = 7;
    /**
     * 右上角Z
     */
    public static final int RTZ = 8;
    /**
     * 右下角X
     */
    public static final int RBX = 9;
    /**
     * 右下角Y
     */
    public static final int RBY = 10;
    /**
     * 右下角Z
     */
    public static final int RBZ = 11;

    //中间结果矩形，同时作为同步锁
    public final RectF workRect = new RectF();

    /**
     * Sized RBZ + 1 = 12, for four corners times x, y and z; the constants above are offsets into
     * this array and into mappedPoints.
     */
    public float[] sourcePoints = new float[AABBBox.RBZ + 1];
    /**
     * All zeros until mapByMatrix first runs, so get and getOutBound return zeros before that.
     */
    public float[] mappedPoints = new float[AABBBox.RBZ + 1];
    /**
     * Returned by reference from getOutBound, so each call overwrites the rectangle that an
     * earlier caller holds.
     */
    public RectF outBound = new RectF();

    public AABBBox() {
    }

    /**
     * 获取变换后矩形某个坐标值
     *
     * @param coord {@link #LTX} {@link #LTY} {@link #LTZ} {@link #LBX} {@link #LBY} {@link #LBZ}
     *              {@link #RTX} {@link #RTY} {@link #RTZ} {@link #RBX} {@link #RBY} {@link #RBZ}
     * @return 变换后某个顶点的坐标值
     * @see #mapByMatrix(Matrix)
     */
    public final float get(int coord) {
        if (coord < AABBBox.LTX || coord > AABBBox.RBZ) {
            throw new ArrayIndexOutOfBoundsException(String.format("position must between LTX(%d) and RBZ(%d), now is %d",
                    AABBBox.LTX, AABBBox.RBZ, coord));
        }
        synchronized (workRect) {
            return mappedPoints[coord];
        }
    }

    public RectF getOutBound() {
        synchronized (workRect) {
            workRect.left = Float.POSITIVE_INFINITY;
            workRect.right = Float.NEGATIVE_INFINITY;
            workRect.top = Float.POSITIVE_INFINITY;
            workRect.bottom = Float.NEGATIVE_INFINITY;
            int boundsPointCount = mappedPoints.length;
            // Steps by 3 so i lands on each corner's x (0, 3, 6, 9) and i + 1 on its y; z is
            // ignored. The infinities seeded above make the first corner win every comparison.
            // Example: corners (0,0), (0,50), (100,0), (100,50) give left 0, top 0, right 100,
            // bottom 50.
            for (int i = 0; i < boundsPointCount; i += 3) {
                workRect.left = Math.min(mappedPoints[i + AABBBox.LTX], workRect.left);
                workRect.right = Math.max(mappedPoints[i + AABBBox.LTX], workRect.right);
                workRect.top = Math.min(mappedPoints[i + AABBBox.LTY], workRect.top);
                workRect.bottom = Math.max(mappedPoints[i + AABBBox.LTY], workRect.bottom);
            }
            outBound.set(workRect);
            return outBound;
        }
    }

    /**
     * 将原始顶点复制后用矩阵进行变换，结果保存在{@link #mappedPoints}中
     *
     * @param matrix 变换矩阵
     *               @see #getOutBound()
     */
    public void mapByMatrix(Matrix matrix) {
        int currentCoordSize = sourcePoints.length;
        synchronized (workRect) {
            for (int i = 0; i < currentCoordSize; i++) {
                mappedPoints[i] = sourcePoints[i];
            }
            // Transforms in place as points with w = 1, so translation applies; the copy above
            // leaves sourcePoints untouched for later remaps.
            matrix.map3DPoints(mappedPoints);
        }
    }

    public void set(RectF rectF) {
        set(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    /**
     * Puts every corner at z = 0; e.g. set(0, 0, 100, 50) gives sourcePoints 0,0,0, 0,50,0,
     * 100,0,0, 100,50,0.
     */
    public void set(float left, float top, float right, float bottom) {
        set(left, top, 0, left, bottom, 0, right, top, 0, right, bottom, 0);
    }

    public void set(float LTX, float LTY, float LTZ, float LBX, float LBY, float LBZ, float RTX, float RTY, float RTZ, float RBX, float RBY, float RBZ) {
        sourcePoints[AABBBox.LTX] = LTX;
        sourcePoints[AABBBox.LTY] = LTY;
        sourcePoints[AABBBox.LTZ] = LTZ;
        sourcePoints[AABBBox.LBX] = LBX;
        sourcePoints[AABBBox.LBY] = LBY;
        sourcePoints[AABBBox.LBZ] = LBZ;
        sourcePoints[AABBBox.RTX] = RTX;
        sourcePoints[AABBBox.RTY] = RTY;
        sourcePoints[AABBBox.RTZ] = RTZ;
        sourcePoints[AABBBox.RBX] = RBX;
        sourcePoints[AABBBox.RBY] = RBY;
        sourcePoints[AABBBox.RBZ] = RBZ;
    }

    public AABBBox(RectF rectF) {
        this(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    public AABBBox(float left, float top, float right, float bottom) {
        this(left, top, 0, left, bottom, 0, right, top, 0, right, bottom, 0);
    }

    public AABBBox(float LTX, float LTY, float LTZ, float LBX, float LBY, float LBZ, float RTX, float RTY, float RTZ, float RBX, float RBY, float RBZ) {
        set(LTX, LTY, LTZ, LBX, LBY, LBZ, RTX, RTY, RTZ, RBX, RBY, RBZ);
    }
}
