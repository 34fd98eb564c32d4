/*
 * Adds one ComponentMeta, mapping the ISynergyDM API name to the SynergyDM class name, to
 * RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_32dcc3769839e9f0bf37d655ee00b8c4 {
    /**
     * INSTANCE is created eagerly when the class loads; init is static, so it does not use it.
     */
    public static final @NotNull ComponentInit_32dcc3769839e9f0bf37d655ee00b8c4 INSTANCE = new ComponentInit_32dcc3769839e9f0bf37d655ee00b8c4();

    @JvmStatic
    public static final void init() {
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.ISynergyDM", "com.oplus.gallery.framework.synergy.SynergyDM"));
    }
}
