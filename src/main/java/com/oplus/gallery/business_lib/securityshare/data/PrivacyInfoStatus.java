/*
 * Holds two mutable flags for a shared item: whether it contains privacy information and whether
 * erasing it is switched on. Erasing applies only when both are true. copy gives an independent
 * snapshot, and toString builds a short braces-delimited debug string.
 */
package com.oplus.gallery.business_lib.securityshare.data;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 隐私信息状态类, 用于记录隐私信息的相关状态(是否包含隐私信息, 用户是否需要擦除隐私信息).
 */
public final class PrivacyInfoStatus {
    /**
     * 是否包含隐私信息.
     */
    public boolean hasPrivacyInfo;

    /**
     * 隐私信息擦除开关.
     */
    public boolean privacySecurityEnabled;

    public PrivacyInfoStatus() {
        // empty
    }

    /**
     * 返回是否包含隐私信息.
     */
    public final boolean getHasPrivacyInfo() {
        return this.hasPrivacyInfo;
    }

    /**
     * 返回隐私信息擦除开关状态.
     */
    public final boolean isPrivacySecurityEnabled() {
        return this.privacySecurityEnabled;
    }

    /**
     * 返回是否需要擦除隐私信息.
     */
    public final boolean isErasePrivacyInfo() {
        // Both flags must be set; with privacy info present but the switch off the result is
        // false, so nothing is erased.
        return this.hasPrivacyInfo && this.privacySecurityEnabled;
    }

    /**
     * 设置是否有隐私信息.
     */
    public final void setHasPrivacyInfo(boolean value) {
        this.hasPrivacyInfo = value;
    }

    /**
     * 设置隐私信息擦除开关状态.
     */
    public final void setPrivacySecurityEnabled(boolean value) {
        this.privacySecurityEnabled = value;
    }

    /**
     * 返回当前状态的副本.
     */
    @NotNull
    public final PrivacyInfoStatus copy() {
        // Returns a separate object, so changing the copy never alters this status.
        PrivacyInfoStatus status = new PrivacyInfoStatus();
        status.hasPrivacyInfo = this.hasPrivacyInfo;
        status.privacySecurityEnabled = this.privacySecurityEnabled;
        return status;
    }

    /**
     * 返回用于调试的字符串.
     */
    @NotNull
    @Override
    public String toString() {
        return LogStringHelper.appendChar(LogTextBuilderUtils.newStringBuilder("{hasInfo:").append(this.hasPrivacyInfo)
                .append(" ,enabled:"), this.privacySecurityEnabled, '}');
    }
}
