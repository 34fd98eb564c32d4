// Stand-in for the uniform editor SDK's box: four corners (x, y, z each) of a rectangle, in the
// order left-top, left-bottom, right-top, right-bottom, that can be mapped through a matrix.
package com.oplus.tbluniformeditor.plugins.transform.drawer;

import android.graphics.RectF;

public class AABBBox {
    private final float[] points = new float[12];

    public AABBBox() {
        this(new RectF());
    }

    public AABBBox(RectF rect) {
        set(0, rect.left, rect.top);
        set(1, rect.left, rect.bottom);
        set(2, rect.right, rect.top);
        set(3, rect.right, rect.bottom);
    }

    private void set(int corner, float x, float y) {
        points[corner * 3] = x;
        points[corner * 3 + 1] = y;
        points[corner * 3 + 2] = 0f;
    }

    public float get(int i) { return points[i]; }

    public void mapByMatrix(Matrix matrix) {
        float[] m = matrix.getMatrix();
        float[] in = new float[4];
        float[] out = new float[4];
        for (int c = 0; c < 4; c++) {
            in[0] = points[c * 3];
            in[1] = points[c * 3 + 1];
            in[2] = points[c * 3 + 2];
            in[3] = 1f;
            android.opengl.Matrix.multiplyMV(out, 0, m, 0, in, 0);
            float w = out[3] == 0f ? 1f : out[3];
            points[c * 3] = out[0] / w;
            points[c * 3 + 1] = out[1] / w;
            points[c * 3 + 2] = out[2] / w;
        }
    }
}
