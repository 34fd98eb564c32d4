package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * @Package:com.oplus.gallery.router_lib.generated.router
 * @ClassName: RouterInit_9cbe7d2c7bb16512f8cd75c51b6b0b0f
 * @Description: init module router list
 */
public final class RouterInit_9cbe7d2c7bb16512f8cd75c51b6b0b0f {
    /**
     * Created once at class initialization. The static init() below does not use it.
     */
    @NotNull
    public static final RouterInit_9cbe7d2c7bb16512f8cd75c51b6b0b0f INSTANCE = new RouterInit_9cbe7d2c7bb16512f8cd75c51b6b0b0f();

    /**
     * Has no parameters or return value, and does nothing beyond the six nested calls.
     */
    @JvmStatic
    public static final void init() {
        // The innermost call (crop_image_fragment) runs first and
        // gathered_action_transit_activity's addRouterMeta runs last, because each inner result is
        // the third argument of the next call out.
        VisionUtils.addRouterMeta("router://picture3d/gallery_action_transit_activity", "com.oplus.gallery.pictureeditorpage.GalleryActionTransitActivity", CommonUtils2.registerRoute("router://main/picture_extend_activity", "com.oplus.gallery.pictureeditorpage.picture.PictureExtendActivity", CommonUtils2.registerRoute("router://picture3d/photoeditor_activity", "com.oplus.gallery.pictureeditorpage.PhotoEditorActivity", CommonUtils2.registerRoute("router://picture3d/photoeditor_fragment", "com.oplus.gallery.pictureeditorpage.PhotoEditorFragment", CommonUtils2.registerRoute("router://picture/set_as_wallpaper_activity", "com.oplus.gallery.pictureeditorpage.wallpaper.SetAsWallpaperActivity", CommonUtils2.registerRoute("router://picture3d/crop_image_fragment", "com.oplus.gallery.pictureeditorpage.CropImageFragment", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
