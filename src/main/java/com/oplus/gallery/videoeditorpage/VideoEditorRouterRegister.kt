package com.oplus.gallery.videoeditorpage

import com.oplus.aiunit.vision.ArrayListSizeAppender
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.basebiz.dfm.IVideoEditorRouterRegister
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.ComponentMeta
import com.oplus.gallery.router_lib.meta.InitMeta

class VideoEditorRouterRegister : IVideoEditorRouterRegister {
    override fun registerAppInit() {
        RouterManager.appInitCenter.add(
            InitMeta(
                "com.oplus.gallery.videoeditorpage.VideoEditorModule",
                100,
                arrayOf("com.coloros.gallery3d", "com.oneplus.gallery"),
            )
        )
    }
    override fun registerRouter() {
        // Each addRoute call takes the value returned by the call nested inside it as its third
        // argument, so evaluation runs from the inside out. memories_activity is handled first
        // against RouterManager.routerCenter, and memories_inner_gallery_activity is handled last
        // through VisionUtils. Every route uses the RouterNormal type.
        VisionUtils.addRoute(
            "router://videoeditor/memories_inner_gallery_activity",
            "com.oplus.gallery.videoeditorpage.memories.MemoriesViewGalleryInnerActivity",
            ArrayListSizeAppender.addRoute(
                "router://picture/highlight_vlog_play_fragment",
                "com.oplus.gallery.videoeditorpage.highlight.HighLightVLogPlayerFragment",
                ArrayListSizeAppender.addRoute(
                    "router://picture/highlight_clips_fragment",
                    "com.oplus.gallery.videoeditorpage.highlight.HighLightClipsFragment",
                    ArrayListSizeAppender.addRoute(
                        "router://videoeditor/video_editor_send_activity",
                        "com.oplus.gallery.videoeditorpage.video.VideoEditorSendActivity",
                        ArrayListSizeAppender.addRoute(
                            "router://videoeditor/video_editor_activity",
                            "com.oplus.gallery.videoeditorpage.video.VideoEditorActivity",
                            ArrayListSizeAppender.addRoute(
                                "router://videoeditor/memories_activity",
                                "com.oplus.gallery.videoeditorpage.memories.MemoriesActivity",
                                RouterManager.routerCenter,
                                RouterNormal::class.java,
                            ),
                            RouterNormal::class.java,
                        ),
                        RouterNormal::class.java,
                    ),
                    RouterNormal::class.java,
                ),
                RouterNormal::class.java,
            ),
            RouterNormal::class.java,
        )
    }

    override fun registerComponent() {
        // Both strings must match the @Component interface name and the VideoEditorDM class name.
        RouterManager.componentCenter
            .add(
                ComponentMeta(
                    "com.oplus.gallery.business_lib.api.IVideoEditorDM",
                    "com.oplus.gallery.videoeditorpage.VideoEditorDM",
                )
            )
    }

    companion object
}
