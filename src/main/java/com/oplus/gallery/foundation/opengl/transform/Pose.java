package com.oplus.gallery.foundation.opengl.transform;

import com.oplus.gallery.foundation.opengl.animator.FloatTimeAnimator;
import com.oplus.gallery.foundation.opengl.animator.VectorsTimeAnimator;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;

/**
 * 图片的三维位姿: 平移、缩放、绕z轴旋转, 以及绕任意轴的组合旋转.
 * <p>
 * The pose is kept as four points, the images of the unit frame under the transform: the origin
 * (polyOg) and the ends of the x (polyRt), y (polyUp) and z (polyFt) unit axes. Translation is the
 * origin, each scale is the length of its axis, the z rotation is the direction of the x axis in
 * the xy plane. The arbitrary-axis rotation ({@link AxisAngleTransform}) is kept beside the
 * points, as {@link CompoundMatrixProxy} keeps it beside its matrix. Stepping toward another pose
 * moves the four points (linearly), so the rotate animator interpolates them as its vector lists.
 */
public class Pose {
    private static final int POINT_COUNT = 4;
    private static final int OG = 0;
    private static final int UP = 1;
    private static final int RT = 2;
    private static final int FT = 3;
    private static final float HALF_CIRCLE = 180f;

    private final Vector[] poly = new Vector[POINT_COUNT];
    /**
     * The points the interpolated (path interpolator) animation starts from, see
     * {@link #storeOriginVector()}.
     */
    private final Vector[] origin = new Vector[POINT_COUNT];
    private AxisAngleTransform compositeRotate = newIdentityRotate();
    private VectorsTimeAnimator rotateAnimator;
    private FloatTimeAnimator mirrorAnimator;

    public Pose() {
        for (int i = 0; i < POINT_COUNT; i++) {
            poly[i] = new Vector();
            origin[i] = new Vector();
        }
        reset();
        storeOriginVector();
    }

    private static AxisAngleTransform newIdentityRotate() {
        return new AxisAngleTransform(new Vector(0f, 0f, 1f, Vector.POINT), 0f);
    }

    /**
     * Back to the identity: no translation, unit scales, no rotation.
     */
    public void reset() {
        poly[OG].set(0f, 0f, 0f);
        poly[UP].set(0f, 1f, 0f);
        poly[RT].set(1f, 0f, 0f);
        poly[FT].set(0f, 0f, 1f);
        compositeRotate = newIdentityRotate();
    }

    /**
     * Sets translation (x, y, z), scales and the rotation about z in degrees; the composite
     * rotation is left as it is.
     */
    public void set(float x, float y, int z, float scaleX, float scaleY, float scaleZ, float rotate) {
        double radians = Math.toRadians(rotate);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        poly[OG].set(x, y, z);
        poly[RT].set(x + scaleX * cos, y + scaleX * sin, z);
        poly[UP].set(x - scaleY * sin, y + scaleY * cos, z);
        poly[FT].set(x, y, z + scaleZ);
    }

    /**
     * Copies another pose (points and composite rotation; the animators stay).
     */
    public void set(Pose pose) {
        for (int i = 0; i < POINT_COUNT; i++) {
            poly[i].set(pose.poly[i]);
        }
        compositeRotate = pose.compositeRotate.clone();
    }

    /**
     * Takes the pose out of a matrix: the unit frame mapped by it. A plain matrix has no
     * composite rotation of its own (whatever rotation it holds is in the points).
     */
    public void apply(Matrix matrix) {
        applyPoints(matrix);
        compositeRotate = newIdentityRotate();
    }

    /**
     * Takes the pose out of a matrix proxy: its own matrix gives the points, its axis-angle
     * transform the composite rotation.
     */
    public void apply(CompoundMatrixProxy matrix) {
        applyPoints(matrix);
        compositeRotate = matrix.getAxisAngleTransform().clone();
    }

    private void applyPoints(Matrix matrix) {
        reset();
        for (Vector point : poly) {
            matrix.mapVector(point);
        }
    }

    /**
     * Writes the pose into a matrix proxy: its matrix maps the unit frame onto the four points,
     * its axis-angle transform is the composite rotation, applied about (centerX, centerY).
     */
    public void affine(CompoundMatrixProxy matrix, float centerX, float centerY) {
        float[] values = matrix.getMatrix();
        android.opengl.Matrix.setIdentityM(values, 0);
        Vector og = poly[OG];
        writeColumn(values, 0, poly[RT], og);
        writeColumn(values, 4, poly[UP], og);
        writeColumn(values, 8, poly[FT], og);
        values[12] = og.getX();
        values[13] = og.getY();
        values[14] = og.getZ();
        matrix.setAxisAngleTransform(compositeRotate.clone());
        matrix.makeFinalMatrix(centerX, centerY);
    }

    private static void writeColumn(float[] values, int offset, Vector end, Vector og) {
        values[offset] = end.getX() - og.getX();
        values[offset + 1] = end.getY() - og.getY();
        values[offset + 2] = end.getZ() - og.getZ();
    }

    /**
     * The pose as a 2D matrix (scale, rotation about z and translation in the xy plane; the z
     * parts and the composite rotation are left out).
     */
    public android.graphics.Matrix affine() {
        Vector og = poly[OG];
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setValues(new float[]{
            poly[RT].getX() - og.getX(), poly[UP].getX() - og.getX(), og.getX(),
            poly[RT].getY() - og.getY(), poly[UP].getY() - og.getY(), og.getY(),
            0f, 0f, 1f
        });
        return matrix;
    }

    public void setRotateAnimator(VectorsTimeAnimator rotateAnimator) {
        this.rotateAnimator = rotateAnimator;
    }

    public void setMirrorAnimator(FloatTimeAnimator mirrorAnimator) {
        this.mirrorAnimator = mirrorAnimator;
    }

    /**
     * Keeps the current points as the start of an interpolated animation: while one runs,
     * {@link #forward} places the points between these and the target by {@link Vector#diffFactor}
     * (the animation's progress).
     */
    public void storeOriginVector() {
        for (int i = 0; i < POINT_COUNT; i++) {
            origin[i].set(poly[i]);
        }
    }

    /**
     * One animation step toward the target pose. With the interpolator, the points are placed
     * between the stored origin and the target by the progress; while the rotate animator runs,
     * they take its gradient values (its lists hold this pose's and the target's points);
     * otherwise they approach the target smoothly. The composite rotation follows the mirror
     * animator while it runs, else takes the target's.
     *
     * @return the GestureAnimator.ANIMATION_* flags of what moved
     */
    public int forward(Pose target, boolean useInterpolator) {
        float oldX = getX();
        float oldY = getY();
        float oldZ = getZ();
        float oldScaleX = getScaleX();
        float oldScaleY = getScaleY();
        float oldRotate = getRotate();
        if (useInterpolator) {
            for (int i = 0; i < POINT_COUNT; i++) {
                Vector.diffSmooth(origin[i], target.poly[i], poly[i], false, Vector.diffFactor);
            }
        } else if ((rotateAnimator != null) && rotateAnimator.getRunning()) {
            Vector[] steps = new Vector[POINT_COUNT];
            rotateAnimator.startAtomicOperation(true);
            for (int i = 0; i < POINT_COUNT; i++) {
                steps[i] = rotateAnimator.getGradientValue(i);
            }
            rotateAnimator.startAtomicOperation(false);
            for (int i = 0; i < POINT_COUNT; i++) {
                poly[i].set((steps[i] != null) ? steps[i] : target.poly[i]);
            }
        } else {
            for (int i = 0; i < POINT_COUNT; i++) {
                Vector.diffSmooth(poly[i], target.poly[i], poly[i]);
            }
        }
        if (equalsRzTSTransform(target)) {
            for (int i = 0; i < POINT_COUNT; i++) {
                poly[i].set(target.poly[i]);
            }
        }
        int animation = GestureAnimator.ANIMATION_NONE;
        if ((mirrorAnimator != null) && mirrorAnimator.getRunning()) {
            AxisAngleTransform rotate = target.compositeRotate.clone();
            rotate.apply(new AxisAngleTransform(rotate.getAxis().clone(),
                    mirrorAnimator.getValue() - rotate.getAngle()));
            compositeRotate = rotate;
            animation |= GestureAnimator.ANIMATION_COMPOSITE_ROTATE;
        } else {
            compositeRotate = target.compositeRotate.clone();
        }
        if (!near(oldX, getX(), AnimationConfig.POSE_TRANSLATE_EQUAL_ERROR)
                || !near(oldY, getY(), AnimationConfig.POSE_TRANSLATE_EQUAL_ERROR)
                || !near(oldZ, getZ(), AnimationConfig.POSE_TRANSLATE_EQUAL_ERROR)) {
            animation |= GestureAnimator.ANIMATION_TRANSLATE;
        }
        if (!near(oldScaleX, getScaleX(), AnimationConfig.POSE_SCALE_EQUAL_ERROR)
                || !near(oldScaleY, getScaleY(), AnimationConfig.POSE_SCALE_EQUAL_ERROR)) {
            animation |= GestureAnimator.ANIMATION_SCALE;
        }
        if (!nearAngle(oldRotate, getRotate())) {
            animation |= GestureAnimator.ANIMATION_ROTATE;
        }
        return animation;
    }

    private static boolean near(float a, float b, float error) {
        return Math.abs(a - b) <= error;
    }

    private static boolean nearAngle(float a, float b) {
        float delta = Math.abs(a - b) % (2 * HALF_CIRCLE);
        return Math.min(delta, 2 * HALF_CIRCLE - delta) <= AnimationConfig.POSE_ANGLE_EQUAL_ERROR;
    }

    /**
     * Same translation, scales and rotation about z (within the AnimationConfig.POSE_* errors).
     */
    public boolean equalsRzTSTransform(Pose pose) {
        return near(getX(), pose.getX(), AnimationConfig.POSE_TRANSLATE_EQUAL_ERROR)
                && near(getY(), pose.getY(), AnimationConfig.POSE_TRANSLATE_EQUAL_ERROR)
                && near(getZ(), pose.getZ(), AnimationConfig.POSE_TRANSLATE_EQUAL_ERROR)
                && near(getScaleX(), pose.getScaleX(), AnimationConfig.POSE_SCALE_EQUAL_ERROR)
                && near(getScaleY(), pose.getScaleY(), AnimationConfig.POSE_SCALE_EQUAL_ERROR)
                && near(getScaleZ(), pose.getScaleZ(), AnimationConfig.POSE_SCALE_EQUAL_ERROR)
                && nearAngle(getRotate(), pose.getRotate());
    }

    /**
     * Same composite (arbitrary-axis) rotation.
     */
    public boolean equalsAxisAngleTransform(Pose pose) {
        return compositeRotate.equals(pose.compositeRotate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pose)) {
            return false;
        }
        Pose pose = (Pose) o;
        return equalsRzTSTransform(pose) && equalsAxisAngleTransform(pose);
    }

    @Override
    public int hashCode() {
        // Equality is within errors, so only the type can be hashed consistently.
        return Pose.class.hashCode();
    }

    public AxisAngleTransform getCompositeRotate() {
        return compositeRotate;
    }

    public Vector getPolyOg() {
        return poly[OG];
    }

    public Vector getPolyUp() {
        return poly[UP];
    }

    public Vector getPolyRt() {
        return poly[RT];
    }

    public Vector getPolyFt() {
        return poly[FT];
    }

    public float getX() {
        return poly[OG].getX();
    }

    public float getY() {
        return poly[OG].getY();
    }

    public float getZ() {
        return poly[OG].getZ();
    }

    public float getScaleX() {
        return Vector.abs(poly[OG], poly[RT]);
    }

    public float getScaleY() {
        return Vector.abs(poly[OG], poly[UP]);
    }

    public float getScaleZ() {
        return Vector.abs(poly[OG], poly[FT]);
    }

    /**
     * The uniform scale (that of the x axis).
     */
    public float getScale() {
        return getScaleX();
    }

    /**
     * Rotation about z in degrees, in (-180, 180], positive from x toward y.
     */
    public float getRotate() {
        return (float) Math.toDegrees(Math.atan2(poly[RT].getY() - poly[OG].getY(),
                poly[RT].getX() - poly[OG].getX()));
    }

    /**
     * Rotation about z in degrees, in [0, 360).
     */
    public float getDegree() {
        float rotate = getRotate();
        return (rotate < 0f) ? rotate + 2 * HALF_CIRCLE : rotate;
    }

    @Override
    public String toString() {
        return "Pose[x=" + getX() + ", y=" + getY() + ", z=" + getZ() + ", scale=" + getScaleX() + "/"
                + getScaleY() + "/" + getScaleZ() + ", rotate=" + getRotate() + ", compositeRotate="
                + compositeRotate.getAngle() + " about " + compositeRotate.getAxis() + "]";
    }
}
