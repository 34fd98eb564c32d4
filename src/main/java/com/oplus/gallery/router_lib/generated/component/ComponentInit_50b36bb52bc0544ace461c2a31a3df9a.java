/*
 * Adds one ComponentMeta, mapping the IWidgetDM API name to the WidgetDM class name, to
 * RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_50b36bb52bc0544ace461c2a31a3df9a {
    public static final @NotNull ComponentInit_50b36bb52bc0544ace461c2a31a3df9a INSTANCE = new ComponentInit_50b36bb52bc0544ace461c2a31a3df9a();

    @JvmStatic
    public static final void init() {
        // Nothing here guards against repeat calls, so each call to init passes another new
        // ComponentMeta to add.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IWidgetDM", "com.oplus.gallery.widgetpage.WidgetDM"));
    }
}
