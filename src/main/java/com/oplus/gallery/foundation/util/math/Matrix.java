package com.oplus.gallery.foundation.util.math;

import android.util.Log;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * The matrix implementation.
 */
public class Matrix implements Closeable {
    /**
     * Enough floats for two 4x4 matrices, the size each instance allocates for mMatrix.
     */
    public static final int MATRIX_COUNT_WITH_TEMP = 32;

    /**
     * One column-major 4x4 matrix, the layout android.opengl.Matrix reads and writes.
     */
    public static final int MATRIX_ELEM_COUNT = 16;

    /**
     * Shared by all instances and locked on itself; mapVector overwrites it on every call and copies it
     * out before returning.
     */
    public static final float[] tempPoint = new float[4];

    /**
     * The first four floats hold the input vector and the last four receive the product, so
     * multiplyMV never writes over the values it is reading.
     */
    public static final float[] scratch = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Every access synchronizes on the queue itself.
     */
    public static final Queue<Matrix> pool = new ArrayDeque<>();

    /**
     * All its mutators and its recycle are no-ops, so the one shared instance is never changed by
     * those calls and never enters the pool.
     */
    public static final Matrix EMPTY_MATRIX = new EmptyMatrix();

    /**
     * Elements 0 to 15 hold the current matrix; 16 to 31 are scratch for concat results, because
     * multiplyMM's result must not overlap its inputs.
     */
    public float[] mMatrix;
    /**
     * Guards recycle() so the same instance is not offered to the pool twice.
     */
    public boolean recycled = false;

    /**
     * Constructor.
     */
    public Matrix() {
        mMatrix = new float[MATRIX_ELEM_COUNT * 2];
        unitization();
    }

    /**
     * For close() method of matrix, for release the matrix resource in try-with-resource block.
     *
     * @see #recycle()
     */
    @Override
    public void close() {
        // Lets try-with-resources hand the matrix back to the pool.
        recycle();
    }

    /**
     * Verify the matrix is whether or not to be the same transform to target matrix.
     *
     * @param matrix the target matrix.
     * @return true for the same transform, otherwise not.
     */
    public boolean equalsTransform(Matrix matrix) {
        // Compares where both matrices send the same three sample points; Vector.equals allows a
        // difference below 1e-6 per component, including w.
        boolean result = true;
        Vector row1 = new Vector(0, 1, 0, 1);
        Vector row2 = new Vector(1, 0, 0, 1);
        Vector row3 = new Vector(0, 0, 1, 1);

        Vector col1 = new Vector(0, 1, 0, 1);
        Vector col2 = new Vector(1, 0, 0, 1);
        Vector col3 = new Vector(0, 0, 1, 1);

        mapVector(row1);
        mapVector(row2);
        mapVector(row3);

        matrix.mapVector(col1);
        matrix.mapVector(col2);
        matrix.mapVector(col3);

        result &= row1.equals(col1) && row2.equals(col2) && row3.equals(col3);

        return result;
    }

    /**
     * Get the matrix.
     *
     * @return the matrix whitch float array.
     */
    public float[] getMatrix() {
        // Returns the backing array, all 32 elements, of which only the first 16 are the matrix.
        return mMatrix;
    }

    /**
     * Inverts this matrix into result.
     *
     * @param result the matrix inverse mapping to.
     * @return true for the result contains valid values.
     */
    public boolean invert(Matrix result) {
        // invertM returns false when the matrix has no inverse.
        return android.opengl.Matrix.invertM(result.mMatrix, 0, mMatrix, 0);
    }

    /**
     * Judging whether or not to be the affine transform.
     *
     * @return true for the matrix is affine transform.
     */
    public boolean isAffine() {
        return (mMatrix[3] == 0 && mMatrix[7] == 0 && mMatrix[11] == 0 && mMatrix[15] == 1);
    }

    /**
     * Dumps content if this is not finite.
     *
     * @return a dump info if matrix is not finite.
     */
    public String dumpFinite() {
        // Returns an empty string when every value is finite, so callers can log the result
        // without checking.
        if (!isFinite()) {
            return toString();
        } else {
            return "";
        }
    }

    /**
     * Judging whether all the values of the matrix are finite.
     *
     * @return true for all values of the matrix are finite.
     */
    public boolean isFinite() {
        // Scans all 32 elements, so values left in the scratch half count as well.
        for (float value : mMatrix) {
            if (!Float.isFinite(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Map 2d points.
     *
     * @param points the points wait to map.
     */
    public void map2DPoints(float[] points) {
        if (points == null) {
            return;
        }
        if (points.length % 2 != 0) {
            throw new IllegalArgumentException("Points size must be the times of 2");
        }
        // The count passed is the number of floats, not points; mapPoints steps by 2, and w = 1 so
        // translation applies.
        mapPoints(points, 0, points, 0,
            points.length, 2, true);
    }

    /**
     * 2D map vectors, the translation is not applied.
     *
     * @param vectors wait to map x-y vector.
     */
    public void map2DVectors(float[] vectors) {
        if (vectors == null) {
            return;
        }
        if (vectors.length % 2 != 0) {
            throw new IllegalArgumentException("Points size must be the times of 2");
        }
        // w = 0 here, so only the linear part acts and the translation column is ignored.
        mapPoints(vectors, 0, vectors, 0,
            vectors.length, 2, false);
    }

    /**
     * Map the points, with x y z.
     *
     * @param points the points, the length of points must be the times of 3.
     */
    public void map3DPoints(float[] points) {
        if (points == null) {
            return;
        }
        if (points.length % 3 != 0) {
            throw new IllegalArgumentException("Points size must be the times of 3");
        }
        mapPoints(points, 0, points, 0,
            points.length, 3, true);
    }

    /**
     * Map the vectors, with x y z.
     *
     * @param vectors wait to map x-y-z vectors.
     */
    public void map3DVectors(float[] vectors) {
        if (vectors == null) {
            Log.w("Matrix", "map3DVectors, vectors is null!");
            return;
        }
        if (vectors.length % 3 != 0) {
            throw new IllegalArgumentException("Points size must be the times of 2");
        }
        mapPoints(vectors, 0, vectors, 0,
            vectors.length, 3, false);
    }

    /**
     * Map vector.
     *
     * @param vi the vector wait to map.
     * @return mapped vector.
     */
    public Vector mapVector(Vector vi) {
        // The product goes to tempPoint first because multiplyMV's result must not overlap its
        // input; unitization then renormalizes DIRECTION vectors.
        synchronized (tempPoint) {
        android.opengl.Matrix.multiplyMV(tempPoint, 0, mMatrix, 0, vi.components, 0);

        for (int i = 0; i < tempPoint.length; i++) {
            vi.components[i] = tempPoint[i];
        }
        }

        vi.unitization();

        return vi;
    }

    /**
     * Post concatenate this matrix with given matrix.
     *
     * @param other the other matrix wait to concat.
     */
    public void postConcat(Matrix other) {
        // Writes other × this into the upper half and copies it down, so a mapped point goes
        // through this matrix first and then other.
        android.opengl.Matrix.multiplyMM(mMatrix, MATRIX_ELEM_COUNT, other.mMatrix, 0, mMatrix, 0);
        int index = 0;
        for (int i = MATRIX_ELEM_COUNT; i < MATRIX_ELEM_COUNT * 2; i++) {
            mMatrix[index] = mMatrix[i];
            index++;
        }
    }

    /**
     * Pre concatenate this matrix with given matrix.
     *
     * @param other the other matrix wait to concat.
     */
    public void preConcat(Matrix other) {
        // Writes this × other into the upper half and copies it down, so other acts on a point
        // before this matrix does.
        android.opengl.Matrix.multiplyMM(mMatrix, MATRIX_ELEM_COUNT, mMatrix, 0, other.mMatrix, 0);
        int index = 0;
        for (int i = MATRIX_ELEM_COUNT; i < MATRIX_ELEM_COUNT * 2; i++) {
            mMatrix[index] = mMatrix[i];
            index++;
        }
    }

    /**
     * Recycle the matrix. If the matrix is recycled before, return directly.
     */
    public void recycle() {
        if (recycled) {
            return;
        }
        // Set before the pool lock is taken; reset runs before the matrix becomes visible to
        // obtain().
        recycled = true;
        reset();
        synchronized (pool) {
            pool.offer(this);
        }
    }

    /**
     * Reset this matrix to the identity matrix.
     */
    public void reset() {
        unitization();
    }

    /**
     * Rotate this matrix around the z axis.
     *
     * @param degrees the rotate angle.
     * @param px      the x position the center.
     * @param py      the y position the center.
     */
    public void rotate(float degrees, float px, float py) {
        // translateM and rotateM post-multiply, giving M·T(p)·R·T(−p): the rotation is about (px,
        // py) and acts before the existing transform.
        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        android.opengl.Matrix.rotateM(mMatrix, 0, degrees, 0, 0, 1);
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    /**
     * Scale this matrix.
     *
     * @param sx the x scale factor.
     * @param sy the y scale factor.
     * @param sz the z scale factor.
     */
    public void scale(float sx, float sy, float sz) {
        // Scales in place; the scale acts on a point before the existing transform.
        android.opengl.Matrix.scaleM(mMatrix, 0, sx, sy, sz);
    }

    /**
     * Copies the values of the other matrix into this matrix.
     *
     * @param other the matrix to copy from.
     */
    public void set(Matrix other) {
        set(other.mMatrix);
    }

    /**
     * Maps the values of src by this matrix into dst, as x-y points.
     *
     * @param src      Source polygon.
     * @param srcIndex Source index of src.
     * @param dst      Dest polygon.
     * @param dstIndex Dest index of dst.
     * @param ptCount  Count of values mapped.
     * @return true for mapping success.
     */
    public boolean setPolyToPoly2D(float[] src, int srcIndex, float[] dst, int dstIndex, int ptCount) {
        // Maps src into dst and leaves this matrix unchanged; ptCount counts floats, and only null
        // arrays give false.
        if (src == null || dst == null) {
            return false;
        }
        mapPoints(src, srcIndex, dst, dstIndex,
            ptCount, 2, true);
        return true;
    }

    /**
     * Gets transform which map a part of polygon to another transform polygon.
     *
     * @param src      Source polygon.
     * @param srcIndex Source index of src.
     * @param dst      Dest polygon.
     * @param dstIndex Dest index of dst.
     * @param ptCount  Count of points mapped.
     * @return true for set transform success.
     */
    public boolean setPolyToPoly3D(float[] src, int srcIndex, float[] dst, int dstIndex, int ptCount) {
        if (src == null || dst == null) {
            return false;
        }
        // No points: the transform becomes identity.
        if (ptCount == 0) {
            reset();
            return true;
        }
        if (ptCount == 1) {
            // One point: pure translation by its offset, e.g. src (1, 2) and dst (4, 6) give
            // translate(3, 4).
            reset();
            float distX = dst[dstIndex] - src[srcIndex];
            float distY = dst[dstIndex + 1] - src[srcIndex + 1];
            translate(distX, distY);
            return true;
        }
        float[] m1 = new float[MATRIX_ELEM_COUNT];
        // Twice the size so the inverse lands in the low half and the product in the high half
        // without overlap.
        float[] m2 = new float[MATRIX_ELEM_COUNT * 2];
        android.opengl.Matrix.setIdentityM(m1, 0);
        android.opengl.Matrix.setIdentityM(m2, 0);

        float x1 = src[srcIndex + 3] - src[srcIndex + 0];
        float y1 = src[srcIndex + 4] - src[srcIndex + 1];

        if (ptCount != 2) {
            float ptY = src[srcIndex + 1] - src[srcIndex + 7];
            float ptX = src[srcIndex + 6] - src[srcIndex + 0];
            float result = (x1 * ptY + y1 * ptX) / 2.0F;
            result = Math.round(result);
        }
        // Reads src up to srcIndex + 4 when ptCount is 2, and up to srcIndex + 7 otherwise.
        computeAffine(src, srcIndex, m1, 2, ptCount);
        android.opengl.Matrix.invertM(m2, 0, m1, 0);

        computeAffine(dst, dstIndex, m1, 2, ptCount);
        // dst basis × inverse src basis; the result is copied into the first 16 elements only.
        android.opengl.Matrix.multiplyMM(m2, MATRIX_ELEM_COUNT, m1, 0, m2, 0);
        for (int i = 0; i < MATRIX_ELEM_COUNT; i++) {
            mMatrix[i] = m2[i + MATRIX_ELEM_COUNT];
        }
        return true;
    }

    /**
     * Set this matrix to rotate matrix.
     *
     * @param degrees the rotate angle.
     * @param px      the x position the center.
     * @param py      the y position the center.
     */
    public void setRotate(float degrees, float px, float py) {
        android.opengl.Matrix.setIdentityM(mMatrix, 0);
        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        android.opengl.Matrix.rotateM(mMatrix, 0, degrees, 0, 0, 1);
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "Matrix[%n" +
                                                  "       %f %f %f %f%n" +
                                                  "       %f %f %f %f%n" +
                                                  "       %f %f %f %f%n" +
                                                  "       %f %f %f %f];", Float.valueOf(mMatrix[0]),
            Float.valueOf(mMatrix[1]), Float.valueOf(mMatrix[2]), Float.valueOf(mMatrix[3]),
            Float.valueOf(mMatrix[4]), Float.valueOf(mMatrix[5]), Float.valueOf(mMatrix[6]),
            Float.valueOf(mMatrix[7]), Float.valueOf(mMatrix[8]), Float.valueOf(mMatrix[9]),
            Float.valueOf(mMatrix[10]), Float.valueOf(mMatrix[11]), Float.valueOf(mMatrix[12]),
            Float.valueOf(mMatrix[13]), Float.valueOf(mMatrix[14]), Float.valueOf(mMatrix[15]));
    }

    /**
     * Translate this matrix.
     *
     * @param dx the x translate distance.
     * @param dy the y translate distance.
     */
    public void translate(float dx, float dy) {
        android.opengl.Matrix.translateM(mMatrix, 0, dx, dy, 0);
    }

    /**
     * Set this matrix to the identity matrix.
     */
    public void unitization() {
        android.opengl.Matrix.setIdentityM(mMatrix, 0);
    }

    /**
     * Scale this matrix around the pivot point specified by px/py.
     *
     * @param sx the x scale factor.
     * @param sy the y scale factor.
     * @param sz the z scale factor.
     * @param px the x position the center.
     * @param py the y position the center.
     */
    public void scale(float sx, float sy, float sz, float px, float py) {
        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        android.opengl.Matrix.scaleM(mMatrix, 0, sx, sy, sz);
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    /**
     * The functions perform exactly the same way as the glLoadMatrixf function. The matrix must be a
     * column-major 4x4 matrix.
     *
     * @param array of the column-major 4x4 matrix elements
     */
    public void set(float[] array) {
        System.arraycopy(array, 0, mMatrix, 0, MATRIX_ELEM_COUNT);
    }

    /**
     * Translate this matrix.
     *
     * @param dx the x translate distance.
     * @param dy the y translate distance.
     * @param dz the z translate distance.
     */
    public void translate(float dx, float dy, float dz) {
        android.opengl.Matrix.translateM(mMatrix, 0, dx, dy, dz);
    }

    /**
     * Rotate this matrix around the axis specified by x/y/z.
     *
     * @param degrees the rotate angle.
     * @param x       the x of the axis.
     * @param y       the y of the axis.
     * @param z       the z of the axis.
     */
    public void rotate(float degrees, float x, float y, float z) {
        android.opengl.Matrix.rotateM(mMatrix, 0, degrees, x, y, z);
    }

    /**
     * Matrices still out on loan rejoin the pool when they are next recycled.
     */
    public static void clearResources() {
        synchronized (pool) {
            pool.clear();
        }
    }

    /**
     * Gets empty matrix, for the resource reduce purpose.
     *
     * @return a empty matrix.
     */
    @NotNull
    public static Matrix emptyMatrix() {
        return EMPTY_MATRIX;
    }

    /**
     * Fetches from pool a new matrix.
     *
     * @return a new matrix.
     */
    public static Matrix obtain() {
        // Poll, create and reset happen under one lock so two callers can't receive the same
        // instance.
        synchronized (pool) {
            Matrix matrix = pool.poll();
            if (matrix == null) {
                matrix = new Matrix();
            }
            matrix.recycled = false;
            // Reset again so values written to the instance after its recycle() do not reach the
            // new owner.
            matrix.reset();
            return matrix;
        }
    }

    /**
     * Fills dst with the affine basis built from the polygon points of src starting at index.
     */
    public static void computeAffine(float[] src, int index, float[] dst, float pivotPoint, float ptCount) {
        // Writes only entries 0, 1, 4, 5, 11, 12 and 13; the rest keep what dst already held, which
        // is identity when called from setPolyToPoly3D.
        if (ptCount == 2) {
            dst[0] = (src[index + 4] - src[index + 1]) / pivotPoint;
            dst[4] = (src[index + 3] - src[index + 0]) / pivotPoint;
            dst[1] = (src[index + 0] - src[index + 3]) / pivotPoint;
            dst[5] = (src[index + 4] - src[index + 1]) / pivotPoint;
            dst[12] = src[index + 0];
            dst[13] = src[index + 1];
            dst[11] = 0;
        } else {
            dst[0] = (src[index + 6] - src[index + 0]) / pivotPoint;
            dst[4] = (src[index + 3] - src[index + 0]) / pivotPoint;
            dst[1] = (src[index + 7] - src[index + 1]) / pivotPoint;
            dst[5] = (src[index + 4] - src[index + 1]) / pivotPoint;
            dst[12] = src[index + 0];
            dst[13] = src[index + 1];
            dst[11] = 0;
        }
    }

    /**
     * Maps ptCount values of src by this matrix into dst, size values per point; w is 1 when
     * translate is set, else 0.
     */
    public final void mapPoints(float[] src, int srcIndex, float[] dst, int index,
                           int ptCount, int size, boolean translate) {
        // ptCount is a count of floats, e.g. {1, 2, 3, 4} with size 2 maps two points; any size
        // other than 2 or 3 does nothing. src and dst may be the same array, since each point is
        // copied to scratch first.
        synchronized (scratch) {
        if (size == 2) {
            for (int i = 0; i < ptCount; i += size) {
                scratch[0] = src[i + srcIndex];
                scratch[1] = src[i + 1 + srcIndex];
                scratch[2] = 0;
                scratch[3] = translate ? 1f : 0f;
                android.opengl.Matrix.multiplyMV(scratch, 4, mMatrix, 0, scratch, 0);
                dst[i + index] = scratch[4];
                dst[i + 1 + index] = scratch[5];
            }
        } else if (size == 3) {
            for (int i = 0; i < ptCount; i += size) {
                scratch[0] = src[i + srcIndex];
                scratch[1] = src[i + 1 + srcIndex];
                scratch[2] = src[i + 2 + srcIndex];
                scratch[3] = translate ? 1f : 0f;
                android.opengl.Matrix.multiplyMV(scratch, 4, mMatrix, 0, scratch, 0);
                dst[i + index] = scratch[4];
                dst[i + 1 + index] = scratch[5];
                dst[i + 2 + index] = scratch[6];
            }
        }
        }
    }

    public static final class EmptyMatrix extends Matrix {
        public EmptyMatrix() {
            // The super constructor calls the overridden, empty unitization, so the array stays
            // all zeros rather than identity.
            super();
        }

        @Override
        public void close() {
            // Empty implementation.
        }

        @Override
        public void postConcat(Matrix other) {
            // Empty implementation.
        }

        @Override
        public void preConcat(Matrix other) {
            // Empty implementation.
        }

        @Override
        public void recycle() {
            // Empty implementation.
        }

        @Override
        public void reset() {
            // Empty implementation.
        }

        @Override
        public void rotate(float degrees, float px, float py) {
            // Empty implementation.
        }

        @Override
        public void scale(float sx, float sy, float sz) {
            // Empty implementation.
        }

        @Override
        public void set(Matrix other) {
            // Empty implementation.
        }

        @Override
        public void set(float[] array) {
            // Empty implementation.
        }

        @Override
        public boolean setPolyToPoly3D(float[] src, int srcIndex, float[] dst, int dstIndex, int ptCount) {
            return false;
        }

        @Override
        public void setRotate(float degrees, float px, float py) {
            // Empty implementation.
        }

        @Override
        public void translate(float dx, float dy) {
            // Empty implementation.
        }

        @Override
        public void scale(float sx, float sy, float sz, float px, float py) {
            // Empty implementation.
        }

        @Override
        public void translate(float dx, float dy, float dz) {
            // Empty implementation.
        }

        @Override
        public void unitization() {
            // Empty implementation.
        }

        @Override
        public void rotate(float degrees, float x, float y, float z) {
            // Empty implementation.
        }
    }
}
