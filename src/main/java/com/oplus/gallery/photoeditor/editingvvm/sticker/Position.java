package com.oplus.gallery.photoeditor.editingvvm.sticker;

import kotlin.jvm.JvmInline;

/**
 * 定义 Position 的数据类，用于表示位置信息。
 */
@JvmInline
public final class Position {

    public final int number;

    public Position(int number) {
        this.number = number;
    }

    /**
     * 获取数字值
     *
     * @return 数字值
     */
    public final int getNumber() {
        return number;
    }

    /**
     * Box type of [Int].
     */
    public static final Position box_impl(int v) {
        // Every call allocates a new instance, so boxed values must be compared with equals, not
        // ==.
        return new Position(v);
    }

    /**
     * 构造函数的内联形式，直接返回数值
     * @param v 数字值
     * @return 数字值
     */
    public static int constructor_impl(int v) {
        // Returns the raw value unchanged, with no range check.
        return v;
    }

    /**
     * 比较两个 Position 对象是否相等
     * @param obj 比较的对象
     * @return true 如果两个对象相等，否则 false
     */
    @Override
    public boolean equals(Object obj) {
        return Position.equals_impl(this.number, obj);
    }

    /**
     * 比较数值与对象是否相等
     * @param v 数字值
     * @param p1 比较的对象
     * @return true 如果对象为 Position 且数值相等
     */
    public static boolean equals_impl(int v, Object p1) {
        if (!(p1 instanceof Position)) {
            return false;
        } else {
            // Only another Position with the same number is equal. A bare Integer of the same
            // value is not.
            return v == ((Position) p1).unbox_impl();
        }
    }

    /**
     * 比较两个数值是否相等
     *
     * @return true 如果相等
     */
    public static final boolean equals_impl0(int p1, int p2) {
        return p1 == p2;
    }

    /**
     * 返回数值的哈希码
     * @return 哈希码
     */
    public static int hashCode_impl(int v) {
        // Same as Integer.hashCode, so the hash is the number itself.
        return Integer.hashCode(v);
    }

    /**
     * 返回 Position 对象的哈希码
     *
     * @return 哈希码
     */
    @Override
    public int hashCode() {
        return Position.hashCode_impl(this.number);
    }

    /**
     * 返回数值的字符串表示
     *
     * @return 字符串表示
     */
    public static String toString_impl(int v) {
        return "Position(number=" + v + ')';
    }

    /**
     * 返回 Position 对象的字符串表示
     *
     * @return 字符串表示
     */
    @Override
    public String toString() {
        return Position.toString_impl(this.number);
    }

    /**
     * Underlying value of [Position].
     */
    public final int unbox_impl() {
        return this.number;
    }
}
