/*
 * Stores a four-element float vector whose fourth slot carries a type flag; direction vectors are
 * normalised after each coordinate change and points are left as given. Every coordinate setter
 * and the coordinate constructor end in unitization, which rescales only when type is DIRECTION.
 * The static diffSmooth overloads step one vector toward another through
 * LogTextBuilderUtils.scaledDelta, using the shared diffFactor unless a factor is passed in.
 * Static helpers measure projection length and distance, and equals compares elements within
 * EQUAL_ERROR.
 */
package com.oplus.gallery.foundation.opengl.transform;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.math.MathUtils;

public class Vector implements Cloneable {
    public static final int ELEM_COUNT = 4;
    public static final int X = 0;
    public static final int Y = 1;
    public static final int Z = 2;
    public static final int W = 3;

    // for type
    public static final int DIRECTION = 0;
    public static final int POINT = 1;

    public static final float EQUAL_ERROR = 1e-06f;
    /**
     * Reference axis for getRotate; its dot product with any vector is that vector's y.
     */
    public static final Vector DEFAULT_UP = new Vector(0.0f, 1.0f, 0.0f, DIRECTION);
    public static final float DEFAULT_FACTOR = 0.3f;
    public static final float FACTOR_INVALID = 0f;
    public static final float SLOW_ANIMATION_FACTOR = 0.15f;
    /**
     * Shared by every Vector; setDiffFactor changes the factor for each later diffSmooth call that
     * passes none.
     */
    public static float diffFactor = DEFAULT_FACTOR;

    public int type = POINT;
    public float[] values;

    public static void setDiffFactor(float factor) {
        diffFactor = factor;
    }

    public static Vector diffSmooth(Vector target, Vector source, Vector result) {
        return diffSmooth(target, source, result, true);
    }

    public static Vector diffSmooth(Vector target, Vector source, Vector result, boolean isExact) {
        return diffSmooth(target, source, result, isExact, diffFactor);
    }

    /**
     * Unboxing makes a null factor throw NullPointerException.
     */
    public static Vector diffSmooth(Vector target, Vector source, Vector result, Float diffFactor) {
        return diffSmooth(target, source, result, true, diffFactor.floatValue());
    }

    /**
     * Get smooth vector value.
     *
     * @param target the current vector.
     * @param source the vector to approach.
     * @param result the result vector.
     * @param isExact snap to the source value when the step does not change the current value.
     * @param factor the factor.
     * @return Vector
     */
    public static Vector diffSmooth(Vector target, Vector source, Vector result, boolean isExact, float factor) {
        // A point and a direction are never blended; the call returns null instead.
        if (target.type != source.type) {
            return null;
        }
        if (result == null) {
            result = new Vector(target.type);
        }

        float type = target.type;
        // Every component is read from target before result is written, so target itself may be
        // passed as result.
        float x = LogTextBuilderUtils.scaledDelta(source.values[X], target.values[X], factor, target.values[X]);
        float y = LogTextBuilderUtils.scaledDelta(source.values[Y], target.values[Y], factor, target.values[Y]);
        float z = LogTextBuilderUtils.scaledDelta(source.values[Z], target.values[Z], factor, target.values[Z]);
        // aim to source exactly
        if (isExact) {
            if (Float.compare(x, target.values[X]) == 0) {
                x = source.values[X];
            }
            if (Float.compare(y, target.values[Y]) == 0) {
                y = source.values[Y];
            }
            if (Float.compare(z, target.values[Z]) == 0) {
                z = source.values[Z];
            }
        }
        // The type and w are set first, so set() normalises according to the new type.
        result.type = (int) type;
        result.values[W] = type;
        result.set(x, y, z);
        return result;
    }

    /**
     * Projection length of from onto to.
     *
     * @param from the projected vector
     * @param to the vector projected onto
     *
     * @return float
     */
    public static float projectionLength(Vector from, Vector to) {
        // Directions report 0. For points the dot product is divided by the magnitude of to, e.g.
        // (3,4,0) onto (1,0,0) gives 3; a zero-length to gives a non-finite value.
        if (from.type == DIRECTION) {
            return 0.0f;
        }
        double result = (from.values[X] * to.values[X] + from.values[Y] * to.values[Y]
                + from.values[Z] * to.values[Z]);
        result /= Math.sqrt(to.values[X] * to.values[X] + to.values[Y] * to.values[Y]
                + to.values[Z] * to.values[Z]);
        return (float) result;
    }

    /**
     * reset all the variables.
     */
    public void reset() {
        // Y and W take the type, so a POINT resets to (0,1,0,1) and a DIRECTION to all zeros,
        // which is not normalised.
        values[X] = 0.0f;
        values[Y] = type;
        values[Z] = 0.0f;
        values[W] = type;
    }

    public Vector() {
        values = new float[ELEM_COUNT];
        reset();
    }

    public Vector(int type) {
        values = new float[ELEM_COUNT];
        this.type = type;
        reset();
    }

    public Vector(float x, float y, float z, int type) {
        values = new float[ELEM_COUNT];
        values[X] = x;
        values[Y] = y;
        values[Z] = z;
        // W keeps the raw argument while any value other than DIRECTION becomes POINT; for a
        // non-zero direction, normalise then rewrites W to 0.
        values[W] = type;
        this.type = (type == DIRECTION) ? DIRECTION : POINT;
        unitization();
    }

    /**
     * Vector module.
     *
     * @return the magnitude
     */
    public final float magnitude() {
        float mag = values[X] * values[X] + values[Y] * values[Y] + values[Z] * values[Z];
        return (float) Math.sqrt(mag);
    }

    public final float dot(Vector vector) {
        float dotValue = values[X] * vector.values[X] + values[Y] * vector.values[Y]
                + values[Z] * vector.values[Z];
        return dotValue;
    }

    /**
     * get the rotation of the vector in degrees.
     *
     * @return angle
     */
    public final float getDegree() {
        return (float) Math.toDegrees(getRotate());
    }

    public final float getRotate() {
        // Points report 0. For a direction length() is 1 and the dot with DEFAULT_UP is y, so the
        // result is acos(y), clamped against rounding past ±1 that would make acos return NaN;
        // e.g. (1,0,0) gives π/2, or 90 degrees.
        if (type == POINT) {
            return 0;
        } else {
            return (float) Math.acos(MathUtils.clamp(dot(DEFAULT_UP) / length(), -1.0f, 1.0f));
        }
    }

    /**
     * get the scale of vector.
     *
     * @return the length
     */
    public final float getScale() {
        return length();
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

    public final float getTranslateX() {
        return values[X];
    }

    public final float getTranslateY() {
        return values[Y];
    }

    public final float getTranslateZ() {
        return values[Z];
    }

    /**
     * Returns the backing array, so writes through it skip unitization.
     */
    public final float[] getValue() {
        return values;
    }

    /**
     * Copies all four slots but keeps this vector's own type, then normalises only if that type is
     * DIRECTION.
     */
    public final void set(Vector v) {
        for (int i = 0; i < ELEM_COUNT; i++) {
            values[i] = v.values[i];
        }
        unitization();
    }

    public final void set(float x, float y, float z) {
        values[X] = x;
        values[Y] = y;
        values[Z] = z;
        unitization();
    }

    public final void setX(float x) {
        values[X] = x;
        unitization();
    }

    public final void setY(float y) {
        values[Y] = y;
        unitization();
    }

    public final void setZ(float z) {
        values[Z] = z;
        unitization();
    }

    /**
     * Reads exactly four elements; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public final void setValue(float[] values) {
        for (int i = 0; i < ELEM_COUNT; i++) {
            this.values[i] = values[i];
        }
        unitization();
    }

    public final float length() {
        // Directions report 1 without measuring, even an all-zero one left by reset.
        if (type == DIRECTION) {
            return 1.0f;
        }
        return magnitude();
    }

    // normalise only direction vectors
    public final float unitization() {
        if (type == DIRECTION) {
            return normalise();
        }
        return 0.0f;
    }

    public final float normalise() {
        float mag = magnitude();
        // A zero vector stays untouched, W included, avoiding division by zero; e.g. (3,4,0) has
        // magnitude 5, becomes (0.6,0.8,0), and 5 is returned.
        if (mag > 0.0f) {
            float oomag = 1 / mag;
            values[X] *= oomag;
            values[Y] *= oomag;
            values[Z] *= oomag;
            values[W] = type;
        }
        return mag;
    }

    /**
     * calculate the distance between two vectors.
     *
     * @param from the start vector.
     * @param to the end vector.
     * @return the distance, or -1 if the types differ
     */
    public static float abs(Vector from, Vector to) {
        float result;
        // Only x, y and z count, e.g. (0,0,0) to (3,4,0) is 5; mismatched types give -1, which no
        // real distance can equal.
        if (from.type == to.type) {
            result = (float) Math.sqrt(Math.pow(to.values[X] - from.values[X], 2)
                    + Math.pow(to.values[Y] - from.values[Y], 2)
                    + Math.pow(to.values[Z] - from.values[Z], 2));
        } else {
            result = -1.0f;
        }
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // equals compares values with a tolerance and ignores type, so neither contributes here.
        if (values != null && values.length > 0) {
            // The values themselves never enter the result: a four-element array gives 31^4 =
            // 923521 whatever its contents, and null or empty gives 31.
            for (float value : values) {
                result = prime * result;
            }
        } else {
            result *= prime;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Vector) {
            Vector v = (Vector) o;
            boolean isEqual = true;
            float[] other = v.getValue();
            for (int i = 0; i < values.length; i++) {
                // Each slot of this vector, W included, must be within EQUAL_ERROR of the same
                // index in the other.
                isEqual &= (Math.abs(values[i] - other[i]) < EQUAL_ERROR);
            }
            return isEqual;
        }
        // A non-Vector, null included, falls to Object identity and so yields false.
        return super.equals(o);
    }

    @Override
    public Vector clone() {
        // set copies into a fresh array, so the clone shares no state with this vector.
        Vector newObj = new Vector(type);
        newObj.set(this);
        return newObj;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Vector[");
        for (float value : values) {
            // Each element is followed by a space, e.g. Vector[0.0 1.0 0.0 1.0 ].
            sb.append(value + " ");
        }
        sb.append("]");
        return sb.toString();
    }
}
