package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * @Package:com.oplus.gallery.router_lib.generated.router
 * @ClassName: RouterInit_c6cdb3e5559399d67d543f91e9134f57
 * @Description: init module router list
 */
public final class RouterInit_c6cdb3e5559399d67d543f91e9134f57 {
    /**
     * Single instance created when the class initializes. The static init() does not touch it.
     */
    @NotNull
    public static final RouterInit_c6cdb3e5559399d67d543f91e9134f57 INSTANCE = new RouterInit_c6cdb3e5559399d67d543f91e9134f57();

    /**
     * Takes no input and returns nothing. Its only effect is the four calls.
     */
    @JvmStatic
    public static final void init() {
        // Innermost first: memories_activity, then video_editor_activity, then
        // video_editor_send_activity. memories_inner_gallery_activity is last, through
        // addRouterMeta, and each call's return value is the third argument of the next.
        VisionUtils.addRouterMeta("router://videoeditor/memories_inner_gallery_activity", "com.oplus.gallery.videoeditorpage.memories.MemoriesViewGalleryInnerActivity", CommonUtils2.registerRoute("router://videoeditor/video_editor_send_activity", "com.oplus.gallery.videoeditorpage.video.VideoEditorSendActivity", CommonUtils2.registerRoute("router://videoeditor/video_editor_activity", "com.oplus.gallery.videoeditorpage.video.VideoEditorActivity", CommonUtils2.registerRoute("router://videoeditor/memories_activity", "com.oplus.gallery.videoeditorpage.memories.MemoriesActivity", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
