/*
 * Adds one ComponentMeta, mapping the IVideoEditorDM API name to the VideoEditorDM class name, to
 * RouterManager's component center when init runs.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_c8368c57892b65c54360ad30be9dd7c {
    public static final @NotNull ComponentInit_c8368c57892b65c54360ad30be9dd7c INSTANCE = new ComponentInit_c8368c57892b65c54360ad30be9dd7c();

    @JvmStatic
    public static final void init() {
        // The names are plain strings here, so a renamed class still compiles and only shows up as
        // a mismatch at run time.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IVideoEditorDM", "com.oplus.gallery.videoeditorpage.VideoEditorDM"));
    }
}
