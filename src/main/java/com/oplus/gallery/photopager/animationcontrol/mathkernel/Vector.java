/*
 * Holds a four-float homogeneous vector whose type field and last slot mark it as a point (1) or a
 * direction (0). Direction vectors are kept at unit length after every setter through
 * unitization(). Static helpers measure the distance between same-type vectors and ease one vector
 * toward another with diffSmooth, whose default factor lives in a static field shared by all
 * callers. Rotation and degree getters measure a direction's angle from UP, while points report
 * zero rotation and their magnitude as scale.
 */
package com.oplus.gallery.photopager.animationcontrol.mathkernel;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class Vector implements Cloneable {
    public static final int X = 0, Y = 1, Z = 2, W = 3;
    public static final float EQUAL_ERROR = 0.000001f;
    public static final int POINT = 1;
    public static final int DIRECTION = 0;

    public static final float DEFAULT_FACTOR = 0.3f;

    public static final Vector UP = new Vector(0, 1, 0, DIRECTION);
    /**
     * Shared mutable default used by the diffSmooth overloads that take no explicit factor;
     * setDiffFactor changes it for every caller.
     */
    public static float diffFactor = DEFAULT_FACTOR;
    public static final int HASH_CODE_MAGIC = 31;
    public int type = POINT;
    public float[] values = new float[4];

    public Vector() {
        reset();
    }

    public Vector(final int type) {
        this.type = type;
        reset();
    }

    /**
     * Any w other than DIRECTION makes a point, while values[W] keeps the given w; a direction is
     * normalised at once, which also writes 0 into W when its magnitude is nonzero.
     */
    public Vector(final float x, final float y, final float z, final int w) {
        values[X] = x;
        values[Y] = y;
        values[Z] = z;
        values[W] = w;
        type = (w == DIRECTION ? DIRECTION : POINT);
        unitization();
    }

    /**
     * Returns the Euclidean distance over x, y and z, ignoring W, or -1 when the types differ;
     * (0,0,0) and (3,4,0) give 5.
     */
    public static float abs(final Vector v1, final Vector v2) {
        if (v1.type == v2.type) {
            return (float) Math.sqrt(Math.pow(v2.values[X] - v1.values[X], 2)
                    + Math.pow(v2.values[Y] - v1.values[Y], 2)
                    + Math.pow(v2.values[Z] - v1.values[Z], 2));
        } else {
            return -1;
        }
    }

    public static Vector diffSmooth(final Vector last, final Vector destination,
                                    final Vector current) {
        return diffSmooth(last, destination, current, true);
    }

    public static Vector diffSmooth(final Vector last, final Vector destination,
                                    final Vector current, final boolean match) {
        return diffSmooth(last, destination, current, match, diffFactor);
    }

    public static Vector diffSmooth(final Vector last, final Vector destination,
                                    final Vector current, final Float factor) {
        return diffSmooth(last, destination, current, true, factor.floatValue());
    }

    /**
     * Returns null when last and destination differ in type; otherwise writes into current, or
     * into a new vector when current is null, so callers can reuse one instance across frames.
     */
    public static Vector diffSmooth(final Vector last, final Vector destination,
                                    final Vector current, final boolean match, final float factor) {
        if (last.type != destination.type) {
            return null;
        }
        final Vector temp = current == null ? new Vector(last.type) : current;
        final float w = last.type;
        // x
        float x = LogTextBuilderUtils.scaledDelta(destination.values[X], last.values[X], factor, last.values[X]);
        // y
        float y = LogTextBuilderUtils.scaledDelta(destination.values[Y], last.values[Y], factor, last.values[Y]);
        // z
        float z = LogTextBuilderUtils.scaledDelta(destination.values[Z], last.values[Z], factor, last.values[Z]);
        // With match on, any component the step left exactly unchanged jumps to its destination
        // value, so easing ends once steps stop changing it.
        if (match) {
            if (Float.compare(x, last.values[X]) == 0) {
                x = destination.values[X];
            }
            if (Float.compare(y, last.values[Y]) == 0) {
                y = destination.values[Y];
            }
            if (Float.compare(z, last.values[Z]) == 0) {
                z = destination.values[Z];
            }
        }
        // The type and w are set first, so set() normalises according to the new type.
        temp.type = (int) w;
        temp.values[W] = w;
        temp.set(x, y, z);
        return temp;
    }

    public static void setDiffFactor(final float factor) {
        Vector.diffFactor = factor;
    }

    public final float magnitude() {
        final float x2 = values[X] * values[X];
        final float y2 = values[Y] * values[Y];
        final float z2 = values[Z] * values[Z];
        return (float) Math.sqrt(x2 + y2 + z2);
    }

    public final float dot(final Vector v1) {
        final float x = values[X] * v1.values[X];
        final float y = values[Y] * v1.values[Y];
        final float z = values[Z] * v1.values[Z];
        return x + y + z;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Vector) {
            final float[] obv = ((Vector) obj).values;

            boolean sum = true;
            for (int i = 0, len = values.length; i < len; i++) {
                sum &= (Math.abs(values[i] - obv[i]) < EQUAL_ERROR);
            }
            return sum;
        } else {
            return super.equals(obj);
        }
    }

    public final float getDegree() {
        return (float) Math.toDegrees(getRotate());
    }

    /**
     * Points report no rotation. For directions length() is 1, so cos is just the y component, and
     * clamping keeps rounding from pushing it outside acos's domain. Example: (1,1,0) normalises
     * to about (0.707,0.707,0), giving acos(0.707), which is π/4 and 45 from getDegree.
     */
    public final float getRotate() {
        if (type == POINT) {
            return 0;
        }
        float cos = dot(UP) / length();
        if (cos < -1.0f) {
            cos = -1.0f;
        } else if (cos > 1.0f) {
            cos = 1.0f;
        }
        return (float) Math.acos(cos);
    }

    public final float getScale() {
        return length();
    }

    public final float getTranslateX() {
        return values[X];
    }

    public final float getTranslateY() {
        return values[Y];
    }

    public final float getTranslateZ() {
        return values[Z];
    }

    public final float getX() {
        return values[X];
    }

    public final float getY() {
        return values[Y];
    }

    public final float getZ() {
        return values[Z];
    }

    @Override
    public int hashCode() {
        // Values are compared with a tolerance and type is not compared in equals, so neither
        // contributes here.
        int result = HASH_CODE_MAGIC;
        if (values != null && values.length > 0) {
            for (final float value : values) {
                result = HASH_CODE_MAGIC * result;
            }
        } else {
            result *= HASH_CODE_MAGIC;
        }
        return result;
    }

    /**
     * Directions are treated as unit length without computing magnitude, while points return their
     * true magnitude.
     */
    public final float length() {
        return type == DIRECTION ? 1 : magnitude();
    }

    /**
     * A zero vector is left unchanged and 0 is returned; otherwise x, y and z are scaled to unit
     * length, type is written into W, and the magnitude before scaling is returned.
     */
    public final float normalise() {
        final float m = magnitude();

        if (m > 0) {
            final float r = 1 / m;
            values[X] *= r;
            values[Y] *= r;
            values[Z] *= r;
            values[W] = type;
        }
        return m;
    }

    /**
     * Sets Y and W to type, giving (0,1,0,1) for a point and all zeros for a direction;
     * unitization is not run here.
     */
    public void reset() {
        values[X] = 0;
        values[Y] = type;
        values[Z] = 0;
        values[W] = type;
    }

    /**
     * Copies all four slots including W but not type, then normalises if this vector is a
     * direction.
     */
    public final void set(final Vector v) {
        for (int i = 0; i < 4; i++) {
            values[i] = v.values[i];
        }
        unitization();
    }

    public final void set(final float x, final float y, final float z) {
        values[X] = x;
        values[Y] = y;
        values[Z] = z;
        unitization();
    }

    public final void setX(final float x) {
        values[X] = x;
        unitization();
    }

    public final void setY(final float y) {
        values[Y] = y;
        unitization();
    }

    public final void setZ(final float z) {
        values[Z] = z;
        unitization();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("Vector[");
        for (final float value : values) {
            sb.append(value + " ");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns the magnitude before normalising for directions, and 0 for points, which are left
     * untouched.
     */
    public final float unitization() {
        return type == DIRECTION ? normalise() : 0;
    }

    @Override
    public Vector clone() {
        // The copy is created with the same type first so that set() normalises it under the right
        // type.
        Vector v = new Vector(type);
        v.set(this);
        return v;
    }
}
