/*
 * Constants for the shared album sync module: the keys atlasId, userId and shareMetaData, a
 * default page size of 20, a maximum error count of 3 and request source 5.
 */
package com.oplus.sharealbum.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 共享相簿同步模块使用到的常量参数
 */
public final class SharedSyncConstant {

    @NotNull
    public static final SharedSyncConstant INSTANCE = new SharedSyncConstant();

    @NotNull
    public static final String SHARED_ID = "atlasId";

    @NotNull
    public static final String USER_ID = "userId";

    @NotNull
    public static final String SHARED_MODULE = "shareMetaData";

    public static final int DEFAULT_PAGE_SIZE = 20;

    public static final int MAX_ERROR_COUNT = 3;

    /**
     * 请求来源
     */
    public static final int REQUEST_SOURCE = 5;
}
