/*
 * Adds one ComponentMeta, mapping the ICloudSyncPageDM API name to the CloudSyncPageDM class name,
 * to RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_e02cdb39b25fd780a5aa21499c46c8c9 {
    public static final @NotNull ComponentInit_e02cdb39b25fd780a5aa21499c46c8c9 INSTANCE = new ComponentInit_e02cdb39b25fd780a5aa21499c46c8c9();

    @JvmStatic
    public static final void init() {
        // The pair is built anew on each call and passed straight to the center's add method.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.ICloudSyncPageDM", "com.oplus.gallery.cloudsyncpage.CloudSyncPageDM"));
    }
}
