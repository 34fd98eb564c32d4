/*
 * Lists the kinds of data a feedback report can carry, from user and device identifiers to logs,
 * statistics and the feedback text.
 */
package com.oplus.gallery.framework.abilities.privacy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 上报数据类型分类的枚举
 */
public enum FeedBackRequestDataType {
    OPENID, // 用户唯一标识
    BRAND, // 厂商名
    MODEL, // 设备型号
    OS, // 系统版本号
    CONTACT, // 用户提供的联系方式，可不填
    LOG, // 日志
    STATISTICS, // 问题统计
    FEEDBACK; // 用户的反馈信息

    /**
     * Built once from values(), and getEntries returns this same list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FeedBackRequestDataType> getEntries() {
        return $ENTRIES;
    }
}
