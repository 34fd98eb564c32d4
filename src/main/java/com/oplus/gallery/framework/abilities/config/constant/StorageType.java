/*
 * Integer codes for where a configuration item is stored; the values run 1 to 4 and then jump to
 * 10 for OTHER, so code must not assume they are contiguous.
 */
package com.oplus.gallery.framework.abilities.config.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 存储类型常量类，定义配置项的存储位置
 * 用于标识配置数据存储在何种级别的存储系统中
 */
public final class StorageType {
    /**
     * 内存级存储
     */
    public static final int MEMORY = 1;

    /**
     * SharedPreferences级存储
     */
    public static final int SP = 2;

    /**
     * 数据库级存储
     */
    public static final int DB = 3;

    /**
     * 系统属性存储
     */
    public static final int SYSTEM_PROP = 4;

    /**
     * 其他存储方式
     */
    public static final int OTHER = 10;

    @NotNull
    public static final StorageType INSTANCE = new StorageType();

    private StorageType() {
    }
}
