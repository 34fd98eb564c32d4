package com.oplus.gallery.framework.abilities.basecloudability.base;

import org.jetbrains.annotations.NotNull;

/**
 * Represents various synchronization flags used in the application for controlling the sync behavior.
 *
 * <p>This class provides constants for different synchronization strategies and conditions that control
 * how synchronization operations are executed within the application. The constants can be combined
 * using bitwise operations to provide flexible and specific synchronization behavior.
 */
public final class SourceFlag {
    /**
     * No bits set. This is the neutral starting value when combining flags with |.
     */
    public static final int SYNC_DEFAULT = 0x00;

    // 表示没有启动传输.
    public static final int SYNC_NOT_START = -1;

    // 表示全量传输.
    public static final int SYNC_FULL = 1 << 0;

    // 表示可以在高温下传输.
    public static final int SYNC_IGNORE_HIGH_TEMP = 1 << 1;

    // 表示可以在低电量下传输.
    public static final int SYNC_IGNORE_LOW_BATTERY = 1 << 2;

    // 在移动网络下允许下载.
    public static final int SYNC_IGNORE_MOBILE_LIMIT = 1 << 3;

    // 在省电模式下允许下载.
    public static final int SYNC_IGNORE_POWER_SAVING_MODE = 1 << 4;

    // 重试.
    public static final int SYNC_RETRY = 1 << 5;

    // 仅同步数据变更数据.
    public static final int ONLY_WHEN_DATA_CHANGED = 1 << 6;

    // 表示仅同步元数据
    public static final int ONLY_RECOVERY_META_DATA = 1 << 7;

    // 只同步原图
    public static final int ONLY_DOWNLOAD_ORIGIN_FILE = 1 << 8;

    // 仅允许充电时同步
    public static final int ONLY_SYNC_IN_CHARGING = 1 << 9;

    // 在禁止场景中允许下载
    public static final int SYNC_IGNORE_IN_DISALLOW_SCENE = 1 << 10;

    @NotNull
    public static final SourceFlag INSTANCE = new SourceFlag();

    /** 获取标识符的描述. */
    @NotNull
    public static String getSourceDescription(int flag) {
        // Only exact single values match. A combined mask such as SYNC_FULL | SYNC_RETRY (3) falls
        // to the default and reads "unknown 3".
        switch (flag) {
            case SYNC_NOT_START:
                return "SYNC_NOT_START";
            case SYNC_DEFAULT:
                return "SYNC_DEFAULT";
            case SYNC_FULL:
                return "SYNC_FULL";
            case SYNC_IGNORE_HIGH_TEMP:
                return "SYNC_IGNORE_HIGH_TEMP";
            case SYNC_IGNORE_LOW_BATTERY:
                return "SYNC_IGNORE_LOW_BATTERY";
            case SYNC_IGNORE_MOBILE_LIMIT:
                return "SYNC_ALLOW_DOWNLOAD_ON_MOBILE";
            case SYNC_IGNORE_POWER_SAVING_MODE:
                return "SYNC_IGNORE_POWER_SAVING_MODE";
            case SYNC_RETRY:
                return "SYNC_RETRY";
                case ONLY_WHEN_DATA_CHANGED:
                return "ONLY_WHEN_DATA_CHANGED";
            case ONLY_RECOVERY_META_DATA:
                return "ONLY_RECOVERY_META_DATA";
            case ONLY_DOWNLOAD_ORIGIN_FILE:
                return "ONLY_DOWNLOAD_ORIGIN_FILE";
            case ONLY_SYNC_IN_CHARGING:
                return "ONLY_SYNC_IN_CHARGING";
            case SYNC_IGNORE_IN_DISALLOW_SCENE:
                return "SYNC_IGNORE_IN_DISALLOW_SCENE";
            default:
                return "unknown " + flag;
        }
    }

    /**
     * True only when every bit of right is set in flag. For example, match(0b101, 0b100) is true
     * and match(0b001, 0b100) is false. A right of 0 always matches, and a flag of SYNC_NOT_START
     * (-1, all bits set) matches any right.
     */
    public static boolean match(int flag, int right) {
        return (flag & right) == right;
    }
}
