/*
 * Reports whether the device's software-confidential system property is set, reading it once and
 * caching the value in a static field.
 */
package com.oplus.supertext.core.utils;

import com.oplus.compat.os.SystemPropertiesNative;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SuperTextConfidentialUtils
 */
public final class SuperTextConfidentialUtils {

    @NotNull
    public static final SuperTextConfidentialUtils INSTANCE = new SuperTextConfidentialUtils();

    @Nullable
    public static Boolean cachedSoftwareConfidential;

    /**
     * 是否软件保密
     */
    public final boolean isSoftWareConfidential() {
        if (cachedSoftwareConfidential == null) {
            Object obj;
            try {
                // 保密属性配置
                cachedSoftwareConfidential = (Boolean) SystemPropertiesNative.getBoolean("ro.version.softwareconfidential", false);
                obj = Unit.INSTANCE;
            } catch (Throwable th) {
                obj = ResultKt.createFailure(th);
            }
            Throwable th2 = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
            if (th2 != null) {
                LogUtils.e("IsShowSuperTextUtils", "isSoftWareConfidential(),error");
            }

        }
        Boolean bool = cachedSoftwareConfidential;
        return bool != null ? bool.booleanValue() : false;
    }
}
