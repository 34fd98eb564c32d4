/*
 * Turns a system-property debug switch into a callable Boolean, so it can be passed wherever a ()
 * -> Boolean is expected.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

/**
 * Loader of GProperty.DEBUG_CLOUD_DISABLE_METADATA_BACKUP (system property debug.gallery.cloud.disable.metadata.backup).
 */
object CloudDisableMetadataBackupProperty : () -> Boolean {

    /**
     * Nothing is cached here, so every invoke asks GallerySystemProperties again, with false as
     * the fallback.
     */
    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.cloud.disable.metadata.backup", false)
}
