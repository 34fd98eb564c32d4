/*
 * Adds three ComponentMeta pairs for the picture editor page to RouterManager's component center,
 * in order: IPictureEditorDM, IStickerDM, then IEditorAiDM.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_b4313e3719fc8fcfec665ff8960153dc {
    public static final @NotNull ComponentInit_b4313e3719fc8fcfec665ff8960153dc INSTANCE = new ComponentInit_b4313e3719fc8fcfec665ff8960153dc();

    @JvmStatic
    public static final void init() {
        // Each of these three lines fetches the center again and adds one pair built from two name
        // strings.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IPictureEditorDM", "com.oplus.gallery.pictureeditorpage.PictureEditorDM"));
        // This pair maps the IStickerDM API name to StickerDM, in the same pictureeditorpage
        // package.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IStickerDM", "com.oplus.gallery.pictureeditorpage.StickerDM"));
        // This pair maps IEditorAiDM to EditorAiDM and is added last.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.IEditorAiDM", "com.oplus.gallery.pictureeditorpage.EditorAiDM"));
    }
}
