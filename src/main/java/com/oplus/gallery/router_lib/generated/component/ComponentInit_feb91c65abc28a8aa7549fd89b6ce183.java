/*
 * Adds one ComponentMeta, mapping the IRecycleBinDM API name to the RecycleBinDM class name, to
 * RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_feb91c65abc28a8aa7549fd89b6ce183 {
    public static final @NotNull ComponentInit_feb91c65abc28a8aa7549fd89b6ce183 INSTANCE = new ComponentInit_feb91c65abc28a8aa7549fd89b6ce183();

    @JvmStatic
    public static final void init() {
        // A second call to init adds another new ComponentMeta with the same two names.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IRecycleBinDM", "com.oplus.gallery.recyclebinpage.RecycleBinDM"));
    }
}
