/*
 * Identifies an AIUnit plugin by scene name alone: that string doubles as the request ID, and
 * detect name and group are null.
 */
package com.oplus.gallery.framework.abilities.download

/**
 * SceneName PluginID.
 */
public data class SceneNamePluginID(
    private val sceneName: String,
) : AIUnitPluginID {
    private val requestId: String = sceneName
    override fun getRequestID(): String = requestId

    override fun getSceneName(): String = sceneName

    override fun getDetectName(): String? = null

    override fun getDetectNameGroup(): List<String>? = null
}
