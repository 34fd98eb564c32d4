// Stand-in for the uniform editor SDK's 4x4 transform matrix (column-major, as GL uses): the maths
// hands on to android.opengl.Matrix.
package com.oplus.tbluniformeditor.plugins.transform.drawer;

public class Matrix {
    private final float[] matrix = new float[16];

    public Matrix() {
        android.opengl.Matrix.setIdentityM(matrix, 0);
    }

    /** From 16 values (4x4, column-major) or 9 values (a 2D 3x3 matrix, row-major as android.graphics.Matrix gives). */
    public Matrix(float[] values) {
        this();
        if (values == null) {
            return;
        }
        if (values.length >= 16) {
            System.arraycopy(values, 0, matrix, 0, 16);
        } else if (values.length >= 9) {
            matrix[0] = values[0];
            matrix[4] = values[1];
            matrix[12] = values[2];
            matrix[1] = values[3];
            matrix[5] = values[4];
            matrix[13] = values[5];
            matrix[3] = values[6];
            matrix[7] = values[7];
            matrix[15] = values[8];
        }
    }

    public float[] getMatrix() { return matrix; }

    public void set(Matrix other) { System.arraycopy(other.matrix, 0, matrix, 0, 16); }

    public void scale(float x, float y, float z) { android.opengl.Matrix.scaleM(matrix, 0, x, y, z); }

    public void translate(float x, float y, float z) { android.opengl.Matrix.translateM(matrix, 0, x, y, z); }

    /** Writes the inverse of [in] to [out]; false when [in] has none. */
    public static boolean invert(float[] out, float[] in) { return android.opengl.Matrix.invertM(out, 0, in, 0); }
}
