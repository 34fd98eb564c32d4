/*
 * Holds shared limits and codes for cloud sync: a batch transfer cap of 20 files or 25 MiB (25 *
 * 1024 * 1024 = 26,214,400 bytes), a 500-record cap per backup, metadata kinds, the operator
 * strings for records, and record status codes. Every member is static, so callers read the values
 * directly.
 */
package com.oplus.cloudkitlib.base;

import org.jetbrains.annotations.NotNull;

/**
 * 一些全局变量配置
 */
public final class CloudKitConstants {
    // 批量上传最大限制数
    public static final int ONE_BATCH_TRANSFER_DEFAULT_MAX_NUMBER = 20;
    // 批量上传最大限制size
    public static final long ONE_BATCH_TRANSFER_DEFAULT_MAX_SIZE = 25 * 1024 * 1024;

    // 单次最大备份数
    public static final int BACKUP_MAX_NUMBER = 500;

    /**
     * The two metadata kind codes are distinct, so a record is tagged as one kind or the other.
     */
    public static final int METADATA_TYPE_TEXT = 1;
    public static final int METADATA_TYPE_FILE = 2;

    // OPERATOR_TYPE_REPLACE：覆盖已有的，没有则创建
    @NotNull
    public static final String OPERATOR_TYPE_REPLACE = "replace";
    // OPERATOR_TYPE_MODIFY: 编辑已有的，没有不进行处理
    @NotNull
    public static final String OPERATOR_TYPE_MODIFY = "modify";
    // OPERATOR_TYPE_CREATE: 仅创建
    @NotNull
    public static final String OPERATOR_TYPE_CREATE = "create";
    // OPERATOR_TYPE_RECYCLE: 回收已有的，没有则创建并回收
    @NotNull
    public static final String OPERATOR_TYPE_RECYCLE = "recycleAndReplace";
    // OPERATOR_TYPE_CREATE_AND_RECYCLE：创建并回收
    @NotNull
    public static final String OPERATOR_TYPE_CREATE_AND_RECYCLE = "createAndRecycle";
    // OPERATOR_TYPE_RESUME：恢复已经回收的数据，没有则创建
    @NotNull
    public static final String OPERATOR_TYPE_RESUME = "resumeAndReplace";
    // OPERATOR_TYPE_DELETE：逻辑删除，没有则创建并逻辑删除
    @NotNull
    public static final String OPERATOR_TYPE_DELETE = "deleteAndReplace";

    /**
     * Record status codes are 0 for normal, 1 for deleted and 2 for recycled; compare against
     * these names, not the bare numbers.
     */
    public static final int SYS_STATUS_NORMAL = 0;
    public static final int SYS_STATUS_DELETED = 1;
    public static final int SYS_STATUS_RECYCLE = 2;

    /**
     * A shared instance of a class that has no instance state.
     */
    @NotNull
    public static final CloudKitConstants INSTANCE = new CloudKitConstants();
}
