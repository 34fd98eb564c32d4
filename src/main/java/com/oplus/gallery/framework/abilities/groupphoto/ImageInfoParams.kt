/*
 * Source image facts for a save: file path, URI, media path, optimised state, rotation, color
 * space and suffix-change flag.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.ColorSpace
import android.net.Uri

import com.oplus.gallery.business_lib.model.data.base.Path

data class ImageInfoParams(
    val filePath: String,
    val srcUri: Uri,
    val srcPath: Path,
    val srcOptimizedState: GroupPhotoOptState,
    val rotation: Int,
    val srcColorSpace: ColorSpace,
    val isNeedChangeSuffix: Boolean
)
