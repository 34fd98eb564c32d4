/*
 * Adds one ComponentMeta, mapping the IMainDM API name to the MainDM class name, to
 * RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_456f24858acae33929d5dff3a6c04b25 {
    public static final @NotNull ComponentInit_456f24858acae33929d5dff3a6c04b25 INSTANCE = new ComponentInit_456f24858acae33929d5dff3a6c04b25();

    /**
     * JvmStatic marks init for a static JVM entry point, so callers invoke ComponentInit_….init()
     * without INSTANCE.
     */
    @JvmStatic
    public static final void init() {
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IMainDM", "com.oplus.gallery.business_lib.maindm.MainDM"));
    }
}
