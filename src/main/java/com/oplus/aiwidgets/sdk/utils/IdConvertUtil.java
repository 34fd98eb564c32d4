package com.oplus.aiwidgets.sdk.utils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * id管理的工具类
 **/
public final class IdConvertUtil {

    /**
     * 单例
     */
    @NotNull
    public static final IdConvertUtil INSTANCE = new IdConvertUtil();

    /**
     * id一致性检测
     *
     * @param id   id唯一标记
     * @param code 标记的结果值
     * @return 判断一致性的结果
     */
    @JvmStatic
    public static final boolean checkSameClient(long id, long code) {
        // True when every bit set in code is also set in the high 32 bits of id. With id = 5L <<
        // 32: code 4 gives true, code 2 gives false, code 0 always gives true.
        return (code == ((id >> 32) & code));
    }

    /**
     * 获取clientId，即清除低32位后的值
     *
     * @param pid 含客户端信息的id
     * @return 客户端id
     */
    @JvmStatic
    public static final long queryClientId(long pid) {
        // Arithmetic shift keeps the sign. 0x0000000300000007 becomes 0x0000000300000000.
        return (pid >> 32) << 32;
    }

    /**
     * 构建客户端的id，编号放在高32位
     *
     * @param smsId 用于构建的编号
     * @return 客户端id
     */
    @JvmStatic
    public static final long genClientId(int smsId) {
        // Widened before shifting, so -1 gives 0xFFFFFFFF00000000.
        return ((long) smsId) << 32;
    }
}
