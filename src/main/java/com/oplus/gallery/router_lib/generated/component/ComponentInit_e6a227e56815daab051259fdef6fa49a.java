/*
 * Adds one ComponentMeta, mapping the IScanDM API name to the ScanDM class name, to
 * RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_e6a227e56815daab051259fdef6fa49a {
    public static final @NotNull ComponentInit_e6a227e56815daab051259fdef6fa49a INSTANCE = new ComponentInit_e6a227e56815daab051259fdef6fa49a();

    @JvmStatic
    public static final void init() {
        // The first string is the business_lib.api name, and the second is the
        // framework.abilities.scan class paired with it.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IScanDM", "com.oplus.gallery.framework.abilities.scan.ScanDM"));
    }
}
