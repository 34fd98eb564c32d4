@file:JvmName("IAIUnitDownloadAbilityKt")

package com.oplus.gallery.framework.abilities.download

/**
 * 是否支持下载
 */
fun IAIUnitPluginState.canDownload() =
    (this.downloadable() || this.updatable()) || !isStateValid()
