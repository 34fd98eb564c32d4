/*
 * Each invoke reads debug.cloud.disable.metadata.backup via GallerySystemProperties.getBoolean. A
 * true result means disabled, and the default is false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * 表示是否禁用云端元数据备份
 */
object CloudMetadataBackupDisabledProperty : () -> Boolean {
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.cloud.disable.metadata.backup", false)
}
