package com.oplus.gallery.framework.abilities.config.configWriter

import com.oplus.aiunit.core.data.DetectData

/**
 * 从AIUnit获取结构体数据
 */
abstract class DetectDataConfig(
    override val configName: String,
    val detectName: String,
) : Config<DetectData>
