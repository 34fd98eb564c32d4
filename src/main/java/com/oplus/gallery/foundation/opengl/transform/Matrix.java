/*
 * Wraps a 4x4 column-major float matrix, as used by android.opengl.Matrix, in the first 16 of 32
 * floats. The upper 16 receive multiplyMM results so that the product never overlaps its own
 * inputs, and the result is then copied back. translate, scale and rotate post-multiply the
 * current matrix in place, so their effect reaches points before any transform already present;
 * postConcat and preConcat choose the side explicitly. Points and vectors are mapped through
 * transformPoints with w = 1 or w = 0. setPolyToPoly3D uses buildAffineBasis with AABBBox's point
 * offsets to build a matrix that carries one corner layout onto another.
 */
package com.oplus.gallery.foundation.opengl.transform;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.Locale;

/**
 * 多维向量变换矩阵类，基于{@link android.opengl.Matrix}实现
 * 内部数组前16位为当前矩阵，后16位为运算临时结果
 *
 */
public class Matrix {
    public static final int MATRIX_COUNT_WITH_TEMP = 32;
    public static final int MATRIX_ELEM_COUNT = 16;
    /**
     * Holds the four-component product in mapVector before it is handed back to the vector.
     */
    public final float[] tempResult = new float[4];
    /**
     * Entries 0-3 hold the input vector and 4-7 the product in transformPoints, keeping
     * multiplyMV's input and output regions apart.
     */
    public final float[] scratch = new float[8];
    public float[] mMatrix;

    /**
     * 创建单位矩阵
     */
    public Matrix() {
        // The fresh array starts at zero; unitization then sets the lower 16 entries to identity.
        mMatrix = new float[MATRIX_COUNT_WITH_TEMP];
        unitization();
    }

    /**
     * 由点组构建仿射基矩阵
     *
     * @param output   源点组
     * @param offset   偏移
     * @param basis    输出的基矩阵
     * @param bodySize 除数
     * @param count    点数
     */
    public static void buildAffineBasis(float[] output, int offset, float[] basis, float bodySize, float count) {
        // Writes only entries 0, 1, 4, 5, 11, 12 and 13. The caller must preset the rest, which
        // setPolyToPoly3D does with identity.
        if (count == 2) {//两个顶点的情况
            // The two-point case derives both axes from the single LT-to-LB edge d = (dx, dy):
            // column 1 is d and column 0 is (dy, -dx), d turned a quarter. Example: LT (0,0), LB
            // (0,10) and bodySize 2 give column 0 = (5,0) and column 1 = (0,5), matching the
            // three-point result for an upright rectangle.
            basis[0] = (output[offset + AABBBox.LBY] - output[offset + AABBBox.LTY]) / bodySize;
            basis[4] = (output[offset + AABBBox.LBX] - output[offset + AABBBox.LTX]) / bodySize;

            basis[1] = (output[offset + AABBBox.LTX] - output[offset + AABBBox.LBX]) / bodySize;
            basis[5] = (output[offset + AABBBox.LBY] - output[offset + AABBBox.LTY]) / bodySize;

            basis[12] = output[offset + AABBBox.LTX];
            basis[13] = output[offset + AABBBox.LTY];
            basis[11] = 0.0f;
        } else {//三个及以上顶点的情况
            // Column 0 is the LT-to-RT edge and column 1 the LT-to-LB edge, both divided by
            // bodySize; entries 12-13 place the origin at LT.
            basis[0] = (output[offset + AABBBox.RTX] - output[offset + AABBBox.LTX]) / bodySize;
            basis[4] = (output[offset + AABBBox.LBX] - output[offset + AABBBox.LTX]) / bodySize;

            basis[1] = (output[offset + AABBBox.RTY] - output[offset + AABBBox.LTY]) / bodySize;
            basis[5] = (output[offset + AABBBox.LBY] - output[offset + AABBBox.LTY]) / bodySize;

            basis[12] = output[offset + AABBBox.LTX];
            basis[13] = output[offset + AABBBox.LTY];
            basis[11] = 0.0f;
        }
    }

    /**
     * size counts floats, not points, and the loop advances by pointLength; only x, y (and z) of
     * the product are written back, with no division by w.
     */
    public final void transformPoints(float[] src, int srcIndex, float[] dest, int destIndex, int size, int pointLength, boolean isPoint) {
        if (pointLength == 2) {
            for (int i = 0; i < size; i += 2) {
                scratch[0] = src[i + srcIndex];//2D点和2D向量
                scratch[1] = src[i + 1 + srcIndex];
                scratch[2] = 0;
                scratch[3] = isPoint ? 1 : 0; //1 : 0 => 点 : 向量
                // Writes the product of scratch[0..3] into scratch[4..7]; with w = 1 translation
                // is included, with w = 0 it is dropped. Example: after translate(10, 20), point
                // (1, 2) maps to (11, 22) but vector (1, 2) stays (1, 2).
                android.opengl.Matrix.multiplyMV(scratch, 4, mMatrix, 0, scratch, 0);
                dest[i + destIndex] = scratch[4];
                dest[i + 1 + destIndex] = scratch[5];
            }
        } else if (pointLength == 3) {
            for (int i = 0; i < size; i += 3) {
                scratch[0] = src[i + srcIndex];//3D点和3D向量
                scratch[1] = src[i + 1 + srcIndex];
                scratch[2] = src[i + 2 + srcIndex];
                scratch[3] = isPoint ? 1 : 0; //1 : 0 => 点 : 向量
                android.opengl.Matrix.multiplyMV(scratch, 4, mMatrix, 0, scratch, 0);
                dest[i + destIndex] = scratch[4];
                dest[i + 1 + destIndex] = scratch[5];
                dest[i + 2 + destIndex] = scratch[6];
            }
        }
    }

    /**
     * 判断是否变换矩阵定义结构相等
     *
     * @param matrix 要对比的其他矩阵
     * @return {@code true}表示相等
     */
    public boolean equalsTransform(Matrix matrix) {
        // All six vectors carry w = 1, so mapVector treats them as points and each image includes
        // the translation column.
        Vector rawY = new Vector(0.0f, 1.0f, 0.0f, 1);
        Vector rawX = new Vector(1.0f, 0.0f, 0.0f, 1);
        Vector rawZ = new Vector(0.0f, 0.0f, 1.0f, 1);

        Vector targetY = new Vector(0.0f, 1.0f, 0.0f, 1);
        Vector targetX = new Vector(1.0f, 0.0f, 0.0f, 1);
        Vector targetZ = new Vector(0.0f, 0.0f, 1.0f, 1);

        this.mapVector(targetY);
        this.mapVector(targetX);
        this.mapVector(targetZ);

        matrix.mapVector(rawY);
        matrix.mapVector(rawX);
        matrix.mapVector(rawZ);

        // Only the images of these three unit points are compared, through Vector.equals.
        return targetY.equals(rawY) && targetX.equals(rawX) && targetZ.equals(rawZ);
    }

    /**
     * 返回底层矩阵
     *
     * @return 底层矩阵数组
     */
    public float[] getMatrix() {
        return mMatrix;
    }

    /**
     * 将当前变换矩阵的逆矩阵输出到目标矩阵
     *
     * @param matrix 目标矩阵
     * @return 是否逆矩阵运算成功
     */
    public boolean invert(Matrix matrix) {
        // Writes into the target's lower 16 entries; the returned flag is invertM's, which is
        // false for a singular matrix.
        return android.opengl.Matrix.invertM(matrix.mMatrix, 0, mMatrix, 0);
    }

    /**
     * 是否为仿射变换矩阵，即最后一行为[0,0,0,1]
     *
     * @return {@code true}表示为仿射变换
     */
    public boolean isAffine() {
        // Indices 3, 7, 11 and 15 form the bottom row in column-major storage.
        return mMatrix[3] == 0.0 && mMatrix[7] == 0.0 && mMatrix[11] == 0.0 && mMatrix[15] == 1.0;
    }

    /**
     * 将点应用变形
     *
     * @param points 数据[x0,y0,x1,y1...]
     */
    public void map2DPoints(float[] points) {
        if (points == null) {
            return;
        }
        if (points.length % 2 != 0) {
            throw new IllegalArgumentException("Points size must be the times of 2");
        }
        transformPoints(points, 0, points, 0, points.length, 2, true);
    }

    /**
     * 将向量应用变形
     *
     * @param vectors 数据[x0,y0,x1,y1...]
     */
    public void map2DVectors(float[] vectors) {
        if (vectors == null) {
            return;
        }
        if (vectors.length % 2 != 0) {
            throw new IllegalArgumentException("Points size must be the times of 2");
        }
        transformPoints(vectors, 0, vectors, 0, vectors.length, 2, false);
    }

    /**
     * 将点应用变形
     *
     * @param points 数据[x0,y0,z0]
     */
    public void map3DPoints(float[] points) {
        if (points == null) {
            return;
        }
        if (points.length % 3 != 0) {
            throw new IllegalArgumentException("Points size must be the times of 3");
        }
        transformPoints(points, 0, points, 0, points.length, 3, true);
    }

    /**
     * 将向量应用变形
     *
     * @param vectors 数据[x0,y0,z0]
     */
    public void map3DVectors(float[] vectors) {
        if (vectors == null) {
            GLog.w("Matrix", "map3DVectors, vectors is null!");
            return;
        }
        if (vectors.length % 3 != 0) {
            throw new IllegalArgumentException("Points size must be the times of 2");
        }
        transformPoints(vectors, 0, vectors, 0, vectors.length, 3, false);
    }

    /**
     * 将向量进行变换并得到结果,要使用需要copy一个Vector对象
     *
     * @param vector 表示向量对象
     * @return 变换后的值, 和入参是同一个对象
     */
    public Vector mapVector(Vector vector) {
        // Reads four floats from the vector's value array and writes the product back into that
        // same vector, so the argument is changed and then returned.
        android.opengl.Matrix.multiplyMV(tempResult, 0, mMatrix, 0, vector.getValue(), 0);
        vector.setValue(tempResult);
        return vector;
    }

    /**
     * 原变形矩阵后接入输入变形矩阵, 即输入矩阵左乘当前矩阵
     *
     * @param matrix 输入矩阵
     */
    public void postConcat(Matrix matrix) {
        // multiplyMM computes lhs times rhs, here matrix × this, into entries 16-31, which are
        // then copied down over 0-15; a point is therefore transformed by this first and then by
        // matrix.
        android.opengl.Matrix.multiplyMM(mMatrix, MATRIX_ELEM_COUNT, matrix.mMatrix, 0, mMatrix, 0);
        for (int i = MATRIX_ELEM_COUNT, j = 0; i < MATRIX_COUNT_WITH_TEMP; i++, j++) {
            mMatrix[j] = mMatrix[i];
        }
    }

    /**
     * 输入变形矩阵后接入原变形矩阵, 即输入矩阵右乘当前矩阵
     *
     * @param matrix 输入矩阵
     */
    public void preConcat(Matrix matrix) {
        // Computes this × matrix, so points go through matrix first; it uses the same
        // scratch-and-copy step as postConcat.
        android.opengl.Matrix.multiplyMM(mMatrix, MATRIX_ELEM_COUNT, mMatrix, 0, matrix.mMatrix, 0);
        for (int i = MATRIX_ELEM_COUNT, j = 0; i < MATRIX_COUNT_WITH_TEMP; i++, j++) {
            mMatrix[j] = mMatrix[i];
        }
    }

    /**
     * 恢复单位化初始变形状态
     */
    public void reset() {
        unitization();
    }

    /**
     * 绕z轴以指定中心点旋转矩阵
     *
     * @param degrees 角度
     * @param px      中心点x, 中心点是基于矩阵变换原点位置
     * @param py      中心点y, 中心点是基于矩阵变换原点位置
     */
    public void rotate(float degrees, float px, float py) {
        // 先平移到中心点，使旋转以中心点进行
        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        // Because translateM and rotateM post-multiply, the result is M·T(px,py)·R·T(-px,-py): a
        // point is rotated about (px, py) before the existing transform M applies.
        android.opengl.Matrix.rotateM(mMatrix, 0, degrees, 0f, 0f, 1f);
        // 最后逆变换移动到原始位置
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    /**
     * 直接进行矩阵缩放变换,以原点为中心
     *
     * @param sx 缩放X
     * @param sy 缩放Y
     * @param sz 缩放Z
     */
    public void scale(float sx, float sy, float sz) {
        android.opengl.Matrix.scaleM(mMatrix, 0, sx, sy, sz);
    }

    /**
     * 复制输入矩阵的值
     *
     * @param matrix 矩阵
     */
    public void set(Matrix matrix) {
        // Copies only the 16 live entries; this instance's scratch half is left as it was.
        System.arraycopy(matrix.mMatrix, 0, mMatrix, 0, MATRIX_ELEM_COUNT);
    }

    /**
     * 用当前矩阵将源点组变换后写入目标点组
     *
     * @param src       源多边形点组
     * @param srcIndex  源起始序号
     * @param dst       目标多边形点组
     * @param dstIndex  目标起始序号
     * @param pointSize 要变换的数据长度
     * @return 点组为空时返回{@code false}
     */
    public boolean setPolyToPoly2D(float[] src, int srcIndex, float[] dst, int dstIndex, int pointSize) {
        // Maps src through the current matrix into dst without changing the matrix; pointSize
        // counts floats, so two points need 4.
        if (src == null || dst == null) {
            return false;
        }
        transformPoints(src, srcIndex, dst, dstIndex, pointSize, 2, true);
        return true;
    }

    /**
     * 设置成输入源多边形变换到目标多边形所产生的矩阵
     *
     * @param src       源多边形点组
     * @param srcIndex  源起始序号
     * @param dst       目标多边形点组
     * @param dstIndex  目标起始序号
     * @param pointSize 多边形点总数
     * @return 点组为空时返回{@code false}
     */
    public boolean setPolyToPoly3D(float[] src, int srcIndex, float[] dst, int dstIndex, int pointSize) {
        if (src == null || dst == null) {
            return false;
        } else if (pointSize == 0) {
            reset();
            return true;
        } else if (pointSize == 1) {
            // One point fixes only a translation: with src (3, 4) and dst (10, 20) the result is
            // identity translated by (7, 16).
            reset();
            //src组距离dst组偏差值
            float offsetX = dst[dstIndex] - src[srcIndex];
            float offsetY = dst[dstIndex + 1] - src[srcIndex + 1];
            translate(offsetX, offsetY);
            return true;
        } else {
            // Both identities matter because buildAffineBasis leaves most entries alone, so the
            // basis stays a proper affine matrix.
            float[] srcMatrix = new float[MATRIX_ELEM_COUNT];
            float[] androidOpScratch = new float[MATRIX_COUNT_WITH_TEMP];
            android.opengl.Matrix.setIdentityM(srcMatrix, 0);
            android.opengl.Matrix.setIdentityM(androidOpScratch, 0);

            float srcDx1 = src[srcIndex + 3] - src[srcIndex + 0];
            float srcDy1 = src[srcIndex + 4] - src[srcIndex + 1];

            if (pointSize != 2) {
                //源多边形面积值,结果未被使用
                float srcDy2 = src[srcIndex + 1] - src[srcIndex + 7];
                Math.round((srcDy1 * (src[srcIndex + 6] - src[srcIndex + 0]) + srcDx1 * srcDy2) / 2);
            }

            // bodySize 2 divides both bases alike and cancels in D·S⁻¹, so the result does not
            // depend on it.
            int  matrixDivVal = 2;
            Matrix.buildAffineBasis(src, srcIndex, srcMatrix, matrixDivVal, pointSize);
            android.opengl.Matrix.invertM(androidOpScratch, 0, srcMatrix, 0); //求源基矩阵的逆矩阵
            matrixDivVal = 2;
            // Reuses srcMatrix for the dst basis; its inverse was already taken into
            // androidOpScratch, so the source basis is no longer needed.
            Matrix.buildAffineBasis(dst, dstIndex, srcMatrix, matrixDivVal, pointSize);
            // The result D·S⁻¹ goes to the scratch's upper half and maps the src frame onto the
            // dst frame. Example: src LT (0,0), LB (0,10), RT (10,0) and dst LT (5,5), LB (5,25),
            // RT (25,5) give scale 2 with translation (5,5), sending (10,0) to (25,5).
            android.opengl.Matrix.multiplyMM(androidOpScratch, MATRIX_ELEM_COUNT, srcMatrix, 0, androidOpScratch, 0);
            for (int i = 0; i < MATRIX_ELEM_COUNT; i++) {
                mMatrix[i] = androidOpScratch[i + MATRIX_ELEM_COUNT];
            }
            return true;
        }
    }

    /**
     * 绕z轴以指定中心点旋转矩阵,直接覆盖当前矩阵,而不是后续累积
     *
     * @param a  angle
     * @param px 中心点x, 中心点是基于矩阵变换原点位置
     * @param py 中心点y, 中心点是基于矩阵变换原点位置
     */
    public void setRotate(float a, float px, float py) {
        // Resets first, so earlier transforms are discarded, unlike rotate.
        android.opengl.Matrix.setIdentityM(mMatrix, 0);
        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        android.opengl.Matrix.rotateM(mMatrix, 0, a, 0f, 0f, 1f);
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    @Override
    public String toString() {
        // Prints storage order four values per line, so each printed line is one column of the
        // column-major matrix.
        return String.format(Locale.ENGLISH, "Matrix[%n"
                        + "       %f %f %f %f%n"
                        + "       %f %f %f %f%n"
                        + "       %f %f %f %f%n"
                        + "       %f %f %f %f];"
                , mMatrix[0], mMatrix[1], mMatrix[2], mMatrix[3], mMatrix[4], mMatrix[5]
                , mMatrix[6], mMatrix[7], mMatrix[8], mMatrix[9], mMatrix[10], mMatrix[11]
                , mMatrix[12], mMatrix[13], mMatrix[14], mMatrix[15]);
    }

    /**
     * 直接进行矩阵平移变换
     *
     * @param postX X平移量
     * @param postY Y平移量
     */
    public void translate(float postX, float postY) {
        android.opengl.Matrix.translateM(mMatrix, 0, postX, postY, 0);
    }

    /**
     * 将变换矩阵单位化，方便对矩阵本身参数进行直接赋值设置。避免多次变换乱序问题
     */
    public void unitization() {
        // Only the 16 live entries are set; the scratch half is not touched.
        android.opengl.Matrix.setIdentityM(mMatrix, 0);
    }

    /**
     * 在固定位置进行矩阵缩放变换，中心点位置不发生变化
     *
     * @param sx 缩放X
     * @param sy 缩放Y
     * @param sz 缩放Z
     * @param px 中心X
     * @param py 中心Y
     */
    public void scale(float sx, float sy, float sz, float px, float py) {
        // Same pivot pattern as rotate: scaling happens about (px, py) before the existing
        // transform, while z scales about 0.
        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        android.opengl.Matrix.scaleM(mMatrix, 0, sx, sy, sz);
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    /**
     * 直接进行矩阵平移变换
     *
     * @param postX X平移量
     * @param postY Y平移量
     * @param postZ Z平移量
     */
    public void translate(float postX, float postY, float postZ) {
        android.opengl.Matrix.translateM(mMatrix, 0, postX, postY, postZ);
    }

    /**
     * 直接进行矩阵旋转变换
     *
     * @param a 旋转角度
     * @param x 旋转轴x分量
     * @param y 旋转轴y分量
     * @param z 旋转轴z分量
     */
    public void rotate(float a, float x, float y, float z) {
        android.opengl.Matrix.rotateM(mMatrix, 0, a, x, y, z);
    }

    /**
     * 使用数组设置值
     *
     * @param values 完整的矩阵阵列值
     */
    public Matrix(float[] values) {
        mMatrix = new float[MATRIX_COUNT_WITH_TEMP];
        // values must hold at least 32 floats, since the scratch half is copied too; a shorter
        // array makes arraycopy throw.
        System.arraycopy(values, 0, mMatrix, 0, MATRIX_COUNT_WITH_TEMP);
    }
}
