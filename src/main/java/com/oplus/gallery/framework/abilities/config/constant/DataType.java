/*
 * Integer codes, 0 to 5, for the kind of value a configuration item holds; only static constants
 * and one shared instance.
 */
package com.oplus.gallery.framework.abilities.config.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 数据类型常量类，定义配置项可能存储的数据类型
 */
public final class DataType {

    /**
     * 布尔类型
     */
    public static final int BOOL = 0;

    /**
     * 整数类型
     */
    public static final int INT = 1;

    /**
     * 长整型
     */
    public static final int LONG = 2;

    /**
     * 浮点型
     */
    public static final int FLOAT = 3;

    /**
     * 字符串类型
     */
    public static final int STRING = 4;

    /**
     * 对象类型，用于复杂数据结构存储
     */
    public static final int OBJECT = 5;

    @NotNull
    public static final DataType INSTANCE = new DataType();

    /**
     * Private, so INSTANCE stays the only object ever built.
     */
    private DataType() {

    }
}
