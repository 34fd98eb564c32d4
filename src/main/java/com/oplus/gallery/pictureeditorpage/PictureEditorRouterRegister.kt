/*
 * Registers the picture editor module with the router. It adds one app-init entry, two component
 * bindings from interface name to implementation class, and seven routes for the module's
 * activities, dialogs and crop fragment. Each method adds metadata to one RouterManager centre.
 * All class and interface names are plain strings, so renaming a class means updating its string
 * here.
 */
package com.oplus.gallery.pictureeditorpage

import com.oplus.aiunit.vision.RouterMetaUtils
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.basebiz.dfm.IPictureEditorRouterRegister
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.ComponentMeta
import com.oplus.gallery.router_lib.meta.InitMeta

/**
 * class PictureEditorRouterRegister
 */
class PictureEditorRouterRegister : IPictureEditorRouterRegister {
    /**
     * Adds one InitMeta that names PhotoEditModule by its class-name string. The entry also
     * carries two gallery package names.
     */
    override fun registerAppInit() {
        RouterManager
            .getAppInitCenter()
            .add(
                InitMeta(
                    "com.oplus.gallery.pictureeditorpage.PhotoEditModule",
                    100,
                    arrayOf(
                        "com.coloros.gallery3d",
                        "com.oneplus.gallery"
                    )
                )
            )
    }

    override fun registerComponent() {
        // 注册图片编辑器Component管理类
        RouterManager
            .getComponentCenter()
            .add(ComponentMeta("com.oplus.gallery.business_lib.api.IEditorAiDM", "com.oplus.gallery.pictureeditorpage.EditorAiDM"))
        // Must match PictureEditorDM's package and class name exactly, or the lookup for
        // IPictureEditorDM cannot find it.
        RouterManager
            .getComponentCenter()
            .add(ComponentMeta("com.oplus.gallery.business_lib.api.IPictureEditorDM", "com.oplus.gallery.pictureeditorpage.PictureEditorDM"))
    }

    /**
     * 将router添加到路由表
     */
    @Suppress("LongMethod")
    override fun registerRouter() {
        // The calls are nested. The innermost addRouterMeta gets the router centre from
        // RouterManager. Each outer call takes the inner call's return value as its target. So
        // routes are added from the crop fragment outward to the group photo dialog. Every route
        // uses RouterNormal. The gallery_action_transit_activity route is the one
        // PictureEditorDM.startCropForResult starts.
        RouterMetaUtils.addRouterMeta(
            "router://main/group_photo_guide_panel_dialog",
            "com.oplus.gallery.pictureeditorpage.app.groupphoto.ui.GroupPhotoGuideDialog",
            VisionUtils.addRouterMeta(
                "router://main/eliminate_introduction_panel_dialog",
                "com.oplus.gallery.pictureeditorpage.app.eliminate.ui.EliminateIntroductionDialog",
                VisionUtils.addRouterMeta(
                    "router://picture/set_as_wallpaper_activity",
                    "com.oplus.gallery.pictureeditorpage.wallpaper.SetAsWallpaperActivity",
                    VisionUtils.addRouterMeta(
                        "router://main/picture_extend_activity",
                        "com.oplus.gallery.pictureeditorpage.picture.PictureExtendActivity",
                        VisionUtils.addRouterMeta(
                            "router://picture3d/photoeditor_activity",
                            "com.oplus.gallery.pictureeditorpage.PhotoEditorActivity",
                            VisionUtils.addRouterMeta(
                                "router://picture3d/gallery_action_transit_activity",
                                "com.oplus.gallery.pictureeditorpage.GalleryActionTransitActivity",
                                VisionUtils.addRouterMeta(
                                    "router://picture3d/crop_image_fragment",
                                    "com.oplus.gallery.pictureeditorpage.CropImageFragment",
                                    RouterManager.getRouterCenter(),
                                    RouterNormal::class.java
                                ),
                                RouterNormal::class.java
                            ),
                            RouterNormal::class.java
                        ),
                        RouterNormal::class.java
                    ),
                    RouterNormal::class.java
                ),
                RouterNormal::class.java
            ),
            RouterNormal::class.java
        )
    }

    companion object
}
