/*
 * Adds a ComponentMeta pairing the IAppDM API name with the AppDM class name to the component
 * center that RouterManager returns.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_19c64c9e156ef6d5f87fec98d313f1c4 {
    public static final @NotNull ComponentInit_19c64c9e156ef6d5f87fec98d313f1c4 INSTANCE = new ComponentInit_19c64c9e156ef6d5f87fec98d313f1c4();

    @JvmStatic
    public static final void init() {
        // The component center is fetched fresh on each call, and a new ComponentMeta is built for
        // each call to init.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IAppDM", "com.coloros.gallery3d.app.manager.AppDM"));
    }
}
