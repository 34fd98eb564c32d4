/*
 * Adds one ComponentMeta, mapping the ICloudSyncProxyDM API name to the CloudSyncProxyDM class
 * name under framework.abilities, to RouterManager's component center.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_e684a2e51eb0dc5ee9fa1306e27fde6 {
    public static final @NotNull ComponentInit_e684a2e51eb0dc5ee9fa1306e27fde6 INSTANCE = new ComponentInit_e684a2e51eb0dc5ee9fa1306e27fde6();

    @JvmStatic
    public static final void init() {
        // Both names are strings, so this class has no compile-time dependency on either
        // CloudSyncProxyDM type.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.ICloudSyncProxyDM", "com.oplus.gallery.framework.abilities.cloudsync.CloudSyncProxyDM"));
    }
}
