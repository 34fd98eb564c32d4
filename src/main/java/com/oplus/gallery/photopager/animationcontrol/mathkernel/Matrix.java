/*
 * Holds a 4x4 transform in column-major order, as android.opengl.Matrix expects, and changes or
 * applies it through that library's static calls. Each instance owns a 32-float array: the first
 * 16 floats are the live matrix, and the last 16 are scratch space. Concat and fit results are
 * written to the scratch half and then copied back. Instances are reused through a shared pool:
 * obtain takes one out, and recycle or close puts it back. The shared EMPTY_MATRIX keeps all zeros
 * because its overrides turn resets, concats and transforms into no-ops.
 */
package com.oplus.gallery.photopager.animationcontrol.mathkernel;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

/**
 * 4x4 matrix for 3D transformations
 */
@SuppressWarnings("PMD.TooManyMethods")
public class Matrix implements Closeable {

    /**
     * Element count of one 4x4 matrix, and also the offset where the scratch half of mMatrix
     * begins.
     */
    public static final int MATRIX_ELEM_COUNT = 16;

    /**
     * Length of mMatrix: 16 live elements followed by 16 scratch elements for multiplyMM, whose
     * result is undefined when it overlaps an input.
     */
    public static final int MATRIX_COUNT_WITH_TEMP = 32;

    /**
     * Shared output buffer for mapVector. Every caller locks on it, so vector mapping is
     * serialised across all instances.
     */
    public static final float[] tempVector = new float[4];

    /**
     * Shared by every instance and overwritten on each transformPoints call, under a lock on itself.
     */
    public static final float[] tempPoint = new float[]{
            0, 0, 0, 0, // 0:origin src point
            0, 0, 0, 0  // 4:dst point
    };

    /**
     * Recycled instances waiting for obtain; every access synchronises on the queue itself.
     */
    public static final Queue<Matrix> pool = new ArrayDeque<>();

    /**
     * Built through the normal constructor, but the overridden unitization does nothing, so all 32
     * elements stay zero.
     */
    public static final Matrix EMPTY_MATRIX = new EmptyMatrix();

    /**
     * Set by recycle and cleared by obtain, so a second recycle cannot add the same instance to
     * the pool twice.
     */
    public boolean recycled = false;

    /**
     * Column-major: element col*4+row. Elements 12 and 13 hold the x and y translation, and 3, 7,
     * 11 and 15 form the bottom row.
     */
    public float[] mMatrix;

    public Matrix() {
        mMatrix = new float[MATRIX_COUNT_WITH_TEMP];
        unitization();
    }

    /**
     * Writes only elements 0, 1, 4, 5, 11, 12 and 13. The caller must initialise the rest.
     * pointCount == 2 reads offsets 0..4, and any other count reads 0..7.
     */
    public static void buildAffineBasis(
            @NonNull final float[] points, final int offset,
            @NonNull final float[] basisMatrix,
            final float dimension, final float pointCount) {
        // Points sit three floats apart. With two points, the y column is the edge from the first
        // point to the second, and the x column is that edge turned a quarter turn, so the frame
        // keeps the edge's length and angle. Example: points (0,0) and (2,0) with dimension 2 give
        // x column (0,-1), y column (1,0) and origin (0,0).
        if (pointCount == 2) {
            basisMatrix[0] = (points[offset + 4] - points[offset + 1]) / dimension;
            basisMatrix[4] = (points[offset + 3] - points[offset + 0]) / dimension;
            basisMatrix[1] = (points[offset + 0] - points[offset + 3]) / dimension;
            basisMatrix[5] = (points[offset + 4] - points[offset + 1]) / dimension;
            // Elements 12 and 13 form the translation column, so the frame's origin is the first
            // point. Element 11 is the bottom-row z entry.
            basisMatrix[12] = points[offset + 0];
            basisMatrix[13] = points[offset + 1];
            basisMatrix[11] = 0;
        } else {
            // Otherwise the x column runs from the first point to the third (offsets 6,7), and the
            // y column runs from the first point to the second (offsets 3,4).
            basisMatrix[0] = (points[offset + 6] - points[offset + 0]) / dimension;
            basisMatrix[4] = (points[offset + 3] - points[offset + 0]) / dimension;
            basisMatrix[1] = (points[offset + 7] - points[offset + 1]) / dimension;
            basisMatrix[5] = (points[offset + 4] - points[offset + 1]) / dimension;
            basisMatrix[12] = points[offset + 0];
            basisMatrix[13] = points[offset + 1];
            basisMatrix[11] = 0;
        }
    }

    /**
     * Drops every pooled instance; matrices still held by callers can still be recycled
     * afterwards.
     */
    public static void clearResources() {
        synchronized (pool) {
            pool.clear();
        }
    }

    /**
     * Returns the one shared all-zero instance, not a pooled copy; recycling or closing it does
     * nothing.
     */
    @NotNull
    public static Matrix emptyMatrix() {
        return EMPTY_MATRIX;
    }

    /**
     * Reuses a pooled instance or allocates a new one; either way the result is identity and
     * marked not recycled.
     */
    public static Matrix obtain() {
        synchronized (pool) {
            Matrix mat = pool.poll();
            if (mat == null) {
                mat = new Matrix();
            }
            mat.recycled = false;
            mat.reset();
            return mat;
        }
    }

    /**
     * pointCount is counted in floats, not points: the loop steps by dimension while the index is
     * below it, and the map methods pass the array length. isPoints sets w to 1 so translation
     * applies, or to 0 so it does not. The result is not divided by w. Dimensions other than 2 or
     * 3 leave dst untouched. Example: after translate(5, 0), the point (1, 2) becomes (6, 2),
     * while the vector (1, 2) stays (1, 2).
     */
    public final void transformPoints(
            @NonNull float[] src, final int srcOffset,
            @NonNull float[] dst, final int dstOffset,
            final int pointCount, final int dimension, final boolean isPoints) {
        synchronized (tempPoint) {
            if (dimension == 2) {
                for (int i = 0; i < pointCount; i += dimension) {
                    tempPoint[0] = src[i + srcOffset];
                    tempPoint[1] = src[i + 1 + srcOffset];
                    tempPoint[2] = 0;
                    tempPoint[3] = isPoints ? 1 : 0;
                    // Input sits in tempPoint[0..3] and output in tempPoint[4..7], so they never
                    // overlap. Each point is copied out first, so src and dst may be the same
                    // array.
                    android.opengl.Matrix.multiplyMV(tempPoint, 4, mMatrix, 0, tempPoint, 0);
                    dst[i + dstOffset] = tempPoint[4];
                    dst[i + 1 + dstOffset] = tempPoint[5];
                }
            } else if (dimension == 3) {
                for (int i = 0; i < pointCount; i += dimension) {
                    tempPoint[0] = src[i + srcOffset];
                    tempPoint[1] = src[i + 1 + srcOffset];
                    tempPoint[2] = src[i + 2 + srcOffset];
                    tempPoint[3] = isPoints ? 1 : 0;
                    android.opengl.Matrix.multiplyMV(tempPoint, 4, mMatrix, 0, tempPoint, 0);
                    dst[i + dstOffset] = tempPoint[4];
                    dst[i + 1 + dstOffset] = tempPoint[5];
                    dst[i + 2 + dstOffset] = tempPoint[6];
                }
            }
        }
    }

    /**
     * Lets try-with-resources return the matrix to the pool.
     */
    @Override
    public void close() {
        recycle();
    }

    /**
     * Returns an empty string when isFinite passes, else toString's dump of the first 16 elements.
     */
    public String dumpFinite() {
        return isFinite() ? "" : toString();
    }

    /**
     * Maps the same three probe points, each with w = 1, through both matrices and compares them
     * with Vector.equals, so translation counts; agreement is checked only at these three points.
     */
    @SuppressWarnings("PMD.UnnecessaryLocalBeforeReturn")
    public boolean equalsTransform(Matrix other) {
        Vector x1 = new Vector(0, 1, 0, 1);
        Vector y1 = new Vector(1, 0, 0, 1);
        Vector z1 = new Vector(0, 0, 1, 1);
        Vector x2 = new Vector(0, 1, 0, 1);
        Vector y2 = new Vector(1, 0, 0, 1);
        Vector z2 = new Vector(0, 0, 1, 1);
        this.mapVector(x1);
        this.mapVector(y1);
        this.mapVector(z1);
        other.mapVector(x2);
        other.mapVector(y2);
        other.mapVector(z2);
        return x1.equals(x2) && y1.equals(y2) && z1.equals(z2);
    }

    public float[] getMatrix() {
        return mMatrix;
    }

    /**
     * Writes the inverse into dstMat's first 16 elements and returns invertM's result, which is
     * false for a singular matrix.
     */
    public boolean invert(Matrix dstMat) {
        return android.opengl.Matrix.invertM(dstMat.mMatrix, 0, mMatrix, 0);
    }

    /**
     * Exact float check that the bottom row is 0, 0, 0, 1, so there is no projective part.
     */
    public boolean isAffine() {
        return mMatrix[3] == 0 && mMatrix[7] == 0 &&
                mMatrix[11] == 0 && mMatrix[15] == 1;
    }

    /**
     * Scans all 32 elements, scratch half included, so a non-finite value left there by an earlier
     * multiply also returns false.
     */
    public boolean isFinite() {
        for (float v : mMatrix) {
            if (!Float.isFinite(v)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps (x, y) pairs in place with z taken as 0 and w = 1; the result's z is dropped. Null is
     * ignored, and odd lengths throw.
     */
    public void map2DPoints(@Nullable float[] pointAryInout) {
        if (pointAryInout == null) {
            return;
        }
        final int pointUnit = 2;
        if (pointAryInout.length % pointUnit != 0) {
            throw new IllegalArgumentException("Points size must be the times of " + pointUnit);
        }
        transformPoints(pointAryInout, 0, pointAryInout, 0,
                pointAryInout.length,
                pointUnit, true);
    }

    /**
     * Same as map2DPoints but with w = 0, so translation is ignored.
     */
    public void map2DVectors(@Nullable float[] vectorAryInout) {
        if (vectorAryInout == null) {
            return;
        }
        final int vectorUnit = 2;
        if (vectorAryInout.length % vectorUnit != 0) {
            throw new IllegalArgumentException("Points size must be the times of " + vectorUnit);
        }
        transformPoints(vectorAryInout, 0, vectorAryInout, 0
                , vectorAryInout.length, vectorUnit, false);
    }

    /**
     * Maps (x, y, z) triples in place with w = 1; the resulting w is dropped without dividing.
     */
    public void map3DPoints(@Nullable float[] pointAryInout) {
        if (null == pointAryInout) {
            return;
        }
        final int pointUnit = 3;
        if (pointAryInout.length % pointUnit != 0) {
            throw new IllegalArgumentException("Points size must be the times of " + pointUnit);
        }
        transformPoints(pointAryInout, 0, pointAryInout, 0,
                pointAryInout.length,
                pointUnit, true);
    }

    /**
     * Directions use w = 0, so translation is ignored. Unlike the other map methods, a null array
     * is logged before returning.
     */
    public void map3DVectors(@Nullable float[] vectorAryInout) {
        if (vectorAryInout == null) {
            Log.w("Matrix", "map3DVectors, vectors is null!");
            return;
        }
        final int vectorUnit = 3;
        if (vectorAryInout.length % vectorUnit != 0) {
            throw new IllegalArgumentException("Points size must be the times of " + 2);
        }
        transformPoints(vectorAryInout, 0, vectorAryInout, 0,
                vectorAryInout.length,
                vectorUnit, false);
    }

    /**
     * Changes and returns the argument itself: the product is copied back into the vector's
     * values, and then its unitization is called.
     */
    public Vector mapVector(Vector vector) {
        final float[] outputVec = tempVector;
        synchronized (outputVec) {
            android.opengl.Matrix.multiplyMV(outputVec, 0, mMatrix, 0, vector.values, 0);
            for (int i = 0; i < 4; i++) {
                vector.values[i] = outputVec[i];
            }
        }
        vector.unitization();
        return vector;
    }

    /**
     * other × this goes into the scratch half, so other acts after this matrix. Example: this =
     * translate(5,0), other = scale 2: point (1,0) becomes (6,0), then (12,0).
     */
    public void postConcat(Matrix other) {
        android.opengl.Matrix.multiplyMM(mMatrix, MATRIX_ELEM_COUNT, other.mMatrix, 0, mMatrix, 0);
        for (int i = MATRIX_ELEM_COUNT, j = 0; i < MATRIX_COUNT_WITH_TEMP; i++, j++) {
            mMatrix[j] = mMatrix[i];
        }
    }

    /**
     * this × other, so other acts first. With the same example, (1,0) is scaled to (2,0) and then
     * moved to (7,0).
     */
    public void preConcat(Matrix other) {
        android.opengl.Matrix.multiplyMM(mMatrix, MATRIX_ELEM_COUNT, mMatrix, 0, other.mMatrix, 0);
        for (int i = MATRIX_ELEM_COUNT, j = 0; i < MATRIX_COUNT_WITH_TEMP; i++, j++) {
            mMatrix[j] = mMatrix[i];
        }
    }

    /**
     * Resets before pooling, so a pooled matrix never carries an old transform.
     */
    public void recycle() {
        if (this.recycled) {
            return;
        }
        this.recycled = true;
        this.reset();
        synchronized (pool) {
            pool.offer(this);
        }
    }

    public void reset() {
        unitization();
    }

    /**
     * Post-multiplies translate(p) · rotate · translate(-p): a turn about z through (px, py) that
     * acts on points before the existing transform. From identity with 90 degrees and pivot (1,0):
     * (2,0) moves to (1,0), turns to (0,1) and moves back to (1,1).
     */
    public void rotate(float degree, float px, float py) {

        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        android.opengl.Matrix.rotateM(mMatrix, 0, degree, 0, 0, 1.0f);
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    /**
     * Post-multiplies, so the scale acts on points before the current transform.
     */
    public void scale(float sx, float sy, float sz) {
        android.opengl.Matrix.scaleM(mMatrix, 0, sx, sy, sz);
    }

    /**
     * Copies only the 16 live elements.
     */
    public void set(Matrix other) {
        System.arraycopy(other.mMatrix, 0, this.mMatrix, 0, MATRIX_ELEM_COUNT);
    }

    /**
     * Leaves this matrix unchanged: it maps the src pairs through the current matrix into dst,
     * with pointCount counted in floats.
     */
    public boolean setPolyToPoly2D(@Nullable @Size(multiple = 2) float[] src, int srcIndex,
            @Nullable @Size(multiple = 2) float[] dst, int dstIndex,
            int pointCount) {
        if (src == null || dst == null) {
            return false;
        }

        final int dimension = 2;
        transformPoints(src, srcIndex, dst, dstIndex, pointCount, dimension, true);
        return true;
    }

    public boolean setPolyToPoly3D(@Nullable @Size(multiple = 2) float[] src, int srcIndex,
            @Nullable @Size(multiple = 2) float[] dst, int dstIndex,
            int pointCount) {
        if (src == null || dst == null) {
            return false;
        }

        // No points gives identity. One point gives a pure translation from the src point at
        // srcIndex to the dst point at dstIndex.
        if (pointCount == 0) {
            reset();
            return true;
        } else if (pointCount == 1) {
            reset();
            translate(dst[dstIndex] - src[srcIndex], dst[dstIndex + 1] - src[srcIndex + 1]);
            return true;
        }

        // sm starts as identity because buildAffineBasis writes only seven elements; it is reused
        // for the dst frame, so those other elements stay identity. dni needs 32 floats so the
        // product can go to its scratch half.
        final float[] sm = new float[16];
        final float[] dni = new float[MATRIX_COUNT_WITH_TEMP];
        android.opengl.Matrix.setIdentityM(sm, 0);
        android.opengl.Matrix.setIdentityM(dni, 0);
        if (pointCount != 2) {
            // result is not used
            float sl = Math.round(((src[srcIndex + 4] - src[srcIndex + 1]) * (src[srcIndex + 6] - src[srcIndex + 0])
                    + (src[srcIndex + 3] - src[srcIndex + 0]) * (src[srcIndex + 1] - src[srcIndex + 7])) / 2.0f);
        }
        final float dimension = 2.0f;
        buildAffineBasis(src, srcIndex, sm, dimension, pointCount);
        android.opengl.Matrix.invertM(dni, 0, sm, 0);
        buildAffineBasis(dst, dstIndex, sm, dimension, pointCount);
        // dst frame × inverse src frame sends each src reference point to its dst counterpart, and
        // the divide by dimension cancels. Example: src (0,0),(2,0) and dst (1,1),(1,3) give (x,
        // y) → (1 − y, 1 + x).
        android.opengl.Matrix.multiplyMM(dni, MATRIX_ELEM_COUNT, sm, 0, dni, 0);
        // Replaces the whole matrix rather than composing with it.
        for (int i = 0; i < 16; i++) {
            mMatrix[i] = dni[i + MATRIX_ELEM_COUNT];
        }
        return true;
    }

    /**
     * Unlike rotate, starts from identity, so the old transform is discarded.
     */
    public void setRotate(float degree, float px, float py) {
        android.opengl.Matrix.setIdentityM(mMatrix, 0);
        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        android.opengl.Matrix.rotateM(mMatrix, 0, degree, 0, 0, 1.0f);
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    @NonNull
    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // Prints elements in storage order four per line, so each line is one column; the last
        // line is the translation column.
        return String.format(Locale.ENGLISH,
                "Matrix["
                        + "%n       %f %f %f %f"
                        + "%n       %f %f %f %f"
                        + "%n       %f %f %f %f"
                        + "%n       %f %f %f %f];",
                this.mMatrix[0], this.mMatrix[1], this.mMatrix[2],
                this.mMatrix[3], this.mMatrix[4], this.mMatrix[5],
                this.mMatrix[6], this.mMatrix[7], this.mMatrix[8],
                this.mMatrix[9], this.mMatrix[10], this.mMatrix[11],
                this.mMatrix[12], this.mMatrix[13], this.mMatrix[14],
                this.mMatrix[15]
        );
    }

    /**
     * Post-multiplies a move with z = 0.
     */
    public void translate(float dx, float dy) {
        android.opengl.Matrix.translateM(mMatrix, 0, dx, dy, 0);
    }

    /**
     * Sets only the first 16 elements; the constructor and reset both go through here.
     */
    public void unitization() {
        android.opengl.Matrix.setIdentityM(mMatrix, 0);
    }

    /**
     * Keeps the pivot fixed. From identity, scaling by 2 about (1,0) maps (2,0) to (3,0).
     */
    public void scale(float sx, float sy, float sz, float px, float py) {
        android.opengl.Matrix.translateM(mMatrix, 0, px, py, 0);
        android.opengl.Matrix.scaleM(mMatrix, 0, sx, sy, sz);
        android.opengl.Matrix.translateM(mMatrix, 0, -px, -py, 0);
    }

    public void translate(float dx, float dy, float dz) {
        android.opengl.Matrix.translateM(mMatrix, 0, dx, dy, dz);
    }

    public void rotate(float degree, float dx, float dy, float dz) {
        android.opengl.Matrix.rotateM(mMatrix, 0, degree, dx, dy, dz);
    }

    /**
     * Resets, concats, rotations, scales, translations, set, close and recycle do nothing, and
     * setPolyToPoly3D returns false, so this instance keeps its zeros and never enters the pool.
     * Inherited methods such as the map methods still run against the zero matrix.
     */
    public static final class EmptyMatrix extends Matrix {

        @Override
        public void close() {

        }

        @Override
        public void postConcat(Matrix other) {

        }

        @Override
        public void preConcat(Matrix other) {

        }

        @Override
        public void recycle() {

        }

        @Override
        public void reset() {

        }

        @Override
        public void rotate(float degree, float px, float py) {

        }

        @Override
        public void rotate(float degree, float dx, float dy, float dz) {
        }

        @Override
        public void scale(float sx, float sy, float sz) {
        }

        @Override
        public void scale(float sx, float sy, float sz, float px, float py) {
        }

        @Override
        public void set(Matrix other) {
        }

        @Override
        public boolean setPolyToPoly3D(@Nullable @Size(multiple = 2) float[] src, int srcIndex,
                @Nullable @Size(multiple = 2) float[] dst, int dstIndex,
                int pointCount) {
            // false tells callers that no fit was made.
            return false;
        }

        @Override
        public void setRotate(float degree, float px, float py) {

        }

        @Override
        public void translate(float dx, float dy) {
        }

        @Override
        public void translate(float dx, float dy, float dz) {

        }

        @Override
        public void unitization() {

        }
    }
}
