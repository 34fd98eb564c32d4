/*
 * Holds two mutable flags for a shared item: whether it has a format needing conversion and
 * whether conversion is switched on. Conversion applies only when both are true. copy gives an
 * independent snapshot, and toString puts both flags into a debug string.
 */
package com.oplus.gallery.business_lib.securityshare.data;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 兼容格式状态, 用于记录兼容格式的相关状态(是否有兼容格式, 以及兼容格式处理开关是否开启).
 */
public final class CompatibleFormatStatus {
    /**
     * 是否有兼容格式需要处理.
     */
    public boolean hasConvertFormat;

    /**
     * 处理兼容格式的开关.
     */
    public boolean convertFormatEnabled;

    public CompatibleFormatStatus() {
    }

    /**
     * 是否有兼容格式.
     */
    public final boolean getHasConvertFormat() {
        return hasConvertFormat;
    }

    /**
     * 兼容格式处理开关是否开启.
     */
    public final boolean isConvertFormatEnabled() {
        return convertFormatEnabled;
    }

    /**
     * 是否需要处理兼容格式.
     */
    public final boolean isConvertFormat() {
        // Both flags must be set; for example hasConvertFormat true with the switch off yields
        // false, so no conversion happens.
        return hasConvertFormat && convertFormatEnabled;
    }

    /**
     * 设置是否有兼容格式.
     */
    public final void setHasConvertFormat(boolean value) {
        this.hasConvertFormat = value;
    }

    /**
     * 设置开关状态.
     */
    public final void setConvertFormatEnabled(boolean value) {
        this.convertFormatEnabled = value;
    }

    /**
     * 返回当前状态的副本.
     */
    @NotNull
    public final CompatibleFormatStatus copy() {
        // The copy shares no state with this object, so later setter calls on either one leave the
        // other unchanged.
        CompatibleFormatStatus status = new CompatibleFormatStatus();
        status.hasConvertFormat = hasConvertFormat;
        status.convertFormatEnabled = convertFormatEnabled;
        return status;
    }

    /**
     * 返回用于调试的字符串.
     */
    @NotNull
    @Override
    public String toString() {
        return LogStringHelper.appendChar(LogTextBuilderUtils.newStringBuilder("CompatibleFormatStatus(hasConvertFormat:")
                .append(hasConvertFormat)
                .append(", enabled:"), convertFormatEnabled, ')');
    }
}
