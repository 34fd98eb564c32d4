package com.oplus.gallery.framework.abilities.config.configWriter

import com.oplus.aiunit.core.data.SceneData

/**
 * 基于 SceneData 写入的 Config
 */
abstract class SceneDataConfig(
    override val configName: String,
    val sceneName: String
) : Config<SceneData>
