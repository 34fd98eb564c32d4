package com.oplus.tbluniformeditor.plugins.transform.drawer;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.math.MathUtil;

/**
 * Vector
 */
public class Vector implements Cloneable {

    // HashCode的魔数(质数)
    public static final int HASH_CODE_MAGIC = 31;
    // 最小误差，当大于该值时认为两点坐标不重合
    public static final float EQUAL_ERROR = 1e-6f;

    // 向量的x轴
    public static final int X = 0;
    // 向量的y轴
    public static final int Y = 1;
    // 向量的z轴
    public static final int Z = 2;
    // 向量的w份量
    public static final int W = 3;
    // 由x,y,z分量构成方向量
    public static final int DIRECTION = 0;
    // 由x,y,z,w分量构成位置点
    public static final int POINT = 1;
    // 向量元素计数；
    private static final int ELEM_COUNT = 4;
    // 向量元素数组；
    private float[] mValue = new float[ELEM_COUNT];
    // 向量类型，乘以1：点，乘以0:向量，点的类型，只影响平移；向量的类型，不影响平移，其他都一样；
    private int mType = POINT;

    /**
     * 创建一个向量；
     *
     * @param x 分量x
     * @param y 分量y
     * @param z 分量z
     * @param w 分量w
     */
    private Vector(float x, float y, float z, float w) {
        // Stores all four components exactly as given, with no normalisation.
        mValue[X] = x;
        mValue[Y] = y;
        mValue[Z] = z;
        mValue[W] = w;
    }

    /**
     * Uses the default POINT type, so reset() leaves (0, 1, 0, 1).
     */
    public Vector() {
        reset();
    }

    /**
     * 创建一个向量；
     *
     * @param type 向量类型
     */
    public Vector(int type) {
        // The type is taken as given, and reset() writes that value into Y and W.
        mType = type;
        reset();
    }

    /**
     * 创建一个向量；
     *
     * @param x    X轴向量
     * @param y    Y轴向量
     * @param z    Z轴向量
     * @param type 向量类型
     */
    public Vector(float x, float y, float z, int type) {
        // W first gets the raw type argument. Only exactly DIRECTION (0) keeps the direction type;
        // any other value becomes POINT, and W then keeps the raw argument.
        mValue[X] = x;
        mValue[Y] = y;
        mValue[Z] = z;
        mValue[W] = type;
        mType = type == DIRECTION ? DIRECTION : POINT;
        // DIRECTION input is scaled to unit length here, e.g. (3, 4, 0) becomes (0.6, 0.8, 0). A
        // zero direction stays all zero.
        unitization();
    }

    // 向上的单位向量
    private static final Vector UP_UNIT = new Vector(0, 1, 0, DIRECTION);

    /**
     * 计算两个向量的距离
     * 只有两个向量类型相同时才能计算距离
     *
     * @param fromPoint 从这个点
     * @param toPoint   到这个点
     * @return 距离，类型不同时返回-1
     */
    public static float abs(Vector fromPoint, Vector toPoint) {
        // Only X, Y and Z enter the distance; W is ignored. A -1 result means the types differ,
        // not a length. Example: (0, 0, 0) to (3, 4, 0) gives 5.
        if (fromPoint.mType == toPoint.mType) {
            return (float) Math.sqrt(Math.pow(toPoint.mValue[X] - fromPoint.mValue[X], 2)
                    + Math.pow(toPoint.mValue[Y] - fromPoint.mValue[Y], 2)
                    + Math.pow(toPoint.mValue[Z] - fromPoint.mValue[Z], 2));
        }
        return -1f;
    }

    /**
     * 向量点乘
     *
     * @param vector 向量
     * @return 点乘结果
     */
    private float dot(Vector vector) {
        // W is left out of the product.
        return mValue[X] * vector.mValue[X] + mValue[Y] * vector.mValue[Y] + mValue[Z] * vector.mValue[Z];
    }

    /**
     * 计算向量的长度；
     *
     * @return 长度
     */
    private float magnitude() {
        return (float) Math.sqrt(mValue[X] * mValue[X] + mValue[Y] * mValue[Y] + mValue[Z] * mValue[Z]);
    }

    /**
     * 归一化，满足单位；
     *
     * @return 返回归一化前的长度；
     */
    private float normalise() {
        // The factor is computed before the check but only applied for a positive length. A zero
        // or NaN vector keeps its values and its W. The length from before scaling is returned.
        float result = magnitude();
        float factor = 1.0f / result;
        if (result > 0) {
            mValue[X] *= factor;
            mValue[Y] *= factor;
            mValue[Z] *= factor;
            mValue[W] = mType;
        }
        return result;
    }

    /**
     * 单位化
     *
     * @return 原来的模
     */
    private float unitization() {
        // Only DIRECTION vectors are rescaled. A POINT is left unchanged and 0 is returned, not
        // its length.
        float mod = 0;
        if (mType == DIRECTION) {
            mod = normalise();
        }
        return mod;
    }

    @Override
    public boolean equals(Object obj) {
        // All four components must match within EQUAL_ERROR, and mType is not compared. Anything
        // that is not a Vector falls back to identity comparison.
        if (obj instanceof Vector) {
            boolean ret = true;
            Vector vector = (Vector) obj;
            float[] elemArray = vector.getValue();
            // 比较全部分量（包括W）；
            for (int i = 0; i < mValue.length; i++) {
                ret = ret && (Math.abs(mValue[i] - elemArray[i]) < EQUAL_ERROR);
            }
            return ret;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * 获取量在Y轴上的倾斜角度
     *
     * @return 返回角度
     */
    public final float getDegree() {
        // 弧度转角度
        return (float) Math.toDegrees(getRotate());
    }

    /**
     * 获取向量的旋转弧度；
     *
     * @return 向量的旋转弧度
     */
    public final float getRotate() {
        // POINT vectors always report 0. For a direction, length() is 1, so the cosine is just Y
        // and the angle stays in [0, π] whatever the sign of X: (1, 0, 0) and (-1, 0, 0) both give
        // π/2. The clamp stops rounding such as 1.0000001 from making acos return NaN.
        float rotate = 0;
        if (mType != POINT) {
            // 反余弦
            rotate = (float) Math.acos(MathUtil.clamp(dot(UP_UNIT) / length(), -1f, 1f));
        }
        return rotate;
    }

    /**
     * 获取缩放率；
     *
     * @return 返回缩放值
     */
    public final float getScale() {
        // A DIRECTION vector always reports a scale of 1.
        return length();
    }

    /**
     * 获取向量X轴；
     *
     * @return X轴偏移量
     */
    public final float getTranslateX() {
        return mValue[X];
    }

    /**
     * 获取向量Y轴；
     *
     * @return Y轴偏移量
     */
    public final float getTranslateY() {
        return mValue[Y];
    }

    /**
     * 获取向量Z轴；
     *
     * @return Z轴偏移量
     */
    public final float getTranslateZ() {
        return mValue[Z];
    }

    /**
     * 获取数组；
     *
     * @return 数组
     */
    public final float[] getValue() {
        // Returns the backing array itself. Writes into it skip unitization, so a direction can
        // lose unit length while length() still reports 1.
        return mValue;
    }

    /**
     * 获取向量X轴；
     *
     * @return X轴偏移量
     */
    public final float getX() {
        return mValue[X];
    }

    /**
     * 获取向量Y轴；
     *
     * @return Y轴偏移量
     */
    public final float getY() {
        return mValue[Y];
    }

    /**
     * 获取向量Z轴；
     *
     * @return Z轴偏移量
     */
    public final float getZ() {
        return mValue[Z];
    }

    @Override
    public int hashCode() {
        // equals() matches components within EQUAL_ERROR and ignores mType, so no component or
        // type value can feed the hash without splitting vectors that compare equal.
        return HASH_CODE_MAGIC;
    }

    /**
     * 获取向量的长度
     *
     * @return 长度
     */
    public final float length() {
        // For DIRECTION the unit length is assumed, not measured, so even an all-zero direction
        // reports 1.
        if (mType == DIRECTION) {
            return 1f;
        } else {
            return magnitude();
        }
    }

    /**
     * 重置向量；
     */
    public final void reset() {
        // Y and W take the type value: a POINT resets to (0, 1, 0, 1), a DIRECTION to (0, 0, 0,
        // 0).
        mValue[X] = 0;
        mValue[Y] = mType;
        mValue[Z] = 0;
        mValue[W] = mType;
    }

    /**
     * 设置向量
     *
     * @param vector 新的移动向量
     */
    public final void set(Vector vector) {
        // All four components, W included, come from the source, while this vector keeps its own
        // mType. A DIRECTION target then rewrites W to 0 while normalising, unless the copied
        // length is zero.
        System.arraycopy(vector.mValue, 0, mValue, 0, ELEM_COUNT);
        unitization();
    }

    /**
     * 设置向量
     *
     * @param x x轴
     * @param y y轴
     * @param z z轴
     */
    public final void set(float x, float y, float z) {
        // W is left as it was.
        mValue[X] = x;
        mValue[Y] = y;
        mValue[Z] = z;
        unitization();
    }

    /**
     * 设置向量
     *
     * @param elems 向量数组
     */
    public final void setValue(float[] elems) {
        // elems must hold at least four values or arraycopy throws; entries past the fourth are
        // ignored.
        System.arraycopy(elems, 0, mValue, 0, ELEM_COUNT);
        unitization();
    }

    /**
     * 设置向量，x轴
     *
     * @param x x轴
     */
    public final void setX(float x) {
        // On a DIRECTION vector each single-axis setter renormalises at once, so setX(1) on (0, 1,
        // 0) yields about (0.707, 0.707, 0). Use set(x, y, z) to change several axes with one
        // normalisation.
        mValue[X] = x;
        unitization();
    }

    /**
     * 设置向量，y轴
     *
     * @param y y轴
     */
    public final void setY(float y) {
        mValue[Y] = y;
        unitization();
    }

    /**
     * 设置向量，z轴
     *
     * @param z z轴
     */
    public final void setZ(float z) {
        mValue[Z] = z;
        unitization();
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = LogTextBuilderUtils.newLogBuilder("Vector[");
        for (float float1 : mValue) {
            sb.append(float1).append(" ");
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    @NonNull
    public Vector clone() {
        // The copy takes this vector's type, then the four components are taken from this vector.
        Vector vector = new Vector(mType);
        vector.set(this);
        return vector;
    }
}
