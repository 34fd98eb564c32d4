// Stand-in for the uniform editor SDK's GL texture drawer. The renderer is not rebuilt: it keeps
// the transform it is given (viewport, clip, model matrix) and draws nothing.
package com.oplus.tbluniformeditor.plugins.transform.drawer;

import android.graphics.RectF;

public class TransformDrawer {
    private final float[] model = new float[16];
    private int viewportWidth;
    private int viewportHeight;
    private int clearColor;

    public TransformDrawer() {
        android.opengl.Matrix.setIdentityM(model, 0);
    }

    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void prepareRTT(int textureId, int width, int height) {
        android.opengl.Matrix.setIdentityM(model, 0);
    }

    public void setClearColor(int color) { clearColor = color; }

    public void clearBuffer() {
    }

    public void clipRect(int left, int top, int right, int bottom) {
    }

    public void scale(float x, float y, float z) { android.opengl.Matrix.scaleM(model, 0, x, y, z); }

    public void translate(float x, float y) { android.opengl.Matrix.translateM(model, 0, x, y, 0f); }

    public void multiplyMatrix(float[] matrix, int offset) {
        float[] result = new float[16];
        android.opengl.Matrix.multiplyMM(result, 0, model, 0, matrix, offset);
        System.arraycopy(result, 0, model, 0, 16);
    }

    public void drawTexture(int textureId, int width, int height, RectF displayBounds) {
    }

    public void endRTT() {
    }

    public void destroy() {
    }
}
