/*
 * Carries the source and destination files, their orientations, flag bits and a media id for
 * migration.
 */
package com.oplus.gallery.business_lib.supertext.datamigrate

import com.oplus.gallery.standard_lib.file.File

data class MigrateImageInfo(
    val srcFile: File,
    val destFile: File,
    val srcOrientation: Int,
    val destOrientation: Int,
    val tagFlags: Int,
    val mediaId: Int
)
