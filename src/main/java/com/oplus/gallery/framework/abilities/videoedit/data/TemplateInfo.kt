/*
 * Holds a template's file path, optional song info and optional strategy list.
 */
package com.oplus.gallery.framework.abilities.videoedit.data

import com.oplus.gallery.framework.abilities.videoedit.strategy.TemplateStrategy

data class TemplateInfo(
    val filePath: String?,
    val songInfo: SongInfo?,
    val strategyList: ArrayList<TemplateStrategy>? = null
)
