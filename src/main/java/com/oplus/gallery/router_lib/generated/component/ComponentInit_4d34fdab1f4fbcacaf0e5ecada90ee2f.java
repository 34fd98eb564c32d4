/*
 * Adds one ComponentMeta, mapping the ISharedSyncDM API name to the SharedSyncDM class name, to
 * RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_4d34fdab1f4fbcacaf0e5ecada90ee2f {
    public static final @NotNull ComponentInit_4d34fdab1f4fbcacaf0e5ecada90ee2f INSTANCE = new ComponentInit_4d34fdab1f4fbcacaf0e5ecada90ee2f();

    @JvmStatic
    public static final void init() {
        // The first argument is the API name and the second the class that the pair offers for it.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.ISharedSyncDM", "com.oplus.sharealbum.SharedSyncDM"));
    }
}
