package com.oplus.gallery.basebiz.uiflowinterceptor.aiunit

import com.oplus.gallery.framework.abilities.download.AIUnitPluginID
import com.oplus.gallery.framework.abilities.download.SceneNamePluginID

/**
 * The AI unit plugins that the app downloads, each by the scene whose download state the config
 * writer records (see BlockingConfigWriter).
 */
enum class AIUnitPlugin(val downloadPlugin: AIUnitPluginID) {
    AI_DEBLUR(SceneNamePluginID("cloud_picture_deblur")),
    AI_DEREFLECTION(SceneNamePluginID("cloud_picture_dereflection")),
    AI_GRAFFITI(SceneNamePluginID("cloud_image_ai_graffiti")),
    AUTO_MOSAIC(SceneNamePluginID("privacy_mosaic")),
    IMAGE_QUALITY_ENHANCE(SceneNamePluginID("cloud_picture_quality_enhancement")),
    INTELLI_FUNC(SceneNamePluginID("cloud_picture_defect_recognition")),
    RM_AI_DEBLUR_LOCAL(SceneNamePluginID("vision_image_sharpen")),
    RM_AI_DEBLUR_REMOTE(SceneNamePluginID("cloud_image_sharpen"))
}
