/*
 * Numbers log severities from verbose (1) to assert (6); LogUtil drops messages ranked below its
 * configured level.
 */
package com.oplus.andes.photos.kit.utils;

public enum LogLevel {
    LOG_LEVEL_VERBOSE(1), LOG_LEVEL_DEBUG(2), LOG_LEVEL_INFO(3), LOG_LEVEL_WARN(4),
    LOG_LEVEL_ERROR(5), LOG_LEVEL_ASSERT(6);

    private final int mLogLevel;

    private LogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public int getLogLevel() {
        return mLogLevel;
    }
}
