/*
 * Adapts an optional Kotlin lambda to IFeatureGetter, invoking it afresh on each get.
 */
package com.oplus.gallery.framework.abilities.config.storage;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

/**
 * 获取老版本中云端配置项
 */
public final class LegacyCloudFeatureGetter implements IFeatureGetter {

    @Nullable
    public final Function0<Boolean> valueProvider;

    public LegacyCloudFeatureGetter(@Nullable final Function0<Boolean> valueProvider) {
        this.valueProvider = valueProvider;
    }


    @Override
    @Nullable
    public Boolean get() {
        // A null provider yields null, meaning unknown; the lambda itself may also return null.
        return valueProvider != null ? valueProvider.invoke() : null;
    }
}
