package com.oplus.gallery.foundation.util.math;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * Four components x, y, z, w, where w is 1 for a point and 0 for a direction; every setter calls
 * unitization so a DIRECTION stays at unit length.
 */
public class Vector implements Cloneable {
    public static final int POINT = 1;
    public static final int DIRECTION = 0;
    public static final float DEFAULT_FACTOR = 0.3F;
    public static final float EQUAL_ERROR = 1.0e-6F;
    /**
     * Mutable and shared by every diffSmooth call that passes no factor.
     */
    public static float diffFactor = DEFAULT_FACTOR;
    public static final int HASH_CODE_MAGIC = 31;
    public static final int X = 0;
    public static final int Y = 1;
    public static final int Z = 2;
    public static final int W = 3;
    public static final Vector Y_AXIS = new Vector(0, 1, 0, 0);

    public float[] components;
    public int type;

    public Vector() {
        this.type = POINT;   // default is point
        components = new float[4];
        reset();
    }

    /**
     * reset sets y and w to the type, so a direction starts as (0, 1, 0, 0), already unit length,
     * and a point starts as (0, 1, 0, 1).
     */
    public Vector(int pointMode) {
        this.type = pointMode;
        components = new float[4];
        reset();
    }

    public Vector(float x, float y, float z, int pointMode) {
        components = new float[4];
        components[0] = x;
        components[1] = y;
        components[2] = z;
        components[3] = pointMode;
        // Only 0 gives DIRECTION; any other value is a POINT, while w keeps the raw value, e.g. 2.
        type = (pointMode == 0) ? DIRECTION : POINT;
        // A direction is normalized here: (3, 4, 0) becomes (0.6, 0.8, 0).
        unitization();
    }

    public static float abs(Vector left, Vector right) {
        // −1 means the types differ; otherwise it is the Euclidean distance over x, y, z, e.g. (0,
        // 0, 0) to (3, 4, 0) gives 5.
        float result = -1;
        if (left.type != right.type) {
            return result;
        }
        result = (float) Math.sqrt(Math.pow(right.components[X] - left.components[X], 2) +
            Math.pow(right.components[Y] - left.components[Y], 2) + Math.pow(right.components[Z] - left.components[Z],
            2));
        return result;
    }

    /**
     * diffSmooth
     *
     * @param left : Left value
     * @param right : Right value
     * @param fillVector : may be null, a new vector is created then
     * @return : Vector with new value assigned
     */
    public static Vector diffSmooth(Vector left, Vector right, Vector fillVector) {
        return diffSmooth(left, right, fillVector, true);
    }

    /**
     * diffSmooth
     *
     * @param left : Left value
     * @param right : Right value
     * @param fillVector : may be null, a new vector is created then
     * @return : Vector with new value assigned
     */
    public static Vector diffSmooth(Vector left, Vector right, Vector fillVector, boolean canArrive) {
        return diffSmooth(left, right, fillVector, canArrive, diffFactor);
    }

    /**
     * diffSmooth
     *
     * @param left : Left value
     * @param right : Right value
     * @param fillVector : may be null, a new vector is created then
     * @return : Vector with new value assigned
     */
    public static Vector diffSmooth(Vector left, Vector right, Vector fillVector, Float scaleFactor) {
        return diffSmooth(left, right, fillVector, true, scaleFactor);
    }

    /**
     * diffSmooth. The elements will be assign to fillVector.
     *
     * @param left : Left value
     * @param right : Right value
     * @param fillVector : may be null, a new vector is created then
     * @param canArrive : Boolean flag.Specify weather the right can be reach.
     * @param scaleFactor : Scale factor
     * @return : Vector with new value assigned, null if left and right differ in type
     */
    public static Vector diffSmooth(Vector left, Vector right, Vector fillVector, boolean canArrive, float scaleFactor) {
        if (left.type != right.type) {
            return null;
        }
        if (fillVector == null) {
            fillVector = new Vector(left.type);
        }
        float pointMode = left.type;

        // left components
        float[] comp = left.components;
        float leftX = comp[X];
        float leftY = comp[Y];
        float leftZ = comp[Z];

        // right components
        comp = right.components;
        float rightX = comp[X];
        float rightY = comp[Y];
        float rightZ = comp[Z];

        float newX = LogTextBuilderUtils.scaledDelta(rightX, leftX, scaleFactor, leftX);
        float newY = LogTextBuilderUtils.scaledDelta(rightY, leftY, scaleFactor, leftY);
        float newZ = LogTextBuilderUtils.scaledDelta(rightZ, leftZ, scaleFactor, leftZ);

        // Flooring the difference, make the target arrive the right
        if (canArrive) {
            if (Float.compare(newX, left.components[X]) == 0) {
                newX = right.components[X];
            }
            if (Float.compare(newY, left.components[Y]) == 0) {
                newY = right.components[Y];
            }
            if (Float.compare(newZ, left.components[Z]) == 0) {
                newZ = right.components[Z];
            }
        }

        // Apply new value
        fillVector.type = (int) pointMode;
        fillVector.components[W] = pointMode;
        fillVector.set(newX, newY, newZ);
        return fillVector;
    }

    public static void setDiffFactor(float vectorDiffFactor) {
        // Changes the factor for all later calls that use the default.
        diffFactor = vectorDiffFactor;
    }

    @Override
    public Vector clone() {
        Vector result = new Vector(type);
        result.set(this);
        return result;
    }

    @Override
    public int hashCode() {
        // Components are compared with a tolerance and type is not compared in equals, so neither
        // contributes here.
        int hash = HASH_CODE_MAGIC;

        if (components != null && components.length > 0) {
            int length = components.length;
            for (int i = 0; i < length; i++) {
                hash = HASH_CODE_MAGIC * hash;
            }
        } else {
            hash = HASH_CODE_MAGIC * hash;
        }

        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Vector) {
            Vector vector = (Vector) object;
            float[] vectorComponents = vector.components;

            int length = components.length;
            boolean eq = true;
            for (int i = 0; i < length; i++) {
                float diff = Math.abs(components[i] - vectorComponents[i]);
                // Compares every component, w included, with a 1e-6 tolerance; type itself is not
                // compared.
                eq &= (diff < EQUAL_ERROR);
            }
            return eq;
        } else {
            return super.equals(object);
        }
    }

    public final float magnitude() {
        return (float) Math.sqrt(components[X] * components[X] + components[Y] * components[Y] +
            components[Z] * components[Z]);
    }

    public final float length() {
        // A direction is kept at unit length, so 1 is returned without computing.
        return (type == DIRECTION) ? 1 : magnitude();
    }

    public final float normalise() {
        float n = magnitude();
        // A zero vector stays unchanged and 0 is returned; otherwise the old magnitude is
        // returned, e.g. 5 for (3, 4, 0).
        if (n > 0) {
            float inverse = 1.0f / n;
            components[X] *= inverse;
            components[Y] *= inverse;
            components[Z] *= inverse;
            components[W] = type;
        }
        return n;
    }

    /**
     * This method applies when the vector is a direction
     *
     * @return dot product of 2 direction has the identical value of the cosine(radian)
     */
    public final float dot(Vector other) {
        return components[X] * other.components[X] + components[Y] * other.components[Y] +
            components[Z] * other.components[Z];
    }

    /**
     * This method applies when this vector is a direction
     *
     * @return the radian of rotation, besides, if vector's type is point, it returns 0
     */
    public final float getRotate() {
        if (type == POINT) {
            return 0;
        }
        // For a unit direction this is just the y component; clamping keeps rounding from pushing
        // acos outside [−1, 1] and returning NaN.
        float xf = dot(Y_AXIS) / length();
        if (xf < -1) {
            xf = -1;
        } else if (xf > 1) {
            xf = 1;
        }
        // The sign of x is lost: (1, 0, 0) and (−1, 0, 0) both give π/2.
        return (float) Math.acos(xf);  // the return's range is 0 ~ pi
    }

    /**
     * This method applies when the vector is a direction
     *
     * @return the degree of rotation
     */
    public final float getDegree() {
        return (float) Math.toDegrees(getRotate());
    }

    public void reset() {
        components[X] = 0;
        components[Y] = type;
        components[Z] = 0;
        components[W] = type;
    }

    public final void set(Vector other) {
        for (int i = 0; i < 4; i++) {
            components[i] = other.components[i];
        }
        // Copies w as well, then normalizes according to this vector's own type.
        unitization();
    }

    public final void set(float x, float y, float z) {
        components[X] = x;
        components[Y] = y;
        components[Z] = z;
        unitization();
    }

    public final float unitization() {
        // Returns the magnitude before normalizing for a direction, and 0 for a point.
        if (type == DIRECTION) {
            return normalise();
        }
        return 0;
    }

    public final float getX() {
        return components[X];
    }

    public final float getY() {
        return components[Y];
    }

    public final float getZ() {
        return components[Z];
    }

    public final float getTranslateX() {
        return components[X];
    }

    public final float getTranslateY() {
        return components[Y];
    }

    public final float getTranslateZ() {
        return components[Z];
    }

    public final void setX(float v) {
        // On a direction the other components are rescaled too: (0, 1, 0) after setX(1) becomes
        // about (0.707, 0.707, 0).
        components[X] = v;
        unitization();
    }

    public final void setY(float v) {
        components[Y] = v;
        unitization();
    }

    public final void setZ(float v) {
        components[Z] = v;
        unitization();
    }

    public final float getScale() {
        return length();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Vector[");
        for (float component : components) {
            sb.append(component + " ");
        }
        sb.append("]");
        return sb.toString();
    }

}
