/*
 * Pre-handling output: detected group photo features plus optional elapsed time.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.aiuint.open.bestface.plugin.GroupPhotoFeature

data class PreHandleFaceInfo(
    val resultList: List<GroupPhotoFeature>,
    val costTime: Long? = null
)
