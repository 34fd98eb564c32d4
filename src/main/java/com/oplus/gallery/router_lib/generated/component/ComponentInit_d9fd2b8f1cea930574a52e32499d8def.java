/*
 * Adds one ComponentMeta, mapping the IPushDM API name to the PushDM class name, to
 * RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_d9fd2b8f1cea930574a52e32499d8def {
    /**
     * The singleton INSTANCE is built at class load; init, being static, works without it.
     */
    public static final @NotNull ComponentInit_d9fd2b8f1cea930574a52e32499d8def INSTANCE = new ComponentInit_d9fd2b8f1cea930574a52e32499d8def();

    @JvmStatic
    public static final void init() {
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IPushDM", "com.oplus.gallery.framework.push.PushDM"));
    }
}
