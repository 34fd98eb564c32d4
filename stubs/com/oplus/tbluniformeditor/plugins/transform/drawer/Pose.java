// Stand-in for the uniform editor SDK's pose: translation, scale and rotation (degrees about z),
// read from a matrix or set directly.
package com.oplus.tbluniformeditor.plugins.transform.drawer;

public class Pose {
    private float x;
    private float y;
    private float z;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float scaleZ = 1f;
    private float rotate;

    /** Takes the pose out of a column-major matrix (translation, axis lengths, rotation of the x axis). */
    public void apply(Matrix matrix) {
        float[] m = matrix.getMatrix();
        x = m[12];
        y = m[13];
        z = m[14];
        scaleX = (float) Math.sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]);
        scaleY = (float) Math.sqrt(m[4] * m[4] + m[5] * m[5] + m[6] * m[6]);
        scaleZ = (float) Math.sqrt(m[8] * m[8] + m[9] * m[9] + m[10] * m[10]);
        rotate = (float) Math.toDegrees(Math.atan2(m[1], m[0]));
    }

    public void setTranslate(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setScale(float x, float y, float z) {
        scaleX = x;
        scaleY = y;
        scaleZ = z;
    }

    public void setRotate(float degrees) { rotate = degrees; }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }
    /** The uniform scale (that of the x axis). */
    public float getScale() { return scaleX; }
    public float getRotate() { return rotate; }
}
