package com.oplus.gallery.foundation.util.debug;

public final class LogFlagKt {

    /**
     * 拥有某个开关的值
     */
    public static final boolean isFlagSet(int flag, int flags) {
        // True only when every bit of flag is present: flag DL (3) against flags 1 gives 1, so
        // false, while flag EMPTY (0) gives true for any flags.
        return (flags & flag) == flag;
    }

    /**
     * 是否拥有开发开关
     */
    public static final boolean isFlagDevOn(int flags) {
        return isFlagSet(LogFlag.D, flags);
    }

    /**
     * 是否拥有日志开关
     */
    public static final boolean isFlagLogcatOn(int flags) {
        return isFlagSet(LogFlag.L, flags);
    }

    /**
     * 是否拥有文件日志开关
     */
    public static final boolean isFlagFileOn(int flags) {
        return isFlagSet(LogFlag.F, flags);
    }
}
